/*
 * Fills three result panels with fixed sample figures: a common panel, a listening panel and a
 * subjective panel. Once the view exists, onViewCreated looks up the panels. It then sets finish
 * status, average answer time and, where used, an objective result. It also binds a pie chart of
 * answer shares keyed by formatted labels.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.ui.widget.custom.PieChart;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.xuelets.view.WorkResultView;

public class WorkStudentFragment extends Fragment {
    /**
     * The explicit index %2$d takes the second argument and %% prints a literal percent sign, so
     * ("A", 25) gives "A (25%)".
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%2$d%%)";
    private RoundProgressBar mFinishStatusProgress, mAnswerTimeAverage, mObjectiveResultProgress;
    private WorkResultView mCommonWorkView, mSubjectiveWorkView, mListenerWorkView;
    private PieChart mSubjectiveResultPie;

    public WorkStudentFragment() {
    }

    public static WorkStudentFragment newInstance() {
        WorkStudentFragment fragment = new WorkStudentFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_work_student, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 绑定View
        mCommonWorkView = (WorkResultView) view.findViewById(R.id.view_common_work);
        mListenerWorkView = (WorkResultView) view.findViewById(R.id.view_listener_work);
        mSubjectiveWorkView = (WorkResultView) view.findViewById(R.id.view_subjective_work);
        // 绑定数据
        // common work 页面
        List<Integer> colorList = new LinkedList<>();
        // Five colours are collected, but only the subjective pie receives them, and it gets four
        // slices.
        colorList.add(getResources().getColor(R.color.color_subjective_A));
        colorList.add(getResources().getColor(R.color.color_subjective_B));
        colorList.add(getResources().getColor(R.color.color_subjective_C));
        colorList.add(getResources().getColor(R.color.color_subjective_D));
        colorList.add(getResources().getColor(R.color.color_title_black));

        // LinkedHashMap keeps insertion order, so slices come out A, B, C, D, 未做. The five shares
        // add up to 100 (25+20+30+15+10).
        LinkedHashMap<String, Integer> resultMap = new LinkedHashMap<>();
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "A", 25), 25);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "B", 20), 20);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "C", 30), 30);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "D", 15), 15);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "未做", 10), 10);
        mCommonWorkView.setFinishStatus(22, 32, null);
        mCommonWorkView.setObjectiveResult(78, null);
        mCommonWorkView.setAnswerTimeAverage("99:99", null);
        mCommonWorkView.bindPieValues(resultMap, null);
        // listener work 页面
        mListenerWorkView.setFinishStatus(88, 132, null);
        mListenerWorkView.setObjectiveResult(38, "听力正确率");
        mListenerWorkView.setAnswerTimeAverage("3:18", null);
        // subjective work 页面
        mSubjectiveWorkView.setFinishStatus(13, 300, null);
        mSubjectiveWorkView.setAnswerTimeAverage("1:22:33", null);
        // The same map is emptied and refilled with four shares that add up to 100 (10+25+30+35).
        resultMap.clear();
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "A", 10), 10);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "B", 25), 25);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "C", 30), 30);
        resultMap.put(String.format(SUBJECTIVE_RESULT_FORMAT, "D", 35), 35);
        // Uses the three-argument overload, passing the colour list and an empty string.
        mSubjectiveWorkView.bindPieValues(resultMap, colorList, "");
    }
}
