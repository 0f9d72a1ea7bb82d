/*
 * Runs the paged self-evaluation screen (type 1), with one page per item id taken from the intent
 * data. Unlike the screen for evaluating others, it has no teacher mode and no network fetch, so
 * initViews builds the header and adapter at once. updatePageNum writes the caller's completion
 * value into the matching leaf item and redraws the header.
 */
package net.fenrezo.app.eval.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.app.eval.fragment.EvalIndexDetailSelfFragment;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;

public class EvalIndexDetailSelfActivity extends BaseEvalIndexDetailActivity {

    /**
     * A finished status shows only "目录"; otherwise, with 2 of 8 items done, the result is
     * "已完成2/8项" with the 2 coloured #228AFF.
     */
    private String getPageTitleText() {
        if (TeacherEvalHelper.isFinished(mStatus)) {
            return "目录";
        }
        return String.format("已完成%s/%d项", HtmlUtil.wrapColor(String.valueOf(mCompleteNum), "#228AFF"), mIdList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the same extras as the screen for evaluating others, minus the teacher id and mode
     * flag, with PARAM_TYPE fixed at 1.
     */
    public static void start(Fragment fromFragment, String evalId, List<EvalIndexDTO> dataList, String curTocId, int status,
                             int completeNum, String schoolId, int requestCode) {
        Intent intent = new Intent(fromFragment.getContext(), EvalIndexDetailSelfActivity.class);
        intent.putExtra("PARAM_EVAL_ID", evalId);
        intent.putExtra("PARAM_DATA", (Serializable) dataList);
        intent.putExtra("PARAM_CUR_TOC_ID", curTocId);
        intent.putExtra("PARAM_TYPE", 1);
        intent.putExtra("PARAM_STATUS", status);
        intent.putExtra("PARAM_COMPLETE_NUM", completeNum);
        intent.putExtra("PARAM_SCHOOL_ID", schoolId);
        fromFragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Status falls back to 1 when absent.
        mStatus = getIntent().getIntExtra("PARAM_STATUS", 1);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mProgressLayout.setPrevNextText("上一项", "下一项");
        mProgressLayout.bindData(getPageTitleText(), mIdList.size());
        initAdapter();
    }

    @Override
    protected XLBaseFragment getFragment(int position, String templateTocId) {
        return EvalIndexDetailSelfFragment.newInstance(mEvalId, templateTocId, mSchoolId, position, mStatus);
    }

    @Override
    protected void onPageDirectoryClick() {
        mCardView.showIndex(getPageTitleText(), mQuesData, mType, mStatus, mIdList.get(mCurPosition));
    }

    @Override
    protected void updatePageNum(int curPosition, int selfComplete) {
        EvalIndexDTO leafDTO = TeacherEvalHelper.getLeafDTO(mQuesData, curPosition);
        if (leafDTO != null) {
            leafDTO.selfComplete = selfComplete;
        }
        mProgressLayout.bindData(getPageTitleText(), mIdList.size());
    }
}
