// Stand-in for the live-class messaging SDK's constants (com.baijiayun.brtm.context.BRTMConstants): the whiteboard's tool values.
package com.baijiayun.brtm.context;

public class BRTMConstants {
    public enum ShapeType {
        Doodle, Text, Point, Rect, RectSolid, Oval, OvalSolid, IsoscelesTriangle, IsoscelesTriangleSolid,
        StraightLine, Arrow, DoubleArrow
    }

    public enum ShapeOperateMode {Normal, SelectMode, ShapeMode, EraserMode}
}
