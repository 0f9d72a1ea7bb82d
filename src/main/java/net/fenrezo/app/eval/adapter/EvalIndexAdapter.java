/*
 * Renders the evaluation index tree as a flat list. Each item's level sets title colour, size,
 * weight and indent; the title gets its numbering, is shortened to fit beside an optional score,
 * and leaf rows show one or two section views chosen by the type and status given at construction.
 * setStatus changes the status used by later binds.
 */
package net.fenrezo.app.eval.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.eval.view.EvalIndexItemSectionView;
import net.fenrezo.app.schoolmanage.R;

/**
 * 描述：  测评指标列表适配
 */
public class EvalIndexAdapter extends XLBaseAdapter<EvalIndexDTO, XLBaseViewHolder> {

    /**
     * Item levels; any level other than 1 or 2 is styled like level 3.
     */
    private static final int LIST_LEVEL_1 = 1;
    private static final int LIST_LEVEL_2 = 2;
    private static final int LIST_LEVEL_3 = 3;

    /**
     * Passed through unchanged to the section views' bind methods.
     */
    private int mContentType;
    /**
     * 0 hides the score text; 2 shows self and other sections; 1 depends on whether the status is
     * finished; any other value shows the create view.
     */
    private int mType;
    private int mStatus;

    public EvalIndexAdapter(int type, int status, int contentType) {
        super(R.layout.sm_item_eval_index_level);
        this.mType = type;
        this.mStatus = status;
        this.mContentType = contentType;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, EvalIndexDTO item) {


        //顶部内容
        helper.setVisibility(R.id.view_evalIndex_blue, item.level == LIST_LEVEL_1 ? View.VISIBLE : View.GONE);
        //设置标题
        TextView tvIndexTitle = helper.getView(R.id.tv_evalIndex_content);

        int paddingRight = DisplayUtil.dip2px(20);

        int startPadding;

        // Indents are 13dp, 27dp and 37dp for level 1, level 2 and level 3 or unknown.
        switch (item.level) {
            case LIST_LEVEL_1:
                tvIndexTitle.setTextColor(Color.parseColor("#3C4351"));
                tvIndexTitle.setTextSize(16);
                tvIndexTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                startPadding = DisplayUtil.dip2px(13);
                break;
            case LIST_LEVEL_2:
                tvIndexTitle.setTextColor(Color.parseColor("#3C4351"));
                tvIndexTitle.setTextSize(14);
                tvIndexTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                startPadding = DisplayUtil.dip2px(27);
                break;
            case LIST_LEVEL_3:
            default:
                tvIndexTitle.setTextColor(Color.parseColor("#70737B"));
                tvIndexTitle.setTextSize(13);
                tvIndexTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                startPadding = DisplayUtil.dip2px(37);
        }

        tvIndexTitle.setPadding(startPadding, 0, paddingRight, 0);

        // Level-1 codes become a Chinese numeral followed by "、", so multiLevelCode must then
        // parse as an integer or Integer.valueOf throws; deeper levels show the code as given.
        String rankCode = item.level == LIST_LEVEL_1 ?
                NumberUtils.numberToChineseIgnoreOneTen(Integer.valueOf(item.multiLevelCode)) + "、" :
                item.multiLevelCode;

        String labelText = rankCode + item.title;
        //得分
        String scoreText = this.mType == 0 ? "" : String.format("(%s分)", item.score);

        // Character budget: width left after both paddings and two label columns, doubled, divided
        // by the width of one "正" glyph. E.g. a 1080 px screen with 39 and 60 px padding and a 200
        // px label leaves 581 px, 1162 doubled, about 27 for a 42 px glyph.
        int scoreWidth = (int) MathUtils.divide((DisplayUtil.getScreenWidth() -
                        (startPadding + paddingRight + tvIndexTitle.getResources().getDimensionPixelSize(R.dimen.sm_eval_index_label_width) * 2)) * 2,
                (int) tvIndexTitle.getPaint().measureText("正"));

        // The score text length is subtracted first so the title is cut and the score stays whole.
        labelText = StringUtil.ellipsize(labelText, scoreWidth - scoreText.length());

        tvIndexTitle.setText(labelText + scoreText);
        //分栏显示

        EvalIndexItemSectionView viewFirst = helper.getView(R.id.section_item_first);
        EvalIndexItemSectionView viewSecond = helper.getView(R.id.section_item_second);

        //初始化
        viewFirst.setVisibility(View.INVISIBLE);
        viewSecond.setVisibility(View.INVISIBLE);

        //只有叶子节点显示教师测评状态
        if (item.isLeaf) {
            if (this.mType == 2) {
                viewFirst.setVisibility(View.VISIBLE);
                viewSecond.setVisibility(View.VISIBLE);
                // In type 2 the self section is bound with status 4 rather than mStatus.
                viewFirst.bindEvalSelf(item, 4, this.mContentType,item.selfType);
                viewSecond.bindEvalOther(item, this.mStatus, this.mContentType);
            } else if (this.mType == 1) {
                // Before the status is finished only the second slot shows, holding the self
                // evaluation; after that both self and other are shown.
                if (TeacherEvalHelper.isFinished(this.mStatus)) {
                    viewFirst.setVisibility(View.VISIBLE);
                    viewSecond.setVisibility(View.VISIBLE);
                    viewFirst.bindEvalSelf(item, mStatus, mContentType,item.selfType);
                    viewSecond.bindEvalOther(item, this.mStatus, this.mContentType);
                } else {
                    viewSecond.setVisibility(View.VISIBLE);
                    viewSecond.bindEvalSelf(item, mStatus, mContentType,item.selfType);
                }
            } else {
                viewSecond.setVisibility(View.VISIBLE);
                viewSecond.bindEvalCreate(item);
            }
        }
    }
}
