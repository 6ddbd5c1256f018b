// Stand-in for the ID-card reader SDK's read result (return code and the card's data).
package com.cyrelio.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyrelio.sdk.utils.IDCardUtils;
import com.syvotor.qlhsshare.Wlt2bmpShare;

import java.nio.charset.StandardCharsets;

/**
 * 读卡结果：返回码，成功（retCode=1）时为身份证信息。
 * 数据格式（读卡器应答体）：2 字节指令 + 1 字节状态(0x90) + 文字长度(2) + 照片长度(2) + [指纹长度(2)，0 或 1024]
 * + 文字信息 + 照片(WLT) + [指纹]。文字信息为 UCS-2LE：姓名 30、性别 2、民族 4、出生 16、住址 70、
 * 公民身份号码 36、签发机关 30、有效期起 16、有效期止 16 字节。
 */
public class IDCardItem {
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    /** 1 成功，2 读卡中/超时，其余见 CardCode */
    public int retCode;
    /** 文字信息 + 照片 + 指纹 */
    public byte[] cardData;
    /** WLT 格式照片 */
    public byte[] picData;
    public byte[] fingerprint;

    public String partyName;
    /** 性别代码：1 男，2 女 */
    public String genderCode;
    public String gender;
    /** 民族代码，如 01 */
    public String nationCode;
    public String nation;
    /** yyyyMMdd */
    public String bornDay;
    public String certAddress;
    public String certNumber;
    public String certOrg;
    /** 有效期起 yyyyMMdd */
    public String effDate;
    /** 有效期止 yyyyMMdd 或 长期 */
    public String expDate;
    /** 照片解码结果；WLT 解码库（厂商本地库）不在时为 null */
    public Bitmap picBitmap;

    public IDCardItem(int retCode) {
        this.retCode = retCode;
    }

    public IDCardItem(byte retCode) {
        this.retCode = retCode & 0xff;
    }

    public IDCardItem(byte[] data) {
        if (data == null || data.length < 3) {
            retCode = 16;
            return;
        }
        if (data[2] != (byte) 0x90) {
            retCode = data[2] & 0xff;
            return;
        }
        IDCardUtils.getIDCardData(this, data);
        int textLen = ((data[3] & 0xff) << 8) | (data[4] & 0xff);
        if (cardData == null || textLen < 220) {
            retCode = 16;
            return;
        }
        partyName = text(0, 30);
        genderCode = text(30, 2);
        gender = "1".equals(genderCode) ? "男" : "2".equals(genderCode) ? "女" : "未知";
        nationCode = text(32, 4);
        nation = nationName(nationCode);
        bornDay = text(36, 16);
        certAddress = text(52, 70);
        certNumber = text(122, 36);
        certOrg = text(158, 30);
        effDate = text(188, 16);
        expDate = text(204, 16);
        picBitmap = decodePhoto(picData);
        retCode = 1;
    }

    private String text(int offset, int len) {
        return new String(cardData, offset, len, StandardCharsets.UTF_16LE).replace('\0', ' ').trim();
    }

    private static String nationName(String code) {
        try {
            int n = Integer.parseInt(code);
            if (n >= 1 && n <= NATIONS.length) {
                return NATIONS[n - 1];
            }
            return n == 98 ? "外国血统中国籍人士" : "其他";
        } catch (NumberFormatException e) {
            return code;
        }
    }

    /**
     * WLT 照片解码为位图（102x126，解码库输出 38862 字节 BMP）
     */
    private static Bitmap decodePhoto(byte[] wlt) {
        if (wlt == null || wlt.length == 0) {
            return null;
        }
        byte[] bmp = new byte[38862];
        if (Wlt2bmpShare.picUnpack(wlt, bmp) != 1) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
    }
}
