/*
 * Shows a modal prompt for choosing a lesson to copy a question into, then runs the copy. start
 * serializes the lesson list to JSON, passes it with the book id, question id and book
 * description, and plays an entry transition. initParams parses the list back, and updateUI
 * renders the spinner text and the confirm button colour from mSelectItem. Tapping the spinner
 * opens a PopupWindow listing the lessons, sized by measuring every row; picking a row sets
 * mSelectItem. The confirm button calls JiaoFuHelper.copyQuestion only after a lesson has been
 * picked.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;

public class CopyQuestionPopTipActivity extends XLBaseActivity {

    // ---------------------------------------数据字段-----------------------------------

    private static final String PARAM_DATAS = "PARAM_DATAS";
    /**
     * Intent extra keys shared by start and initParams.
     */
    private static final String PARAM_QUEID = "PARAM_QUEID";
    private static final String PARAM_BOOKID = "PARAM_BOOKID";
    private static final String PARAM_BOOKDESC = "PARAM_BOOKDESC";

    private List<M_Lesson> mDatas;
    private String mBookId;
    private String mBookDesc;
    private String mQueId;

    /**
     * Stays null until a row in the popup is picked; it decides both the confirm behaviour and
     * what updateUI shows.
     */
    private M_Lesson mSelectItem;
    /**
     * 0 means not yet computed; it is set on the first popup and reused afterwards.
     */
    private int mMaxHeight;

    // ---------------------------------------UI字段-----------------------------------

    private TextView mTvUnitSpinner;
    private TextView mBtnPositive;

    // --------------------------------------- popwindow --------------------------------

    private static final int SHADOW_Y = DisplayUtil.dip2px(8);
    private static final int SHADOW_X = DisplayUtil.dip2px(12);

    public static void start(XLBaseActivity context, List<M_Lesson> datas, String bookId, String quesId, String bookDesc) {
        Intent intent = new Intent(context, CopyQuestionPopTipActivity.class);
        // The list travels as a JSON string and is rebuilt with JsonUtil.jsonToArray in
        // initParams.
        intent.putExtra(PARAM_DATAS, JsonUtil.objectToJson(datas));
        intent.putExtra(PARAM_BOOKID, bookId);
        intent.putExtra(PARAM_QUEID, quesId);
        intent.putExtra(PARAM_BOOKDESC, bookDesc);
        context.startActivity(intent);
        alphaTrans(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.hw_activity_unit_copy_ques);
    }

    @Override
    public void finish() {
        // Runs the exit transition that pairs with alphaTrans in start.
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        mDatas = JsonUtil.jsonToArray(getIntent().getStringExtra(PARAM_DATAS), M_Lesson.class);
        // A null or empty lesson list leaves nothing to choose from, so the screen closes right
        // away.
        if (CommonUtil.isEmpty(mDatas)) {
            finish();
            return;
        }
        mBookId = getIntent().getStringExtra(PARAM_BOOKID);
        mQueId = getIntent().getStringExtra(PARAM_QUEID);
        mBookDesc = getIntent().getStringExtra(PARAM_BOOKDESC);
    }

    @Override
    protected void initViews() {
        TextView tvBookDesc = bindView(R.id.tv_book_desc);

        // The root view, the dialog body, both buttons and the spinner all route to onClick, which
        // tells them apart by id.
        getRootView().setOnClickListener(this);
        findViewById(R.id.layout_pop_container).setOnClickListener(this);
        findViewById(R.id.negative_btn).setOnClickListener(this);
        mBtnPositive = bindView(R.id.positive_btn);
        mBtnPositive.setOnClickListener(this);
        mTvUnitSpinner = bindView(R.id.tv_unit_spinner);
        mTvUnitSpinner.setOnClickListener(this);

        updateUI();
        UIUtils.trySetRippleBg(mTvUnitSpinner, findViewById(R.id.negative_btn), mBtnPositive);

        tvBookDesc.setText(mBookDesc);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on the dialog body are swallowed here so they do not reach the else branch, which
        // closes the screen.
        if (id == R.id.layout_pop_container) {
            // clicks inside the dialog body must not close it
        } else if (id == R.id.positive_btn) {
            if (mSelectItem != null) {
                onConfirmOk();
            } else {
                ToastUtil.xToast("请选择课程");
            }
        } else if (id == R.id.tv_unit_spinner) {
            showUnitSpinner();
        } else {
            // The root view and the negative button both land here.
            finish();
        }
    }

    /**
     * Called only when mSelectItem is non-null; it passes the book id, the chosen lesson's id and
     * the question id.
     */
    private void onConfirmOk() {
        JiaoFuHelper.copyQuestion(this, mBookId, mSelectItem.getLessonid(), mQueId, true);
    }

    private void showUnitSpinner() {
        final Rect rect = UIUtils.getViewBoundsOnScreen(mTvUnitSpinner);

        // The limit is the space between the spinner's bottom and the screen's bottom. For
        // example, on a 1920px screen with the spinner ending at 600px, it is 1320px.
        if (mMaxHeight == 0) {
            mMaxHeight = DisplayUtil.getScreenHeight() - rect.bottom;
        }

        View popLayout = LayoutInflater.from(this).inflate(R.layout.hw_copy_ques_pop_list, null);

        View contentView = popLayout;
        // The window is created focusable, which makes it a focusable popup that receives input.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        XLRecyclerView rvList = (XLRecyclerView) contentView.findViewById(R.id.rv_pop_list);

        JiaoFuQuestionAdapter adapter = new JiaoFuQuestionAdapter();
        adapter.addAll(mDatas);
        rvList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Indexes mDatas directly, which relies on the adapter holding mDatas in the same
                // order, since it was filled with addAll(mDatas).
                mSelectItem = mDatas.get(position);
                popupWindow.dismiss();
                updateUI();
            }
        });

        int[] measuredSize = measureContentWidth(adapter);
        // 手动计算宽度
        popupWindow.setWidth(Math.max((measuredSize[0] + SHADOW_X * 2), rect.width()));

        // The height is the total row height plus SHADOW_Y top and bottom, capped at mMaxHeight.
        // For example, rows totalling 1500px plus 2×24px gives 1548px, which exceeds the 1320px
        // limit, so the height becomes 1320px.
        if (mMaxHeight > 0 && mMaxHeight < (measuredSize[1] + SHADOW_Y * 2)) {
            popupWindow.setHeight(mMaxHeight);
        } else {
            popupWindow.setHeight(measuredSize[1] + SHADOW_Y * 2);
        }

        PopWindowUtils.safePopWindow(this, mTvUnitSpinner, new PopWindowUtils.IPopWindowCall() {
            @Override
            public void showPop() {
                // Shifted up by SHADOW_Y so the padding added above the list overlaps the spinner
                // instead of leaving a gap.
                popupWindow.showAsDropDown(mTvUnitSpinner, 0, -SHADOW_Y);
            }
        });

    }

    /**
     * Returns {width of the widest row, sum of all row heights} by binding and measuring every
     * item off-screen with UNSPECIFIED specs. An empty adapter returns {0, 0}.
     */
    private int[] measureContentWidth(RecyclerView.Adapter adapter) {

        int[] size = new int[2];

        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int size1 = adapter.getItemCount();
        int type = 0;
        RecyclerView.ViewHolder viewHolder = null;
        FrameLayout viewGroup = null;

        int maxWidth = 0;
        int totalHeight = 0;

        for (int i = 0; i < size1; i++) {
            int newType = adapter.getItemViewType(i);
            // A view holder is reused while consecutive items share a view type; a type change
            // forces a new holder. Because type starts at 0, the first item always gets a holder,
            // since viewHolder is still null.
            if (newType != type) {
                type = newType;
                viewHolder = null;
            }
            if (viewGroup == null) {
                // One throwaway FrameLayout serves as the parent for every holder created here; it
                // is never attached to the window.
                viewGroup = new FrameLayout(this);
            }
            if (viewHolder == null) {
                viewHolder = adapter.createViewHolder(viewGroup, type);
            }

            adapter.bindViewHolder(viewHolder, i);

            View child = viewHolder.itemView;

            child.measure(w, h);
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            if (cWidth > maxWidth) {
                maxWidth = cWidth;
            }
            totalHeight += cHeight;
        }

        size[0] = maxWidth;
        size[1] = totalHeight;

        return size;
    }

    /**
     * Without a selection the spinner shows its placeholder text and the confirm button a faded
     * colour; with one, the spinner shows the lesson name and the button its active colour.
     */
    private void updateUI() {
        if (mSelectItem == null) {
            mTvUnitSpinner.setText("请选择课程");
            mTvUnitSpinner.setTextColor(getResources().getColor(R.color.color999999));
            mBtnPositive.setTextColor(Color.parseColor("#804285f4"));
        } else {
            mTvUnitSpinner.setText(mSelectItem.getLessonname());
            mTvUnitSpinner.setTextColor(getResources().getColor(R.color.color212121));
            mBtnPositive.setTextColor(getResources().getColor(R.color.color_blue_light));
        }
    }

}
