// Stand-in for the Baidu OCR SDK's result parser interface: turns the service's JSON into a result.
package com.baidu.ocr.sdk.utils;

import com.baidu.ocr.sdk.exception.OCRError;

public interface Parser<T> {
    T parse(String json) throws OCRError;
}
