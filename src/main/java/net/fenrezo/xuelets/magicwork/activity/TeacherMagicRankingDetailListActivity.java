/*
 * Shows a teacher's ranking list for one book, in one of two modes chosen by the launch type: a
 * paged magic-book ranking or a single-request sync ranking. The chosen mode picks the adapter,
 * builds the shared XLRecyclerViewHelper, starts the first load and registers reload listeners.
 * Each reply passes through bindData, which gives the rows to the helper and keeps a class list
 * for the class-selector popup. Choosing a different class in that popup updates classId and
 * re-runs the mode's query. For a parent login, the parent's id is sent with both queries; for
 * other roles it is null.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.adapter.SyncTeacherRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

/**
 * 魔法课本排名列表
 */
public class TeacherMagicRankingDetailListActivity extends XLBaseActivity {
    /**
     * Intent extra keys, written by show and read back in initParams.
     */
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mHelper;
    /**
     * An empty string means all classes. It equals the id of the entry bindData puts first, so
     * that entry carries the check icon until another class is picked.
     */
    private String classId = "";
    /**
     * Rows requested per page, used only by the magic-ranking query.
     */
    private int pageSize = 40;
    private String mBookId;
    private ClassSelectorView classSelectorView;

    private MagicTeacherRankingAdapter mMagicAdapter;
    private SyncTeacherRankingAdapter mSyncAdapter;
    private TableHeaderView tableHeaderView;

    /**
     * Stays null until the first successful reply reaches bindData, so taps on the class selector
     * before then are ignored.
     */
    private List<M_ClassInfo> classInfos;

    /**
     * A value of 1 selects the paged magic ranking, and any other value selects the sync ranking.
     */
    private int mType;

