/*
 * Lists the organizations a notice was delivered to, either as main recipients or as carbon-copy
 * recipients, chosen by the inbox type string given at start. showMain and showCopy fix that type
 * to "1" or "2" and share start to build the intent, and initParams reads the notice id and type
 * back. initViews joins an XLRecyclerViewHelper to the list and its adapter. The first load in
 * bindDatas and every error reload both go through fetchData, which runs a refresh query and hands
 * the flattened result to the helper.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.OaSendListAdapter;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_EduOrgList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * The organizations a notice was sent to, as main receivers (inbox type 1) or as copies (inbox type 2),
 * grouped under their institution.
 */
public class OaSendListActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {
    private static final String PARAM_NOTICE_ID = "PARAM_NOTICE_ID";
    private static final String PARAM_INBOX_TYPE = "PARAM_INBOX_TYPE";
    /**
     * These values are sent to the server as the inbox type of getPublishOrg, so changing them
     * changes which list is requested.
     */
    private static final String INBOX_TYPE_MAIN = "1";
    private static final String INBOX_TYPE_COPY = "2";

    private String mNoticeId;
    private String mInboxType;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private OaSendListAdapter mAdapter;

    public static void showMain(Context context, String noticeId) {
        start(context, noticeId, INBOX_TYPE_MAIN);
    }

    public static void showCopy(Context context, String noticeId) {
        start(context, noticeId, INBOX_TYPE_COPY);
    }

    private static void start(Context context, String noticeId, String inboxType) {
        Intent intent = new Intent(context, OaSendListActivity.class);
        intent.putExtra(PARAM_NOTICE_ID, noticeId);
        intent.putExtra(PARAM_INBOX_TYPE, inboxType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_oa_send_list);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mNoticeId = getIntent().getStringExtra(PARAM_NOTICE_ID);
        mInboxType = getIntent().getStringExtra(PARAM_INBOX_TYPE);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_actionbar);
        // Only "2" gives the carbon-copy title (抄送). Any other value, null included, shows the
        // main-recipient title (主送).
        actionbarLayout.setTitle(INBOX_TYPE_COPY.equals(mInboxType) ? "抄送" : "主送");
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        mAdapter = new OaSendListAdapter();
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.addItemDecoration(new StickyHeaderDecoration(mAdapter));
        // Routes the list's error reload back to onErrorReLoadData on this activity.
        mXLRecyclerView.setErrorReloadListener(this);
    }

    @Override
    public void bindDatas() {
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
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {
        // This is set before every query, so the first load and each error reload both run as
        // refreshes.
        mHelper.setIsRefresh(true);
        mHelper.query(SchoolManageApi.ready.getPublishOrg(mNoticeId, mInboxType), new ReqCallBackV2<RE_EduOrgList>() {
            @Override
            public void onReqSuccess(RE_EduOrgList result) {
                // Appends each institution group's eduOrgDTOList, in reply order, to one flat
                // list. Groups that CommonUtil.isEmpty reports as empty are skipped, and so is an
                // empty wrapper, which leaves an empty list for the helper. For example, groups
                // holding 3, 0 and 2 organizations give a list of 5.
                List<EduOrgListDTO.EduOrgDTO> orgs = new ArrayList<>();
                if (!CommonUtil.isEmpty(result.wrapper)) {
                    for (EduOrgListDTO edu : result.wrapper) {
                        if (!CommonUtil.isEmpty(edu.eduOrgDTOList)) {
                            orgs.addAll(edu.eduOrgDTOList);
                        }
                    }
                }
                mHelper.handleDataSuccess(orgs);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Passes the server's error code and message to the helper unchanged.
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }
}
