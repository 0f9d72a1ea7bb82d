/*
 * Serves as the answer page for question types that are not supported: it replaces the container
 * with a text hint and reports no answer, and the base class never submits for this class.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class FastWorkAnswerNotSupportFragment extends FastWorkAnswerBaseFragment {

    public static FastWorkAnswerNotSupportFragment newInstance(Bundle pBundle) {
        FastWorkAnswerNotSupportFragment fragment = new FastWorkAnswerNotSupportFragment();
        fragment.setArguments(pBundle);
        return fragment;
    }

    @Override
    protected void initAnswerUI(ViewGroup pContainer) {
        // 提示不支持的题型
        TextView textAnswer = new TextView(getContext());
        textAnswer.setText("不支持的题目类型，请升级app");
        pContainer.removeAllViews();
        pContainer.addView(textAnswer);
    }

    /**
     * @return 永远不提交
     */
    @Override
    protected List<String> collectUserAnswer() {
        // A null answer means there is nothing to send, though the base check already returns
        // false for this class before calling this.
        return null;
    }
}
