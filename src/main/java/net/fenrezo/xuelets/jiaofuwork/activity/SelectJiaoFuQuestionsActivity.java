/*
 * Runs the screen where a teacher picks homework questions from supplementary books matched to a
 * textbook. It reads a shared assignment parameter from temporary storage under a key, asks the
 * server for that textbook's supplementary books and the user's default picks, fills a book
 * spinner, and loads the chosen book's lessons into a list. Tapping a lesson makes the question
 * layout load that lesson's questions, and the selections gather in the same parameter object. The
 * parameter is saved back under the same key before the selected-questions screen opens, on save
 * and on state save. Changing the textbook clears every selection and restarts the whole load.
 */
package net.fenrezo.xuelets.jiaofuwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseContext;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.spinner.SpinnerLocalAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SelectedQuestionActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_AssignHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.interfaces.IQuestionOperationListener;
import net.fenrezo.xuelets.jiaofuwork.interfaces.QuestionChooseImpl;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetDefSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;
import net.fenrezo.xuelets.jiaofuwork.view.QuestionSelectLayout;

public class SelectJiaoFuQuestionsActivity extends XLBaseActivity implements LoadingIndicatorView.IListener
        , ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener, IQuestionOperationListener {

    /**
     * Intent extra name for the temporary storage key. initParams reads it back to restore the
     * shared AssignWorkParam.
     */
    public static final String PARAM_TEMP_SAVE_KEY = "PARAM_TEMP_SAVE_KEY";

    /**
     * Request code for the textbook-change route. onActivityResult uses it to reset selections and
     * reload everything.
     */
    private static final int REQUEST_CHANGE_BOOK = 5;
    /**
     * Request code for the supplementary-book chooser. Its OK result carries the chosen book ids
     * under "INTENT_KEY_JIAOFU_BOOKS".
     */
    private static final int REQUEST_CODE_CHOOSE_JIAOFU_BOOK = 3000;

    /**
     * Storage key for the assignment parameter. Every save in this class writes back under this
     * key, so other screens and later restores read the same object.
     */
    private String mParamSaveKey;
    /**
     * State shared by the whole screen: book, subject, lesson and the selected-question
     * collections. Most methods here read or write it.
     */
    private AssignWorkParam mAssignWorkParam;
    private QuestionChooseImpl mQuestionChoose;

    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;
    private SpinnerLocalAdapter mUserChooseBookAdapter;

    /**
     * Backs the book spinner. It holds id/name pairs for the books the user has set as defaults,
     * and resetPopMenu always takes entry 0.
     */
    private final List<KeyValuePair> mUserChooseBookList = new ArrayList<>();

    private XLSpinnerTextView mTvUserChooseBook;
    private LoadingIndicatorView mIndicatorView;
    private TextView mTvTitleText;
    private View mViewLoadingEmpty;
    private TextView mTvEmptyText;
    private View mViewEmptyButton;
    /**
     * Supplementary book whose lessons are currently listed. It is recorded before each lesson
     * query, so retries, copy checks and chooser results can compare against it.
     */
    private String mCurExtBookId;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private QuestionSelectLayout mQuestionSelectLayout;

    /**
     * Every supplementary book returned for the textbook. It is kept so the chooser can be opened
     * with it, and so processChooseBook can rebuild the spinner in this list's order.
     */
    private ArrayList<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> mExtBookList;

    /**
     * Cache of lessons for the main textbook, used by copyQuestion. It is cleared when the
     * textbook changes so stale lessons are not offered.
     */
    private final List<M_Lesson> mAssignBookUnitDatas = new ArrayList<>();

    /**
     * Launches this screen for a result from a fragment, passing only the storage key. All other
     * input comes from the stored parameter.
     */
    public static void start(XLBaseFragment fragment, String key, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SelectJiaoFuQuestionsActivity.class);
        intent.putExtra(PARAM_TEMP_SAVE_KEY, key);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        // If the key is missing or nothing is stored under it, a blank parameter is made and
        // finish() is called. Initialisation then carries on, so the later code never sees a null
        // parameter.
        mParamSaveKey = getIntent().getStringExtra(PARAM_TEMP_SAVE_KEY);
        if (!TextUtils.isEmpty(mParamSaveKey)) {
            mAssignWorkParam = AssignWorkHelper.readAssignParamTemp(mParamSaveKey);
        }
        if (mAssignWorkParam == null) {
            mAssignWorkParam = new AssignWorkParam();
            finish();
        }

        // The question chooser wraps the same parameter instance, so selections made through it
        // land directly in mAssignWorkParam.
        mQuestionChoose = new QuestionChooseImpl(mAssignWorkParam);

        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();
        mUserChooseBookAdapter = new SpinnerLocalAdapter() {
            @Override
            public List<KeyValuePair> getLocalData(XLSpinnerAbstract dtXLSpinner) {
                return mUserChooseBookList;
            }

            @Override
            public void menuSelected(XLSpinnerAbstract xlSpinner, String key, String value) {
                super.menuSelected(xlSpinner, key, value);
                // Tells the server which supplementary book was picked. A null callback means the
                // result is not handled here; the lesson query below runs without waiting for it.
                Api.ready.changeExtBook(mAssignWorkParam.bookId, key).requestV2(SelectJiaoFuQuestionsActivity.this, null);

                mQuestionSelectLayout.slideToBottom();
                // Reloads the lesson list for the picked book. The key is the book id set from
                // KeyValuePair.getKey().
                queryQuestion(key);
            }
        };
    }

    @Override
    protected void initViews() {
        mIndicatorView = bindView(R.id.ll_jiaoFuQuestion_loading);
        bindViewWithClick(R.id.tv_jiaoFuQuestion_rightTitle);
        // The custom empty view is reused for two cases, "no books exist" and "no defaults set".
        // processBaseInfo switches its text, button and click handling between them.
        mViewLoadingEmpty = mIndicatorView.setCustomEmptyView(R.layout.jiaofu_question_empty_view);
        mTvEmptyText = mViewLoadingEmpty.findViewById(R.id.tv_jiaoFuQuestion_emptyText);
        mViewEmptyButton = mViewLoadingEmpty.findViewById(R.id.tv_jiaoFuQuestion_emptyBtn);
        mViewEmptyButton.setOnClickListener(this);
        // An error on the whole-page indicator reruns the full base query through
        // onErrorReLoadData. The list's own retry, set in initList, only reruns the lesson query.
        mIndicatorView.setErrorRefreshListener(this);

        mTvTitleText = bindView(R.id.title_text);
        mTvTitleText.setTextSize(13);
        mQuestionSelectLayout = bindView(R.id.ll_jiaoFuQuestion_questionList);
        mQuestionSelectLayout.setUnitLabelFilterVisible(false);
        // Only one question-bank filter is offered, keyed "1", since this screen draws only from
        // supplementary-book questions.
        mQuestionSelectLayout.bindFilterBank(JiaoFuHelper.getSinglePair("1", "教辅题库"));
        mQuestionSelectLayout.setListener(this);
        mQuestionSelectLayout.showCopyQuestion(false);
        mQuestionSelectLayout.showChangeItemButton(true);
        mQuestionSelectLayout.show();
        initList();

        // The first data load starts once the views are bound, because its callbacks write
        // straight into these views.
        queryBaseInfo();
    }

    private void initList() {
        // The header holds the book spinner and the button that opens the book chooser. It is
        // inflated with no parent and then added to the adapter as a header.
        View headerView = LayoutInflater.from(this).inflate(R.layout.jiaofu_select_lesson_header, null);
        mJiaoFuQuestionAdapter.addHeaderView(headerView);
        mJiaoFuQuestionAdapter.setOnItemClickListener(this);

        XLRecyclerView recyclerView = bindView(R.id.rv_jiaoFuQuestion_lessonList);
        recyclerView.setAdapter(mJiaoFuQuestionAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, mJiaoFuQuestionAdapter, this);

        // A lesson-list failure retries with whatever book was last queried, not with the
        // spinner's current text.
        recyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                queryQuestion(mCurExtBookId);
            }
        });

        mTvUserChooseBook = headerView.findViewById(R.id.tv_jiaoFuLesson_chooseLesson);
        mTvUserChooseBook.setSpinnerInterface(mUserChooseBookAdapter);

        View view = headerView.findViewById(R.id.btn_jiaoFuLesson_initLesson);
        view.setOnClickListener(this);

        mIndicatorView.readyForWork(this, recyclerView, mQuestionSelectLayout);
    }

    @Override
    public void updateTitle() {
        // The count combines two selection stores, the question list and the map, so the title
        // shows one total.
        int selectedQuestionCount = AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions,
                mAssignWorkParam.mSelectMap);
        mQuestionSelectLayout.updateTitle(selectedQuestionCount);
    }

    private void queryBaseInfo() {
        mIndicatorView.loading();

        XLCallMerger merger = new XLCallMerger();

        // Both calls are keyed by the call objects themselves. The success callback uses the same
        // references to pull out each typed response.
        final XLCall<RE_GetSupplementaryBooks> getJiaoFuList = Api.ready.getSupplementaryBooks(mAssignWorkParam.bookId);
        final XLCall<RE_GetDefSupplementaryBooks> getUserSetJiaoFuList = Api.ready.getDefSupplementaryBooks(mAssignWorkParam.bookId);

        merger.setCalls(getJiaoFuList, getUserSetJiaoFuList)
                .request(this, new ReqMergedCallBackAdapter() {
                    @Override
                    public void onReqFailed(@NonNull Map<XLCall, RE_Result> errorResponse) {
                        mIndicatorView.error();
                    }

                    @Override
                    public void onReqSuccess(@NonNull Map<XLCall, RE_Result> successResponse) {
                        RE_GetSupplementaryBooks response = (RE_GetSupplementaryBooks) successResponse.get(getJiaoFuList);
                        RE_GetDefSupplementaryBooks successResponse1 = (RE_GetDefSupplementaryBooks) successResponse.get(getUserSetJiaoFuList);

                        processBaseInfo(response, successResponse1);
                    }
                });
    }

    /**
     * initTitle runs before any empty check, so the textbook name shows even when no supplementary
     * books exist. The order after that matters: no books at all ends with an empty state and no
     * button; books but no defaults ends with an empty state whose button opens the chooser;
     * otherwise the spinner is filled and the first book is loaded.
     */
    private void processBaseInfo(RE_GetSupplementaryBooks response, RE_GetDefSupplementaryBooks defSupplementaryBooks) {
        initTitle(defSupplementaryBooks);

        if (CommonUtil.isEmpty(response.wrapper)) {
            // 该教材没有相关的配套教辅
            mIndicatorView.empty();
            mTvEmptyText.setText("当前教材暂无配套教辅");
            mViewEmptyButton.setVisibility(View.GONE);
            mViewLoadingEmpty.setOnClickListener(null);
            return;
        }

        // 记录本次查询到的额外教辅书
        mExtBookList = response.wrapper;

        if (CommonUtil.isEmpty(defSupplementaryBooks.wrapper.supplementaryBooks)) {
            // 默认没有选择教辅
            mIndicatorView.empty();
            mTvEmptyText.setText("请设置与教材相对的配套教辅");
            mViewEmptyButton.setVisibility(View.VISIBLE);
            mViewLoadingEmpty.setOnClickListener(this);
            return;
        }

        // 默认选择的教辅
        JiaoFuHelper.mapUserChooseBook(defSupplementaryBooks.wrapper.supplementaryBooks, mUserChooseBookList);

        mIndicatorView.success();

        resetPopMenu();
    }

    private void initTitle(RE_GetDefSupplementaryBooks supplementaryBooks) {
        // The textbook id and name are overwritten with the server's default textbook. From here
        // on, every call that uses bookId uses this value.
        mAssignWorkParam.bookId = supplementaryBooks.wrapper.defaultBookId;
        mAssignWorkParam.bookName = supplementaryBooks.wrapper.defaultBookName;

        mTvTitleText.setText(mAssignWorkParam.bookName);
        mTvTitleText.setVisibility(View.VISIBLE);
    }

    private void queryQuestion(String extBookId) {
        // The id is recorded before the request, so a failed query can still be retried with the
        // same book.
        mCurExtBookId = extBookId;

        if (mJiaoFuQuestionAdapter.getDataSize() > 0) {
            // Old lessons are cleared first, so a slow or failed query never leaves the previous
            // book's lessons on screen.
            mJiaoFuQuestionAdapter.clear();
        }

        mRecyclerViewHelper.query(MediaApi.ready.getUnits(extBookId), new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetUnits response) {
                // The subject comes from the supplementary book's data. onSelectLesson depends on
                // it to choose the English or non-English type filters.
                mAssignWorkParam.subjectId = response.getBook().getSubjectid();
                mAssignWorkParam.subjectName = response.getBook().getSubjectname();

                // The lesson id already in the parameter is passed in, and the same id is looked
                // up afterwards. A previously chosen lesson is thus reloaded automatically; if
                // none matches, onSelectLesson receives null and does nothing.
                List<M_Lesson> lessonList = JiaoFuHelper.flatMapLesson(response.getBook().getUnits(), mAssignWorkParam.lessonId);
                mRecyclerViewHelper.handleDataSuccess(lessonList);
                onSelectLesson(JiaoFuHelper.findLesson(mAssignWorkParam.lessonId, lessonList));
            }
        });
    }

    /**
     * Expects the spinner list to hold at least one entry. processBaseInfo calls this only after a
     * non-empty mapping, and processChooseBook only after rebuilding the list.
     */
    private void resetPopMenu() {
        KeyValuePair pair = mUserChooseBookList.get(0);
        mTvUserChooseBook.setCurrentPair(pair);
        queryQuestion(pair.getKey());
    }

    @Override
    public QuestionChooseImpl getQuestionChooseImpl() {
        return mQuestionChoose;
    }

    @NonNull
    @Override
    public XLBaseContext getXLBaseContext() {
        return this;
    }

    @Override
    public void showNewQuestion(M_AssignHomeWorkQuestion newQuestion) {

    }

    @Override
    public void deleteQuestion(M_AssignHomeWorkQuestion question) {

    }

    /**
     * Gets the lessons the question can be copied into. If the listed book is the main textbook
     * and the list has data, the list's lessons refill the cache. Otherwise an empty cache is
     * filled from the server for the main textbook, and the copy prompt opens in that callback. A
     * cache that is already filled is used as it is.
     */
    @Override
    public void copyQuestion(final M_AssignHomeWorkQuestion question) {
        final List<M_Lesson> data = mAssignBookUnitDatas;

        // Example: when mCurExtBookId equals bookId and the adapter holds 12 lessons, the cache is
        // replaced by those 12 and no request is made.
        if (mJiaoFuQuestionAdapter != null && CommonUtil.equals(mCurExtBookId, mAssignWorkParam.bookId)
                && !CommonUtil.isEmpty(mJiaoFuQuestionAdapter.getData())) {
            data.clear();
            data.addAll(mJiaoFuQuestionAdapter.getData());
        } else if (CommonUtil.isEmpty(data)) {
            displayLoadingDlg();

            MediaApi.ready.getUnits(mAssignWorkParam.bookId)
                    .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            dismissLoadingDlg();
                            ToastUtil.xToast(errorCode, "没有课程数据，无法复制");
                        }

                        @Override
                        public void onReqSuccess(RE_GetUnits response) {
                            dismissLoadingDlg();

                            data.clear();

                            // Null is passed as the lesson id here, because this list is only a
                            // copy target and should not mark the current lesson.
                            List<M_Lesson> lessonList = JiaoFuHelper.flatMapLesson(response.getBook().getUnits(), null);
                            if (lessonList != null) {
                                data.addAll(lessonList);
                            }

                            JiaoFuHelper.copyQuesWithPopTip(question, SelectJiaoFuQuestionsActivity.this,
                                    data, mAssignWorkParam.bookId, mTvTitleText.getText().toString());
                        }
                    });
            // Returns right away, because the copy prompt is shown from the async callback once
            // the lessons arrive.
            return;
        }

        JiaoFuHelper.copyQuesWithPopTip(question, this, data, mAssignWorkParam.bookId, mTvTitleText.getText().toString());
    }

    @Override
    public void onClickQuestionCount() {
        // The parameter is saved first, so the selected-questions screen reads the current
        // selection under the same key.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        SelectedQuestionActivity.show(this, mParamSaveKey);
    }

    @Override
    public void onClickSaveQuestion() {
        saveParamAndFinish();
    }

    @Override
    public void onClickAddQuestion() {
    }

    @Override
    public void onClickClose() {
        finish();
    }

    /**
     * Saves before finishing, so the caller that receives RESULT_OK can read the updated parameter
     * under the shared key.
     */
    private void saveParamAndFinish() {
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Lesson itemData = (M_Lesson) adapter.getItem(position);
        if (itemData == null) {
            ToastUtil.xToast("无效数据");
            return;
        }

        // The helper receives the full list and the tapped lesson. The whole list is then redrawn,
        // because more than one row's state may change.
        JiaoFuHelper.clearUserSelect(adapter.getData(), itemData);

        adapter.notifyDataSetChanged();

        // Unit, lesson id and name are stored in the parameter. Later lesson reloads use this
        // lesson id to find the lesson again.
        mAssignWorkParam.unitId = itemData.unitId;
        mAssignWorkParam.lessonId = itemData.getLessonid();
        mAssignWorkParam.lessonName = itemData.getLessonname();

        onSelectLesson(itemData);
    }

    /**
     * A null lesson is ignored; this covers the case where no stored lesson id matches after a
     * reload. The type filters are rebuilt for each lesson, because they depend on whether the
     * current subject is English.
     */
    private void onSelectLesson(M_Lesson lesson) {
        if (lesson == null) {
            return;
        }
        // 类型筛选
        List<KeyValuePair> typeList = JiaoFuHelper.getQuestionTypeList(false
                , HomeworkUtils.isEnglishSubject(mAssignWorkParam.subjectId));
        mQuestionSelectLayout.bindFilterType(typeList);
        mQuestionSelectLayout.query(lesson.getLessonid(), mAssignWorkParam.workType, true);
    }

    @Override
    public void onErrorReLoadData() {
        queryBaseInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_jiaoFuQuestion_emptyBtn || id == R.id.btn_jiaoFuLesson_initLesson) {
            // 选择配套教辅
            SelectJiaoFuBooksActivity.start(this, mAssignWorkParam.bookId, mExtBookList, REQUEST_CODE_CHOOSE_JIAOFU_BOOK);
        } else if (id == R.id.tv_jiaoFuQuestion_rightTitle) {
            changeBook();
        }
    }

    /**
     * With one or more questions selected, a warning popup says that changing the textbook will
     * clear them. Only the positive button opens the textbook route; with nothing selected the
     * route opens at once.
     */
    private void changeBook() {
        if (AssignWorkHelper.getSelectQuestionCount(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap) > 0) {
            new XLAlertPopup.Builder(this, mIndicatorView)
                    .setContent("当前布置作业支持同一本教材的题库，更换教材会清除已选的题目")
                    .setPositiveText("知道了")
                    .setTitle("提示")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositive) {
                            if (isPositive) {
                                XLRouteHelper.want("main/userInitSubject")
                                        .requestCode(REQUEST_CHANGE_BOOK)
                                        .by(SelectJiaoFuQuestionsActivity.this)
                                        .go();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            XLRouteHelper.want("main/userInitSubject")
                    .requestCode(REQUEST_CHANGE_BOOK)
                    .by(this)
                    .go();
        }
    }

    /**
     * Empties all three selection stores and persists the empty state under the key. It then
     * resets the title count to zero and clears the question panel.
     */
    private void clearUserSelect() {
        AssignWorkHelper.clearAllSelectQuestions(mAssignWorkParam.mSelectQuestions, mAssignWorkParam.mSelectMap,
                mAssignWorkParam.mSelectDiscussQuestions);

        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);

        updateTitle();
        mQuestionSelectLayout.clearAndBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_JIAOFU_BOOK && resultCode == RESULT_OK) {
            // The chooser returns a list of book id strings. processChooseBook ignores a null or
            // empty list.
            ArrayList<String> chooseJiaoFuBookList = data.getStringArrayListExtra("INTENT_KEY_JIAOFU_BOOKS");
            processChooseBook(chooseJiaoFuBookList);
            return;
        }

        if (requestCode == REQUEST_CHANGE_BOOK && resultCode == RESULT_OK) {
            // The new textbook's id, name and subject are taken from the route's result extras.
            // queryBaseInfo later replaces the id and name with the server's default textbook.
            mAssignWorkParam.bookId = data.getStringExtra("bookId");
            mAssignWorkParam.bookName = data.getStringExtra("bookName");
            mAssignWorkParam.subjectId = data.getStringExtra("subjectId");
            mAssignWorkParam.subjectName = data.getStringExtra("subjectName");
            mTvTitleText.setText(mAssignWorkParam.bookName);
            clearUserSelect();
            // The copy-target lesson cache belongs to the old textbook, so it is dropped here and
            // copyQuestion refetches it.
            mAssignBookUnitDatas.clear();
            // 查询配套教辅
            queryBaseInfo();
            return;
        }

        // An OK result under request code 10 is passed straight up to this screen's caller, and
        // the screen closes.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Rebuilds the spinner from the chosen ids in mExtBookList order and flags each book's default
     * state. The current book is kept only if it is still chosen. Example: books A, B and C with C
     * and A chosen gives the list A, C. If B was listed, it switches to A; if C was listed, it
     * stays. On the first pick from the empty state, mCurExtBookId is null, so the first chosen
     * book is loaded.
     */
    private void processChooseBook(ArrayList<String> chooseBookList) {
        if (CommonUtil.isEmpty(chooseBookList)) {
            return;
        }
        // Switches from the empty state back to the content view, because at least one book is now
        // chosen.
        mIndicatorView.success();
        mUserChooseBookList.clear();

        for (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO bookDTO : mExtBookList) {
            final boolean isChoose = chooseBookList.contains(bookDTO.bookId);
            bookDTO.setIsDef(isChoose);
            if (isChoose) {
                mUserChooseBookList.add(new KeyValuePair(bookDTO.bookId, bookDTO.bookName));
            }
        }

        if (!chooseBookList.contains(mCurExtBookId)) {
            resetPopMenu();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parameter is saved under the key on state save, so initParams can restore it from
        // the same key if the screen is recreated.
        AssignWorkHelper.saveParamTemp(mParamSaveKey, mAssignWorkParam);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.color757575));
        setContentView(R.layout.activity_select_jiaofu_question);
    }
}
