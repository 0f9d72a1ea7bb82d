/*
 * Draws the answer card over the same index tree: each row gets level-based style and numbering
 * and, for leaves, a circle image picked by TeacherEvalHelper from type, status, whether the row
 * is the current toc item and whether it is done. setParam supplies these values; before it is
 * called mTocId is null and type and status are 0.
 */
package net.fenrezo.app.eval.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

/**
 * 描述：   答题卡
 */
public class EvalIndexQuesCardAdapter extends XLBaseAdapter<EvalIndexDTO, XLBaseViewHolder> {

    private static final int LIST_LEVEL_1 = 1;
    private static final int LIST_LEVEL_2 = 2;
    private static final int LIST_LEVEL_3 = 3;

    private String mTocId;
    private int mType;
    private int mStatus;

    public EvalIndexQuesCardAdapter() {
        super(R.layout.sm_item_eval_index_ques_card);
    }

    public void setParam(String tocId, int type, int status) {
        this.mTocId = tocId;
        this.mType = type;
        this.mStatus = status;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, EvalIndexDTO item) {

        helper.setVisibility(R.id.iv_quesCard_circle, item.isLeaf ? View.VISIBLE : View.GONE);

        TextView tvQues = helper.getView(R.id.tv_quesCard_ques);

        //显示彩色圆点，根据情况有所差异
        boolean isDone = this.mType == 1 ? CommonUtil.isOne(item.selfComplete) : CommonUtil.isOne(item.evaComplete);

        // The image is set on every row, including non-leaf rows where the circle is hidden.
        helper.setImageResource(R.id.iv_quesCard_circle, TeacherEvalHelper.getCircleResImage(this.mType, this.mStatus, CommonUtil.equals(this.mTocId, item.tocId), isDone));

        int paddingRight = DisplayUtil.dip2px(20);

        int startPadding;

        switch (item.level) {
            case LIST_LEVEL_1:
                tvQues.setTextColor(Color.parseColor("#3C4351"));
                tvQues.setTextSize(16);
                tvQues.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                startPadding = DisplayUtil.dip2px(13);
                break;
            case LIST_LEVEL_2:
                tvQues.setTextColor(Color.parseColor("#3C4351"));
                tvQues.setTextSize(14);
                tvQues.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                startPadding = DisplayUtil.dip2px(27);
                break;
            case LIST_LEVEL_3:
            default:
                tvQues.setTextColor(Color.parseColor("#70737B"));
                tvQues.setTextSize(13);
                tvQues.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                startPadding = DisplayUtil.dip2px(37);
        }

        // Runs after the level switch so the highlight colour overrides the level colour for the
        // current item.
        if (CommonUtil.equals(mTocId, item.tocId)) {
            tvQues.setTextColor(Color.parseColor("#228AFF"));
        }

        tvQues.setPadding(startPadding, 0, paddingRight, 0);

        // Level-1 rows need a numeric multiLevelCode, since Integer.valueOf throws on anything
        // else.
        String rankCode = item.level == LIST_LEVEL_1 ?
                NumberUtils.numberToChineseIgnoreOneTen(Integer.valueOf(item.multiLevelCode)) + "、" :
                item.multiLevelCode;

        tvQues.setText(rankCode + item.title);
    }
}
