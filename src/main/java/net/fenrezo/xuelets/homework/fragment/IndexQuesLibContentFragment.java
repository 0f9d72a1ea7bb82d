/*
 * Shows the questions of one question-library tab for the lesson that its IQuesLibContainer
 * currently selects. The container supplies the selected lesson and the book units. bindDatas, and
 * the lesson-changed action, call refreshUnits. refreshUnits builds the question-type filter list,
 * makes its first entry current, and asks the QuestionSelectLayout to query that lesson. A header
 * with the lesson label, a type spinner and an add button (shown only for library type "2") is
 * inserted into the layout's adapter. Copy and delete go through Api requests. A successful copy
 * posts a private event, which makes every registered type "2" instance re-query.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CreateHomeWorkQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.interfaces.IQuesLibContainer;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class IndexQuesLibContentFragment extends BaseMainFragment implements IQuestionOperationListener {


    private static final String PARAM_QUE_LIB_TYPE = "PARAM_QUE_LIB_TYPE";


    private QuestionSelectLayout mQuestionSelectLayout;
    private XLRecyclerView mRecyclerView;
    private QuestionChooseImpl mQuestionChoose;


    private List<KeyValuePair> mTypeFilters;
    /**
     * Holds zero or one entry. The same final list object is cleared and refilled, then handed to
     * mQuestionSelectLayout.bindFilterType on every change.
     */
    private final List<KeyValuePair> mTypeFilterCur = new ArrayList<>();
    private XLSpinnerTextView mTvFilterType;

    private String mQuesLibType;
    private TextView mTvSelectLesson;
    /**
     * Set directly on the instance by newInstance rather than through the arguments Bundle. An
     * instance built any other way has it null, which is why every access is null-checked.
     */
    private IQuesLibContainer mIQuesLibContainer;

    @Nullable
    private M_Lesson getSelectLessionFromContainer() {
        return mIQuesLibContainer != null ? mIQuesLibContainer.getSelectLesson() : null;
    }

    @Nullable
    private RE_GetUnits getUnitsFromContainer() {
        return mIQuesLibContainer != null ? mIQuesLibContainer.getUnits() : null;
    }

    private void initHeaderView() {
        // Inflated without a parent because the view is not attached here; it becomes an adapter
        // header at the end of this method.
        View inflater = LayoutInflater.from(getContext()).inflate(R.layout.hw_layout_queslib_header, null);
        mTvSelectLesson = inflater.findViewById(R.id.tv_quesLib_selectLesson);
        mTvSelectLesson.setOnClickListener(this);

        View addHw = inflater.findViewById(R.id.tv_homeworkFilter_add);
        // Only the "2" library type shows the add button and gets the click listener; the other
        // types hide it.
        if (!isMyLib()) {
            addHw.setVisibility(View.GONE);
        } else {
            addHw.setVisibility(View.VISIBLE);
            addHw.setOnClickListener(this);
            UIUtils.trySetRippleBg(addHw);
        }


        mTvFilterType = inflater.findViewById(R.id.tv_jiaoFuUnit_questionType);
        // The spinner reads mTypeFilters each time it builds its menu, so a later bindFilterType
        // changes its items without a new adapter. A selection replaces the single current filter
        // and re-runs the layout's own query.
        mTvFilterType.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract view) {
                return mTypeFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract view, String key, String value) {
                super.menuSelected(view, key, value);
                setCurFilterType(new KeyValuePair(key, value));
                mQuestionSelectLayout.query();
            }
        });

        // Needs mQuestionSelectLayout to be bound already, so initViews calls this method only
        // after bindView and removeAllHeaderView.
        mQuestionSelectLayout.getJiaoFuQuestionSelectAdapter().addHeaderView(inflater);
    }


    /**
     * Reads mQuesLibType, which only initParams sets, and compares it with "2", the same type the
     * parent passes for its last tab.
     */
    private boolean isMyLib() {
        return CommonUtil.equals("2", mQuesLibType);
    }


    public static IndexQuesLibContentFragment newInstance(String quesLibType, IQuesLibContainer iQuesLibContainer) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_QUE_LIB_TYPE, quesLibType);
        IndexQuesLibContentFragment fragment = new IndexQuesLibContentFragment();
        fragment.setArguments(bundle);
        fragment.mIQuesLibContainer = iQuesLibContainer;
        return fragment;
    }

    /**
     * Without a selected lesson nothing happens: the label and the list keep their old contents.
     * Otherwise the label shows the lesson name and the layout queries by lesson id.
     */
    private void query() {
        M_Lesson selectLession = getSelectLessionFromContainer();
        if (selectLession == null) {
            return;
        }
        mTvSelectLesson.setText(selectLession.getLessonname());
        mQuestionSelectLayout.query(selectLession.getLessonid(), 2, false);
    }

    private void refreshUnits() {

        // With no container there is nothing to read, so the filter list and the query both stay
        // as they are.
        if (mIQuesLibContainer == null) {
            return;
        }


        RE_GetUnits units = getUnitsFromContainer();
        // The boolean is the English-subject check. For example, null units give false, and the
        // non-English type list is used. The parent only exposes units whose book is non-null, so
        // getBook() here is not null.
        List<KeyValuePair> tempList = JiaoFuHelper.getQuestionTypeList(false,
                (units != null && HomeworkUtils.isEnglishSubject(units.getBook().getSubjectid()))
        );
        // Binding first makes the list's first type current before query() runs, so the new query
        // already uses that filter.
        bindFilterType(tempList);
        query();
    }

    private void setCurFilterType(KeyValuePair type) {
        mTypeFilterCur.clear();
        if (type != null) {
            mTypeFilterCur.add(type);
        }

        // Passes the shared list each time, including when it is empty because the argument was
        // null.
        mQuestionSelectLayout.bindFilterType(mTypeFilterCur);
    }


    private void setIndicatorEmpty() {
        // Every lookup is null-checked, so a recycler view without an empty view or label is left
        // unchanged.
        if (mRecyclerView != null) {
            View indicatorEmptyView = mRecyclerView.getEmptyView();
            if (indicatorEmptyView != null) {
                TextView mEmptyTextView = indicatorEmptyView.findViewById(R.id.recycler_empty);
                if (mEmptyTextView != null) {
                    mEmptyTextView.setText("该课程下暂无题目");
                }
            }
        }
    }

    @Override
    public void bindDatas() {
        refreshUnits();
    }


    public void bindFilterType(List<KeyValuePair> type) {
        mTypeFilters = type;
        mTvFilterType.refreshUI(mTypeFilters);

        // An empty or null list yields null, which clears the current filter and binds an empty
        // filter list to the layout.
        setCurFilterType(CommonUtil.isEmpty(mTypeFilters) ? null : mTypeFilters.get(0));
    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void copyQuestion(M_AssignHomeWorkQuestion questionInfo) {
        RE_GetUnits units = getUnitsFromContainer();
        M_Lesson lesson = getSelectLessionFromContainer();

        // Copying needs both a book id and a lesson id from the container; without them the call
        // returns without a request or a dialog.
        if (units == null || lesson == null) {
            return;
        }

        // The loading dialog is dismissed on both the failure path and the success path.
        displayLoadingDlg("正在收录...");

        Api.ready.copyQuestion(
                units.getBook().getBookid(),
                lesson.getLessonid(),
                questionInfo.getWrappedQueId()
        ).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToast("操作成功");
                // Posted through the shared event bus, so every registered instance of this
                // fragment receives it. Only instances with type "2" re-query (see
                // onLocalCopyQuesSuccessEvent).
                EventBusManager.post(new LocalCopyQuesSuccessEvent());
            }
        });
    }


    @Override
    public void deleteQuestion(final M_AssignHomeWorkQuestion questionInfo) {
        // No loading dialog is shown here. On success the item is removed from the layout locally,
        // with no re-query.
        Api.ready.delQuestion(questionInfo.getQueId(), questionInfo.getWrappedQueId()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast(errorCode, "删除失败");
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("删除成功");
                mQuestionSelectLayout.deleteItem(questionInfo);
            }
        });
    }

    @Override
    public void onClickSaveQuestion() {
        /*no op*/
    }

    @Override
    public void onClickAddQuestion() {
        showNewQuestion(null);
    }

    @Override
    public void onClickClose() {
        /*no op*/
    }

    @Override
    public void onClickQuestionCount() {
        /*no op*/
    }

    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion questionInfo) {
        // The question argument is not used; the creation activity is started the same way for
        // every call.
        CreateHomeWorkQuestionActivity.closeEnter(getMyContext(), mRecyclerView);
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Prefixing "" turns a null action into the string "null", so the switch on a String does
        // not throw.
        switch ("" + action) {
            case IndexQuesLibFragment.ACTION_NOTIFY_SELECT_LESSION_CHANGED:
                // refreshUnits touches mTvFilterType and the layout, which exist only after
                // initViews; before that the notification is dropped. The method returns false in
                // every case.
                if (mIsViewInitial) {
                    refreshUnits();
                }
                break;
        }
        return false;
    }


    @Override
    protected void initViews() {
        mQuestionSelectLayout = bindView(R.id.ques_indexQuesLib_layout);
        mQuestionSelectLayout.openRefreshMode();
        mQuestionSelectLayout.disableAdapterClick();

        // The recycler view is looked up inside the select layout, so the layout has to be bound
        // first.
        mRecyclerView = mQuestionSelectLayout.findViewById(R.id.rv_jiaoFuUnit_list);
        setIndicatorEmpty();
        mRecyclerView.setBackgroundDrawable(null);

        // 隐藏汇总 分类布局
        mQuestionSelectLayout.findViewById(R.id.rl_jiaoFuUnit_titleBar).setVisibility(View.GONE);
        mQuestionSelectLayout.findViewById(R.id.view_jiaoFuUnit_topLine).setVisibility(View.GONE);
        mQuestionSelectLayout.setIsShowSelect(false);
        mQuestionSelectLayout.setUnitLabelFilterVisible(false);
        mQuestionSelectLayout.setAddHomeWorkVisible(isMyLib());
        mQuestionSelectLayout.setListener(this);
        mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getSinglePair(mQuesLibType, ""));
        // Existing headers are removed before initHeaderView adds a new one, so only one header is
        // present after each initViews.
        mQuestionSelectLayout.getJiaoFuQuestionSelectAdapter().removeAllHeaderView();
        initHeaderView();

    }

    @Override
    protected void initParams(@Nullable Bundle extraData) {
        if (extraData != null) {
            mQuesLibType = extraData.getString(PARAM_QUE_LIB_TYPE);
        }

        // A new instance is made each time initParams runs; getQuestionChooseImpl returns
        // whichever instance is current.
        mQuestionChoose = new QuestionChooseImpl(new AssignWorkParam());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_queslib_content;
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToTop();
        }
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 71 with RESULT_OK triggers a re-query. It is scheduled on the UI
        // thread after a 1000 ms delay, with this fragment passed as the third argument. Any other
        // request code goes to the superclass.
        if (requestCode == 71) {
            if (resultCode == Activity.RESULT_OK) {
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQuestionSelectLayout.query();
                    }
                }, 1000L, this);
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    @NonNull
    public XLBaseContext getXLBaseContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_homeworkFilter_add) {
            onClickAddQuestion();
        } else if (v.getId() == R.id.tv_quesLib_selectLesson) {
            // The container decides how a lesson is picked; without a container the click does
            // nothing.
            if (mIQuesLibContainer != null) {
                mIQuesLibContainer.onSelectLessonClick();
            }
        } else {
            super.onClick(v);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalCopyQuesSuccessEvent(LocalCopyQuesSuccessEvent event) {
        // Non-"2" instances ignore the event, because copying only adds to library type "2".
        if (isMyLib()) {
            mQuestionSelectLayout.query();
        }

    }

    /**
     * Private and nested, so only code in this class can post or subscribe to this event type.
     */
    private static class LocalCopyQuesSuccessEvent {

    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }
}
