/*
 * Draws a guide overlay one page at a time: a DST_OUT layer is painted over the view except where
 * the page's shapes are clipped out, and the page's images are drawn on top. Pages sit in a
 * LinkedList that callers fill through the add and remove methods, unless the nested
 * XLGuideListener supplies its own list. Each click moves to the next page, redraws and reports
 * the new position; a click on the last page ends the guide.
 */
package net.fenrezo.ensentol.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;

public class XLGuideStyleOneView extends net.fenrezo.ensentol.widget.XLGuideView implements View.OnClickListener {

    private LinkedList<XLG_Page> pages;

    private int position;

    public XLGuideStyleOneView(Context context) {
        super(context);
        pages = new LinkedList<>();
        position = 0;
        init();
    }

    private void init() {
        setOnClickListener(this);
        CompatUtil.supportClipPath(this);
    }

    public XLGuideStyleOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinkedList<>();
        position = 0;
        init();
    }

    public XLGuideStyleOneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pages = new LinkedList<>();
        position = 0;
        init();
    }

    @SuppressLint("NewApi")
    public XLGuideStyleOneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pages = new LinkedList<>();
        position = 0;
        init();
    }

    public void addPage(XLG_Page page) {
        pages.add(page);
    }

    public void addPage(int index, XLG_Page page) {
        pages.add(index, page);
    }

    public void addPages(XLG_Page... pagesArray) {
        pages.addAll(Arrays.asList(pagesArray).subList(0, pagesArray.length));
    }

    public void addPages(Collection<XLG_Page> collection) {
        pages.addAll(collection);
    }

    public void clearPages() {
        pages.clear();
    }

    public void remove(XLG_Page page) {
        pages.remove(page);
    }

    public void remove(int index) {
        pages.remove(index);
    }

    public int getPosition() {
        return position;
    }

    /**
     * 设置指引的位置
     * @param position 位置
     */
    public void setPosition(int position) {
        // No range check here: the listener gets the raw value while onDraw shows the clamped
        // page, so setPosition(5) with three pages reports 5 and shows page 2.
        this.position = position;
        update();
        updatePosition(position);
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        try {
            //更新pages数组
            if (getListener() instanceof XLGuideListener){
                // From then on pages refers to the listener's list, so later addPage or remove
                // calls change that list.
                if (((XLGuideListener) getListener()).getPages() != null){
                    pages = ((XLGuideListener) getListener()).getPages();
                }
            }

            int cWidth = this.getMeasuredWidth();
            int cHeight = this.getMeasuredHeight();

            Paint paint = new Paint();

            Paint defaultPaint = new Paint();

            // As an ARGB int, Integer.MIN_VALUE is 0x80000000: alpha 128 with zero red, green and
            // blue.
            paint.setColor(Integer.MIN_VALUE);
            paint.setAntiAlias(true);
            paint.setDither(true);

            canvas.save();
            // Under DST_OUT the paint's color is ignored and only its alpha counts: destination
            // pixels are kept at one minus that alpha, about half here.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            //下标超出时取最后一页
            position = position >= pages.size() ? pages.size() - 1 : position;

            // Clamp example: with 3 pages and position 4, position becomes 2; with 0 pages it
            // becomes -1 and this branch is skipped.
            if (position >= 0) {

                XLG_Page xlg_page = pages.get(position);
                if (xlg_page != null) {
                    // The clip starts at the full view and each shape is subtracted with
                    // DIFFERENCE, so the later drawPaint covers everything except those holes.
                    canvas.clipRect(0, 0, cWidth, cHeight);
                    //讲多边形或者正方形放到图层中
                    if (xlg_page.getShapes() != null) {
                        for (XLG_Shape shape : xlg_page.getShapes()) {
                            if (shape instanceof XLG_Rectangle) {
                                canvas.clipRect(((XLG_Rectangle) shape).getRect(), Region.Op.DIFFERENCE);
                            } else {
                                canvas.clipPath(shape.getPath(), Region.Op.DIFFERENCE);
                            }
                        }
                    }

                    //背景放到图层中
                    canvas.drawPaint(paint);

                    //把图片放到图层中
                    if (xlg_page.getImages() != null) {
                        // Images draw under the same clip, so any part of an image inside a
                        // cut-out shape is not shown.
                        for (XLG_Image xlg_image : xlg_page.getImages()) {
                            Paint tempPaint = xlg_image.getPaint();
                            tempPaint = tempPaint == null ? defaultPaint : tempPaint;
                            if (xlg_image.getBitmap() != null) {
                                canvas.drawBitmap(xlg_image.getBitmap(), xlg_image.getSrc(), xlg_image.getDist(), tempPaint);
                            } else if (xlg_image.getDrawable() != null) {
                                // Drawables are placed by setting their bounds to dist; src and
                                // the image's Paint are not used for them.
                                xlg_image.getDrawable().setBounds(xlg_image.getDist());
                                xlg_image.getDrawable().draw(canvas);
                            }
                        }
                    }
                }
            }
            canvas.restore();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Advances while a later page exists; otherwise, including with no pages, the click ends
        // the guide. With 3 pages, clicks go 0 to 1 to 2 and the third calls over().
        if (position < pages.size() - 1 && pages.size() > 0) {
            position++;
            update();
            updatePosition(position);
        } else {
            over();
        }
    }

    /**
     * Shadows the top-level XLGuideListener of the same name, so inside this class the simple name
     * means this nested type, which onDraw checks for.
     */
    public interface XLGuideListener extends net.fenrezo.ensentol.widget.XLGuideListener {
        LinkedList<XLG_Page> getPages();
    }
}
