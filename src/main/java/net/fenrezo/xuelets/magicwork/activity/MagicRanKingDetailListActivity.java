/*
 * Shows a student ranking table for one book, read either as challenge-point rankings (mType 1) or
 * as sync rankings (any other type), and lets the user narrow it to one class. initViews picks the
 * adapter and request that match mType and fires the first load. Each successful response goes
 * through bindData, which fills the adapter and rebuilds classInfos with an "all classes" entry in
 * front. The class selector popup reads that shared classInfos list and the current classId;
 * picking a different class updates classId and reloads through the same request path.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicRankingAdapter;
import net.fenrezo.xuelets.magicwork.adapter.SyncRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

public class MagicRanKingDetailListActivity extends XLBaseActivity {

    //ui
    private VPullListView listView;
    /**
     * Tapping it opens the class popup, which only works once classInfos has been filled by a
     * successful load.
     */
    private ClassSelectorView classSelectorView;
    /**
     * Wraps the list so that it can show either the rows or an empty state, depending on whether
     * the last response had ranking rows.
     */
    private LoadingIndicatorView mLoadingIndicator;

    //数据
    private String classId = "";
    /**
     * Only one of the two adapters is created, chosen by mType in initViews; the other stays null.
     */
    private MagicRankingAdapter magicAdapter;
    private SyncRankingAdapter syncAdapter;
    /**
     * 1 selects the challenge-point API and adapter; any other value selects the sync API and
     * adapter.
     */
    private int mType;
    /**
     * Sent with every challenge-point request; the shown code never changes these values, so each
     * load asks for page 1 with up to 40 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 40;
    private TableHeaderView tableHeaderView;

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";

    private String mBookId;
    private String mSubjectName;

    /**
     * Null until the first successful load; afterwards it holds the response's class list with the
     * "all classes" entry at index 0.
     */
    private List<M_ClassInfo> classInfos;

    /**
     * Launches the screen with the book id and app type as extras; no subject name is put here, so
     * mSubjectName reads null when the screen is started this way.
     */
    public static void show(Context context, String bookId,
                            int appType) {
        Intent intent = new Intent(context, MagicRanKingDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // Defaults to 1, the challenge-point mode, when the extra is missing.
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking_detail_list);
    }

    @Override
    protected void initViews() {
        tableHeaderView = bindView(R.id.ll_header);
        listView = bindView(R.id.magicWork_subject_list);
        classSelectorView = bindViewWithClick(R.id.csv_class_select);
        // The four weights line up with the four column titles in order, so the student column
        // gets 1.5 of the 4.5 total width and the others 1 each.
        float[] weights = {1f, 1.5f, 1f, 1f};
        String[] strings = new String[]{"名次", "学生", "挑战积分", "全国排名"};
        tableHeaderView.bindData(weights, strings);
        mLoadingIndicator = bindView(R.id.magicStudentSummary_loadingIndicator);
        // Hooking the list lets the indicator switch between the list and its empty or success
        // views when empty() and success() are called.
        mLoadingIndicator.addHookContentView(listView);

        if (mType == 1) {
            magicAdapter = new MagicRankingAdapter(this);
            listView.setAdapter(magicAdapter);
            getMagicDatas();
        } else {

            syncAdapter = new SyncRankingAdapter(this);
            listView.setAdapter(syncAdapter);
            getSyncDatas();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.csv_class_select) {
            // Before the first load succeeds there is nothing to list, so the tap is ignored.
            if (classInfos == null) {
                return;
            }
            // Caps the popup at five 45dp rows once there are more than five entries: with 8
            // entries the height is dip2px(45) times 5, and the list scrolls. With five or fewer
            // it stays 0 and falls back to WRAP_CONTENT. The count includes the "all classes"
            // entry.
            int height = 0;
            if (classInfos.size() > 5) {
                height = DisplayUtil.dip2px(45f) * 5;
            }
            if (height <= 0) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            new XLPopup.Builder(this, classSelectorView)
                    .setLayout(R.layout.pop_list_view)
                    .setWidth(DisplayUtil.dip2px(220f)).setHeight(height)
                    .setShiftY(DisplayUtil.dip2px(-8f))
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View view, final PopupWindow popupWindow) {
                            ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                            listView.setAdapter(new CommonAdapter<M_ClassInfo>(MagicRanKingDetailListActivity.this, classInfos, R.layout.pop_list_view_item) {

                                @Override
                                public void convert(ViewHolder holder, final M_ClassInfo classInfosEnity) {
                                    // The tick icon shows only on the row whose id equals the
                                    // current classId.
                                    holder.setText(R.id.pop_listView_item_text, classInfosEnity.getClassName()).setVisible(R.id.pop_listView_item_icon, classId.equals(classInfosEnity.getClassId()));
                                    holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The label is updated even when the same class is
                                            // picked again, but a reload happens only when the id
                                            // actually changes.
                                            TextView textView = bindView(R.id.tv_class);
                                            textView.setText(classInfosEnity.getClassName());
                                            if (!classId.equals(classInfosEnity.getClassId())) {
                                                classId = classInfosEnity.getClassId();
                                                //切换班级
                                                if (mType == 1) {
                                                    getMagicDatas();
                                                } else {
                                                    getSyncDatas();
                                                }
                                            }
                                            popupWindow.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    }).build().showAsDropDown();
        }
    }

    /**
     * Asks for the challenge-point ranking of mBookId, filtered by classId and, for a parent
     * login, by the parent's id; for other roles parentId stays null. A non-null result goes to
     * bindData, and a null result shows the empty state.
     */
    private void getMagicDatas() {
        displayLoadingDlg("加载中...");
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        MagicApi.ready.getMagicBookRankForTeacher(mBookId, "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), pageSize, pageIndex, "2", "1", classId, parentId)
                .request(new ReqCallBack<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                dismissLoadingDlg();
                if (result != null) {
                    bindData(result);
                } else {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, getString(R.string.alert_load_fail));
                } else {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Same flow as getMagicDatas, but it calls the sync ranking API, which takes only the book,
     * the class and the parent id, with no paging or app type.
     */
    private void getSyncDatas() {
        displayLoadingDlg("加载中...");
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        MagicApi.ready.getSyncBookRankForTeacher(mBookId, classId, parentId)
                .request(new ReqCallBack<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                dismissLoadingDlg();
                if (result != null) {
                    bindData(result);
                } else {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, getString(R.string.alert_load_fail));
                } else {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errorMsg);
                }
            }
        });
    }

    /**
     * Receives either response type and tells them apart with instanceof. Anything that is not a
     * Re_MagicRankingResult is cast to M_TeacherStudentRanking.
     */
    void bindData(RE_Result t) {

        if (t instanceof Re_MagicRankingResult) {
            Re_MagicRankingResult result = (Re_MagicRankingResult) t;
            // classInfos is replaced with the new response's list on every load, so the "all
            // classes" entry added below appears once rather than piling up across reloads.
            classInfos = result.getClassInfoList();
            M_ClassInfo classInfo = new M_ClassInfo();
            classInfo.setClassId("");
            classInfo.setClassName("全部班级");
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            classInfos.add(0, classInfo);
            // Clearing first means a class switch replaces the rows instead of appending the new
            // class's rows after the old ones.
            magicAdapter.getDataList().clear();
            if (CommonUtil.isEmpty(result.getUnitRankList())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                magicAdapter.add(result.getUnitRankList());
            }
        } else {
            M_TeacherStudentRanking result = (M_TeacherStudentRanking) t;
            classInfos = result.getListInfos().getClassInfos();
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            M_ClassInfo classInfo = new M_ClassInfo();
            classInfo.setClassId("");
            classInfo.setClassName("全部班级");
            classInfos.add(0, classInfo);
            syncAdapter.getDataList().clear();
            if (CommonUtil.isEmpty(result.getListInfos().getStuRankInfos())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                syncAdapter.add(result.getListInfos().getStuRankInfos());
            }
        }

    }
}