    /**
     * Passes isRefresh to the helper before the query, so the helper can treat the reply as a new
     * first page or as the next page. Needs mHelper, which initViews creates.
     */
    private void getMagicDatas(boolean isRefresh) {
        String mParentId = null;
        if (LoginManager.getInstance().isParent()) {
            mParentId = LoginManager.getInstance().getIdByRole();
        }
        mHelper.setIsRefresh(isRefresh);
        // The page index comes from the helper, so paging state lives there and not in this
        // activity. The current classId filters the result.
        mHelper.query(MagicApi.ready.getMagicBookRankForTeacher(mBookId, "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), pageSize, mHelper.getPageIndex(), "2", "1", classId, mParentId), new ReqCallBackV2<Re_MagicRankingResult>() {
            @Override
            public void onReqFailed(String errorMsg, String rawMsg) {
                mHelper.handleDataFail(errorMsg, rawMsg);
            }

            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                // A null reply shows the empty indicator directly and is not passed to the helper.
                if (result != null) {
                    bindData(result);
                } else {
                    mRecyclerView.indicatorEmpty();
                }
            }
        });
    }

    /**
     * Fetches the whole sync ranking in one request with no page size or index. No load-more
     * listener is registered for this mode.
     */
    private void getSyncDatas() {
        String mParentId = null;
        if (LoginManager.getInstance().isParent()) {
            mParentId = LoginManager.getInstance().getIdByRole();
        }
        mHelper.query(MagicApi.ready.getSyncBookRankForTeacher(mBookId, classId, mParentId), new ReqCallBackV2<M_TeacherStudentRanking>() {
            @Override
            public void onReqFailed(String errorMsg, String rawMsg) {
                mHelper.handleDataFail(errorMsg, rawMsg);
            }

            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                if (result != null) {
                    bindData(result);
                } else {
                    mRecyclerView.indicatorEmpty();
                }
            }
        });
    }

    /**
     * Starts the screen for a book. Type 1 opens the magic ranking and any other type opens the
     * sync ranking.
     */
    public static void show(Context context, String bookId, int type) {
        Intent intent = new Intent(context, TeacherMagicRankingDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Chooses the branch by runtime type. Any RE_Result that is not a Re_MagicRankingResult is
     * cast to M_TeacherStudentRanking, so another subtype would throw ClassCastException. After
     * the rows go to the helper, an entry named "全部班级" (all classes) with an empty id is put at
     * index 0. A null class list therefore still yields a one-entry list.
     */
    void bindData(RE_Result result) {
        if (result instanceof Re_MagicRankingResult) {
            Re_MagicRankingResult revices = (Re_MagicRankingResult) result;
            classInfos = revices.getClassInfoList();
            mHelper.handleDataSuccess(revices.getUnitRankList());
        } else {
            M_TeacherStudentRanking newest = (M_TeacherStudentRanking) result;
            classInfos = newest.getListInfos().getClassInfos();
            mHelper.handleDataSuccess(newest.getListInfos().getStuRankInfos());
        }


        if (classInfos == null) {
            classInfos = new ArrayList<>();
        }
        M_ClassInfo clz = new M_ClassInfo();
        clz.setClassId("");
        clz.setClassName("全部班级");
        // Example: a reply with 3 classes gives a 4-row popup whose first row is "all classes".
        classInfos.add(0, clz);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mBookId = intent.getStringExtra(PARAM_BOOK_ID);
        // Falls back to 1, the magic ranking, when the extra is missing.
        mType = intent.getIntExtra(PARAM_APP_TYPE, 1);
    }

    @Override
    protected void initViews() {
        tableHeaderView = (TableHeaderView) bindView(R.id.ll_header);
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_magicWork_subject_list);
        classSelectorView = (ClassSelectorView) bindViewWithClick(R.id.csv_class_select);

        // Four columns with relative widths 0.8, 1.5, 1 and 1, titled rank, student, challenge
        // points and national rank. Both modes share this header.
        tableHeaderView.bindData(new float[]{0.8f, 1.5f, 1f, 1f}, new String[]{"名次", "学生", "挑战积分", "全国排名"});

        if (mType == 1) {
            mMagicAdapter = new MagicTeacherRankingAdapter();
            mRecyclerView.setAdapter(mMagicAdapter);
            mHelper = new XLRecyclerViewHelper(mRecyclerView, mMagicAdapter, this);
            getMagicDatas(true);
            // Only the magic mode pages. Loading more passes false, so the reply is handled as the
            // next page rather than a refresh.
            mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getMagicDatas(false);
                }
            });
            mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                @Override
                public void onErrorReLoadData() {
                    // A retry after an error reloads from a refresh rather than continuing paging.
                    getMagicDatas(true);
                }
            });
        } else {
            mSyncAdapter = new SyncTeacherRankingAdapter();
            mRecyclerView.setAdapter(mSyncAdapter);
            mHelper = new XLRecyclerViewHelper(mRecyclerView, mSyncAdapter, this);
            getSyncDatas();
            mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
                @Override
                public void onErrorReLoadData() {
                    getSyncDatas();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickId = v.getId();
        if (clickId == R.id.title_left_image) {
            finish();
        } else if (clickId == R.id.csv_class_select) {
            // Nothing to list before the first successful load.
            if (classInfos == null) {
                return;
            }
            int height;
            // More than five entries caps the popup at five 45dp rows. Example: 8 entries give 5 ×
            // dip2px(45), while 3 entries give 0, which becomes WRAP_CONTENT.
            if (classInfos.size() > 5) {
                height = DisplayUtil.dip2px(45) * 5;
            } else {
                height = 0;
            }
            if (height <= 0) {
                height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            // The popup drops below the class selector, 220dp wide and raised by 8dp.
            new XLPopup.Builder(this, classSelectorView)
                    .setLayout(R.layout.pop_list_view)
                    .setWidth(DisplayUtil.dip2px(220))
                    .setHeight(height)
                    .setShiftY(DisplayUtil.dip2px(-8f))
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View view, final PopupWindow popupWindow) {

                            ListView mListView = view.findViewById(R.id.popWindow_list);
                            mListView.setAdapter(new CommonAdapter<M_ClassInfo>(TeacherMagicRankingDetailListActivity.this, classInfos, R.layout.pop_list_view_item) {
                                @Override
                                public void convert(ViewHolder holder, final M_ClassInfo item) {
                                    // Marks the row whose id matches the current classId.
                                    holder.setText(R.id.pop_listView_item_text, item.getClassName())
                                            .setVisible(R.id.pop_listView_item_icon, classId.equals(item.getClassId()));
                                    holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The selector's label is set even when the same class
                                            // is picked again.
                                            TextView tvNum = (TextView) bindView(R.id.tv_class);
                                            tvNum.setText(item.getClassName());
                                            // The query runs again only when the choice changed.
                                            // In magic mode it restarts with a refresh, so the
                                            // list begins again from the helper's first page.
                                            if (!classId.equals(item.getClassId())) {
                                                classId = item.getClassId();
                                                if (mType == 1) {
                                                    getMagicDatas(true);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking_detail_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
