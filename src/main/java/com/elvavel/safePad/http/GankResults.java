package com.elvavel.safePad.http;

/**
 * GankService.getGankData 的返回类型(示例接口, 应用内未调用)
 */
public class GankResults {
}
