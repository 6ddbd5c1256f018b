/*
 * Reports whether a server version name is newer than the installed versionName by comparing their
 * first three dot-separated numbers; a null server name gives false.
 */
package com.elvavel.safePad.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.elvavel.safePad.MyApplication;

/**
 * 
 * 检测应用版本
 * 
 */
public class CheckUpdateVersion {
	private static final String TAG = "appdev-update";
	/**
	 * The number of pieces compared; later pieces are ignored, and a name with fewer pieces on
	 * either side gives false.
	 */
	private static final int VERSION_NUMBER_LENTH = 3;

	public static boolean isUpdate(final String serverVersionName) {
		boolean result = false;
		if (serverVersionName == null) {
			return result;
		} else {
			String localVersionName = null;
			PackageManager pm = MyApplication.getInstance().getPackageManager();
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			localVersionName = info.versionName;
			Log.d(TAG, "serverVersion = " + serverVersionName + ", localVersion = " + localVersionName);
			String[] localVersionPieces = localVersionName.split("\\.");
			String[] siteVersionPieces = serverVersionName.split("\\.");
			if (localVersionPieces.length >= VERSION_NUMBER_LENTH
					&& siteVersionPieces.length >= VERSION_NUMBER_LENTH) {
				try {
				// The first differing piece decides. Local 1.2.9 against server 1.3.0 ties on 1,
				// then 2 < 3 sets true. A larger local piece breaks with false, and three ties
				// leave false.
				for (int count = 0; count < VERSION_NUMBER_LENTH; count++) {
					if (Integer.parseInt(localVersionPieces[count]) > Integer.parseInt(siteVersionPieces[count])) {
						break;
					} else if (Integer.parseInt(localVersionPieces[count]) != Integer
							.parseInt(siteVersionPieces[count])) {
						result = true;
						break;
					}
				}
				} catch (NumberFormatException e) {
					// result is set to true only right before a break, so a non-numeric piece
					// leaves it false.
					Log.w(TAG, "unparsable version: " + serverVersionName, e);
				}
			}
		}
		return result;
	}
}
