/*
 * Shows the current child's or user's work entries, flattened from per-subject groups into one
 * list. onCreate fills the list from a disk cache keyed by action name and student id. onResume
 * requests fresh data each time, and both paths replace the adapter contents through bindList.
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

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.protocol.ReqEnum;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.MagicSubjectListAdapter;
import net.fenrezo.xuelets.adapters.base.EfficientRecyclerAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_MagicWorkInfo;
import net.fenrezo.xuelets.model.M_WorkInfo;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkInfos;
import net.fenrezo.xuelets.utils.DiskCacheHelper;

public class MagicSubjectListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private String mStudentID;
    EfficientRecyclerAdapter<M_WorkInfo> mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MagicSubjectListActivity.class));
    }

    @Override
    protected void initParams() {
        // The id must be set before onCreate builds the cache key from it.
        mStudentID = XLLoginHelper.getInstance().getChildrenStudentIdOrUserId();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) bindView(R.id.activity_magic_subject_list_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MagicSubjectListAdapter(new ArrayList<M_WorkInfo>(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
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
        setContentView(R.layout.activity_magic_subject_list);
        DiskCacheHelper<RE_GetMagicWorkInfos> cacheHelper = new DiskCacheHelper<>();
        // The cached result goes straight to bindList, which also handles a null result.
        cacheHelper.getCache(ReqEnum.URL_NewMagicWorkInfo.actionName + mStudentID, new DiskCacheHelper.ICallBack<RE_GetMagicWorkInfos>() {
            @Override
            public void onGetCache(RE_GetMagicWorkInfos result) {
                bindList(result);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen always refetches.
        bindData();
    }

    void bindData() {
        // The loading dialog is shown only while the list is still empty, for example when the
        // cache gave nothing.
        if (mAdapter.size() == 0) {
            displayLoadingDlg(R.string.loading_data);
        }
        XLApiHelper.getInstance(this).getMagicWorkInfo(mStudentID, new ReqCallBack<RE_GetMagicWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetMagicWorkInfos result) {
                if (mAdapter.size() == 0) {
                    dismissLoadingDlg();
                }
                bindList(result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (mAdapter.size() == 0) {
                    dismissLoadingDlg();
                }
                if (TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(MagicSubjectListActivity.this, R.string.load_data_failed);
                } else {
                    ToastUtil.shortShow(MagicSubjectListActivity.this, errorMsg);
                }
            }
        });
    }

    void bindList(RE_GetMagicWorkInfos workInfos) {
        // A null response, a null group list or an empty group list shows a failure toast and
        // returns before clearing, so earlier rows stay. A cache callback with no result takes
        // this path too.
        if (workInfos == null || workInfos.getMagicWorkInfos() == null || workInfos.getMagicWorkInfos().isEmpty()) {
            ToastUtil.shortShow(MagicSubjectListActivity.this, R.string.load_data_failed);
            return;
        }
        mAdapter.clear();
        for (int i = 0; i < workInfos.getMagicWorkInfos().size(); i++) {
            M_MagicWorkInfo magicWorkInfo = workInfos.getMagicWorkInfos().get(i);
            // Groups that are null or have no work entries are skipped. For example, groups with
            // 2, 0 and 3 entries give 5 rows.
            if (magicWorkInfo != null && magicWorkInfo.getWorkInfos() != null && !magicWorkInfo.getWorkInfos().isEmpty()) {
                for (int j = 0; j < magicWorkInfo.getWorkInfos().size(); j++) {
                    mAdapter.add(magicWorkInfo.getWorkInfos().get(j));
                }
            }
        }
        // A single notify after the whole loop refreshes the list once.
        mAdapter.notifyDataSetChanged();
    }
}
