/*
 * Keeps the client's NFC-B tag connection alive by closing and reopening it every 60 ms while
 * reconnectPending stays set. A missing tag or a failed reconnect reports 209, and a cleared flag
 * cancels any further posts.
 */
package com.cyrelio.sdk.nfc;

import com.cyrelio.sdk.utils.LogUtils;

class NfcReconnectTask implements Runnable
{
  final NfcReadClient client;

  NfcReconnectTask( NfcReadClient client) {
    this.client = client;
  }

  @Override
  public void run() {
    if (this.client.reconnectPending)
      try {
        if (this.client.tag != null) {
          this.client.tag.close();
          this.client.tag.connect();
          LogUtils.e("tagReconnect");
          if (this.client.tag.isConnected()) {
            this.client.getHanlder().postDelayed(this.client.reconnectTask, 60L);
          }
        } else
          this.client.readResult(209, null);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.client.readResult(209, null);
      }
    else
      this.client.removeCallbacks();
  }
}
