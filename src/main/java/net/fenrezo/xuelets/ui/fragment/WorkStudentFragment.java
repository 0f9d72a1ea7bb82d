/*
 * Displays three work result panels (common, listening and subjective) filled with fixed sample
 * numbers rather than data from the arguments. onViewCreated looks the panels up and sets finish
 * status, objective result, average answer time and pie slices on them. Only the subjective pie is
 * given the five-color palette. Every pie label is built from one format string, so each label
 * carries its own percentage.
 */
package net.fenrezo.xuelets.ui.fragment;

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
import net.fenrezo.xuelets.ui.widget.custom.WorkResultView;

public class WorkStudentFragment extends Fragment {
    private RoundProgressBar mFinishStatusProgress;
    private RoundProgressBar mObjectiveResultProgress;
    private RoundProgressBar mAnswerTimeAverage;
    private WorkResultView mCommonWorkView;
    private WorkResultView mListenerWorkView;
    private WorkResultView mSubjectiveWorkView;
    private PieChart mSubjectiveResultPie;

    /**
     * %s takes the grade, %2$d explicitly takes the second argument, and %% prints a literal
     * percent sign, so ("A", 25) becomes "A (25%)".
     */
    private static final String SUBJECTIVE_RESULT_FORMAT = "%s (%2$d%%)";

    /**
     * Sets an empty arguments bundle; nothing is read from it.
     */
    public static WorkStudentFragment newInstance() {
        WorkStudentFragment fragment = new WorkStudentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public WorkStudentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_work_student, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCommonWorkView = (WorkResultView) view.findViewById(R.id.common_result);
        mListenerWorkView = (WorkResultView) view.findViewById(R.id.listener_result);
        mSubjectiveWorkView = (WorkResultView) view.findViewById(R.id.subjective_result);

        // Five colors in the order a, b, c, d and gray, passed only to the subjective pie.
        List<Integer> colors = new LinkedList<Integer>();
        colors.add(getResources().getColor(R.color.chart_color_a));
        colors.add(getResources().getColor(R.color.chart_color_b));
        colors.add(getResources().getColor(R.color.chart_color_c));
        colors.add(getResources().getColor(R.color.chart_color_d));
        colors.add(getResources().getColor(R.color.chart_color_gray));


        // LinkedHashMap keeps insertion order, so the slices follow A, B, C, D and then 未做. The
        // five values sum to 100.
        LinkedHashMap<String, Integer> values = new LinkedHashMap<>();
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "A", 25), 25);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "B", 20), 20);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "C", 30), 30);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "D", 15), 15);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "未做", 10), 10);

        mCommonWorkView.setFinishStatus(22, 32, null);
        mCommonWorkView.setObjectiveResult(78, null);
        mCommonWorkView.setAnswerTimeAverage("99:99", null);
        // This pie gets null as its second argument, unlike the subjective pie below, which gets
        // the palette and an extra empty string.
        mCommonWorkView.bindPieValues(values, null);

        mListenerWorkView.setFinishStatus(88, 132, null);
        // Only the listening panel gets its own label for the objective result; the others pass
        // null.
        mListenerWorkView.setObjectiveResult(38, "听力正确率");
        mListenerWorkView.setAnswerTimeAverage("3:18", null);

        // The subjective panel sets no objective result.
        mSubjectiveWorkView.setFinishStatus(13, 300, null);
        mSubjectiveWorkView.setAnswerTimeAverage("1:22:33", null);
        // The same map is cleared and refilled for the subjective pie with four grades summing to
        // 100 and no 未做 slice.
        values.clear();
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "A", 10), 10);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "B", 25), 25);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "C", 30), 30);
        values.put(String.format(SUBJECTIVE_RESULT_FORMAT, "D", 35), 35);
        mSubjectiveWorkView.bindPieValues(values, colors, "");
    }
}
