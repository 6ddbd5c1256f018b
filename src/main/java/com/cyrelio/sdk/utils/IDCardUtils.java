/*
 * Parses a reader's response buffer into an IDCardItem. A 9-byte header gives three big-endian
 * 2-byte fields: photo offset, photo length and fingerprint length. The payload is copied into
 * cardData, then picData and, when present, fingerprint are sliced from it. Errors are logged and
 * leave the item untouched or partly filled.
 */
package com.cyrelio.sdk.utils;

import com.cyrelio.sdk.IDCardItem;

public class IDCardUtils {
	/**
	 * Throws when pos + len exceeds src; getIDCardData catches it.
	 */
	private static byte[] subArray(int pos, int len, byte[] src) {
		byte[] temp = new byte[len];
		System.arraycopy(src, pos, temp, 0, len);
		return temp;
	}

	/**
	 * 封装个人信息身份证数据 1.照片 2.指纹 3.基本信息 data格式：head+offset1(2byte)+len1(2byte)
	 * +base len（2byte） head=[1 byte]  type + [1 byte]  status
	 * --base.len=1295, offset1=1024;len1=256 | --base.len=1295, offset1=1024;len1=0
	 */
	public static void getIDCardData(IDCardItem idCard, byte[] data_base) {
		if (idCard == null || data_base == null || data_base.length < 9) {
			return;
		}
		LogUtils.i("getIDCardData " + ByteUtils.formatData(data_base, 100));
		try {
			byte[] offset1bt = new byte[2];
			byte[] len1bt = new byte[2];
			byte[] basebt = new byte[2];
			System.arraycopy(data_base, 3, offset1bt, 0, 2);
			System.arraycopy(data_base, 5, len1bt, 0, 2);
			System.arraycopy(data_base, 7, basebt, 0, 2);

			// Big-endian: bytes 0x04 0x00 give 1024.
			int offset1 = (offset1bt[0] & 0xFF) * 256 + (offset1bt[1] & 0xFF);
			int len1 = (len1bt[0] & 0xFF) * 256 + (len1bt[1] & 0xFF);
			int baseLen = (basebt[0] & 0xFF) * 256 + (basebt[1] & 0xFF);
			int addLen = 0;
			boolean hasFpdata = true;
			// Only 0 or 1024 marks fingerprint data; then the payload starts at index 9, otherwise
			// at 7 with no fingerprint.
			if (baseLen == 0 || baseLen == 1024) {// 包含指纹
				addLen = 2;
			} else {
				baseLen = 0;// 去除多余字节
				hasFpdata = false;
			}

			int offset2 = offset1 + len1;
			int len2 = baseLen;
			// E.g. offset1 1024, len1 256, fingerprint 1024 needs 7 + 2 + 1280 + 1024 = 2313
			// bytes.
			if (7 + addLen + offset2 + len2 > data_base.length) {
				LogUtils.w("getIDCardData invalid length " + offset1 + "," + len1 + "," + len2 + "," + data_base.length);
				return;
			}
			idCard.cardData = new byte[offset2 + len2];
			System.arraycopy(data_base, 7 + addLen, idCard.cardData, 0, idCard.cardData.length);

			// photo
			idCard.picData = subArray(offset1, len1, idCard.cardData);
			if (hasFpdata) {
				idCard.fingerprint = subArray(offset2, len2, idCard.cardData);
			}

		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.w("printStackTrace" + e.getMessage());
		}
	}

}
