/*
 * Lists the targets currently selected in the shared TargetRepository and lets the user remove
 * them one at a time or all at once. The adapter is built on the list fetched from the selected
 * repo, and the title count is read from that same field after each change. Each removal updates
 * the adapter first, then refreshes the title, then calls unSelect or clear on the repo.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationTargetSelectedAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

public class NotificationSendTargetSelectedActivity extends XLBaseSwipeBackActivity {
    private XLRecyclerView mRecyclerView;
    private NotificationTargetSelectedAdapter mAdapter;

    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";

    private List<ITargetItemModel> mSelectedList;
    private TextView mTvTitle;
    private int mTargetType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_target_selected);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mTargetType = getIntent().getIntExtra(PARAM_TARGET_TYPE, 0);
        // Fetched once when the screen starts. The title is counted from this field, not by asking
        // the repo again.
        mSelectedList = TargetRepository.getInstance().getTargetSelectedRepo().getSelectedList();
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvTitle = bindView(R.id.title_text);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_close));

        mRecyclerView = bindView(R.id.rv_list);
        // Receives the same target type that NotificationSendTargetActivity passed to start.
        mAdapter = new NotificationTargetSelectedAdapter(mSelectedList, mTargetType);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon in a row reacts; other child clicks are ignored.
                if (view.getId() == R.id.iv_delete) {
                    ITargetItemModel model = NotificationSendTargetSelectedActivity.this.mAdapter.getItem(position);
                    // A null item returns early, so neither the list nor the repo is changed.
                    if (model == null) {
                        return;
                    }
                    // The model was taken before the row is removed, so it can still be handed to
                    // unSelect afterwards.
                    NotificationSendTargetSelectedActivity.this.mAdapter.remove(position);
                    onSelectDataChanged();
                    TargetRepository.getInstance()
                            .getTargetSelectedRepo()
                            .unSelect(model);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        onSelectDataChanged();
    }

    private void onSelectDataChanged() {
        // For example, after one of three rows is deleted, the title reads 已选2.
        int selectCount = CommonUtil.getSize(mSelectedList);
        mTvTitle.setText("已选" + selectCount);
    }

    public static void start(Activity activity, int targetType) {
        Intent intent = new Intent(activity, NotificationSendTargetSelectedActivity.class);
        intent.putExtra(PARAM_TARGET_TYPE, targetType);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_close) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The right-hand title text clears every selection rather than confirming.
            delAll();
        }
    }

    private void delAll() {
        // Follows the same order as a single delete: adapter first, then the title, then the repo.
        mAdapter.clear();
        onSelectDataChanged();
        TargetRepository.getInstance()
                .getTargetSelectedRepo()
                .clear();
    }

}
