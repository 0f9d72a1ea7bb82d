/*
 * Shows a per-topic statistics table for one textbook, optionally narrowed to one of the teacher's
 * classes. Loading runs as a chain: bindDatas asks for the account's current book, then the class
 * list, then the table data, and each step starts the next only from its success callback. The
 * book, subject and class fields are shared state. The book chooser, the class popup and the topic
 * detail screen each overwrite them before the table is fetched again. Rows are flattened into
 * mData, where unit rows act as section headers and only topic rows open the detail screen.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.RE_GetClassList;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewHeaderAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.AnalyseByBookTabAdapter;
import net.fenrezo.app.learnrecord.model.ImproveBasicBookDTO;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByBook;
import net.fenrezo.app.learnrecord.model.RE_ImproveBasicCurrentBook;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * Serves as the loading indicator's listener, for retry, and as the table adapter's row-click
 * listener.
 */
@Route("qiangJi/analyseByBook")
public class QjAnalyseByBookActivity extends XLBaseActivity implements LoadingIndicatorView.IListener,
        AnalyseByBookTabAdapter.OnItemClickListener {
    //切换分析的书本
    public static final int REQUEST_CODE_CHANGE = 1;
    //开始专项训练
    public static final int REQUEST_CODE_PRACTICE = 2;
    //跳转到专题详情
    public static final int REQUEST_CODE_TOPIC_DETAIL = 3;
    /**
     * Titles for the columns after the first one. Their order matches the five values each topic
     * row stores in its array: the four rank values, then the practice user count.
     */
    public static final String[] TABLE_TITLE_ARRAY = {"青铜人数", "白银人数", "黄金人数", "王者人数", "今日练习人数"};
    private FreeRecyclerViewHeaderAdapter mFreeRecyclerViewHeaderAdapter;
    private AnalyseByBookTabAdapter mFreeRecyclerViewTabAdapter;
    /**
     * Backing list shared with the tab adapter, which is built over this same list, so it is
     * cleared and refilled in place rather than replaced.
     */
    private List<FreeRecyclerBean> mData;

    private TextView mTvBookName;
    private TextView mTvClass; //切换班级
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Evaluated when the activity is created, so the key carries the user id that is logged in
     * at that moment.
     */
    private final String LOCAL_SAVE_CLASS_ID = "LOCAL_SAVE_CLASS_ID_" + LoginManager.getInstance().getUserId();
    //当前选择的班级Id
    private String mClassId;
    /**
     * Filled either by the current-book request or by the chooser's result. They are handed back
     * to the chooser and the practice screen so those open on the same book.
     */
    private String mBookId;
    private String mBookName;
    private String mSubjectId;
    private String mSubjectName;
    /**
     * Popup entries. The list stays null until classes first load, and onActivityResult uses that
     * to decide whether classes still need fetching.
     */
    private ArrayList<KeyValuePair> mTeacherClassList;

    /**
     * Last analysis response, read by initContent to build the rows.
     */
    private List<RE_AnalyseByBook.WrapperBean> mWrapperBean;


    @Override
    protected void initParams() {

    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // Starts the load chain; the table is not requested until a book id is known.
        getCurrentBook();
    }

    @Override
    protected void initViews() {
        mTvBookName = (TextView) bindView(R.id.tv_analyse_by_book_name);
        bindViewWithClick(R.id.tv_analyse_by_book_change);
        bindViewWithClick(R.id.tv_analyse_by_book_practice);
        mTvClass = (TextView) bindView(R.id.title_right_text);
        FreeRecyclerView recyclerView = (FreeRecyclerView) bindView(R.id.rv_analyse_by_book_table);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // Passes this activity as the listener, so the indicator's reload action ends up in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, recyclerView);

        mData = new ArrayList<>();
        mFreeRecyclerViewTabAdapter = new AnalyseByBookTabAdapter(mData, recyclerView);
        // The header adapter wraps the tab adapter so a header view can sit above the rows. The
        // recycler holds the wrapper, which is why initContent notifies the wrapper.
        mFreeRecyclerViewHeaderAdapter = new FreeRecyclerViewHeaderAdapter(recyclerView, mFreeRecyclerViewTabAdapter);
        recyclerView.setAdapter(mFreeRecyclerViewHeaderAdapter);

        // The header holds the first column's title plus one cell per TABLE_TITLE_ARRAY entry,
        // built before it is attached.
        View headerView = getTitleView("专题名称");
        addTitle(headerView);
        mFreeRecyclerViewHeaderAdapter.addHeaderView(headerView);
        mFreeRecyclerViewTabAdapter.setItemClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the book chooser. An empty returned book id closes the screen, since the
        // table cannot load without one.
        if (requestCode == REQUEST_CODE_CHANGE) {
            mBookId = data.getStringExtra("PARAM_BOOK_ID");
            mBookName = data.getStringExtra("PARAM_BOOK_NAME");
            mSubjectId = data.getStringExtra("PARAM_SUBJECT_ID");
            mSubjectName = data.getStringExtra("PARAM_SUBJECT_NAME");
            mTvBookName.setText(mBookName);
            //没有书本时关闭页面
            if (TextUtils.isEmpty(mBookId)) {
                finish();
            } else if (mTeacherClassList == null) {
                getClasses();
            } else {
                fetchData();
            }
        } else if (requestCode == REQUEST_CODE_TOPIC_DETAIL) {
            mClassId = data.getStringExtra("PARAM_CLASS_ID");
            String className = data.getStringExtra("PARAM_CLASS_NAME");
            mTvClass.setText(className);
            fetchData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_analyse_by_book_change) {
            // The chooser's result comes back in onActivityResult under REQUEST_CODE_CHANGE.
            ChooseBookBySubjectActivity.start(this, mBookId, mBookName, mSubjectId, mSubjectName, REQUEST_CODE_CHANGE);
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.tv_analyse_by_book_practice) {
            ImproveBasicChapterActivity.start(this, mBookId, mBookName, mSubjectId, mSubjectName, true, REQUEST_CODE_PRACTICE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_analyse_by_book);
        StatusBarUtil.setStatusBarTextLight(this);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the indicator's error state reruns only the table request, not the book or
        // class requests.
        fetchData();
    }

    /**
     * 为表头添加各列的标题
     */
    private void addTitle(View headerView) {
        LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.ll_analyse_tab_root);
        String[] sArray = TABLE_TITLE_ARRAY;
        // Appends one cell per title, left to right, after the first column.
        for (int i = 0; i < TABLE_TITLE_ARRAY.length; i++) {
            View _View = View.inflate(this, R.layout.item_analyse_by_book_head, null);
            TextView _TextView = (TextView) _View.findViewById(R.id.wide_content);
            _TextView.setText(sArray[i]);
            linearLayout.addView(_View);
        }
    }

    private View getTitleView(String name) {
        View _View = View.inflate(this, R.layout.header_analyse_by_book, null);
        TextView _TextView = (TextView) _View.findViewById(R.id.tv_analyse_main_title);
        _TextView.setText(name);
        return _View;
    }

    /**
     * 获取该账号下，当前的课本
     */
    private void getCurrentBook() {
        LearnRecordApi.ready.improveBasicCurrentBookTch().requestV2(this, new ReqCallBackV2<RE_ImproveBasicCurrentBook>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failure closes the screen, since nothing else on it can load without a book.
                ToastUtil.toastOnError(errorCode, errorMessage);
                finish();
            }

            @Override
            public void onReqSuccess(RE_ImproveBasicCurrentBook result) {
                ImproveBasicBookDTO bookDTO = result.wrapper;
                // The account has no current book, so the chooser opens instead and loading
                // resumes in onActivityResult.
                if (bookDTO == null) {
                    ChooseBookBySubjectActivity.start(QjAnalyseByBookActivity.this, mBookId, mBookName, mSubjectId, mSubjectName, REQUEST_CODE_CHANGE);
                } else {
                    mBookId = result.wrapper.bookId;
                    mBookName = result.wrapper.bookName;
                    mTvBookName.setText(mBookName);

                    mSubjectName = result.wrapper.subjectName;
                    mSubjectId = result.wrapper.subjectId;

                    getClasses();
                }
            }
        });
    }

    private void getClasses() {
        CommonApi.ready.getHeadTeacherClasses()
                .requestV2(this, new ReqCallBackV2<RE_GetClassList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // Only a toast is shown. fetchData is not reached, so the table stays
                        // unloaded until something else calls it.
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetClassList re_getClassList) {
                        initClassData(re_getClassList.wrapper);
                        fetchData();
                    }
                });
    }

    private void fetchData() {
        // Guards calls made before a book is known, such as a retry or a class change while the
        // current-book request found no book.
        if (TextUtils.isEmpty(mBookId)) return;

        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.analyseByBook(mBookId, mClassId).requestV2(this, new ReqCallBackV2<RE_AnalyseByBook>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_AnalyseByBook result) {
                mLoadingIndicatorView.success();
                mWrapperBean = result.wrapper;
                initContent();
            }
        });
    }

    private void initContent() {
        // Rebuilt from scratch on every response, so old rows never mix with new ones.
        mData.clear();
        if (CommonUtil.isEmpty(mWrapperBean)) {
            mLoadingIndicatorView.empty();
        } else {
            mLoadingIndicatorView.success();
            // Example: two units holding three topics and one topic give six rows. The units sit
            // at positions 0 and 4, and the topics at 1 to 3 and 5.
            for (int i = 0; i < mWrapperBean.size(); i++) {
                RE_AnalyseByBook.WrapperBean dataBean = mWrapperBean.get(i);
                FreeRecyclerBean freeRecyclerBean = new FreeRecyclerBean();
                freeRecyclerBean.name = dataBean.unitName;
                freeRecyclerBean.id = dataBean.unitId;
                //单元标题行
                freeRecyclerBean.type = 1;
                mData.add(freeRecyclerBean);

                for (RE_AnalyseByBook.WrapperBean.TopicListBean topicListBean : dataBean.topicList) {
                    FreeRecyclerBean recyclerBean = new FreeRecyclerBean();
                    recyclerBean.name = topicListBean.topicName;
                    recyclerBean.id = topicListBean.topicId;
                    //专题内容行
                    recyclerBean.type = 0;
                    recyclerBean.array = new String[]{topicListBean.rank0, topicListBean.rank1, topicListBean.rank2, topicListBean.rank3, topicListBean.practiceUserNum};
                    mData.add(recyclerBean);
                }
            }
            // Notifies the wrapper, since that is the adapter the recycler holds.
            mFreeRecyclerViewHeaderAdapter.notifyDataSetChanged();
        }
    }

    private void initClassData(List<RE_GetClassList.WrapperBean> wrapper) {
        // The saved class is restored only if its id is still among the returned classes.
        // Otherwise mClassId stays null and the label shows the all-classes text.
        String savedClassId = SettingUtil.getString(LOCAL_SAVE_CLASS_ID, null);
        mClassId = null;
        mTeacherClassList = new ArrayList<>();
        // This first entry has a null key and stands for all classes, so picking it sets mClassId
        // to null.
        mTeacherClassList.add(new KeyValuePair(null, "全部班级"));
        if (!CommonUtil.isEmpty(wrapper)) {
            for (RE_GetClassList.WrapperBean dataBean : wrapper) {
                mTeacherClassList.add(new KeyValuePair(dataBean.classId, dataBean.className));
                if (CommonUtil.equals(savedClassId, dataBean.classId)) {
                    mClassId = savedClassId;
                    mTvClass.setText(dataBean.className);
                }
            }
        }
        //未选择班级时显示全部班级
        if (TextUtils.isEmpty(mClassId)) {
            mTvClass.setText("全部班级");
        }

        // Builds the class popup on the class title view each time classes load, using the list
        // just assembled.
        new PopWindowTextHelper.Builder(mTvClass, mTeacherClassList, R.mipmap.lr_icon_white_traingle,
                new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String id, String content) {
                        // The id is set before fetchData so the request uses it. It is then stored
                        // under the per-user key so the next visit restores it.
                        mClassId = id;
                        fetchData();
                        SettingUtil.setString(LOCAL_SAVE_CLASS_ID, mClassId);
                    }
                }).setKeepCurrentSelect(false)
                .build().go();
    }


    @Override
    public void onItemClick(int position) {
        FreeRecyclerBean recyclerBean = mData.get(position);
        // Unit header rows are not clickable.
        if (recyclerBean.type == 1) return;
        // Hands over the class list and the visible class name so the detail screen starts from
        // the same class. Its choice comes back under REQUEST_CODE_TOPIC_DETAIL.
        QjAnalyseByTopicActivity.start(this, mTeacherClassList, mBookId, recyclerBean.id, recyclerBean.name, mClassId, mTvClass.getText().toString(), REQUEST_CODE_TOPIC_DETAIL);
    }
}
