/*
 * Shows a slidable panel that lists a lesson's questions, filtered by three spinners (question
 * type, bank and unit label), and pages through them from the server. A call to query(lessonId,
 * workType, force) stores the lesson and work type, fetches unit labels and reloads the first
 * page. Spinner picks and error reloads restart from page one, while load-more fetches the next
 * page. Each successful page goes through XLRecyclerViewHelper into the adapter and then calls the
 * listener's updateTitle, so setListener must run before any query. show(false) starts
 * VerticalMoveHelper and RecyclerViewOverScrollHelper, which work together so that dragging the
 * list also moves the whole panel.
 */
package net.fenrezo.xuelets.jiaofuwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.model.RE_GetQuestions;
import net.fenrezo.xuelets.homework.model.RE_GetUnitLabels;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.assign.CommonQuestionView;
import net.fenrezo.xuelets.homework.view.assign.EnglishQuestionView;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.RecyclerViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;
import net.fenrezo.xuelets.jiaofuwork.adapter.QuestionSelectAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;

public class QuestionSelectLayout extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, ILoadingIndicatorImp.IListener, OnRefreshListener {

    /**
     * Filter keys sent with every getQuestions request; each stays null until a bind call or a
     * spinner pick sets it.
     */
    private String mFilterType;
    private String mFilterBank;
    private List<KeyValuePair> mTypeFilters;
    private List<KeyValuePair> mBankFilters;
    private List<KeyValuePair> mUnitLabelFilters;

    private String mFilterUnitLabel;
    /**
     * This is created as a field initializer, so it already exists when the constructor body calls
     * initViews, which attaches the header and listeners to it.
     */
    QuestionSelectAdapter mQuestionSelectAdapter = new QuestionSelectAdapter();
    private TextView mTvQuestionCount;
    private View mBtnSaveQuestion;

    private TextView mTvAddHomeWork;
    private ImageView mIvHeaderArrow;


    private IQuestionOperationListener mListener;

    private int mWorkType;

    private boolean mHideUnitLabelFilter;

    public QuestionSelectLayout(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionSelectLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public QuestionSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void getUnitLabel(String lessonId) {
        // When the filter is hidden or there is no lesson id, the spinner is hidden and no request
        // is made; only setUnitLabelFilterVisible shows it again.
        if (mHideUnitLabelFilter || TextUtils.isEmpty(lessonId)) {
            mTvFilterUnitLabel.setVisibility(GONE);
            return;
        }
        Api.ready.getUnitLabels(lessonId)
                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_GetUnitLabels>() {
                    @Override
                    public void onReqSuccess(RE_GetUnitLabels response) {
                        // An empty label list returns early, so the spinner keeps whatever options
                        // it had before.
                        if (CommonUtil.isEmpty(response.wrapper.lblList)) {
                            return;
                        }
                        handleUnitLabel(response.wrapper.lblList);

                    }

                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {

                    }
                });
    }

    private void handleUnitLabel(List<RE_GetUnitLabels.WrapperBean.LblListBean> lblList) {
        List<KeyValuePair> data = new ArrayList<>();
        // An entry with an empty key is put first, so the user can drop the unit filter; two
        // labels from the server give three options.
        data.add(new KeyValuePair("", "全部课时"));
        for (RE_GetUnitLabels.WrapperBean.LblListBean lblListBean : lblList) {
            data.add(new KeyValuePair(lblListBean.lblId, lblListBean.lblName));
        }
        mUnitLabelFilters = data;
        mTvFilterUnitLabel.refreshUI(mUnitLabelFilters);
    }


    RecyclerViewOverScrollHelper mOverScrollHelper;
    VerticalMoveHelper mVerticalMoveHelper;
    XLRecyclerView mXLRecyclerView;
    XLRecyclerViewHelper mRecyclerViewHelper;

