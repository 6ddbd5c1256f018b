/*
 * Plain mutable holder of a point's x and y as floats.
 */
package com.elvavel.safePad.sign.util;

/**
 * 签名轨迹上的一个点（贝塞尔曲线的起点、控制点、终点）
 */
public class TimedPoint {
    public float x;
    public float y;
}
