/*
 * Launches the create variant of the evaluation index-detail pager, passing the evaluation id, the
 * directory entries, the current entry id, a type of 0 and the school id as string-keyed extras.
 * The overrides label the navigation buttons, bind the progress bar to the number of directory
 * entries, build every page as a create fragment and open the directory card on the current entry.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.app.eval.fragment.EvalIndexDetailCreateFragment;
import net.fenrezo.app.eval.model.EvalIndexDTO;

public class EvalIndexDetailCreateActivity extends BaseEvalIndexDetailActivity {

    public static void start(Context context
            , String evaId
            , List<EvalIndexDTO> data
            , String id
            , String schoolId) {
        Intent intent = new Intent(context, EvalIndexDetailCreateActivity.class);
        intent.putExtra("PARAM_EVAL_ID", evaId);
        // The cast throws ClassCastException if the list implementation is not Serializable.
        intent.putExtra("PARAM_DATA", (Serializable) data);
        intent.putExtra("PARAM_CUR_TOC_ID", id);
        intent.putExtra("PARAM_TYPE", 0);
        intent.putExtra("PARAM_SCHOOL_ID", schoolId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        super.initViews();

        mProgressLayout.setPrevNextText("上一项", "下一项");
        mProgressLayout.bindData("目录", mIdList.size());
        initAdapter();
    }

    @Override
    protected void updatePageNum(int curIndex, int totalIndex) {
    }

    @Override
    protected XLBaseFragment getFragment(int position, String curTocId) {
        // The position and directory id are passed into each page's fragment.
        return EvalIndexDetailCreateFragment.newInstance(mEvalId, curTocId, mSchoolId, position);
    }

    @Override
    protected void onPageDirectoryClick() {
        // mIdList.get(mCurPosition) marks the entry currently shown in the directory card.
        mCardView.showIndex("目录", mQuesData, mType, mStatus, mIdList.get(mCurPosition));
    }
}
