/*
 * Holds shared constants, including storage subpaths, selection-type flags, upload and request
 * codes, status strings and a phone pattern. It also provides small helpers for hiding the
 * keyboard, toggling radio groups, joining lists, chunked logging and phone checks.
 */
package com.elvavel.safePad.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
    public static final String LINE = "-";
    public static final String SIGN_BROADCAST_RECEIVER = "com.elvavel.projectdatacollect.intent.mybroadcastreceiver";
    public static final String DOT = ".";
    public static final String DB_PATH = "/Android/data/file/dbs/";
    public static final String PHOTO_PATH = "/Android/data/file/image/";
    public static final String TAKE_PHOTO_PATH = "/Android/data/file/images/";
    public static final String PDF_SAVE_PATH = "/Android/data/file/pdf/";
    public static final String APK_SAVE_PATH = "/Android/data/file/apks/";

    /**
     * 人体类型
     */
    public static final int FLAG_PEOPLE_TYPE = 1;
    /**
     * 所属单位
     */
    public static final int FLAG_DEPARTMENT = 2;
    /**
     * 职务
     */
    public static final int FLAG_POSITION = 3;
    /**
     * 学历
     */
    public static final int FLAG_EDUCATION = 4;
    /**
     * 班组
     */
    public static final int FLAG_TEAM = 5;
    /**
     * 三种人
     */
    public static final int FLAG_THREE_TYPE = 6;
    /**
     * 入职体检情况
     */
    public static final int FLAG_HEALTHY_TYPE = 7;
    /**
     * 是否持证上岗
     */
    public static final int FLAG_IF_CHIZHENG = 8;
    /**
     * 是否农民工
     */
    public static final int FLAG_IF_CLASSIFIACTION = 9;
    /**
     * 科员信息-职称
     */
    public static final int FLAG_JOBTITLE = 0x10;
    /**
     * 科员信息-是否劳动模范
     */
    public static final int FLAG_WHETHER_HONOUR = 0x11;
    /**
     * 科员信息-是否人大
     */
    public static final int FLAG_WHETHER_MEMBER = 0x12;
    /**
     * 科员信息-性别
     */
    public static final int FLAG_SEX_CHOOSE = 0x13;
    /**
     * 科员信息-民族
     */
    public static final int FLAG_NATION_CHOOSE = 0x14;
    public static final String TAG_UPLOAD = "appdev-upload";
    public static float TAG_ELEVATION = 32f;

    //保存身份证图片
    public static final int UPLOAD_ID_CARD_IMAGE = 0x12D;
    //保存证书图片
    public static final int UPLOAD_CERTIFICATER_IMAGE = 0x130;
    //保存指纹图片
    public static final int UPLOAD_FINGERPRINT_IMAGE = 0x12F;
    //保存基本信息
    public static final int UPLOAD_BASEINFO = 0x131;
    //保存IC卡
    public static final int UPLOAD_SMART_CARD = 0x132;
    /**
     * The UPLOAD_ codes are written in hexadecimal, from 0x12D to 0x133 (301 to 307), and no two
     * share a value.
     */
    public static final int UPLOAD_CHECK = 0x133;
    /**
     * The status values are strings, so compare them with equals rather than ==.
     */
    public static final String STATUS_SUBMITED = "2";
    public static final String STATUS_IN_PROCESS = "1";

    /**
     * Hides the keyboard only when an input method is active and some view has focus; the focus
     * check avoids calling getWindowToken on null.
     */
    public static void hideSoftKeyboard(Activity mAct) {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) mAct.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && mAct.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mAct.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Disables each direct child rather than the group itself, so the buttons grey out and stop
     * taking clicks; buttons added later keep their own state.
     */
    public static void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    public static void enableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * These request codes are written in hexadecimal and span 0x66 to 0x6E (102 to 110), with no
     * two sharing a value.
     */
    public static final int GET_EDUCATION_CODE = 0x6C;
    public static final int GET_CONSTRUCTION_TEAMS_CODE = 0x69;
    public static final int GET_POSITION_CODE = 0x6A;
    public static final int GET_PERSONTYPE_CODE = 0x6B;
    public static final int SFZ_CODE = 0x66;
    public static final int M1_CODE = 0x67;
    /**
     * 职称
     */
    public static final int GET_JOBTITLE_CODE = 0x6E;
    public static final int GET_TEAM_CODE = 0x6D;

    /**
     * 图片操作
     */
    public static final int IMAGE_OPEN = 0x1000;

    public static final int IMAGE_TAKE = 0x1001;
    public static final int IMAGE_PICK = 0x1002;
    public static final int SETTING_URL_ID = 1;

    /**
     * List.toString gives "[a, b]"; trimming it and cutting off the first and last characters
     * leaves "a, b". A null or empty list yields a single space.
     */
    public static String listToString(List<String> list) {
        String str = " ";
        if (list != null) {
            if (list.size() > 0) {
                str = list.toString();
                Log.d("appdev-str", "str = " + str);
                str = str.trim();
                str = str.substring(1, str.length() - 1);
                Log.d("appdev-str", "sub = " + str);
            }
        }
        return str;
    }

    /**
     * Logs str in chunks of showLenth characters under TAG_UPLOAD: with a length of 150 and
     * showLenth 100, it logs characters 0 to 99, then 100 to 149. The second chunk is logged only
     * when the remainder fits within showLenth.
     */
    public static void showLogCompletion(String str, int showLenth) {
        if (str.length() > showLenth) {
            Log.d(CommonUtils.TAG_UPLOAD, "" + str.substring(0, showLenth));
            if ((str.length() - showLenth) > showLenth) {
                str.substring(showLenth, str.length());
            } else {
                Log.d(CommonUtils.TAG_UPLOAD, "" + str.substring(showLenth, str.length()));
            }
        } else {
            Log.d(CommonUtils.TAG_UPLOAD, "" + str);
        }
    }

    /**
     * Matches exactly 11 digits: a leading 1, a second digit from 3, 4, 5, 7 or 8, then nine more
     * digits.
     */
    public static final String REGULAR_PHONE = "^1[34578][0-9]{9}$";

    public static boolean checkIsPhone(String phone) {
        Pattern pattern = Pattern.compile(REGULAR_PHONE);
        Matcher m = pattern.matcher(phone);
        // matches() requires the whole string to fit the pattern, so leading or trailing spaces
        // make it fail.
        return m.matches();
    }
}
