/*
 * Base screen for managing a space's members: a subclass supplies the list adapter through
 * initAdapter and may override the refresh, load-more and item-child hooks, which are empty here.
 * This class sets the layout, adds a header with a join-approval checkbox and a description, and
 * handles back clicks. initParams takes the space id from a notification parameter, or else from
 * intent extras together with the current audit flag and member count. Tapping the checkbox sends
 * the new audit value to the server; success updates the description and failure sets the box
 * back.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.util.Api;

public abstract class BaseMemberManageActivity extends XLBaseNotifySwipeBackActivity implements OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    public static final String SPACE_ID = "spaceId";
    public static final String IS_AUDIO = "IS_AUDIO";
    public static final String MEMBER_COUNT = "MEMBER_COUNT";
    public static final int MANAGE_REQUSET_CODE = 1001;
    /**
     * The audit flag: "1" means joining needs an admin's approval, "0" lets users join directly;
     * mIsAudio starts as "0".
     */
    public static final String AUDIT_NEED_APPLY = "1";
    public static final String AUDIT_NOT_NEED_APPLY = "0";

    public XLActionbarLayout mXLActionbarLayout;
    public XLRecyclerView mXLRecyclerView;
    public XLBaseAdapter mXLBaseAdapter;
    public CheckBox mCbApply;
    public TextView mAudioDesc;

    public String mSpaceId;
    public String mIsAudio = AUDIT_NOT_NEED_APPLY;
    public int mMemberCount;
    public XLRecyclerViewHelper mXLRecyclerViewHelper;

    @Override
    protected void initParams() {
        super.initParams();
        // From a notification only the space id is read, so mIsAudio stays "0" and mMemberCount
        // stays 0.
        if (mIsFromNotification) {
            mSpaceId = getNotifyParam(SPACE_ID);
        } else {
            mSpaceId = getIntent().getStringExtra(SPACE_ID);

            mIsAudio = getIntent().getStringExtra(IS_AUDIO);

            mMemberCount = getIntent().getIntExtra(MEMBER_COUNT, 0);
        }
    }

    public abstract XLBaseAdapter initAdapter();

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_action_bar_title);
        mXLRecyclerView = bindView(R.id.xl_member_manage);
        // The subclass creates the adapter here, after the list view is bound and before the
        // helper that needs it.
        mXLBaseAdapter = initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mXLBaseAdapter);

        // initHead assigns mCbApply and mAudioDesc, so it must run before the lines below that use
        // them.
        mXLBaseAdapter.setHeaderView(initHead());

        mXLRecyclerView.setAdapter(mXLBaseAdapter);

        mXLRecyclerView.setOnRefreshLoadMoreListener(this);

        // Shows the header even while the list shows its empty view, so the checkbox stays
        // reachable with no members.
        mXLBaseAdapter.setHeaderAndEmpty(true);

        mXLBaseAdapter.setOnItemChildClickListener(this);

        mCbApply.setOnClickListener(this);

        // The box and its description both start from the audit flag read in initParams.
        mCbApply.setChecked(CommonUtil.equals(mIsAudio, AUDIT_NEED_APPLY));

        mAudioDesc.setText(CommonUtil.equals(mIsAudio, AUDIT_NEED_APPLY) ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员通过，直接可加入)");

    }

    private View initHead() {
        View headView = LayoutInflater.from(this).inflate(R.layout.head_member_manage_apply, null);
        mCbApply = headView.findViewById(R.id.cb_memberManage_apply);
        mAudioDesc = headView.findViewById(R.id.tv_audio_desc);
        return headView;
    }

    /**
     * Subclass overrides must call this so the checkbox and back button keep working.
     */
    @CallSuper
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_memberManage_apply) {
            changeApplyStatus();
        } else if (id == R.id.title_left_image) {
            finish();
        }
    }

    /**
     * By the time the click arrives the box already shows its new state, so that state picks the
     * value to send.
     */
    private void changeApplyStatus() {
        if (mCbApply.isChecked()) {
            setAudio(AUDIT_NEED_APPLY);
        } else {
            setAudio(AUDIT_NOT_NEED_APPLY);
        }
    }

    private void setAudio(final String check) {

        Api.ready.setAudit(check, mSpaceId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                ToastUtil.xToastGreen("设置成功...");

                mAudioDesc.setText(CommonUtil.equals(check, AUDIT_NEED_APPLY) ? "申请加入(需空间管理员通过申请才能加入)" : "直接加入(无需空间管理员通过，直接可加入)");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.xToast("设置失败...");

                // On failure the box is set to the opposite of the value that was sent, which is
                // its state before the click.
                mCbApply.setChecked(CommonUtil.equals(check, AUDIT_NEED_APPLY) ? false : true);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_manage);
        StatusBarUtil.setTranslucent(this);
    }

    /**
     * Empty hooks; subclasses override them to load and react to their own lists.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }
}
