/*
 * Builds a rounded-rectangle GradientDrawable through Builder, which collects a fill colour, four
 * corner radii, a frame colour and a frame width, all sizes in dp. The private constructor
 * converts the sizes to pixels once, at build time. Later changes to the Builder do not affect
 * drawables already built.
 */
package net.fenrezo.android.common.tools;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid rectangle with rounded corners and an optional frame, built through
 * backGroundColor(...)...build(). Sizes are given in dp.
 */
public class XLRoundDrawable extends GradientDrawable {

    private XLRoundDrawable(Builder builder) {
        setShape(RECTANGLE);
        setColor(builder.backgroundColor);
        float lt = DisplayUtil.dip2px(builder.leftTop);
        float rt = DisplayUtil.dip2px(builder.rightTop);
        float rb = DisplayUtil.dip2px(builder.rightBottom);
        float lb = DisplayUtil.dip2px(builder.leftBottom);
        // GradientDrawable takes an x and y radius for each corner in the order top-left,
        // top-right, bottom-right, bottom-left. Repeating each value gives circular corners.
        setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        // A frame is drawn only when a width above 0 is set. A frame colour alone draws nothing.
        if (builder.strokeWidth > 0) {
            // A small dp width such as 0.2 can convert to 0px, so the width is raised to at least
            // 1px to keep the frame visible.
            setStroke(Math.max(1, DisplayUtil.dip2px(builder.strokeWidth)), builder.frameColor);
        }
    }

    public static Builder backGroundColor(int color) {
        return new Builder(color);
    }

    /**
     * Every radius and the frame width start at 0, and the frame colour starts at 0, which is
     * transparent. With nothing set, the result is a plain square-cornered fill.
     */
    public static class Builder {
        private final int backgroundColor;
        private int frameColor;
        private float strokeWidth;
        private float leftTop;
        private float rightTop;
        private float rightBottom;
        private float leftBottom;

        private Builder(int backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        /**
         * Sets all four corners. A per-corner setter called after this overrides only its own
         * corner.
         */
        public Builder setAllRoundDp(float radius) {
            leftTop = rightTop = rightBottom = leftBottom = radius;
            return this;
        }

        public Builder setLeftTopDp(float radius) {
            leftTop = radius;
            return this;
        }

        public Builder setRightTopDp(float radius) {
            rightTop = radius;
            return this;
        }

        public Builder setRightBottomDp(float radius) {
            rightBottom = radius;
            return this;
        }

        public Builder setLeftBottomDp(float radius) {
            leftBottom = radius;
            return this;
        }

        public Builder setFrameColor(int color) {
            frameColor = color;
            return this;
        }

        public Builder setStrokeWidthDp(float width) {
            strokeWidth = width;
            return this;
        }

        public XLRoundDrawable build() {
            return new XLRoundDrawable(this);
        }
    }
}
