/*
 * Lets the user pick coworkers, starting from a list of already-selected IDs. When a contact-data
 * event of type 1004 arrives while resumed, its ContactGroup replaces the current one, is reset
 * and has the stored IDs applied; type 2003 reports an error. A header row with a select-all
 * toggle is added to the list adapter, and its icon tracks whether none, some or all users are
 * checked. On confirm the IDs of the checked users go into the intent extra
 * TEACHER_CLASS_CHECK_IDS with result code 100.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录-选择同事列表
 */
public class SelectContactWorkMatePresent extends SelectContactSingleGroupPresenter implements View.OnClickListener {


    private ImageView mIvAllCheck;
    private View headView;
    private TextView mTvAllCheck;

    /**
     * Header states computed by updateHeadUI and read by onClick to decide whether a tap selects
     * or clears everyone.
     */
    private static final int ALL = 1;
    private static final int NONE = 2;
    private static final int SOME = 3;

    private int status;
    /**
     * Kept so that each group delivered by a 1004 event gets the same starting selection.
     */
    private List<String> mCheckIds;

    public SelectContactWorkMatePresent(List<String> checkIds, Context context) {
        super(null, context);
        // Copying means later changes to the caller's list do not affect this presenter; a null
        // list makes the ArrayList constructor throw.
        mCheckIds = new ArrayList<>(checkIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }

    // 处理联系人数据事件
    private void operateEvent(ContactDataEvent event) {
        switch (event.getType()) {
            case 1004:
                // Each 1004 event replaces the group; its check and enable state is cleared before
                // the stored IDs are applied, so earlier selections do not carry over.
                mContactGroup = (ContactGroup) event.getData();
                mContactGroup.clearCheck();
                mContactGroup.clearEnable();
                mContactGroup.setCheckIds(mCheckIds);
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                    isDataCompleted = true;
                }
                break;
            case 2003:
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        mContactUserAdapter.setShowFirstChar(true);
        // The header is inflated only once, and both the icon and the text toggle selection
        // through onClick.
        if (headView == null) {
            headView = View.inflate(mContext, R.layout.view_check_work_mate, null);
            mIvAllCheck = ((ImageView) headView.findViewById(R.id.iv_all_check));
            mTvAllCheck = ((TextView) headView.findViewById(R.id.tv_all_check));
            mTvAllCheck.setOnClickListener(this);
            mIvAllCheck.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvAllCheck, R.drawable.selector_transparent_gray);
            mContactUserAdapter.setHeadView(headView);
            // Called here so status holds a real state before the header can be tapped.
            updateHeadUI();
        }
    }

    private int getAllCount() {
        // With no group both counts are 0, and the header shows NONE because the zero check comes
        // first.
        return mContactGroup == null ? 0 : mContactGroup.getUserCount();
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {
        // Only the header icon is updated; this screen uses no selected-user strip.
        updateHeadUI();
    }

    public void updateHeadUI() {
        if (headView != null) {
            int checkCount = getCheckCount();
            int allCount = getAllCount();

            // With 10 users, 0 checked gives NONE, 10 gives ALL and 4 gives SOME.
            if (checkCount == 0) {
                status = NONE;
            } else if (checkCount == allCount) {
                status = ALL;
            } else {
                status = SOME;
            }

            switch (status) {
                case ALL:
                    mIvAllCheck.setImageResource(R.mipmap.check_blue_right);
                    break;
                case NONE:
                    mIvAllCheck.setImageResource(R.mipmap.check_white_square);
                    break;
                case SOME:
                    mIvAllCheck.setImageResource(R.mipmap.check_blue_square);
                    break;
            }
        }
    }

    @Override
    public void initData() {
        ContactManger.getInstance().getWorkMate();
    }

    @Override
    public boolean onConfirm(Intent intent) {
        // Collects the IDs of the checked users in list order; an empty selection still puts an
        // empty list into the intent.
        ArrayList<ContactUser> list = (ArrayList<ContactUser>) getCheckUsers();
        ArrayList<String> checkList = new ArrayList<>();
        if (!CommonUtil.isEmpty(list)) {
            for (ContactUser user : list) {
                checkList.add(user.getUserId());
            }
        }
        intent.putStringArrayListExtra("TEACHER_CLASS_CHECK_IDS", checkList);
        return true;
    }

    @Override
    public int getResultCode() {
        return 100;
    }

    @Override
    public String getTitle() {
        return "选择同事";
    }


    @Override
    public void onClick(View view) {
        // From SOME or NONE a tap checks everyone, and from ALL it clears every check; the list,
        // listener and header are then refreshed so the icon shows the new state.
        if (status == SOME || status == NONE) {
            if (mContactGroup != null) {
                mContactGroup.checkAll();
            }

        } else {
            if (mContactGroup != null) {
                mContactGroup.clearCheck();
            }
        }

        if (mContactUserAdapter != null) {
            mContactUserAdapter.notifyDataSetChanged();
        }
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.OnUpdateUI();
        }
        updateHeadUI();
    }
}
