// 身份证照片（WLT）解码用厂商本地库 wlt920bmp、iskaershare，不在本工程内、不重新构建：库不在时 picUnpack 返回 0（照片为空）。
package com.syvotor.qlhsshare;

import com.cyrelio.sdk.utils.LogUtils;

/**
 * Loads two native libraries once when the class initializes, and exposes one native call through
 * picUnpack, which turns any thrown failure into a logged warning.
 */
public class Wlt2bmpShare {

	static {
		// Catching Throwable lets the class finish initializing even when a library fails to load.
		try {
			System.loadLibrary("wlt920bmp");
			System.loadLibrary("iskaershare");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static native int kaerunpack(byte[] wltDate, byte[] bmpDate);

	public static int picUnpack(byte[] wltData, byte[] bmpData) {
		int wng = 0;
		try {
			wng = kaerunpack(wltData, bmpData);
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.w("picUnpack "+e.getMessage());
		}
		return wng;
	}
}
