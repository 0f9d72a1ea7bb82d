/*
 * Shows the questions already picked for a homework assignment and lets the user remove some
 * before confirming. The AssignWorkParam is read from a temp store under the key passed in the
 * intent. Either its discussion list or its normal list is copied into mQuestions, depending on
 * whether queType is "6", while mSelectMap is shared by reference. remove() keeps the list, the
 * map and the title in step. Confirming writes both back under the same key and returns RESULT_OK,
 * while the back button just finishes.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.QuestionSelectAdapter;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

public class SelectedQuestionActivity extends XLBaseActivity {

    /**
     * Same map object as mAssignWorkParam.mSelectMap, keyed by question id, so removals edit the
     * param's map directly.
     */
    private HashMap<String, HashSet<String>> mHashMap;

    /**
     * Handed to the adapter before it is filled; initViews adds the questions afterwards and then
     * calls notifyDataSetChanged.
     */
    public ArrayList<M_HomeWorkSimplifyQuestion> mQuestions = new ArrayList<>();
    public static final int SELECT_QUESTION = 10;
    private XLActionbarLayout mXLActionbarLayout;
    private RecyclerView mRecyclerView;
    private QuestionSelectAdapter mQuestionSelectAdapter;
    public AssignWorkParam mAssignWorkParam;
    private LoadingIndicatorView mLoadingIndicatorView;
    private boolean isDiscuss;
    private String mTempKey;

    private void setTittle() {
        // The count comes from the helper using both the list and the map. Zero shows the "none
        // selected" title and the empty indicator; otherwise, for example, 3 gives "add 3
        // questions to homework".
        int questionNum = AssignWorkHelper.getQuestionCount(mQuestions, mAssignWorkParam.mSelectMap);
        if (questionNum == 0) {
            mXLActionbarLayout.setTitle("尚未选题");
            mLoadingIndicatorView.empty();
        } else {
            mXLActionbarLayout.setTitle(String.format("添加%d题到作业", questionNum));
        }
    }

    /**
     * The caller must have saved the param under key beforehand, and it gets the result with
     * request code SELECT_QUESTION.
     */
    public static void show(Activity activity, String key) {
        Intent intent = new Intent(activity, SelectedQuestionActivity.class);
        intent.putExtra("KEY_WORK_PARAM", key);
        activity.startActivityForResult(intent, SELECT_QUESTION);
    }

    @Override
    protected void initParams() {
        mTempKey = getIntent().getStringExtra("KEY_WORK_PARAM");
        mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mTempKey);
        // queType "6" marks discussion questions, which decides which stored list is shown and
        // written back.
        isDiscuss = CommonUtil.equals(mAssignWorkParam.queType, "6");
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.action_bar_selected_question);
        mXLActionbarLayout.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color1567f0));
        mRecyclerView = bindView(R.id.rv_selected_question);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SelectedQuestionActivity.this));
        mLoadingIndicatorView = bindView(R.id.load_selected_question);
        mLoadingIndicatorView.readyForWork(null, mRecyclerView);
        mRecyclerView.setAdapter(mQuestionSelectAdapter = new QuestionSelectAdapter(mQuestions));

        if (isDiscuss) {
            mQuestions.addAll(mAssignWorkParam.mSelectDiscussQuestions);
        } else {
            mQuestions.addAll(mAssignWorkParam.mSelectQuestions);
        }
        mHashMap = mAssignWorkParam.mSelectMap;
        setTittle();
        mQuestionSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
        if (id == R.id.title_right_text) {
            // Confirm writes the edited list into the matching field and saves under the original
            // key, so the caller can read the edits with the same key.
            if (isDiscuss) {
                mAssignWorkParam.mSelectDiscussQuestions = mQuestions;
            } else {
                mAssignWorkParam.mSelectQuestions = mQuestions;
            }
            mAssignWorkParam.mSelectMap = mHashMap;
            AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_selected_question);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the edited list back and saves under the same key, so removals made so far are
        // kept (mSelectMap is already the edited map).
        if (isDiscuss) {
            mAssignWorkParam.mSelectDiscussQuestions = mQuestions;
        } else {
            mAssignWorkParam.mSelectQuestions = mQuestions;
        }
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Saves the param under the same key without copying mQuestions back first.
        AssignWorkHelper.saveParamTemp(mTempKey, mAssignWorkParam);
    }

    /**
     * Removes the question from the list by equality and its entry from the map by queId, then
     * recomputes the title; reaching zero also shows the empty indicator.
     */
    public void remove(M_HomeWorkSimplifyQuestion question) {
        mQuestions.remove(question);
        mHashMap.remove(question.queId);
        setTittle();
        mQuestionSelectAdapter.notifyDataSetChanged();
    }
}
