package com.syvotor.qlhsshare;

import com.cyrelio.sdk.utils.LogUtils;

public class Wlt2bmpShare {

	static {
		try {
			System.loadLibrary("wlt920bmp");
			System.loadLibrary("iskaershare");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static native int kaerunpack(byte[] wltDate, byte[] bmpDate);

	public static int picUnpack(byte[] wltData, byte[] bmpData) {
		int wng = 0;
		try {
			wng = kaerunpack(wltData, bmpData);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.w("picUnpack "+e.getMessage());
		}
		return wng;
	}
}
