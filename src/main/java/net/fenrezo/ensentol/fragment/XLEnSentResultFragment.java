/*
 * Shows the outcome of a saved practice. initSavePractice stores the save response and builds the
 * list adapter before the view exists. onViewCreated then fills the row list, the totals, the time
 * used and a pie chart from its practice result. A result that has a spoken-level list gets one
 * slice per level with four colors; any other result gets right and wrong slices. The title bar
 * buttons depend on whether the activity is in testing mode: they return to the lesson chooser,
 * share the result or open the lessons.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.ui.widget.custom.PieChart;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsAdapter;
import net.fenrezo.ensentol.model.M_SpokenLevel;
import net.fenrezo.ensentol.model.re.RE_SavePractice;

public class XLEnSentResultFragment extends XLEnSentBaseFragment implements XLEnSentQuestionsAdapter.QuestionViewListener, IAudioControllerListener {

    /**
     * Built only by init, so initSavePractice must run before the view is created for the list to
     * have an adapter.
     */
    private XLEnSentQuestionsAdapter mAdapter;
    private RE_SavePractice re_savePractice;

    @Override
    public void OnAudioPlay(XLEnSentQuestionsAdapter.QuestionViewHolder holder) {
        // Rows play their word at normal speed; this fragment's media callbacks do nothing.
        getXLEnSentActivity().playWords(holder.getTagWord(), 1, this);
    }

    public void init() {
        // The shared context singleton is passed to the adapter, which is put in non-menu mode.
        mAdapter = new XLEnSentQuestionsAdapter(XLEnSentContext.getInstance());
        mAdapter.setListener(this);
        mAdapter.setMenu(false);
    }

    public void initSavePractice(RE_SavePractice re_savePractice) {
        init();
        this.re_savePractice = re_savePractice;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.en_sent_fm_result, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) findViewById(view, R.id.lv_result);
        TextView tv_name = (TextView) findViewById(view, R.id.result_name);
        PieChart pieChart = (PieChart) findViewById(view, R.id.pie_chart);
        TextView tv_total_content = (TextView) findViewById(view, R.id.tv_total_content);
        TextView tv_time_content = (TextView) findViewById(view, R.id.tv_total_time_content);

        listView.setAdapter(mAdapter);

        getXLEnSentActivity().addTitleClickListener(this);

        // The student name is shown only outside testing mode.
        tv_name.setVisibility(getXLEnSentActivity().isTesting() ? View.GONE : View.VISIBLE);

        if (re_savePractice != null) {
            // Spoken mode depends only on whether a spoken-level list is present; an empty list
            // still counts.
            boolean speak = re_savePractice.getPracticeResult().getSpokenLevels() != null;
            mAdapter.setSpeak(speak);
            // Clearing before adding stops rows from being duplicated if the view is created
            // again.
            mAdapter.clear();
            mAdapter.addCollection(re_savePractice.getPracticeResult().getTagWords());
            mAdapter.notifyDataSetChanged();
            listView.setAdapter(mAdapter);
            tv_total_content.setText(stringFormat(R.string.xl_en_sent_result_question_amount, re_savePractice.getPracticeResult().getDoneQuestionCount()));
            // Use time is in milliseconds; for example, 125000 gives 125000/60/1000 = 2 minutes
            // and 125000/1000%60 = 5 seconds.
            tv_time_content.setText(stringFormat(R.string.xl_en_sent_result_time, re_savePractice.getPracticeResult().getUseTime() / 60 / 1000, re_savePractice.getPracticeResult().getUseTime() / 1000 % 60));
            // Four colors are used for spoken levels and two for right and wrong, added in the
            // same order as the chart entries below.
            LinkedList<Integer> colors = new LinkedList<>();
            if (speak) {
                //口语颜色
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_a));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_b));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_c));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_d));
            } else {
                //听写等颜色
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_right));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_wrong));
            }
            // Keeps entries in insertion order, which follows the level list or the
            // right-then-wrong order.
            LinkedHashMap<String, Integer> datas = new LinkedHashMap<>();
            if (speak) {
                List<M_SpokenLevel> spokenLevels = re_savePractice.getPracticeResult().getSpokenLevels();
                // Each label combines the level name, its percent of the done question count and
                // its count, and the count is the slice value.
                for (M_SpokenLevel spokenLevel : spokenLevels)
                    datas.put(stringFormat(R.string.xl_en_sent_result_percent_text, spokenLevel.getLevelName(), spokenLevel.getPercent(re_savePractice.getPracticeResult().getDoneQuestionCount()), spokenLevel.getCount()), spokenLevel.getCount());
            } else {
                // Two entries, using the right and wrong labels with their percents and counts as
                // slice values.
                datas.put(stringFormat(R.string.xl_en_sent_result_percent_text, "正确", re_savePractice.getPracticeResult().getRightPercent(), re_savePractice.getPracticeResult().getSuccessQuestionCount()), re_savePractice.getPracticeResult().getSuccessQuestionCount());
                datas.put(stringFormat(R.string.xl_en_sent_result_percent_text, "错误", re_savePractice.getPracticeResult().getWrongPercent(), re_savePractice.getPracticeResult().getErrorQuestionCount()), re_savePractice.getPracticeResult().getErrorQuestionCount());
            }
            pieChart.bindData(datas, colors);

            // Outside testing mode the title shows the student's name; in testing mode it is
            // blank.
            tv_name.setText(getXLEnSentActivity().isTesting() ? "" : stringFormat(R.string.xl_en_sent_result_test_name, re_savePractice.getPracticeResult().getStudentName()));

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The right button is shown (1) only for a child user who is either testing or viewing a
        // result whose student id differs from getUserId_2. Because && binds tighter than ||, the
        // null check applies only to the second case.
        getXLEnSentActivity().setTitleText(getXLEnSentActivity().isTesting() ? R.string.xl_en_sent_result_title_testing : R.string.xl_en_sent_result_title_share)
                .disPlayTitleLeft(2)
                .setTitleRight(getXLEnSentActivity().isTesting() ? R.string.xl_en_sent_result_share : R.string.xl_en_sent_result_test)
                .disPlayTitleRight((XLEnSentContext.getInstance().isChild() &&
                        (getXLEnSentActivity().isTesting() ||
                                re_savePractice != null && !XLEnSentContext.getInstance().getUserId_2().equals(re_savePractice.getPracticeResult().getStudentId())))
                        ? 1 : 0);
    }

    @Override
    public boolean onLeftClick() {
        // In testing mode this pops back to the lesson-chooser entry, keeping that entry because
        // the flags are 0, and then restores its title. Otherwise it returns false, so the click
        // is not handled here.
        if (getXLEnSentActivity().isTesting()) {
            getActivity().getSupportFragmentManager().popBackStack(XLEnSentChooseLessonFragment.class.getName(), 0);
            getXLEnSentActivity().setTitleText(R.string.xl_en_sent_choose_lesson_title)
                    .disPlayTitleLeft(2)
                    .disPlayTitleRight(0);
        } else
            return false;
        return true;
    }

    @Override
    public boolean onRightClick() {
        if (getXLEnSentActivity().isTesting()) {
            // Shares the practice id and content with type "4" through the router; any exception,
            // such as one from a null save response, is caught and printed.
            try {
                HashMap<String, String> params = new HashMap<>(3);
                params.put("pId", re_savePractice.getPracticeResult().getPracticeId());
                params.put("content", re_savePractice.getPracticeResult().getContent());
                params.put("type", "4");
                XLRouteHelper.want("space/shareEnglish", params).by(this).go();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Outside testing mode the right button opens the lesson list instead of sharing.
            getXLEnSentActivity().openLessonsFragment();
        }
        return true;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaTimeUpdate(int currentTime, int totalTime) {


    }

}
