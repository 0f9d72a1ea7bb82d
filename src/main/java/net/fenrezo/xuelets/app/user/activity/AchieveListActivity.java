/*
 * Shows a user's achievements as a list below a header about that user, and opens a detail dialog
 * when an item is tapped. initViews starts loading through initData, which fetches achievements
 * from the server. On success, earned items come first; unearned items follow only when the viewed
 * user is the signed-in user. When the dialog closes, an item marked as shown moves to the top
 * through changeShowAchieve. mCurrentShowAchieve tracks the flagged item, and both the click
 * handler and changeShowAchieve rely on the adapter built in initAdapter.
 */
package net.fenrezo.xuelets.app.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.adapter.EfficientAdapter;
import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.manager.LoginManager;
import net.fenrezo.commons.protocol.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.commons.tools.common.CommonUtil;
import net.fenrezo.commons.widget.custom.LoadingIndicatorView;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.adapter.AchieveAdapter;
import net.fenrezo.xuelets.app.user.model.Achieve;
import net.fenrezo.xuelets.app.user.model.AchieveUserInfo;
import net.fenrezo.xuelets.app.user.model.ReGetAllAchieve;
import net.fenrezo.xuelets.app.user.model.ServerAchieve;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.view.AchieveDetailDialog;
import net.fenrezo.xuelets.app.user.view.OthersAchieveHeadView;

public class AchieveListActivity extends XLBaseActivity implements DialogInterface.OnDismissListener, EfficientAdapter.OnItemClickListener<Achieve>, LoadingIndicatorView.IListener {
    /**
     * Intent extra key under which show stores the AchieveUserInfo and initParams reads it back.
     */
    public static final String USER_INFO = "USER_INFO";
    private AchieveUserInfo mAchieveUserInfo;
    AchieveAdapter mAchieveAdapter;
    boolean isSelf;
    /**
     * The item whose show flag is set; initAdapter finds it in loaded data and changeShowAchieve
     * replaces it.
     */
    Achieve mCurrentShowAchieve;

    XLActionbarLayout mActionBarAchieve;
    XRecyclerView mRecyclerViewAchieve;
    LoadingIndicatorView mIndicatorView;

    private AchieveDetailDialog mAchieveDetailDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achieve_list);
        setStatusBarColor(0XFFE35034);
    }

    @Override
    protected void initParams() {
        mAchieveUserInfo = (AchieveUserInfo) getIntent().getSerializableExtra(USER_INFO);
        // Requires the USER_INFO extra with a non-null id, or this throws. isSelf is passed to the
        // request, the header view and the dialog, and it decides whether unearned items are
        // listed.
        isSelf = mAchieveUserInfo.getId().equals(LoginManager.getInstance().getUserId());
    }

    @Override
    protected void initViews() {
        mActionBarAchieve = bindView(R.id.action_bar_achieve);
        mRecyclerViewAchieve = bindView(R.id.recycler_view_achieve);
        mIndicatorView = bindView(R.id.fl_achieve_list);
        // Registers this activity as the indicator's listener, so a reload from the error state
        // reaches onErrorReLoadData.
        mIndicatorView.readyForWork(this, mRecyclerViewAchieve);
        initData();
    }

    private void initData() {
        // Every load, including retries, builds a new item list from the response.
        mIndicatorView.loading();
        Api.ready().getAllAchievement(mAchieveUserInfo.getId(), isSelf, new ReqCallBack<ReGetAllAchieve>() {
            @Override
            public void onReqFailed(String errMessage) {
                mIndicatorView.error("数据加载失败");
            }

            @Override
            public void onReqSuccess(ReGetAllAchieve result) {
                mIndicatorView.success();
                List<Achieve> mAchieveList = new ArrayList<>();
                // A null or empty list adds nothing. Earned items are wrapped with true and
                // unearned with false. For example, 3 earned and 2 unearned give 5 items when
                // viewing oneself, but only 3 for another user.
                if (!CommonUtil.isEmpty(result.getAchieveRespDTOList())) {
                    for (ServerAchieve serverAchieve : result.getAchieveRespDTOList()) {
                        mAchieveList.add(new Achieve(serverAchieve, true));
                    }
                }
                //add unachieve item
                if (isSelf && !CommonUtil.isEmpty(result.getUnAchieveRespDTOList())) {
                    for (ServerAchieve serverAchieve : result.getUnAchieveRespDTOList()) {
                        mAchieveList.add(new Achieve(serverAchieve, false));
                    }
                }
                initAdapter(mAchieveList);
            }
        });
    }

    private void initAdapter(List<Achieve> mAchieveList) {
        // The adapter constructor sorts this same list in place, earned first, so the loop below
        // walks the sorted order.
        mAchieveAdapter = new AchieveAdapter(mAchieveList);
        //find the shown item
        for (Achieve achieve : mAchieveList) {
            if (achieve.isShowStatus()) {
                mCurrentShowAchieve = achieve;
            }
        }
        mRecyclerViewAchieve.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAchieve.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewAchieve.setAdapter(mAchieveAdapter);
        OthersAchieveHeadView othersAchieveHeadView = new OthersAchieveHeadView(this);
        othersAchieveHeadView.setUserInfo(mAchieveUserInfo, isSelf);
        mRecyclerViewAchieve.addHeaderView(othersAchieveHeadView);

        // From here, taps on items reach onItemClick with the tapped Achieve.
        mAchieveAdapter.setOnItemClickListener(this);
    }

    public static void show(Context mContext, AchieveUserInfo achieveUserInfo) {
        Intent intent = new Intent();
        intent.setClass(mContext, AchieveListActivity.class);
        intent.putExtra(USER_INFO, achieveUserInfo);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The left title icon closes the screen; the right one opens an alert with the instruction
        // text.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            PopWindowUtils.alert(this, mRecyclerViewAchieve, "金榜题名", getString(R.string.achieve_list_instruction), "确定", null);
        }
    }

    @Override
    public void onItemClick(EfficientAdapter<Achieve> adapter, View view, Achieve data, int position) {
        // The dialog is created on the first tap and reused afterwards, with this activity as its
        // dismiss listener.
        if (mAchieveDetailDialog == null) {
            mAchieveDetailDialog = new AchieveDetailDialog(this);
            mAchieveDetailDialog.setOnDismissListener(this);
        }
        mAchieveDetailDialog.setAchieve(data, isSelf);
        mAchieveDetailDialog.show();
    }


    /**
     * Clears the flag on the previous item so that only the new item keeps it, then moves the new
     * item to index 0. For example, flagging the item at index 4 puts it first and shifts the
     * items at 0 to 3 down by one.
     */
    public void changeShowAchieve(Achieve achieve) {
        //修改对应的数据模型
        if (mCurrentShowAchieve != null) {
            mCurrentShowAchieve.setShowStatus(false);
            mCurrentShowAchieve = null;
        }
        achieve.setShowStatus(true);
        mCurrentShowAchieve = achieve;
        mAchieveAdapter.remove(achieve);
        mAchieveAdapter.add(0, achieve);
        mAchieveAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reorders only when the dialog's item ends up flagged. An item that was already flagged
        // is still moved to the top again.
        if (mAchieveDetailDialog.getAchieve().isShowStatus()) {
            changeShowAchieve(mAchieveDetailDialog.getAchieve());
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry reuses the user and the isSelf value read in initParams.
        initData();
    }
}
