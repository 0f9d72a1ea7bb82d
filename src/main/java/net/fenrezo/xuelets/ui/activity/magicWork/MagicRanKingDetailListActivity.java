/*
 * Shows a teacher's ranking list for one book and lets the teacher filter it by class through a
 * drop-down popup. The launch type picks one of two paths, each with its own adapter and request:
 * type 1 uses the magic ranking request and MagicRankingAdapter, and any other value uses the sync
 * ranking request and SyncRankingAdapter. initViews starts the first load. Picking a different
 * class in the popup sets classId and runs the same loader again. Both loaders feed bindData,
 * which rebuilds the class list used by the popup and replaces the rows in the active adapter.
 */
package net.fenrezo.xuelets.ui.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.MagicRankingAdapter;
import net.fenrezo.xuelets.magicwork.adapter.SyncRankingAdapter;
import net.fenrezo.xuelets.ui.model.M_ClassInfo;
import net.fenrezo.xuelets.ui.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.ui.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.ui.widget.custom.ClassSelectorView;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.custom.TableHeaderView;
import net.fenrezo.xuelets.utils.Api;

public class MagicRanKingDetailListActivity extends XLBaseActivity {
    private GoogleApiClient client;

    private LoadingIndicatorView mLoadingIndicator;
    private VPullListView listView;
    private TableHeaderView tableHeaderView;
    private ClassSelectorView classSelectorView;
    private SyncRankingAdapter syncAdapter;
    private MagicRankingAdapter magicAdapter;

    /**
     * Null until the first successful load, which is why onClick checks it before opening the
     * popup. Each bindData replaces it with the server's class list and puts an "all classes"
     * entry with an empty id at index 0.
     */
    private List<M_ClassInfo> classInfos;
    /**
     * Starts as "", which matches the id of the "all classes" entry. So the first request covers
     * all classes and the popup first marks that entry as selected.
     */
    private String classId = "";
    /**
     * Nothing in this class changes pageIndex or pageSize, so getMagicDatas always asks for page 1
     * with 40 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 40;

    /**
     * A value of 1 selects the magic path; any other value selects the sync path. initViews,
     * onClick and bindData all branch on this same value, so the adapter that was created is
     * always the one that gets filled.
     */
    private int mType;
    private String mBookId;
    private String mSubjectName;

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";

    /**
     * Puts only the book id and the app type into the intent. PARAM_SUBJECT_NAME is not put, so
     * mSubjectName is null when the screen is opened this way.
     */
    public static void show(Context context, String bookId, int appType) {
        Intent intent = new Intent(context, MagicRanKingDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, appType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking_detail_list);
        client = new GoogleApiClient.Builder(this).addApi(com.google.android.gms.b.a_2.a).build();
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // When the extra is missing, the type falls back to 1, which means the magic path.
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        tableHeaderView = (TableHeaderView) bindView(R.id.ll_header);
        listView = (VPullListView) bindView(R.id.magicWork_subject_list);
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);

        // Gives four column weights for the four titles. The student column gets 1.5 and the other
        // three get 1 each, so it is one and a half times as wide.
        tableHeaderView.bindData(
                new float[]{1, 1.5f, 1, 1},
                new String[]{"名次", "学生", "挑战积分", "全国排名"}
        );

