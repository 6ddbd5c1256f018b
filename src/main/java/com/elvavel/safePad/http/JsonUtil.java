package com.elvavel.safePad.http;

import com.alibaba.fastjson.JSON;
import com.elvavel.safePad.bean.BaseResponse;

/**
 * 请求参数与返回结果的 JSON 转换
 */
public class JsonUtil {

    public static String createReqStr(Object params) {
        return JSON.toJSONString(params);
    }

    public static BaseResponse getResponse(String str, Class clazz) {
        if (str == null || str.length() == 0) {
            return null;
        }
        return (BaseResponse) JSON.parseObject(str, clazz);
    }
}
