/*
 * Lays out items in a grid of mColumns columns whose cells are squares sized from the screen
 * width, placing each child by absolute X/Y. count holds how many items have been placed and fixes
 * each new item's row and column, so items appear in call order, and cleanAll resets it. When a
 * row starts, gray divider views margin pixels thick are added. onMeasure works out the height
 * from count when the parent does not fix it.
 */
package net.fenrezo.android.ui.myinfo;

import android.content.Context;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;

public class MyInfoLayout extends FrameLayout {

    /**
     * Divider thickness in pixels; cells shrink by this much so the dividers fit in the gap.
     */
    private int margin = 2;
    private int mColumns = 4;
    /**
     * Items placed since the last cleanAll; divider views are not counted.
     */
    private int count = 0;

    private View.OnClickListener mOnClickListener;

    public MyInfoLayout(Context context) {
        super(context);
    }

    public MyInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClick(View.OnClickListener itemClick) {
        mOnClickListener = itemClick;
    }

    public void addItem(String name, @DrawableRes int icon, String targetFlag) {
        addItem(name, icon, targetFlag, null);
    }

    /**
     * Skips the add when a child with the same tag already exists (compared without regard to
     * case); plain addItem adds duplicates.
     */
    public void addItemSafe(String name, @DrawableRes int icon, String targetFlag) {
        if (!checkItemExist(targetFlag)) {
            addItem(name, icon, targetFlag, null);
        }
    }

    public void cleanAll() {
        // count must be reset so the next item starts again at row 0, column 0 instead of below
        // the removed ones.
        count = 0;
        this.removeAllViews();
    }

    public void addItem(String name, @DrawableRes int icon, String targetFlag, String newFlag) {
        // Example with a 1080 px screen and 4 columns: the cell pitch is 270, and the sixth item
        // (count 5) lands at row 1, column 1, at x 270, y 270, sized 268 x 268; the last column
        // keeps the full 270 width because no divider follows it.
        int row = count / mColumns;
        int column = count % mColumns;

        MyInfoView infoView = new MyInfoView(getContext());

        // 盘高
        int height = DisplayUtil.getScreenWidth() / mColumns - margin;
        // 盘宽，最后一列剩余补齐
        int width = (column == mColumns - 1) ? DisplayUtil.getScreenWidth() / mColumns
                : DisplayUtil.getScreenWidth() / mColumns - margin;

        // A row's dividers are drawn once, when its first item is added. They are three vertical
        // bars at x 268, 538 and 808 and one horizontal bar at the row's bottom edge (y 538 for
        // row 1 above); a part-filled row still gets all of them.
        if (column == 0) {
            for (int i = 1; i < mColumns; i++) {
                ImageView view = new ImageView(getContext());
                view.setY(DisplayUtil.getScreenWidth() * (row) / mColumns);
                view.setLayoutParams(new FrameLayout.LayoutParams(margin, height));
                view.setBackgroundResource(R.color.gray);
                view.setX(DisplayUtil.getScreenWidth() / mColumns * i - margin);
                addView(view);
            }
            ImageView view = new ImageView(getContext());
            view.setX(0);
            view.setY(DisplayUtil.getScreenWidth() / mColumns * (row + 1) - margin);
            view.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtil.getScreenWidth(), margin));
            view.setBackgroundResource(R.color.gray);
            addView(view);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        infoView.bindData(name, icon, newFlag);
        infoView.setLayoutParams(param);
        infoView.setX(DisplayUtil.getScreenWidth() / mColumns * (column));
        infoView.setY((DisplayUtil.getScreenWidth() * (row) / mColumns));


        // The tag carries targetFlag so the shared listener can tell items apart and
        // checkItemExist can find them; items added before setItemClick keep the listener that was
        // set then.
        infoView.setTag(targetFlag);
        infoView.setOnClickListener(mOnClickListener);
        addView(infoView);
        count++;
    }

    public boolean checkItemExist(String flag) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof MyInfoView) {
                if (CommonUtil.equalsIgnoreCase((String) childView.getTag(), flag)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the height is not fixed, it becomes rows times the cell pitch, with rows from
        // CommonUtil.getRowNumber(count, mColumns).
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY || heightMeasureSpec == 0) {
            int row = CommonUtil.getRowNumber(count, mColumns);
            int calculateHeight = row * (DisplayUtil.getScreenWidth() / mColumns);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), calculateHeight);
        }
    }
}
