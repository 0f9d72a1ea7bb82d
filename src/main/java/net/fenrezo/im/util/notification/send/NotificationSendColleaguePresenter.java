package net.fenrezo.im.util.notification.send;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.NotificationSendTargetActivity;
import net.fenrezo.im.util.notification.target.repo.TargetRepository;

/**
 * Send-target presenter for colleagues: one tappable row opens the target picker, and a delete
 * icon clears the shared selection.
 */
public class NotificationSendColleaguePresenter extends BasePresenter implements View.OnClickListener {
    private android.view.View mViewDeleteSelect;
    private TextView mTvSelect;
    private android.view.View mLayoutSelect;

    public NotificationSendColleaguePresenter(String type) {
        super(type);
    }

    @Override
    public int getTargetLayout() {
        return R.layout.im_stub_notification_send_target;
    }

    @Override
    public void initTargetView(@NonNull android.view.View targetView) {
        mLayoutSelect = targetView.findViewById(R.id.layout_select);
        mTvSelect = (TextView) targetView.findViewById(R.id.tv_select_target);
        mViewDeleteSelect = targetView.findViewById(R.id.iv_delete_select);

        mLayoutSelect.setOnClickListener(this);
        mViewDeleteSelect.setOnClickListener(this);
        UIUtils.trySetRippleBg(mLayoutSelect, mViewDeleteSelect);
    }

    @Override
    public boolean canSend() {
        return getSelectedTargetCount() > 0;
    }

    @Override
    public void onClick(android.view.View v) {
        if (R.id.layout_select == v.getId()) {
            int classifyType = 0;
            if (CommonUtil.equals(mType, String.valueOf(7))) {
                classifyType = 1;
            }
            NotificationSendTargetActivity.start(mView.getMyActivity(), classifyType);
        } else if (v.getId() == R.id.iv_delete_select) {
            // Clearing the shared repository is all this does; the label is only updated when
            // onTargetSelectChanged is called.
            TargetRepository.getInstance().getTargetSelectedRepo().clear();
        }
    }

    @Override
    public void onTargetSelectChanged() {
        int selectedTargetCount = getSelectedTargetCount();
        // Returns early when initTargetView has not run, since the views are still null.
        if (mTvSelect == null) {
            return;
        }
        mViewDeleteSelect.setVisibility(android.view.View.GONE);
        if (selectedTargetCount <= 0) {
            mTvSelect.setText("");
            return;
        }
        // With 3 selected the label reads "3名同事" and the delete icon is shown; with none the label
        // is emptied and the icon stays hidden.
        mTvSelect.setText(String.format("%s名同事", selectedTargetCount));
        mViewDeleteSelect.setVisibility(android.view.View.VISIBLE);
    }
}
