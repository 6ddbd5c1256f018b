/*
 * Checks a server for a newer app version, asks the user whether to download it, downloads the
 * package behind a progress dialog and then opens the system installer. Starting the service runs
 * checkUpdate, whose request callback posts the response to mHandler; the handler shows the
 * prompt, and its download button calls downloadApk, whose success callback posts the file URI
 * back to mHandler for the install step. The forceInstall field, read from the response, decides
 * whether the dialogs can be dismissed and whether cancelling exits the process.
 */
package com.elvavel.safePad.services;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.authentication.utils.Constant;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.VersionResponse;
import com.elvavel.safePad.http.DownloadListener;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.http.RequestDownload;
import com.elvavel.safePad.util.CheckUpdateVersion;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.PatternUtils;

public class VersionUpdateService extends Service {
    /**
     * Built on the first update prompt and reused by later ones.
     */
    private JyCustomDialog2 dialog;
    /**
     * 1 makes cancelling the prompt exit the process; any non-zero value makes the prompt
     * non-cancelable.
     */
    private int forceInstall = 0;
    private static final int CHECK_UPDATE_CODE = 0x1001;
    private static final int DOWNLOAD_SUCCESS_CODE = 0x1002;
    private static final int DOWNLOAD_FAIL_CODE = 0x1003;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkUpdate();
        return START_NOT_STICKY; //服务被系统杀死后不自动重启
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void checkUpdate(){
        String url = Config.APP_CHECKUPDATE_URL + "APP_ID_PLACEHOLDER";
        // An invalid URL ends the check silently, with no request and no prompt.
        if (!PatternUtils.isUrl(url)) {
            return;
        }
        RequestData request = new RequestData(url, VersionResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse o) {
                // Hands the response to mHandler so the dialog work runs on the thread that
                // created the service, whichever thread this callback arrives on.
                Message msg = mHandler.obtainMessage();
                msg.obj = o;
                msg.what = CHECK_UPDATE_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {

            }
        });
        request.getVersionInfo();
    }

    /**
     * The no-argument constructor runs while the service is being constructed, so the handler is
     * bound to that thread's Looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_UPDATE_CODE:
                    final VersionResponse response = (VersionResponse) msg.obj;
                    // No response, no data, or a version that CheckUpdateVersion does not count as
                    // newer ends here without a prompt.
                    if (response == null || response.getData() == null
                            || !CheckUpdateVersion.isUpdate(response.getData().getNumber())) {
                        return;
                    }
                    if (dialog == null){
                        dialog = new JyCustomDialog2(VersionUpdateService.this).createTwoButtonDialog();
                    }
                    if (response.getData() != null) {
                        forceInstall = response.getData().getForceInstall();
                    }
                    dialog.setMessage("发现新版本，是否下载并更新？").setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            // Only the value 1 exits; other non-zero values keep the prompt
                            // non-cancelable, but this button still just closes it.
                            if (forceInstall == 1){
                                System.exit(0);
                            }
                        }
                    }).setRightBtnClick(R.string.bt_download, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadApk(response.getData().getUrl(), forceInstall);
                            dialog.cancel();
                        }
                    }).setSystemType();
                    // A non-zero value blocks the back key and outside touches, so only the two
                    // buttons close the prompt.
                    if (forceInstall == 0) {
                        dialog.setCancelable(true).setCanceledOnTouchOutside(true);
                    } else {
                        dialog.setCancelable(false).setCanceledOnTouchOutside(false);
                    }
                    dialog.show();
                    break;
                case DOWNLOAD_SUCCESS_CODE:
                    Bundle b = msg.getData();
                    if (b != null) {
                        String uri = b.getString("uri");
                        Uri apkUri = Uri.parse(uri);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Starting an activity from a service context needs a new task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Grants the opened installer read access to the URI, which content
                            // URIs need from Android N on.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                        startActivity(intent);
                        // Cancelling the prompt or a failed download never reaches this stop, so
                        // in those cases the service keeps running.
                        stopSelf();
                    }
                    break;
                case DOWNLOAD_FAIL_CODE:
                    Toast.makeText(VersionUpdateService.this, "文件下载失败，请检查网络设置", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };


    private void downloadApk(String url, int forceInstall) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgress(0);
        dialog.setTitle("正在下载...");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // A system-alert window type lets the dialog appear from a service, which has no activity
        // window to attach to.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // Uses the passed value: 0 lets back and outside touches close the progress dialog,
        // anything else blocks both.
        if (forceInstall == 0) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
        } else {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        RequestDownload.getInstance().download(getContentResolver(), url,getFilesDir().getAbsolutePath() + Constant.getApkPath(), new DownloadListener() {

            @Override
            public void onDownloadSuccess(final String uri) {
                dialog.dismiss();
                Message msg = new Message();
                Bundle b = new Bundle();
                // The key must match the one the handler reads for DOWNLOAD_SUCCESS_CODE.
                b.putString("uri", uri);
                msg.setData(b);
                msg.what = DOWNLOAD_SUCCESS_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onDownloading(final int progress) {
                // Values outside 0 to 100 are ignored, since the bar's maximum is 100.
                if (progress >= 0 && progress <=100){
                    dialog.setProgress(progress);
                }

            }

            @Override
            public void onDownloadFailed(final String msg) {
                // Only closes the progress dialog; the prompt is not shown again.
                dialog.dismiss();
            }
        });
    }
}
