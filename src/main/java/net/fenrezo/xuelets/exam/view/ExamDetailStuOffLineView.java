/*
 * Shows one student's offline exam result: avatar with name and class, the total score, and a list
 * of per-question scores. initView inflates the layout, caches the child views and attaches a
 * single adapter to the recycler. bindData then fills the header and total, and swaps the
 * adapter's rows for the question list. A tap on the header opens that student's exam list using
 * the ids captured at bind time.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamDetailStuOffLineView extends LinearLayout {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvScore;
    private XLRecyclerView mRecyclerView;
    private XLBaseAdapter mAdapter;
    private LinearLayout mLlHeadName;

    public ExamDetailStuOffLineView(Context context) {
        this(context, null);
    }

    public ExamDetailStuOffLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamDetailStuOffLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_exam_detail_stu_off_line, this);
        setOrientation(VERTICAL);
        this.mIvHead = findViewById(R.id.iv_exam_stu_base_top_head);
        this.mTvName = findViewById(R.id.tv_exam_stu_base_top_name);
        this.mTvScore = findViewById(R.id.tv_exam_stu_off_line_score);
        this.mLlHeadName = findViewById(R.id.ll_exam_stu_base_top);
        this.mRecyclerView = findViewById(R.id.rv_exam_stu_off_line_score);
        // The adapter is created once here. Each row shows the item description above its score,
        // with the score enlarged and passed through clearDotEndZero.
        mAdapter = new XLBaseAdapter<RE_ExamStuUnderLineResult.WrapperDTO.QuestScoreListDTO, XLBaseViewHolder>(R.layout.hw_item_exam_stu_underline_result) {
            @Override
            protected void convert(XLBaseViewHolder holder, RE_ExamStuUnderLineResult.WrapperDTO.QuestScoreListDTO item) {
                holder.setText(R.id.tv_exam_stu_underline_question_score, HtmlUtil.fromHtml(String.format("%s<br/><big><font color = '#ffffff'>%s</font></big>", item.itemDesc, ExamCommonHelper.clearDotEndZero(item.score))));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Call after construction. data supplies both the header and the per-question rows, and
     * schoolId is used only by the header tap.
     */
    public void bindData(final RE_ExamStuUnderLineResult.WrapperDTO data, final String schoolId) {
        ImageManager.bindImage(mIvHead, data.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(Html.fromHtml(String.format("<big><font color = '#ffffff'>%s</font></big> %s", data.studentName, data.className)));
        // The total is wrapped in four nested big tags so it is drawn much larger than the
        // per-question scores, in its own colour.
        mTvScore.setText(Html.fromHtml(String.format("%s<br/><big><big><big><big><font color = '#13CE74'>%s</font></big></big></big></big>", "总得分", ExamCommonHelper.clearDotEndZero(data.totalScore))));
        // Rows from any previous bind are replaced, not appended to.
        mAdapter.clearAndAddAll(data.questScoreList);
        // The listener captures data, so a tap opens the exam list of the student bound most
        // recently.
        mLlHeadName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ExamListStuActivity.start(getContext(), data.studentId, schoolId, data.studentName, data.className);
            }
        });
    }
}
