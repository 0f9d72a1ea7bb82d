/*
 * Lists every lesson of one book for the current child or user, flattening units into a single
 * list of rows. initParams sizes the adapter's cells and picks the student id. initViews shows any
 * cached response for this student and book. onResume requests fresh data each time the screen
 * returns, and bindData replaces the adapter contents with the flattened result.
 */
package net.fenrezo.xuelets.activity.magicWork;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.MagicLessonAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;
import net.fenrezo.xuelets.model.M_MagicWorkUnitList;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkLessonInfo;
import net.fenrezo.xuelets.ui.ActionBarLeftRightButton;
import net.fenrezo.xuelets.utils.DiskCacheHelper;
import net.fenrezo.xuelets.utils.DiskCacheHelper.ICallBack;

public class MagicSubjectDetailListActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    MagicLessonAdapter mAdapter;

    private String mBookId;
    private String mSubjectName;
    private String mStudentId;

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";

    public static void start(Context context, String bookId, String subjectName) {
        Intent intent = new Intent(context, MagicSubjectDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
        // Cell width is the screen width minus the margin on both sides. For example, 1080 px and
        // a 30 px margin give 1020 px.
        int cellWidth = DisplayUtil.getSreenWidth() - getResources().getDimensionPixelSize(R.dimen.activity_magic_subject_list_magin_all) * 2;
        int cellHeight = getResources().getDimensionPixelSize(R.dimen.item_magic_subject_detail_list_cell_h);
        mAdapter = new MagicLessonAdapter(this, new ArrayList<M_MagicWorkLessonInfo>(), cellWidth, cellHeight);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // One id is used whether the login is a student or a parent, and it is part of both the
        // cache key and the request.
        mStudentId = XLLoginHelper.getInstance().getChildrenStudentIdOrUserId();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.activity_magic_game_list_rv);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        ActionBarLeftRightButton actionBar = (ActionBarLeftRightButton) bindView(R.id.actionbar);
        actionBar.setTitle(mSubjectName);

        DiskCacheHelper<RE_GetMagicWorkLessonInfo> diskCacheHelper = new DiskCacheHelper<>();
        // The key joins the action name, the student id and the book id, so each student and book
        // pair has its own cache entry. The cached list is shown first and is replaced when the
        // request in onResume succeeds.
        diskCacheHelper.getCache(ReqEnum.URL_newUserMagicWorkLessonInfo.actionName + mStudentId + mBookId,
                new ICallBack<RE_GetMagicWorkLessonInfo>() {
                    @Override
                    public void onGetCache(RE_GetMagicWorkLessonInfo result) {
                        if (result != null) {
                            bindData(result.getMagicWorkUnitList());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; only the back button is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_subject_detail_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog appears only when nothing is shown yet, so a cache hit skips it.
        if (mAdapter.size() == 0) {
            displayLoadingDlg(R.string.loading_data);
        }

        XLApiHelper.getInstance(this).getMagicWorkLessonInfos(mStudentId, mBookId, new ReqCallBack<RE_GetMagicWorkLessonInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // Repeats the empty check used when the dialog was shown, before choosing the
                // toast text.
                if (mAdapter.size() == 0) {
                    dismissLoadingDlg();
                }
                // When the server returns no message, a generic load-failure string is shown.
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicSubjectDetailListActivity.this, R.string.load_data_failed);
                } else {
                    ToastUtil.shortShow(MagicSubjectDetailListActivity.this, errorMsg);
                }
            }

            @Override
            public void onReqSuccess(RE_GetMagicWorkLessonInfo result) {
                if (mAdapter.size() == 0) {
                    dismissLoadingDlg();
                }
                // A null unit list shows a toast and keeps the rows already displayed.
                if (result.getMagicWorkUnitList() != null) {
                    bindData(result.getMagicWorkUnitList());
                } else {
                    showToast(R.string.load_data_failed);
                }
            }
        });
    }

    /**
     * Clearing first keeps cache and network results from stacking. Each lesson gets its unit's
     * name copied in, so rows carry their unit. For example, units with 3 and 2 lessons give 5
     * rows in unit order.
     */
    void bindData(List<M_MagicWorkUnitList> magicWorkUnitList) {
        mAdapter.clear();
        for (M_MagicWorkUnitList magicWorkUnitLess : magicWorkUnitList) {
            for (M_MagicWorkLessonInfo magicWorkLesson : magicWorkUnitLess.getMagicWorkLessonList()) {
                magicWorkLesson.setUnitName(magicWorkUnitLess.getUnitName());
                mAdapter.add(magicWorkLesson);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
