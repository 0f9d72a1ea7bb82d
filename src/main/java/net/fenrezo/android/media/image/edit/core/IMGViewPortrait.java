/*
 * Position, rotation, per-axis and overall scale, pivot and size accessors that sticker and text
 * items expose so the editor can move, rotate and resize them.
 */
package net.fenrezo.android.media.image.edit.core;

/***
 * 表情、文本需要获取及设置的必要属性
 */
public interface IMGViewPortrait {

    void setX(float x);

    void setY(float y);

    float getY();

    float getX();

    float getRotation();

    void setRotation(float rotation);

    void setScale(float scale);

    void addScale(float scale);

    float getScale();

    void setScaleX(float scaleX);

    void setScaleY(float scaleY);

    float getScaleX();

    float getScaleY();

    float getPivotX();

    float getPivotY();

    int getHeight();

    int getWidth();
}
