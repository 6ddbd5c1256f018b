/*
 * Checks text formats with regular expressions, answering false or null for null input. The ID
 * card check validates length and digits, a real past birth date and, for 18-digit numbers, the
 * weighted check character. The other checks each match the whole string against one pattern.
 */
package com.elvavel.safePad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式校验
 */
public class PatternUtils {

    /**
     * Weights for the first 17 digits; their weighted sum modulo 11 indexes ID_CHECK_CODES to get
     * the expected last character.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 身份证号校验(15 位或 18 位, 出生日期与校验码)
     *
     * @return 合法时返回号码(末位 x 转大写), 不合法返回 null
     */
    public static String IDCardValidate(String idCard) throws ParseException {
        if (idCard == null) {
            return null;
        }
        // Upper-casing lets a trailing lowercase x match the pattern and the check code.
        String id = idCard.trim().toUpperCase();
        String birthday;
        if (id.matches("\\d{15}")) {
            // A 15-digit number carries a six-digit yyMMdd birth date, read here as 19yyMMdd.
            birthday = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[\\dX]")) {
            birthday = id.substring(6, 14);
        } else {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
        // into March.
        sdf.setLenient(false);
        Date birth;
        try {
            birth = sdf.parse(birthday);
        } catch (ParseException e) {
            return null;
        }
        // Births in the future and years not starting with 19 or 20 are refused.
        if (birth.after(new Date()) || !birthday.startsWith("19") && !birthday.startsWith("20")) {
            return null;
        }
        if (id.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            // A sum of 35 gives 35 % 11 = 2, so the last character must be X.
            if (ID_CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return null;
            }
        }
        return id;
    }

    /** 全部是数字 */
    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }

    /** 只含数字、字母、汉字 */
    public static boolean isNumberCharChinese(String str) {
        return str != null && str.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]+");
    }

    /** 密码: 6-16 位, 字母、数字或英文符号 */
    public static boolean isLegalPassword(String str) {
        // Printable ASCII from '!' to '~', so spaces and non-ASCII characters fail.
        return str != null && str.matches("[\\x21-\\x7e]{6,16}");
    }

    /** 同时包含数字和英文字母 */
    public static boolean isShuZiYing(String str) {
        return str != null && str.matches(".*\\d.*") && str.matches(".*[a-zA-Z].*");
    }

    /** http/https 地址 */
    public static boolean isUrl(String str) {
        // Case-insensitive scheme, a host of letters, digits, underscores, dots or hyphens, an
        // optional port of up to five digits and an optional rest starting with /, ? or #.
        return str != null && str.matches("(?i)https?://[\\w.-]+(:\\d{1,5})?([/?#]\\S*)?");
    }
}
