package com.elvavel.safePad.ui;

/**
 * 网页页面基类：页面中的 js 通过 JavaScriptInterface 调用加载框
 */
public class BaseWebPageActivity extends BaseRequestActivity {
}
