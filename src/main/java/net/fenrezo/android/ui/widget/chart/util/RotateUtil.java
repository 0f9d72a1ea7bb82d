/*
 * Angle maths in radians for turning a dial by touch. getQuadrant and getAngle locate a point
 * around a centre, with screen y flipped so up is positive. getRotateAngle compares two points
 * only inside one quadrant, and getNormalizedAngle folds any angle into [0, 2π).
 */
package net.fenrezo.android.ui.widget.chart.util;

import android.graphics.PointF;

public class RotateUtil {

    public static final double CIRCLE_ANGLE = Math.PI * 2;

    /**
     * 计算点到圆心的角度
     */
    public static double getAngle(PointF pointF, PointF pointCenter) {
        float xx = pointF.x - pointCenter.x;
        float yy = pointCenter.y - pointF.y;
        // atan alone spans only -π/2 to π/2, so opposite quadrants share angles, and callers
        // compare angles within one quadrant. A point straight above or below the centre gives an
        // infinite ratio, and atan returns ±π/2.
        return getNormalizedAngle(Math.atan(yy / xx));
    }

    /**
     * 计算一个点位于相对于圆心的哪个象限
     *
     * @param pointF 一个点
     * @param center 中心点
     * @return 象限号
     */
    public static int getQuadrant(PointF pointF, PointF center) {
        if (pointF.x > center.x) {
            if (pointF.y < center.y) {
                return 1;
            } else if (pointF.y > center.y) {
                return 4;
            }
        } else if (pointF.x < center.x) {
            if ((pointF.y < center.y)) {
                return 2;
            } else if (pointF.y > center.y) {
                return 3;
            }
        }
        // Points on either axis through the centre, or on the centre itself, return -1.
        return -1;
    }

    /**
     * 计算二次触摸事件之间旋转的角度
     *
     * @param prePointF  旋转前的位置
     * @param postPointF 目标位置
     * @param centerF    圆心坐标
     * @return 旋转的角度
     */
    public static double getRotateAngle(PointF prePointF, PointF postPointF, PointF centerF) {
        int preQuadrant = getQuadrant(prePointF, centerF);
        int postQuadrant = getQuadrant(postPointF, centerF);
        double preAngle = getAngle(prePointF, centerF);
        double postAngle = getAngle(postPointF, centerF);
        if (preQuadrant == postQuadrant && preQuadrant != -1) {
            // Within a quadrant the angle rises as the point turns anticlockwise on screen, so
            // this result is positive for a clockwise turn.
            return preAngle - postAngle;
        }
        return 0;
    }

    /**
     * 标准化旋转角度为正值
     *
     * @param angle 当前角度
     * @return 标准化后的旋转角度
     */
    public static double getNormalizedAngle(double angle) {
        while (angle < 0) {
            // Adds whole turns until the angle is non-negative, then folds it down; for example,
            // -π/2 becomes 3π/2 and 7 becomes about 0.717.
            angle += CIRCLE_ANGLE;
        }
        return angle % CIRCLE_ANGLE;
    }
}
