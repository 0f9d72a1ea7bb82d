/*
 * Renders one suggested space as a list row with its avatar, name, role, post and follower counts,
 * certification and graduate marks, plus a follow toggle. bindData keeps the SpaceInfo and fills
 * the views, then hands the follow TextView to an AttentionHelper, which paints it from the
 * attention status string. Tapping the row opens the member detail screen for the space id.
 * Tapping the follow text goes through the helper, which either follows at once or asks through a
 * menu and a confirmation dialog before unfollowing. After a change the helper updates the shared
 * SpaceInfo in place, repaints, and posts a PersonalSpaceInfoItemEvent on the Rx bus.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class MayInterestedSpaceItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvRole;
    private TextView mTvDesc;
    private TextView mTvAttention;
    private ImageView mIvCert;
    private ImageView mGraduateMark;

    private SpaceInfo mSpaceInfo;
    /**
     * Stays null until first use unless a parent injects one, so a single helper can serve every
     * row in a list.
     */
    private AttentionHelper mAttentionHelper;

    public MayInterestedSpaceItemView(Context context) {
        this(context, null, 0);
    }

    public MayInterestedSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MayInterestedSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Lazily creates a private helper only when none was injected through setAttentionHelper.
     */
    private AttentionHelper getAttentionHelper() {
        if (mAttentionHelper == null) {
            mAttentionHelper = new AttentionHelper();
        }
        return mAttentionHelper;
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_interests_item, this);
        mIvIcon = (ImageView) findViewById(R.id.iv_icon_space_interest);
        mTvName = (TextView) findViewById(R.id.tv_name_space_interest);
        mTvRole = (TextView) findViewById(R.id.tv_role_space_interest);
        mTvDesc = (TextView) findViewById(R.id.tv_desc_space_interest);
        mTvAttention = (TextView) findViewById(R.id.tv_attention_space_interest);
        mIvCert = (ImageView) findViewById(R.id.iv_icon_space_interest_cert_icon);
        mGraduateMark = (ImageView) findViewById(R.id.libui_id_mark_graduate);

        // The background drawable set two lines down replaces this color, so the pressed-state
        // selector is what finally shows.
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
    }

    private void setAttentionStatus() {
        // Re-registered on every bind; onClick tells the two targets apart by identity, not by
        // view id.
        mTvAttention.setOnClickListener(this);
        getAttentionHelper().setAttentionStatus(mTvAttention, mSpaceInfo);
    }

    public void bindData(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;

        ImageManager.bindImage(mIvIcon, spaceInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(spaceInfo.getName());
        mTvRole.setText(spaceInfo.getDutyName());
        // Both counts go through %s, so any value type prints through its string form.
        mTvDesc.setText(String.format("%s 动态  |  %s", spaceInfo.getDcount(), spaceInfo.getFoucnt()));
        CircleUtils.bindCert(spaceInfo.isCert(), spaceInfo.getSmallIcon(), mIvCert);
        setAttentionStatus();
        CircleUtils.bindGraduateMark(spaceInfo.getIsGraduate(), spaceInfo.getGraduateIcon(), mGraduateMark);
    }

    @Override
    public void onClick(View v) {
        // Both branches read mSpaceInfo, so a click before bindData has run has no space to act
        // on.
        if (v == this) {
            SpaceMemberDetailActivity.show(getContext(), mSpaceInfo.getId(), true);
        } else if (v == mTvAttention) {
            getAttentionHelper().onAttentionViewClick(mTvAttention, mSpaceInfo);
        }
    }

    /**
     * Replaces the helper at any time; getAttentionHelper builds a new one only while this field
     * is null.
     */
    public void setAttentionHelper(AttentionHelper attentionHelper) {
        mAttentionHelper = attentionHelper;
    }

    public static class AttentionHelper {
        /**
         * On success the new status is copied from the RE_Attention reply into the same SpaceInfo
         * the row holds, so the row and any event listener see the updated object. On failure
         * nothing is changed or repainted.
         */
        private void attentionSpace(final TextView textView, final SpaceInfo spaceInfo) {
            CircleUtils.saveAttention(textView.getContext(), spaceInfo.getId(), new CircleUtils.AttentionCallback() {
                @Override
                public void callBack(Object obj, boolean isSuccess) {
                    RE_Attention data = (RE_Attention) obj;
                    if (isSuccess) {
                        spaceInfo.setAttentionStatus(data.getAttentionStatus());
                        AttentionHelper.this.setAttentionStatus(textView, spaceInfo);
                        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(1, spaceInfo, PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED));
                    }
                }
            });
        }

        /**
         * Two steps: a menu anchored on the follow text, then a confirmation dialog. The menu's
         * key and value are not read, so any menu choice opens the dialog.
         */
        private void toCancelAttention(final TextView textView, final SpaceInfo spaceInfo) {
            CircleUtils.showDeleteAttentionPopWindow(textView.getContext(), textView, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    // Status "2", which the painter shows as mutual following, gets a longer
                    // message naming the space and also mentioning the chat history; every other
                    // status gets the short message.
                    String message = CommonUtil.equals(spaceInfo.getAttentionStatus(), "2") ? String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", spaceInfo.getName()) : "确定取消关注该空间？";

                    new XLAlertPopup.Builder(textView.getContext(), textView)
                            .setTitle("取消关注")
                            .setContent(message)
                            .setNegativeText("取消")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View view, boolean positive) {
                                    // Only the positive button unfollows; the negative button or
                                    // dismissing the dialog leaves the status unchanged.
                                    if (positive) {
                                        deleteAttention(textView, spaceInfo);
                                    }
                                }
                            })
                            .build()
                            .show();
                }
            });

        }

        private void deleteAttention(final TextView textView, final SpaceInfo spaceInfo) {
            CircleUtils.deleteAttention(textView.getContext(),
                    spaceInfo.getId(), new CircleUtils.AttentionCallback() {
                        @Override
                        public void callBack(Object o, boolean isSuccess) {
                            // Sets status "0" and repaints without reading isSuccess, so a later
                            // click takes the follow branch.
                            spaceInfo.setAttentionStatus("0");
                            AttentionHelper.this.setAttentionStatus(textView, spaceInfo);
                            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(1, spaceInfo, PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED));
                        }
                    });
        }

        /**
         * Status "0" or "3" follows directly and "1" or "2" starts the unfollow flow. Any other
         * value does nothing and returns false, so the caller can tell that the click was not
         * handled.
         */
        public boolean onAttentionViewClick(TextView textView, SpaceInfo spaceInfo) {
            if ("0".equals(spaceInfo.getAttentionStatus()) || "3".equals(spaceInfo.getAttentionStatus())) {
                attentionSpace(textView, spaceInfo);
                return true;
            }
            if (CommonUtil.equals(spaceInfo.getAttentionStatus(), "1") || CommonUtil.equals(spaceInfo.getAttentionStatus(), "2")) {
                toCancelAttention(textView, spaceInfo);
                return true;
            }
            return false;
        }

        /**
         * Converts the server status into a local display code and returns false, leaving the view
         * unchanged, when the status is unknown. For example "2" maps to 1 and shows the gray
         * mutual label with a double-arrow icon. Both "0" and "3" end up as the blue follow label
         * with an add-person icon.
         */
        public boolean setAttentionStatus(TextView textView, SpaceInfo spaceInfo) {
            int status = -1;
            String statusString = spaceInfo.getAttentionStatus();
            switch (statusString) {
                case "0":
                    status = 3;
                    break;
                case "1":
                    status = 0;
                    break;
                case "2":
                    status = 1;
                    break;
                case "3":
                    status = 2;
                    break;
            }

            switch (status) {
                case 0:
                    textView.setTextColor(0xFF757575);
                    // The trailing down-triangle marks the states whose click opens the unfollow
                    // menu.
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0, R.mipmap.ic_add_book_triangle_down, 0);
                    textView.setText("已关注");
                    break;
                case 1:
                    textView.setTextColor(0xFF757575);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_double_arrow, 0, R.mipmap.ic_add_book_triangle_down, 0);
                    textView.setText("互相关注");
                    break;
                case 2:
                case 3:
                    textView.setText("关注");
                    textView.setTextColor(0xFF4285F4);
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                    break;
                default:
                    return false;

            }
            return true;
        }
    }
}
