/*
 * Converts the JSON returned by the Baidu OCR SDK for an ID card into a DesignIDCardResult. A
 * response carrying error_code is thrown as an OCRError, and malformed JSON is wrapped in an
 * OCRError as well. The side given to the constructor decides which fields are read from
 * words_result: personal details for "front", issue and expiry data for "back". Each recognised
 * field is turned into a Word with its text and bounding box by map.
 */
package com.elvavel.safePad.http;

import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.Word;
import com.baidu.ocr.sdk.utils.Parser;
import com.elvavel.safePad.bean.DesignIDCardResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignIDCardResultParser implements Parser<DesignIDCardResult> {
    private String idCardSide;

    public DesignIDCardResultParser(String side) {
        idCardSide=side;
    }

    @Override
    public DesignIDCardResult parse(String jsonRes) throws OCRError {

        try {
            JSONObject json = new JSONObject(jsonRes);
            // Any error_code at all, including zero, is treated as a failure and thrown before a
            // result object is built.
            if (json.has("error_code")) {
                OCRError error = new OCRError(json.optInt("error_code"), json.optString("error_msg"));
                error.setLogId(json.optLong("log_id"));
                throw error;
            }
            DesignIDCardResult ret = new DesignIDCardResult();
            ret.setLogId(json.optLong("log_id"));
            ret.setJsonRes(jsonRes);
            // Missing direction is recorded as -1 rather than the optInt default of 0, so an
            // absent value can be told apart from an orientation of 0.
            ret.setDirection(json.optInt("direction", -1));
            ret.setWordsResultNumber(json.optInt("words_result_num"));
            ret.setRiskType(json.optString("risk_type"));
            ret.setImageStatus(json.optString("image_status"));


            JSONObject result = json.optJSONObject("words_result");
            //side assert
            if(TextUtils.isEmpty(idCardSide)){
                // This assignment changes the field itself, so a parser built with an empty side
                // keeps parsing as the front on every later call.
                idCardSide="front";
            }
             ret.setIdCardSide(idCardSide);
            // With a side other than "front" or "back", or with no words_result object, only the
            // top-level fields above are filled.
            if ( result != null) {
                if ("front".equals(idCardSide)) {

                    ret.setAddress(map(result.optJSONObject("住址")));
                    ret.setIdNumber(map(result.optJSONObject("公民身份号码")));
                    ret.setBirthday(map(result.optJSONObject("出生")));
                    ret.setGender(map(result.optJSONObject("性别")));
                    ret.setName(map(result.optJSONObject("姓名")));
                    ret.setEthnic(map(result.optJSONObject("民族")));
                    // The photo is read from the top-level object, not from words_result.
                    ret.setPhoto(json.optString("photo"));

                } else if ("back".equals(idCardSide)) {
                    ret.setSignDate(map(result.optJSONObject("签发日期")));
                    ret.setExpiryDate(map(result.optJSONObject("失效日期")));
                    ret.setIssueAuthority(map(result.optJSONObject("签发机关")));
                }
            }

            return ret;
        } catch (JSONException e) {
            // Only JSON syntax errors reach here; the raw response is put into the message to help
            // diagnose it.
            throw new OCRError(283505, "Server illegal response " + jsonRes, e);
        }

    }

    /**
     * Returns null when the field is absent from words_result, so the matching result property
     * stays null.
     */
    private Word map(JSONObject json) {
        Word w = null;
        if (json != null) {
            w = new Word();
            JSONObject location = json.optJSONObject("location");
            w.getLocation().setLeft(location.optInt("left"));
            w.getLocation().setTop(location.optInt("top"));
            w.getLocation().setWidth(location.optInt("width"));
            w.getLocation().setHeight(location.optInt("height"));
            w.setWords(json.optString("words"));
        }
        return w;
    }
}
