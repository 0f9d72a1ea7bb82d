/*
 * Shows up to three count cells in a row, such as fans, follows, posts, teachers or students, with
 * separator children between them. configItem chooses which Item kinds fill the cells, in order,
 * and bindData then shows that many cells and hides the rest. Each Item writes a "title count"
 * label into its cell, and the fans and follows kinds also make the cell open FocusOnActivity.
 * updateLine runs after each bind so separators appear only between visible cells. If configItem
 * was never called, or was called with null, bindData hides every cell.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.FocusOnActivity;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.SpaceUtils;

public class SpaceFansInfoView extends LinearLayout {

    /**
     * This is the number of cells in the layout, which is also the size of mTvCollection.
     */
    private static final int COUNT = 3;

    /**
     * Child views whose tag reads "line" are treated as separators, and every other child as a
     * cell.
     */
    private static final String LINE_TAG = "line";

    private TextView[] mTvCollection;

    /**
     * This value is never more than COUNT, so indexing into mItemHandler and mTvCollection stays
     * in range.
     */
    private int mItemSize = 0;

    private Item[] mItemHandler;

    public SpaceFansInfoView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpaceFansInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_view_fans_info, this);

        mTvCollection = new TextView[COUNT];
        TextView tvOne = (TextView) findViewById(R.id.tv_one);
        UIUtils.trySetRippleBg(tvOne, R.drawable.selector_white_gray);
        // Cells start out not clickable. Only the items that set a click listener make a cell
        // respond to taps.
        tvOne.setClickable(false);
        mTvCollection[0] = tvOne;

        TextView tvTwo = (TextView) findViewById(R.id.tv_two);
        UIUtils.trySetRippleBg(tvTwo, R.drawable.selector_white_gray);
        tvTwo.setClickable(false);
        mTvCollection[1] = tvTwo;

        TextView tvThree = (TextView) findViewById(R.id.tv_three);
        UIUtils.trySetRippleBg(tvThree, R.drawable.selector_white_gray);
        tvThree.setClickable(false);
        mTvCollection[2] = tvThree;

    }

    /**
     * Hides every separator, then shows the last separator seen before each visible cell except
     * the first visible one. For the children cell1, line A, cell2, line B, with cell3 gone: A
     * shows because cell2 is visible after cell1, and B stays hidden. A child with a null tag
     * reads as "null" and counts as a cell.
     */
    private void updateLine() {
        int colCount = getChildCount();
        View lastLine = null;
        boolean firstShowedItemExist = false;
        for (int i = 0; i < colCount; i++) {
            View col = getChildAt(i);
            if (CommonUtil.equals(LINE_TAG, String.valueOf(col.getTag()))) {
                col.setVisibility(View.GONE);
                lastLine = col;
                continue;
            }
            if (col.getVisibility() == VISIBLE) {
                if (firstShowedItemExist && lastLine != null) {
                    lastLine.setVisibility(VISIBLE);
                }
                firstShowedItemExist = true;
            }
        }
    }

    public void bindData(Re_Space.WrapperBean wrapperBean) {
        // 总共3个控件
        int i = 0;
        for (; i < mItemSize; i++) {
            // Each bind first disables the cell, and the fans and follows items enable it again.
            mTvCollection[i].setEnabled(false);
            mTvCollection[i].setVisibility(View.VISIBLE);
            mItemHandler[i].bindData(mTvCollection[i], wrapperBean);
        }
        // The loop carries on from mItemSize and hides the cells no item was configured for.
        for (; i < COUNT; i++) {
            mTvCollection[i].setVisibility(GONE);
        }
        updateLine();
    }

    /**
     * Null clears the items, so bindData hides all cells. Extra items are ignored, so five items
     * fill three cells. The array is kept as it was passed in, and its order is the cell order.
     */
    public void configItem(Item... items) {
        mItemSize = 0;
        mItemHandler = null;
        if (items == null) {
            return;
        }
        mItemHandler = items;
        mItemSize = items.length;
        if (mItemSize > COUNT) {
            mItemSize = COUNT;
        }
    }

    private static final class StudentItem extends Item {

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean) {
            setCount(tvItem, "学生", wrapperBean.getStudentNumber());
        }
    }

    private static final class TeacherItem extends Item {

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean) {
            setCount(tvItem, "教师", wrapperBean.getTeacherNumber());
        }
    }

    private static final class DynamicItem extends Item {

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean) {
            setCount(tvItem, "动态", wrapperBean.getDcount());
        }
    }

    private static final class FansItem extends Item implements OnClickListener {

        /**
         * This is the bean from the latest bind, which the click reads for its count, id, creator
         * and type.
         */
        private Re_Space.WrapperBean spaceBean;

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean) {
            // The title comes from SpaceUtils by space type, instead of the fixed strings the
            // other items use.
            setCount(tvItem, SpaceUtils.getMemberFans(wrapperBean.getType()), wrapperBean.getFcount());
            tvItem.setEnabled(true);
            tvItem.setOnClickListener(this);
            spaceBean = wrapperBean;
        }

        @Override
        public void onClick(View v) {
            FocusOnActivity.startByFans(v.getContext(),
                    spaceBean.getFcount(),
                    spaceBean.getId(),
                    spaceBean.getCreateUserId(),
                    spaceBean.getType());
        }
    }

    private static final class AttentionItem extends Item implements OnClickListener {

        private Re_Space.WrapperBean spaceBean;

        @Override
        void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean) {
            setCount(tvItem, "关注", wrapperBean.getAttentionCount());
            tvItem.setEnabled(true);
            tvItem.setOnClickListener(this);
            spaceBean = wrapperBean;
        }

        @Override
        public void onClick(View v) {
            FocusOnActivity.startByFocus(v.getContext(),
                    spaceBean.getAttentionCount(),
                    spaceBean.getId(),
                    spaceBean.getCreateUserId());
        }
    }

    public static abstract class Item {

        /**
         * The private constructor means only the nested subclasses can extend Item, and the static
         * methods below are how callers get instances.
         */
        private Item() {
        }

        public static Item dynamic() {
            return new DynamicItem();
        }

        public static Item fans() {
            return new FansItem();
        }

        public static Item attention() {
            return new AttentionItem();
        }

        public static Item teacher() {
            return new TeacherItem();
        }

        public static Item student() {
            return new StudentItem();
        }

        abstract void bindData(TextView tvItem, Re_Space.WrapperBean wrapperBean);

        /**
         * The label is built as HTML: the title, two &nbsp entities, then the count formatted by
         * ConvertUtil.toMillionCount and wrapped in the colour #000000.
         */
        void setCount(TextView tv, String title, String count) {
            tv.setText(HtmlUtil.fromHtml(title
                    + "&nbsp&nbsp"
                    + HtmlUtil.wrapColor(ConvertUtil.toMillionCount(count),
                    "#000000")));
        }

    }

}
