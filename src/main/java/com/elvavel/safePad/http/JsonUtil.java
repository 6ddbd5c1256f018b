/*
 * Converts request objects to JSON text, and response text back into BaseResponse subtypes, using
 * fastjson.
 */
package com.elvavel.safePad.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.elvavel.safePad.bean.BaseResponse;

/**
 * 请求参数与返回结果的 JSON 转换
 */
public class JsonUtil {

    public static String createReqStr(Object params) {
        return JSON.toJSONString(params);
    }

    public static BaseResponse getResponse(String str, Class clazz) {
        // Null or empty text gives null, which RequestData passes on to its listener as a failed
        // request.
        if (str == null || str.length() == 0) {
            return null;
        }
        // 字段无 setter 的返回体（如 QureySignBean）直接写字段
        return (BaseResponse) JSON.parseObject(str, clazz, Feature.SupportNonPublicField);
    }
}
