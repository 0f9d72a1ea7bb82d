/*
 * Shows one topic's practice statistics per student as a table, filtered by one class. initParams
 * reads the extras written by start(), and initViews builds the class popup, the table and its
 * header row. bindDatas starts the first fetchData, which asks LearnRecordApi for the book, topic
 * and class ids. On success the reply's wrapper list is kept and initContent turns it into table
 * rows. Choosing a class saves it under a per-user key and fetches again. Tapping a row opens the
 * student screen, and finish hands the current class back to the caller.
 */
package net.fenrezo.app.learnrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerBean;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerView;
import net.fenrezo.android.ui.widget.freerecyclerview.FreeRecyclerViewHeaderAdapter;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.AnalyseByBookTabAdapter;
import net.fenrezo.app.learnrecord.model.RE_AnalyseByTopic;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class QjAnalyseByTopicActivity extends XLBaseActivity implements LoadingIndicatorView.IListener, AnalyseByBookTabAdapter.OnItemClickListener {

    /**
     * Carries the ArrayList<KeyValuePair> of selectable classes; when it is missing or empty no
     * popup is attached to the class label.
     */
    public static final String PARAM_CLASS = "PARAM_CLASS";

    public static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    public static final String PARAM_TOPIC_ID = "PARAM_TOPIC_ID";
    public static final String PARAM_TOPIC_NAME = "PARAM_TOPIC_NAME";
    /**
     * The class id and name are read on entry and written back in finish(), so the caller learns
     * of any class changed through the popup.
     */
    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_CLASS_NAME = "PARAM_CLASS_NAME";
    /**
     * Key prefix for the last class picked from the popup. The current user id is appended when
     * saving, so each user keeps a separate choice.
     */
    private static final String LOCAL_SAVE_CLASS_ID = "LOCAL_SAVE_CLASS_ID_";
    /**
     * Column titles for the header row; their order must match the four values built into each
     * row's array in initContent.
     */
    public static final String[] TABLE_TITLE_ARRAY = {"最高等级", "练习时长", "练习题数", "正确率"};
    private FreeRecyclerViewHeaderAdapter mFreeRecyclerViewHeaderAdapter;
    private AnalyseByBookTabAdapter mFreeRecyclerViewTabAdapter;
    private List<FreeRecyclerBean> mData;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Rows of the last successful reply; onItemClick indexes into it by position, so it must keep
     * the same order as mData.
     */
    private List<RE_AnalyseByTopic.WrapperBean> mWrapperBean;
    private String mBookId;
    private String mTopicId;
    private String mTopicName;
    private String mClassId;
    private String mClassName;
    private TextView mTvClass;
    private ArrayList<KeyValuePair> mKeyValuePairs;


    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mTopicId = getIntent().getStringExtra(PARAM_TOPIC_ID);
        mTopicName = getIntent().getStringExtra(PARAM_TOPIC_NAME);
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mClassName = getIntent().getStringExtra(PARAM_CLASS_NAME);
        // Unchecked cast of the serialized extra; the result is null when the extra was not
        // supplied, which the isEmpty check in initViews covers.
        mKeyValuePairs = (ArrayList<KeyValuePair>) getIntent().getSerializableExtra(PARAM_CLASS);
    }


    @Override
    protected void initViews() {
        ((TextView) bindView(R.id.title_text)).setText(mTopicName);
        mTvClass = (TextView) bindView(R.id.tv_analyse_by_topic_class);
        mTvClass.setText(mClassName);
        if (!CommonUtil.isEmpty(mKeyValuePairs)) {
            new PopWindowTextHelper.Builder(mTvClass, mKeyValuePairs, R.mipmap.lr_ic_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String valueID, String currentValue) {
                    mClassName = currentValue;
                    mTvClass.setText(currentValue);
                    mClassId = valueID;
                    // The key is the prefix plus the logged-in user's id, so each user's last
                    // chosen class is stored apart.
                    SettingUtil.setString(LOCAL_SAVE_CLASS_ID + LoginManager.getInstance().getUserId(), mClassId);
                    // Reloads the table for the newly chosen class id.
                    fetchData();
                }
            })
                    .setKeepCurrentSelect(false)
                    .build()
                    .go();
        }
        FreeRecyclerView freeRecyclerView = (FreeRecyclerView) bindView(R.id.rv_analyse_by_topic_table);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        // The indicator switches between its loading, error and empty states and the table, and
        // calls back onErrorReLoadData for a retry.
        mLoadingIndicatorView.readyForWork(this, freeRecyclerView);


        mData = new ArrayList<>();
        // The adapter keeps this same list instance; initContent clears and refills it in place,
        // so assigning a new list to mData would leave the adapter showing the old one.
        AnalyseByBookTabAdapter tabAdapter = mFreeRecyclerViewTabAdapter = new AnalyseByBookTabAdapter(mData, freeRecyclerView);
        // The header adapter wraps the tab adapter, so change notifications are sent through the
        // header adapter.
        FreeRecyclerViewHeaderAdapter headerAdapter = mFreeRecyclerViewHeaderAdapter = new FreeRecyclerViewHeaderAdapter(freeRecyclerView, tabAdapter);
        freeRecyclerView.setAdapter(headerAdapter);

        // The header's main title is left empty because the topic name is already shown in the
        // title bar.
        View header = getTitleView("");
        addTitle(header);
        headerAdapter.addHeaderView(header);


        mFreeRecyclerViewTabAdapter.setItemClickListener(this);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qj_analyse_by_topic);
        StatusBarUtil.setTransparent(this);
    }

    private View getTitleView(String topicName) {
        View header = View.inflate(this, R.layout.header_analyse_by_book, null);
        TextView tvTitle = header.findViewById(R.id.tv_analyse_main_title);
        tvTitle.setText(topicName);
        return header;
    }

    private void addTitle(View header) {
        // Appends one inflated header cell per column title, in array order.
        LinearLayout llTabRoot = header.findViewById(R.id.ll_analyse_tab_root);
        for (String title : TABLE_TITLE_ARRAY) {
            View tabHead = View.inflate(this, R.layout.item_analyse_by_book_head, null);
            ((TextView) tabHead.findViewById(R.id.wide_content)).setText(title);
            llTabRoot.addView(tabHead);
        }
    }

    private void fetchData() {
        // Shows the loading state before the request; a failure switches the indicator to its
        // error state, from which a retry calls fetchData again.
        mLoadingIndicatorView.loading();
        LearnRecordApi
                .ready.analyseByTopic(mBookId, mTopicId, mClassId)
                .requestV2(this, new ReqCallBackV2<RE_AnalyseByTopic>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_AnalyseByTopic topic) {
                        mLoadingIndicatorView.success();
                        mWrapperBean = topic.wrapper;
                        initContent();
                    }
                });


    }

    private void initContent() {
        mData.clear();

        // A null or empty list shows the empty state and returns before any adapter notification.
        if (CommonUtil.isEmpty(mWrapperBean)) {
            mLoadingIndicatorView.empty();
            return;
        }

        mLoadingIndicatorView.success();

        for (int i = 0; i < mWrapperBean.size(); i++) {
            RE_AnalyseByTopic.WrapperBean wrapperBean = mWrapperBean.get(i);
            FreeRecyclerBean tabBean = new FreeRecyclerBean();
            // Builds an HTML label: the user name shortened by StringUtil.ellipsize with a limit
            // of 8, then the class name on a second line in small grey text.
            tabBean.name = String.format("%s<br/><small><font color = '#8A8F99'>%s</font></small>",
                    StringUtil.ellipsize(wrapperBean.userName, 8), wrapperBean.className);
            tabBean.id = wrapperBean.userId;
            tabBean.type = 0;
            // Values go in the same order as TABLE_TITLE_ARRAY; usedTime is turned into clock text
            // by DurationUtil.formatMillionForClock.
            tabBean.array = new String[]{
                    wrapperBean.maxRank,
                    DurationUtil.formatMillionForClock(wrapperBean.usedTime),
                    wrapperBean.totalQueNum,
                    wrapperBean.accuracy,
            };
            mData.add(tabBean);
        }
        mFreeRecyclerViewHeaderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }

    }


    @Override
    public void onItemClick(int position) {
        RE_AnalyseByTopic.WrapperBean wrapperBean = mWrapperBean.get(position);
        // A student whose question count CommonUtil.isZero accepts gets a toast instead of the
        // detail screen.
        if (CommonUtil.isZero(wrapperBean.totalQueNum)) {
            ToastUtil.xToast("此专题下暂无该学生练习记录");
            return;
        }
        QjAnalyseByStudentActivity.start(this, mBookId, mTopicId, mTopicName, wrapperBean.className, wrapperBean.userId, wrapperBean.userName);
    }

    @Override
    public void finish() {
        // Returns the class id and name current at close, which may differ from those passed in if
        // the popup was used.
        Intent intent = new Intent();
        intent.putExtra(PARAM_CLASS_ID, mClassId);
        intent.putExtra(PARAM_CLASS_NAME, mClassName);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Opens the screen for a result; the caller receives RESULT_OK with PARAM_CLASS_ID and
     * PARAM_CLASS_NAME under the given request code.
     */
    public static void start(Activity activity, ArrayList<KeyValuePair> classList, String bookId, String topicId, String topicName, final String classId, String className, int requestCode) {
        Intent intent = new Intent(activity, QjAnalyseByTopicActivity.class);
        intent.putExtra(PARAM_CLASS, classList);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_TOPIC_ID, topicId);
        intent.putExtra(PARAM_TOPIC_NAME, topicName);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_CLASS_NAME, className);
        activity.startActivityForResult(intent, requestCode);
    }
}
