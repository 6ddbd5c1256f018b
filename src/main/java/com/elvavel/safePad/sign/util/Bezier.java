/*
 * Holds the four points of a cubic Bezier curve, evaluates one coordinate at a parameter t and
 * estimates the curve's length from sampled points. set must be called before length, because
 * length reads all four points.
 */
package com.elvavel.safePad.sign.util;

public class Bezier {
    public TimedPoint startPoint;
    public TimedPoint control1;
    public TimedPoint control2;
    public TimedPoint endPoint;

    /**
     * Set the starting point, 两个控制点, and end point.
     *
     * @param startPoint 起点坐标
     * @param control1   控制点1坐标
     * @param control2   控制点2坐标
     * @param endPoint   终点坐标
     */
    public Bezier set(TimedPoint startPoint, TimedPoint control1, TimedPoint control2, TimedPoint endPoint) {
        this.startPoint = startPoint;
        this.control1 = control1;
        this.control2 = control2;
        this.endPoint = endPoint;
        return this;
    }

    //分段近似计算三阶贝塞尔曲线的长度
    public float length() {
        // Eleven samples at t = 0, 0.1, ..., 1 give ten chords; a straight curve from (0,0) to
        // (30,0) with controls (10,0) and (20,0) yields exactly 30.
        int steps = 10;
        float length = 0;
        double cx, cy, px = 0, py = 0, xDiff, yDiff;
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            cx = point(t, this.startPoint.x, this.control1.x, this.control2.x, this.endPoint.x);
            cy = point(t, this.startPoint.y, this.control1.y, this.control2.y, this.endPoint.y);
            // The first sample only seeds px and py, since there is no previous point yet.
            if (i > 0) {
                xDiff = cx - px;
                yDiff = cy - py;
                length += Math.sqrt(xDiff * xDiff + yDiff * yDiff);
            }
            px = cx;
            py = cy;
        }
        return length;
    }

    /**
     * Bernstein form: returns start at t = 0 and end at t = 1.
     */
    public double point(float t, float start, float c1, float c2, float end) {
        return start * (1.0 - t) * (1.0 - t) * (1.0 - t)
                + 3.0 * c1 * (1.0 - t) * (1.0 - t) * t
                + 3.0 * c2 * (1.0 - t) * t * t
                + end * t * t * t;
    }
}