    private void initHeaderView(Context context) {

        View headerView = LayoutInflater.from(context).inflate(R.layout.jiaofu_unitselect_header_layout, null);
        mTvAddHomeWork = headerView.findViewById(R.id.tv_homeworkFilter_add);
        mTvAddHomeWork.setOnClickListener(this);

        mTvFilterBank = headerView.findViewById(R.id.tv_jiaoFuUnit_questionBank);
        mTvFilterBank.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinnerAbstract) {
                return mBankFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract spinnerAbstract, String key, String value) {
                super.menuSelected(spinnerAbstract, key, value);
                mFilterBank = key;
                // The adapter also gets the bank key before the reload, so rows are built with the
                // newly chosen bank.
                mQuestionSelectAdapter.setBankType(mFilterBank);
                queryList(true);
            }
        });

        mTvFilterType = headerView.findViewById(R.id.tv_jiaoFuUnit_questionType);
        mTvFilterType.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinnerAbstract) {
                return mTypeFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract spinnerAbstract, String key, String value) {
                super.menuSelected(spinnerAbstract, key, value);
                mFilterType = key;
                queryList(true);
            }
        });
        // The filters sit in an adapter header, so they scroll with the list;
        // setHeaderAndEmpty(true) keeps them visible when the list is empty.
        mQuestionSelectAdapter.addHeaderView(headerView);
    }

    XLSpinnerTextView mTvFilterType;
    XLSpinnerTextView mTvFilterBank;
    XLSpinnerTextView mTvFilterUnitLabel;

    private void initTitleBar() {
        mIvHeaderArrow = findViewById(R.id.ib_jiaoFuUnit_titleArrow);
        // The helper moves this whole view and uses the title bar as its trigger; 46dp is
        // converted to pixels for it.
        mVerticalMoveHelper = new VerticalMoveHelper(this, DisplayUtil.dip2px(46.0F),
                findViewById(R.id.rl_jiaoFuUnit_titleBar));

        // The arrow is selected only at the top position, and a click on the title bar toggles the
        // position through animSwitch.
        mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
            @Override
            public void onTop() {
                mIvHeaderArrow.setSelected(true);
            }

            @Override
            public void onMiddle() {
                mIvHeaderArrow.setSelected(false);
            }

            @Override
            public void onBottom() {
                mIvHeaderArrow.setSelected(false);
            }

            @Override
            public void onTriggerClick(View view) {
                mVerticalMoveHelper.animSwitch();
            }
        });




        // List drags are forwarded as Y deltas to the move helper, and its return value is passed
        // back to the over-scroll helper. The current position is read from this view's own
        // translationY, so the list and the panel stay in sync.
        mOverScrollHelper = new RecyclerViewOverScrollHelper(mXLRecyclerView.getRecyclerView(),
                (LinearLayoutManager) mXLRecyclerView.getRecyclerView().getLayoutManager());
        mOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
            @Override
            public float getReactViewTransY() {
                return getTranslationY();
            }

            @Override
            public boolean onScroll(float diffY) {
                return mVerticalMoveHelper.translateReactView(diffY);
            }

            @Override
            public void scrollToBottom() {
                mVerticalMoveHelper.animToBottom();
            }

            @Override
            public void scrollToTop() {
                mVerticalMoveHelper.animToTop();
            }

            @Override
            public void scrollToTranslateY(float diff) {
                mVerticalMoveHelper.forceAnimToPos(diff);
            }
        });
    }

    /**
     * The order of steps matters: the header must be attached before the adapter is set, and
     * initTitleBar must run last because it needs mXLRecyclerView and its LinearLayoutManager.
     */
    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.question_select_layout, this, true);


        mTvFilterUnitLabel = findViewById(R.id.tv_jiaoFuUnit_unitLabel);
        mTvFilterUnitLabel.setSpinnerInterface(new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract spinnerAbstract) {
                return mUnitLabelFilters;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract spinnerAbstract, String key, String value) {
                super.menuSelected(spinnerAbstract, key, value);
                mFilterUnitLabel = key;
                queryList(true);
            }
        });

        mBtnSaveQuestion = findViewById(R.id.ib_jiaoFuUnit_titleSend);
        // The save button starts disabled and is enabled only by updateTitle with a count above
        // zero.
        mBtnSaveQuestion.setEnabled(false);

        mTvQuestionCount = findViewById(R.id.tv_jiaoFuUnit_titleCount);

        mBtnSaveQuestion.setOnClickListener(this);
        mTvQuestionCount.setOnClickListener(this);

        mXLRecyclerView = findViewById(R.id.rv_jiaoFuUnit_list);

        initHeaderView(context);

        mQuestionSelectAdapter.setHeaderAndEmpty(true);
        mQuestionSelectAdapter.setOnItemClickListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setAdapter(mQuestionSelectAdapter);
        mXLRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                queryList(false);
            }
        });
        // The helper owns paging (page index and refresh flag) and is tied to the lifecycle owner
        // found from the context.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mQuestionSelectAdapter,
                ContextUtil.getLifeCircleOwner(context));


        initTitleBar();

    }

    /**
     * A forced query empties the adapter first, so rows for the old filters are gone before the
     * first page arrives.
     */
    private void queryList(boolean force) {
        if (force) {
            mQuestionSelectAdapter.clear();
        }
        queryListAct(force);
    }

    /**
     * setIsRefresh(force) tells the helper whether this response replaces the list or is appended.
     * The page index comes from the helper, and the page size is fixed at 40.
     */
    private void queryListAct(boolean force) {
        mRecyclerViewHelper.setIsRefresh(force);
        mRecyclerViewHelper.query(Api.ready.getQuestions(HomeworkUtils.isGame(mWorkType), mLessonId, mWorkType,
                mFilterType, mFilterBank, mFilterUnitLabel, "1", mRecyclerViewHelper.getPageIndex(), 40), new ReqCallBackV2<RE_GetQuestions>() {
            @Override
            public void onReqFailed(String errorMessage, String errorCode) {

                // A failure goes to the helper, and updateTitle is not called.
                mRecyclerViewHelper.handleDataFail(errorMessage, errorCode);
            }

            @Override
            public void onReqSuccess(RE_GetQuestions response) {
                // After the helper has put the page in the adapter, the listener is asked to
                // refresh the title.
                mRecyclerViewHelper.handleDataSuccess(response.getQuestions());
                mListener.updateTitle();
            }
        });
    }


    /**
     * Binds the bank options and selects the first key by default without querying. A null or
     * empty list keeps the previous mFilterBank.
     */
    public void bindFilterBank(List<KeyValuePair> list) {
        mBankFilters = list;
        mTvFilterBank.refreshUI(mBankFilters);
        if (!CommonUtil.isEmpty(mBankFilters)) {
            mFilterBank = mBankFilters.get(0).getKey();
            mQuestionSelectAdapter.setBankType(mFilterBank);
        }

    }

    /**
     * Works like bindFilterBank, but the type key is not passed to the adapter.
     */
    public void bindFilterType(List<KeyValuePair> list) {
        mTypeFilters = list;
        mTvFilterType.refreshUI(mTypeFilters);
        if (!CommonUtil.isEmpty(mTypeFilters)) {
            mFilterType = mTypeFilters.get(0).getKey();
        }
    }


    public void clearAndBottom() {
        mQuestionSelectAdapter.clear();
        slideToBottom();
    }

    /**
     * When the last row is removed, the empty indicator is shown.
     */
    public void deleteItem(M_AssignHomeWorkQuestion item) {
        mQuestionSelectAdapter.removeItem(item);
        if (CommonUtil.isEmpty(mQuestionSelectAdapter.getData())) {
            mXLRecyclerView.indicatorEmpty();
        }
    }

    /**
     * Clicks are blocked twice: the item listener is removed and the adapter's own click handling
     * is switched off.
     */
    public void disableAdapterClick() {
        mQuestionSelectAdapter.setOnItemClickListener(null);
        mQuestionSelectAdapter.setDisableUserClick(true);
    }


    public QuestionSelectAdapter getJiaoFuQuestionSelectAdapter() {
        return mQuestionSelectAdapter;
    }


    /**
     * Returns true when the lesson id differs (compared ignoring case), when the work type
     * differs, or when the adapter holds no rows. For example, "L1" against "l1" with the same
     * type and three rows gives false.
     */
    public boolean isDataChanged(String lessonId, int workType) {
        if (!CommonUtil.equalsIgnoreCase(mLessonId, lessonId)) {
            return true;
        }

        if (mWorkType != workType) {
            return true;
        }

        return mQuestionSelectAdapter.getDataSize() == 0;
    }

    @Override
    public void onClick(View v) {
        // Sends the click to the listener by view id. The arrow branch fires only after show(true)
        // has set this as its click listener.
        int i = v.getId();
        if (i == R.id.ib_jiaoFuUnit_titleSend) {
            mListener.onClickSaveQuestion();

        } else if (i == R.id.tv_jiaoFuUnit_titleCount) {
            mListener.onClickQuestionCount();

        } else if (i == R.id.tv_homeworkFilter_add) {
            mListener.onClickAddQuestion();

        } else if (i == R.id.ib_jiaoFuUnit_titleArrow) {
            mListener.onClickClose();

        }
    }

    @Override
    public void onErrorReLoadData() {
        queryList(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem returns null for a position outside the data, such as one that no longer exists,
        // and that click is ignored.
        M_AssignHomeWorkQuestion questionSelectMo = (M_AssignHomeWorkQuestion) adapter.getItem(position);
        if (questionSelectMo == null) {
            return;
        }
        // A queType of "5" expects the row view to be an EnglishQuestionView and selects its first
        // part. Every other type expects a CommonQuestionView; the casts fail if the adapter used
        // a different view.
        if (!CommonUtil.equals(questionSelectMo.getQueType(), "5")) {
            CommonQuestionView questionItemView = (CommonQuestionView) view;
            questionItemView.select();

        } else {
            EnglishQuestionView englishQuestionItemView = (EnglishQuestionView) view;
            englishQuestionItemView.selectFirst();
        }
    }


    /**
     * Pull-to-refresh reloads page one without clearing first, so the old rows stay until the
     * response replaces them.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        queryListAct(true);

    }

    /**
     * Pull-to-refresh works only after this is called, because this view is then registered as the
     * refresh listener.
     */
    public void openRefreshMode() {
        mXLRecyclerView.setOnRefreshListener(this);
    }

    private String mLessonId;

    /**
     * The panel always slides to half height, and the adapter always gets the lesson id, even when
     * the query is then skipped. With force true, a repeat of the same lesson and type on a
     * non-empty list returns early; with force false it always reloads. The unit filter resets
     * only when the lesson actually changes.
     */
    public void query(String lessonId, int workType, boolean force) {
        mVerticalMoveHelper.animToHalf();
        mQuestionSelectAdapter.setLessonId(lessonId);
        if (force && !isDataChanged(lessonId, workType)) {
            //忽略相同查询
            return;
        }
        if (!CommonUtil.equalsIgnoreCase(mLessonId, lessonId)) {
            mFilterUnitLabel = null;
        }
        mLessonId = lessonId;
        mWorkType = workType;
        getUnitLabel(mLessonId);
        queryList(true);
    }

    /**
     * Reloads the stored lesson and type unconditionally, since force false skips the unchanged
     * check.
     */
    public void query() {
        query(mLessonId, mWorkType, false);
    }

    public void setAddHomeWorkVisible(boolean visible) {
        mTvAddHomeWork.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setUnitLabelFilterVisible(boolean visible) {
        // The stored flag also stops later getUnitLabel calls from requesting labels or showing
        // the spinner.
        mHideUnitLabelFilter = !visible;
        mTvFilterUnitLabel.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAddQuestionText(String title) {
        mTvAddHomeWork.setText(title);
    }

    public void setCanOperate(boolean canOperate) {
        mQuestionSelectAdapter.setCanOperate(canOperate);
    }

    public void setIsShowSelect(boolean isShowSelect) {
        mQuestionSelectAdapter.setShowSelect(isShowSelect);
    }

    public void setListener(IQuestionOperationListener listener) {
        mListener = listener;
        mQuestionSelectAdapter.setListener(mListener);
    }

    public void show() {
        show(false);
    }

    public void showChangeItemButton(Boolean isShowChangeItemButton) {
        // Writes the adapter field directly; already bound rows change only when they are rebound.
        mQuestionSelectAdapter.mShowChangeItemButton = isShowChangeItemButton;
    }

    public void showCopyQuestion(Boolean isShowCopyQuestion) {
        mQuestionSelectAdapter.setShowCopyQuestion(isShowCopyQuestion);
    }

    public void slideToBottom() {
        mVerticalMoveHelper.animToBottom();
    }


    /**
     * A count of 0 hides the badge and disables save. Counts up to 99 show the number at 15sp, and
     * larger counts show "99+" at 13sp, so 120 appears as "99+".
     */
    public void updateTitle(int count) {
        if (count == 0) {
            mTvQuestionCount.setVisibility(GONE);
            mBtnSaveQuestion.setEnabled(false);
        } else {
            mBtnSaveQuestion.setEnabled(true);

            mTvQuestionCount.setVisibility(View.VISIBLE);

            if (count <= 99) {
                mTvQuestionCount.setText((count + ""));
                mTvQuestionCount.setTextSize(15);
            } else {
                mTvQuestionCount.setText("99+");
                mTvQuestionCount.setTextSize(13);
            }
        }

    }


    /**
     * In dialog mode the arrow becomes a close button that leads to onClickClose, and the move and
     * over-scroll helpers are not started. Otherwise the arrow ignores clicks and both helpers
     * start, so dragging takes effect only in that mode.
     */
    public void show(boolean isDialogMode) {
        if (isDialogMode) {
            mIvHeaderArrow.setImageResource(R.mipmap.x_gray);
            mIvHeaderArrow.setOnClickListener(this);
        } else {
            mIvHeaderArrow.setClickable(false);
            mVerticalMoveHelper.start();
            mOverScrollHelper.start();
        }
    }


}
