/*
 * Lets the user enter exam scores for the students of one class at a time and submit them.
 * initViews builds the adapter and requests the exam head info. On success the first class is
 * selected and fetchData rebuilds the class picker and loads that class's student list, with a
 * letter sidebar for jumping through it. Each row's score holds a typed value or one of two
 * markers: "-1" for a cleared row, which is skipped on submit, and "-99" for an absent student,
 * which is sent as "-1". Submitting opens ExamInputScoreResultActivity; an OK result finishes this
 * screen with the exam ids, and any other result reloads the current class.
 */
package net.fenrezo.xuelets.exam.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.exam.adapter.InputScoreAdapter;
import net.fenrezo.xuelets.exam.event.ExamInputScoreEvent;
import net.fenrezo.xuelets.exam.model.ExamInputScoreDTO;
import net.fenrezo.xuelets.exam.model.RE_ExamHeadInfo;
import net.fenrezo.xuelets.exam.model.RE_GetAttendExamList;
import net.fenrezo.xuelets.exam.util.ExamApi;
import net.fenrezo.xuelets.exam.util.ExamQuestionHelper;
import net.fenrezo.xuelets.exam.view.AZSideBar;
import net.fenrezo.xuelets.homework.R;

public class ExamInputScoreActivity extends XLBaseNotifyActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Intent extra key for the user type; the exam id and ene id use literal keys shared with
     * ExamInputScoreResultActivity and onActivityResult.
     */
    private static final String PARAM_UTYPE = "PARAM_UTYPE";
    private TextView mTvLetter;
    private InputScoreAdapter mAdapter;
    private AZSideBar mSideBar;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private XLActionbarLayout mActionbarLayout;
    private TextView mTvClear;
    /**
     * Index into mExamHeadInfo.classList for the class shown, or INVALID after the head-info
     * request fails; the error-reload listener uses this to decide which request to retry.
     */
    private int mCurClassIndex;
    private String mExamId;
    private String mEneId;
    private TextView mTvFinish;
    private TextView mTvClassName;
    /**
     * Marks both "no class loaded" in mCurClassIndex and "no matching letter row" from
     * getPositionForSection.
     */
    private static final int INVALID = -1;
    private static final int REQUEST_CODE_SCORE_RESULT = 0;

    private RE_ExamHeadInfo.WrapperDTO mExamHeadInfo;
    private String mExamName;
    private int mUType;

    /**
     * Both start overloads build the same intent and expect a result, which carries the exam id
     * and ene id once the scores are confirmed.
     */
    public static void start(Activity from, String examId, String eneid, int uType, int requestCode) {
        Intent intent = generateIntent(from, examId, eneid, uType);
        from.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment from, String examId, String eneid, int uType, int requestCode) {
        Intent intent = generateIntent(from.getContext(), examId, eneid, uType);
        from.startActivityForResult(intent, requestCode);
    }

    private static Intent generateIntent(Context from, String examId, String eneId, int uType) {
        Intent intent = new Intent(from, ExamInputScoreActivity.class);
        intent.putExtra("PARAM_EXAM_ID", examId);
        intent.putExtra("PARAM_ENEID", eneId);
        intent.putExtra(PARAM_UTYPE, uType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_input_score);

        StatusBarUtil.setColor(this, Color.parseColor("#1567F0"));
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A notification launch reads its ids from notification params instead of intent extras.
        // The user type then defaults to 1, whereas the intent path below defaults to 0.
        if (mIsFromNotification) {
            mExamId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mEneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
            mUType = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_U_TYPE"), 1);
        } else {
            mExamId = getIntent().getStringExtra("PARAM_EXAM_ID");
            mEneId = getIntent().getStringExtra("PARAM_ENEID");
            mUType = getIntent().getIntExtra(PARAM_UTYPE, 0);

        }
    }

    @Override
    protected void initViews() {
        mSideBar = (AZSideBar) bindView(R.id.sideBar_inputScore);
        mRecyclerView = (XLRecyclerView) bindView(R.id.recycler_input_score);
        mTvClassName = (TextView) bindView(R.id.tv_inputScore_class);
        mTvFinish = (TextView) bindView(R.id.tv_inputScore_classValue);
        mTvLetter = (TextView) bindView(R.id.tv_inputScore_selectedLetter);
        mActionbarLayout = (XLActionbarLayout) bindView(R.id.actionBar_input_score);
        mTvClear = (TextView) bindViewWithClick(R.id.tv_inputScore_clear);
        initAdapter();
        // Until data arrives, the screen hides the clear button, blanks the submit text and shows
        // "0/0".
        updateView(false);
        requestClassInfo();
    }

    /**
     * Shows the loading indicator, then fetches the exam head info, which supplies the class list
     * for the picker. Success hands off to fetchData with the first class selected. Failure leaves
     * mCurClassIndex at INVALID, so a retry repeats this request instead of the list query.
     */
    private void requestClassInfo() {
        mRecyclerView.indicatorLoading();
        ExamApi.ready
                .getExamDetailHeadInfo(mExamId, mEneId)
                .requestV2(this, new ReqCallBackV2<RE_ExamHeadInfo>() {
                    @Override
                    public void onReqSuccess(RE_ExamHeadInfo result) {
                        mRecyclerView.indicatorSuccess();
                        mExamHeadInfo = result.wrapper;
                        // The exam id is replaced with the eeId from the response. The list query,
                        // the score submission and the result extras all use this value
                        // afterwards.
                        mExamId = mExamHeadInfo.eeId;
                        mExamName = mExamHeadInfo.exam.examName;
                        mCurClassIndex = 0;
                        fetchData();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        mCurClassIndex = INVALID;
                        updateView(false);
                        // Drops the class-name arrow drawable, since there is no class list to
                        // choose from.
                        mTvClassName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        mRecyclerView.indicatorError(errorCode, errorMsg);
                    }
                });
    }

    private void initAdapter() {
        // The adapter receives the progress TextView that fetchData seeds with "0/N".
        mAdapter = new InputScoreAdapter(mTvFinish);
        mAdapter.setOnItemChildClickListener(this);
        mSideBar.setOnTouchingLetterChangedListener(new AZSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                mTvLetter.setVisibility(View.VISIBLE);
                mTvLetter.setText(s);
                // The first letter of the touched section is matched against the letter rows. With
                // no match, INVALID (-1) is clamped to 0, so touching a letter that has no rows
                // scrolls to the top.
                int position = getPositionForSection(s.charAt(0));
                if (position < 0) {
                    position = 0;
                }
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) mRecyclerView.getLayoutManager();
                mLayoutManager.scrollToPositionWithOffset(position, 0);
            }

            @Override
            public void onTouchingActionUp() {
                mTvLetter.setVisibility(View.GONE);
            }
        });
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                // Retries whichever request failed: the head info if no class was ever chosen,
                // otherwise the current class's list.
                if (mCurClassIndex == INVALID) {
                    requestClassInfo();
                } else {
                    fetchData();
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

    }

    /**
     * With data, shows the clear button and sets the right action-bar text to "完成" (done), which
     * is the submit trigger handled in onClick. Without data, hides both and resets the progress
     * text to "0/0".
     */
    private void updateView(boolean hasData) {
        if (hasData) {
            mTvClear.setVisibility(View.VISIBLE);
            mActionbarLayout.setRightText("完成");
        } else {
            mTvClear.setVisibility(View.GONE);
            mActionbarLayout.setRightText("");
            mTvFinish.setText("0/0");
        }
    }

    /**
     * Loading starts from initViews through requestClassInfo, so nothing more is bound here.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    /**
     * Each call rebuilds the class picker with the current index selected, then queries the
     * students of that class. A picker choice parses the menu code with Integer.valueOf and uses
     * it directly as the classList index. The keys produced by ExamQuestionHelper.getClassList
     * must therefore be numeric positions in that list, or parsing or indexing fails.
     */
    private void fetchData() {

        // With no head info or an empty class list, an empty indicator is shown and no picker or
        // request is made.
        if (mExamHeadInfo == null || CommonUtil.isEmpty(mExamHeadInfo.classList)) {
            mRecyclerView.indicatorEmpty();
            return;
        }
        List<KeyValuePair> classList = ExamQuestionHelper.getClassList(mExamHeadInfo);
        new PopWindowTextHelper.Builder(mTvClassName, classList, R.mipmap.hw_icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String code, String value) {
                mCurClassIndex = Integer.valueOf(code);
                fetchData();
            }
        })
                .goneWhenEmpty(true)
                .selectPosition(mCurClassIndex)
                .build()
                .go();

        mRecyclerViewHelper.query(ExamApi.ready.getAttendExamList(mExamHeadInfo.classList.get(mCurClassIndex).classId, mExamId), new ReqCallBackV2<RE_GetAttendExamList>() {
            @Override
            public void onReqSuccess(RE_GetAttendExamList result) {
                // getDisplayData yields the rows to show and the letters for the sidebar.
                Pair<List<ExamInputScoreDTO>, List<String>> pair = ExamQuestionHelper.getDisplayData(result.wrapper);
                mSideBar.setLetters(pair.second);
                // The progress starts at zero entered, out of the size of the display list; for
                // example, 30 rows gives "0/30".
                mTvFinish.setText("0/" + pair.first.size());
                mRecyclerViewHelper.handleDataSuccess(pair.first);
                updateView(pair.first.size() > 0);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMsg);
                updateView(false);
            }
        });
    }


    /**
     * Only the arrow icon reacts. It opens a one-option menu labelled "缺考" (absent), and choosing
     * that option marks the row's score "-99" and redraws just that row. The item and position are
     * captured before the popup, so the listener edits the row that was tapped.
     */
    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {

        final ExamInputScoreDTO item = (ExamInputScoreDTO) adapter.getItem(position);
        if (view.getId() == R.id.iv_inputScore_arrow) {
            List<KeyValuePair> list = new ArrayList<>();
            list.add(new KeyValuePair(String.valueOf(position), "缺考"));
            new XLMenuPopup.Builder(this, view)
                    .setOptionList(list)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            if (item != null) {
                                item.score = "-99";
                                adapter.notifyItemChanged(position);
                            }
                        }
                    }).build().show();

        }
    }

    /**
     * Scans the adapter in order and returns the index of the first letter row (mViewType 1) whose
     * firstLetter starts with the given character code, or INVALID if none does. For example, a
     * code of 'B' returns the first row of type 1 whose firstLetter begins with "B". Letter rows
     * need a non-empty firstLetter for charAt(0).
     */
    public int getPositionForSection(int i) {
        for (int j = 0; j < mAdapter.getItemCount(); j++) {
            ExamInputScoreDTO item = mAdapter.getItem(j);
            if (item == null) {
                continue;
            }
            if (item.mViewType == 1 && item.firstLetter.charAt(0) == i) {
                return j;
            }
        }
        return INVALID;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The loading dialog is dismissed in both callbacks, so every path of the request
            // closes it.
            displayLoadingDlg();
            Pair<List<String>, List<String>> submitData = getSubmitData();
            // Submits for the currently selected class, which needs mExamHeadInfo loaded and
            // mCurClassIndex pointing at a real class. The score list and the user-id list are
            // passed as two lists aligned by position.
            ExamApi.ready.editScore(mExamHeadInfo.classList.get(mCurClassIndex).classId, mExamId,
                    submitData.first, submitData.second)
                    .requestV2(this, new ReqCallBackV2<RE_Result>() {
                        @Override
                        public void onReqSuccess(RE_Result result) {
                            dismissLoadingDlg();
                            // The result screen is opened with REQUEST_CODE_SCORE_RESULT so that
                            // onActivityResult can either finish or reload. The event is posted
                            // afterwards so that other subscribers can refresh.
                            ExamInputScoreResultActivity.start(ExamInputScoreActivity.this,
                                    mExamId, mEneId, mExamName, mUType, mExamHeadInfo.exam.fullScore,
                                    mExamHeadInfo.classList, REQUEST_CODE_SCORE_RESULT);
                            EventBusManager.post(new ExamInputScoreEvent());

                        }

                        @Override
                        public void onReqFailed(String errorCode, String errorMsg) {
                            dismissLoadingDlg();
                            // The failure toast carries the error code and the text "录入失败" (entry
                            // failed).
                            ToastUtil.xToast(errorCode, "录入失败");
                        }
                    });
        } else if (id == R.id.tv_inputScore_clear) {
            // After confirmation, every row's score is set to "-1", which getSubmitData skips; a
            // cleared list submits nothing.
            new XLAlertPopup.Builder(this, v)
                    .setContent("你确定要清空所有成绩吗?")
                    .setTitle("全部清空")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                for (int i = 0; i < mAdapter.getDataSize(); i++) {
                                    ExamInputScoreDTO item = mAdapter.getItem(i);
                                    if (item != null) {
                                        item.score = "-1";
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }).build().show();
        }
    }

    /**
     * Builds two lists aligned by index: the scores, and the userIds of the same rows. Rows that
     * are null, have no userId, or have score "-1" are left out, and an absent mark "-99" is sent
     * as "-1". For example, rows A "85", B "-1" and C "-99" give (["85", "-1"], [A, C]).
     */
    private Pair<List<String>, List<String>> getSubmitData() {
        List<String> list1 = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            ExamInputScoreDTO item = mAdapter.getItem(i);
            if (item == null || TextUtils.isEmpty(item.userId) || item.score.equals("-1")) {
                continue;
            }
            if ("-99".equals(item.score)) {
                list1.add("-1");
            } else {
                list1.add(item.score);
            }

            list2.add(item.userId);
        }
        return new Pair<>(list1, list2);

    }

    /**
     * Redraws all rows after a bulk score change, and lets the recycler take focus in touch mode.
     */
    private void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setFocusableInTouchMode(true);
    }

    /**
     * An OK from the result screen returns the exam id and ene id to the caller and closes this
     * screen. Any other result reloads the current class, so the list shows the state after
     * submission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SCORE_RESULT:
                if (resultCode == RESULT_OK) {
                    Intent i = new Intent();
                    i.putExtra("PARAM_EXAM_ID", mExamId);
                    i.putExtra("PARAM_ENEID", mEneId);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    fetchData();
                }
                break;
        }
    }
}