        mLoadingIndicator = (LoadingIndicatorView) bindView(R.id.magicStudentSummary_loadingIndicator);
        // Registers listView with the indicator. bindData and the loaders later switch the
        // indicator between its empty and success states.
        mLoadingIndicator.addHookContentView(listView);
        // 数据 (1 = magic, otherwise sync)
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.csv_class_select:
                if (classInfos != null) {
                    // The size counts the prepended "all classes" entry. For example, 5 real
                    // classes give a size of 6, which is more than 5, so the height is dip2px(45)
                    // * 5, showing five rows of 45dp. With 5 or fewer entries, 0 is passed
                    // instead.
                    int pxListHeight = classInfos.size() > 5 ? DisplayUtil.dip2px(45) * 5 : 0;
                    PopWindowUtils.showDropDownWindowListAdapt(this, classSelectorView,
                            R.layout.pop_list_view, DisplayUtil.dip2px(220), pxListHeight,
                            new PopWindowUtils.IPopupCallback() {
                                @Override
                                public void onLoad(View contentView, final PopupWindow popupWindow) {
                                    ListView popList = (ListView) contentView.findViewById(R.id.popWindow_list);

                                    // Wraps the current classInfos at the moment the popup opens,
                                    // so it shows the class list from the latest load.
                                    popList.setAdapter(new CommonAdapter<M_ClassInfo>(MagicRanKingDetailListActivity.this,
                                            MagicRanKingDetailListActivity.this.classInfos,
                                            R.layout.pop_list_view_item) {
                                        @Override
                                        public void convert(ViewHolder holder, final M_ClassInfo classInfosEnity) {
                                            holder.setText(R.id.pop_listView_item_text, classInfosEnity.getClassName())
                                                    .setVisible(R.id.pop_listView_item_icon, classId.equals(classInfosEnity.getClassId()));

                                            holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    ((TextView) MagicRanKingDetailListActivity.this.bindView(R.id.tv_class))
                                                            .setText(classInfosEnity.getClassName());

                                                    // Reloads only when the pick differs from the
                                                    // current class. The new classId is set first
                                                    // because the loader reads it when it builds the
                                                    // request.
                                                    if (!classId.equals(classInfosEnity.getClassId())) {
                                                        classId = classInfosEnity.getClassId();//检测若选择的班级和当前班级一致，则不再刷新数据
                                                        if (mType == 1) {
                                                            getMagicDatas();
                                                        } else {
                                                            getSyncDatas();
                                                        }
                                                    }
                                                    // Closes the popup whether or not a reload was
                                                    // started.
                                                    popupWindow.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    /**
     * Shows a loading dialog and requests the magic ranking for mBookId and the current classId.
     * Both callbacks close the dialog. A non-null result goes to bindData, and a null result
     * switches the indicator to empty.
     */
    private void getMagicDatas() {
        displayLoadingDlg("加载中...");
        Api.ready().getMagicBookRankForTeacher(mBookId, ""
                , (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE")
                , pageSize, pageIndex, "2", "1", classId, new ReqCallBack<Re_MagicRankingResult>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        dismissLoadingDlg();
                        // When the server gives no message, shows the generic load-failed string
                        // resource instead.
                        if (TextUtils.isEmpty(errorMessage)) {
                            ToastUtil.shortShow(MagicRanKingDetailListActivity.this, R.string.alert_load_fail);
                        } else {
                            ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errorMessage);
                        }
                    }

                    @Override
                    public void onReqSuccess(Re_MagicRankingResult result) {
                        dismissLoadingDlg();
                        if (result != null) {
                            MagicRanKingDetailListActivity.this.bindData(result);
                        } else {
                            // On a null result, classInfos and the adapter keep whatever the
                            // previous load left in them.
                            mLoadingIndicator.empty();
                        }
                    }
                });
    }

    /**
     * Requests the sync ranking for mBookId and the current classId. A non-null result goes to
     * bindData, and a null result switches the indicator to empty. A failure shows a toast built
     * the same way as in getMagicDatas.
     */
    private void getSyncDatas() {
        Api.ready().getSyncBookRankForTeacher(mBookId, classId, new ReqCallBack<M_TeacherStudentRanking>() {

            @Override
            public void onReqSuccess(M_TeacherStudentRanking ranking) {
                if (ranking != null) {
                    bindData(ranking);
                } else {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();

                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errorMessage);
                }
            }
        });
    }

    /**
     * Picks the branch by the runtime type of the result. Re_MagicRankingResult fills
     * magicAdapter, and anything else is cast to M_TeacherStudentRanking and fills syncAdapter.
     */
    void bindData(RE_Result data) {
        if (data instanceof Re_MagicRankingResult) {
            final Re_MagicRankingResult result = (Re_MagicRankingResult) data;

            classInfos = result.getClassInfoList();
            M_ClassInfo info = new M_ClassInfo();
            info.setClassId("");
            info.setClassName("全部班级");
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            // Inserts the "all classes" entry in front of the list. For example, a server list of
            // 2 classes becomes 3 entries, with the empty-id entry at index 0 so the popup can
            // clear the filter.
            classInfos.add(0, info);
            // 重置adapter
            magicAdapter.getDataList().clear();

            // If the unit rank list is empty, the indicator shows empty and the adapter stays
            // cleared.
            if (CommonUtil.isEmpty(result.getUnitRankList())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                magicAdapter.add(result.getUnitRankList());
            }
        } else {
            final M_TeacherStudentRanking ranking = (M_TeacherStudentRanking) data;

            // Same steps as the magic branch, but the class list and rows come from
            // getListInfos().
            classInfos = ranking.getListInfos().getClassInfos();
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            M_ClassInfo info = new M_ClassInfo();
            info.setClassId("");
            info.setClassName("全部班级");
            classInfos.add(0, info);
            syncAdapter.getDataList().clear();

            if (CommonUtil.isEmpty(ranking.getListInfos().getStuRankInfos())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                syncAdapter.add(ranking.getListInfos().getStuRankInfos());
            }
        }
    }
}
