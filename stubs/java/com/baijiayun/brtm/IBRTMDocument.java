// Stand-in for the live-class messaging SDK's shared whiteboard/document (com.baijiayun.brtm.IBRTMDocument).
package com.baijiayun.brtm;

import android.graphics.Bitmap;
import android.view.View;

import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.BRTMError;

public interface IBRTMDocument {
    View getView();

    int getCurrentPageIndex();

    int getTotalPage();

    void goToPage(int index);

    void pageStepForward();

    void pageStepBackward();

    BRTMError addPageToDocument(String docId);

    BRTMError deletePageFromDocument(String docId, int index);

    BRTMConstants.ShapeType getShapeType();

    void setShapeType(BRTMConstants.ShapeType shapeType);

    void setShapeOperateMode(BRTMConstants.ShapeOperateMode mode);

    void setShapeStrokeWidth(float width);

    void setPaintColor(int color);

    void setPaintTextSize(float size);

    void setPaintTextBold(boolean bold);

    void setPaintTextItalic(boolean italic);

    void sendText(String beforeText, String afterText);

    void sendTextComplete();

    void clearSelectedShapes();

    void clearAllShapes();

    Bitmap getScreenshotOfAllShape();

    void setUserScrollEnable(boolean enable);
}
