/*
 * Shows a card with two tabs that presents exam summary figures as a grid of label and value
 * cells. setData stores the bean and simulates a click on the participation tab, so onClick builds
 * the first grid. Later tab clicks rebuild the grid from the same stored bean. Each tab adds a
 * pair only for non-empty fields, in a fixed order, so the grid holds zero to six cells.
 * ContentAdapter renders each pair as HTML, with the label on one line and the value enlarged
 * below it.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.examV2.model.RE_ExamV2Situation;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewSituationView extends LinearLayout implements View.OnClickListener {

    private TextView mTvKeyword;
    private TextView mTvParticipate;
    private RecyclerView mRvDataContainer;
    private ContentAdapter mContentAdapter;
    private TextView mTvEmpty;

    public ExamOverviewSituationView(Context context) {
        super(context);
        initView();
    }

    public ExamOverviewSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Orientation and background are set before inflating, so the inflated children are stacked
     * vertically inside the rounded background.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.hw_round_square_ffffff_5);

        LinearLayout.inflate(getContext(), R.layout.hw_view_exam_overview_situation_data, this);

        mTvKeyword = (TextView) findViewById(R.id.tv_tab_keyword);
        mTvParticipate = (TextView) findViewById(R.id.tv_tab_participate);
        mRvDataContainer = (RecyclerView) findViewById(R.id.rv_overview_data_table);

        // Both tabs route their clicks to onClick, which tells them apart by view id.
        mTvKeyword.setOnClickListener(this);
        mTvParticipate.setOnClickListener(this);

        mContentAdapter = new ContentAdapter();
        mRvDataContainer.setAdapter(mContentAdapter);
        mTvEmpty = (TextView) findViewById(R.id.tv_exam_empty);
    }

    /**
     * An empty list clears the grid, so if every field of the chosen tab is empty no rows are
     * shown.
     */
    private void refreshGridData(List<KeyValuePair> dataList) {
        if (CommonUtil.isEmpty(dataList)) {
            mContentAdapter.clearAndAddAll(new ArrayList<KeyValuePair>());
            return;
        }
        mContentAdapter.clearAndAddAll(dataList);
    }

    /**
     * This is the last non-null bean passed to setData. It stays null until then, and a later null
     * setData leaves it unchanged.
     */
    private RE_ExamV2Situation.WrapperBean mData;

    @Override
    public void onClick(View v) {
        // The tab backgrounds are swapped before the null check, so the tab highlight changes even
        // when no data has arrived. The selected tab loses its background and the other tab gets
        // the shaded corner shape.
        if (v.getId() == R.id.tv_tab_participate) {
            mTvKeyword.setBackgroundResource(R.drawable.hw_shape_right_top_ddedff_5);
            mTvParticipate.setBackgroundResource(0);

            if (mData == null) {
                return;
            }

            // The capacity of six matches the six fields this tab can add.
            ArrayList<KeyValuePair> dataList = new ArrayList<>(6);

            // Count fields are passed through clearDotEndZero, but the miss rate below is added
            // exactly as received.
            if (!TextUtils.isEmpty(mData.schoolNum)) {
                dataList.add(new KeyValuePair("参与学校", StringUtil.clearDotEndZero(mData.schoolNum)));
            }
            if (!TextUtils.isEmpty(mData.classNum)) {
                dataList.add(new KeyValuePair("参与班级", StringUtil.clearDotEndZero(mData.classNum)));
            }
            if (!TextUtils.isEmpty(mData.studentNum)) {
                dataList.add(new KeyValuePair("应考人数", StringUtil.clearDotEndZero(mData.studentNum)));
            }
            if (!TextUtils.isEmpty(mData.takeNum)) {
                dataList.add(new KeyValuePair("实考人数", StringUtil.clearDotEndZero(mData.takeNum)));
            }
            if (!TextUtils.isEmpty(mData.missNum)) {
                dataList.add(new KeyValuePair("缺考人数", StringUtil.clearDotEndZero(mData.missNum)));
            }
            //  直接获取数据中的缺考率
            if (!TextUtils.isEmpty(mData.missRate)) {
                dataList.add(new KeyValuePair("缺考率", mData.missRate));
            }
            refreshGridData(dataList);
        } else if (v.getId() == R.id.tv_tab_keyword) {
            mTvKeyword.setBackgroundColor(Color.TRANSPARENT);
            mTvParticipate.setBackgroundResource(R.drawable.hw_shape_left_top_ddedff_5);

            if (mData == null) {
                return;
            }

            ArrayList<KeyValuePair> dataList = new ArrayList<>(6);

            // The score figures on this tab are added unchanged, without clearDotEndZero.
            if (!TextUtils.isEmpty(mData.full)) {
                dataList.add(new KeyValuePair("满分", mData.full));
            }
            if (!TextUtils.isEmpty(mData.average)) {
                dataList.add(new KeyValuePair("平均分", mData.average));
            }
            if (!TextUtils.isEmpty(mData.median)) {
                dataList.add(new KeyValuePair("中位数", mData.median));
            }
            if (!TextUtils.isEmpty(mData.std)) {
                dataList.add(new KeyValuePair("标准差", mData.std));
            }
            if (!TextUtils.isEmpty(mData.highest)) {
                dataList.add(new KeyValuePair("最高分", mData.highest));
            }
            if (!TextUtils.isEmpty(mData.lowest)) {
                dataList.add(new KeyValuePair("最低分", mData.lowest));
            }

            refreshGridData(dataList);
        }
    }


    /**
     * Null data shows the empty text and returns without touching mData or the grid rows.
     */
    public void setData(RE_ExamV2Situation.WrapperBean data) {
        if (data == null) {
            mTvEmpty.setVisibility(VISIBLE);
            mRvDataContainer.setVisibility(GONE);
            return;
        }
        mTvEmpty.setVisibility(GONE);
        mRvDataContainer.setVisibility(VISIBLE);

        mData = data;
        // performClick runs onClick synchronously with the participation tab, so every new bean
        // opens on that tab regardless of which tab was selected before.
        mTvParticipate.performClick();
    }

    /**
     * This is a non-static inner class. Its rows are filled only through refreshGridData.
     */
    private class ContentAdapter extends XLBaseAdapter<KeyValuePair, XLBaseViewHolder> {

        public ContentAdapter() {
            super(R.layout.hw_item_exam_overview_situation_data);
        }

        @Override
        protected void convert(@NonNull XLBaseViewHolder holder, KeyValuePair item) {

            // For example, the label 满分 with value 100 renders as two lines: the label, then 100
            // twice enlarged, bold and dark grey.
            holder.setText(R.id.tv_exam_situation_data, HtmlUtil.fromHtml(String.format("%s<br/><big><big><strong><font color = '#212121'>%s</font></strong></big></big>", item.getKey(), item.getValue())));
        }
    }
}
