/*
 * Strips trailing zeros and a dangling dot from decimal strings, e.g. "2.50" to "2.5".
 */
package com.elvavel.safePad.util;

public class NumberUtil {

    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
}
