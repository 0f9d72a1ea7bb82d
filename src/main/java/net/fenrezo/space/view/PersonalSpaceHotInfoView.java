/*
 * Shows one followed space as a card with banner, round avatar, name with an optional role, a unit
 * line, two counts and a follow-status button, all built from the SpaceInfo handed to
 * setSpaceInfo. Every render goes through updateUI, which first maps the attention-status string
 * to a display index that picks the button's look. A tap on the status button either changes the
 * follow state directly or, for followed states, asks through a menu and then a confirm dialog.
 * The change is made on the shared SpaceInfo itself and announced on the Rx bus as an event of
 * kind 1. A tap anywhere else on the card posts an event of kind 2.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.util.CircleUtils;

public class PersonalSpaceHotInfoView extends LinearLayout implements View.OnClickListener {

    TextView mTvHotSpaceName;
    TextView mTvHotSpaceClass;
    TextView mTvHotSpaceFans;
    TextView mTvHotSpaceStatus;
    ImageView mIvSpaceHotBg;
    ImageView mIvSpaceHotPhoto;
    ImageView mIvSpaceCertIcon;

    /**
     * Placeholder options for the banner; init sets bg_hot_space as both the loading and the error
     * image.
     */
    ImageOption mImageOption;

    /**
     * Held by reference, so changeAttention edits the caller's object and the posted events carry
     * that same instance.
     */
    private SpaceInfo mSpaceInfo;

    public PersonalSpaceHotInfoView(Context context) {
        super(context);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalSpaceHotInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_space_hot_info, this);
        mTvHotSpaceName = (TextView) view.findViewById(R.id.tv_name_role);
        mTvHotSpaceClass = (TextView) view.findViewById(R.id.tv_hot_space_class);
        mTvHotSpaceFans = (TextView) view.findViewById(R.id.tv_hot_space_fans);
        mTvHotSpaceStatus = (TextView) view.findViewById(R.id.tv_hot_space_status);
        mIvSpaceHotBg = (ImageView) view.findViewById(R.id.iv_space_hot_bg);
        mIvSpaceHotPhoto = (ImageView) view.findViewById(R.id.iv_space_hot_photo);
        mIvSpaceCertIcon = (ImageView) view.findViewById(R.id.tv_space_cert_icon);
        // The status label and the whole card both send clicks to onClick, which tells them apart
        // by view id and by identity.
        mTvHotSpaceStatus.setOnClickListener(this);
        mImageOption = new ImageOption();
        mImageOption.setErrorDrawableId(R.mipmap.bg_hot_space);
        mImageOption.setLoadingDrawableId(R.mipmap.bg_hot_space);
        setOnClickListener(this);
    }

    private void updateUI() {
        // Nothing is drawn without a model and a status, so the previous content stays on screen.
        if (mSpaceInfo == null || mSpaceInfo.getAttentionStatus() == null) {
            return;
        }
        // map the attention status to a display index
        String status = mSpaceInfo.getAttentionStatus();
        // Status "1" maps to 0, "2" to 1, "3" to 2 and "0" to 3. Any other value keeps -1, and the
        // status button is then left exactly as it was.
        int index = -1;
        switch (status) {
            case "0":
                index = 3;
                break;
            case "1":
                index = 0;
                break;
            case "2":
                index = 1;
                break;
            case "3":
                index = 2;
                break;
            default:
                break;
        }
        String roleStr = "";
        switch (index) {
            case 0:
            case 1:
                // Indexes 0 and 1 (statuses "1" and "2") are the followed looks: gray text with a
                // person icon and a down arrow that hints at the unfollow menu.
                mTvHotSpaceStatus.setTextColor(0xFF757575);
                mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_gray_people_right, 0,
                        R.mipmap.ic_add_book_triangle_down, 0);
                mTvHotSpaceStatus.setText("");
                break;
            case 2:
            case 3:
                mTvHotSpaceStatus.setText("");
                // Indexes 2 and 3 (statuses "3" and "0") show the blue add-person button.
                mTvHotSpaceStatus.setTextColor(0xFF4285F4);
                mTvHotSpaceStatus.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_people_add, 0, 0, 0);
                break;
            default:
                break;
        }

        // The two counts are joined with a bar; for example, 12 and 340 give "12 | 340".
        mTvHotSpaceFans.setText(mSpaceInfo.getDcount() + " | " + mSpaceInfo.getFoucnt());
        // Only "Person" spaces show a role and a unit. Any other type clears the unit line, so the
        // role string stays empty and the plain name is shown.
        if ("Person".equals(mSpaceInfo.getType())) {
            roleStr = mSpaceInfo.getDutyName();
            mTvHotSpaceClass.setText(mSpaceInfo.getUnit());
        } else {
            mTvHotSpaceClass.setText("");
        }
        CircleUtils.bindCert(mSpaceInfo.isCert(), mSpaceInfo.getSmallIcon(), mIvSpaceCertIcon);
        if (TextUtils.isEmpty(roleStr)) {
            mTvHotSpaceName.setText(mSpaceInfo.getName());
        } else {
            // The role is shown smaller and in gray after the name. Name and role are escaped
            // before being inserted into the HTML string.
            String formatInfo = String.format("%s <small><font color='#757575'>%s</font></small>",
                    TextUtils.htmlEncode(String.valueOf(mSpaceInfo.getName())), TextUtils.htmlEncode(roleStr));
            // For example, name "A&B" and role "Lead" become "A&amp;B" followed by the role in
            // small gray type. A null name is rendered as the text "null" because of
            // String.valueOf.
            mTvHotSpaceName.setText(Html.fromHtml((formatInfo)));
        }
        ImageManager.bindImage(mIvSpaceHotPhoto, mSpaceInfo.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        ImageManager.bindImage(mIvSpaceHotBg, mSpaceInfo.getBanner(), mImageOption);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_hot_space_status) {
            // A space followed by default cannot be unfollowed, so only a toast is shown and no
            // state changes.
            if (mSpaceInfo.isDefault()) {
                ToastUtil.shortShow(getContext(), "默认关注的空间不允许取消");
                return;
            }
            String content = "确定取消关注该空间？";
            // Status "2" gets a stronger warning that names the space and says the exchange
            // records with that friend are also deleted.
            if ("2".equals(mSpaceInfo.getAttentionStatus())) {
                content = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？"
                        , mSpaceInfo.getName());
            }
            final String desc = content;
            int index = -1;
            String status = mSpaceInfo.getAttentionStatus();
            // A null status is switched as "" because a switch on a null String throws
            // NullPointerException; it then falls through to the default branch.
            switch (status == null ? "" : status) {
                case "0":
                    index = 3;
                    break;
                case "1":
                    index = 0;
                    break;
                case "2":
                    index = 1;
                    break;
                case "3":
                    index = 2;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                case 1:
                    // Unfollowing takes two steps: a menu choice first, then a confirm dialog.
                    // Only the positive button calls changeAttention.
                    CircleUtils.showDeleteAttentionPopWindow(getContext(), v, new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String menuContent, String value) {
                            new XLAlertPopup.Builder(getContext(), v)
                                    .setTitle("取消关注")
                                    .setContent(desc)
                                    .setNegativeText("取消")
                                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                        @Override
                                        public void onClick(View view, boolean isPositiveClick) {
                                            if (isPositiveClick) {
                                                changeAttention(v);
                                            }
                                        }
                                    }).build().show();

                        }
                    });
                    break;
                case 2:
                case 3:
                    // Following needs no confirmation.
                    changeAttention(v);
                    break;
                default:
                    break;
            }
        }
        if (v == this) {

            RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(2, mSpaceInfo, PersonalSpaceInfoView.SpaceFromType.SPACE));

        }
    }

    /**
     * changeFocus edits the shared model first, so both the bus event and the redraw see the new
     * status.
     */
    private void changeAttention(View v) {
        mSpaceInfo.changeFocus();
        RxBusManager.getInstance().post(new PersonalSpaceInfoItemEvent(1, mSpaceInfo, PersonalSpaceInfoView.SpaceFromType.SPACE));
        updateUI();
    }

    /**
     * Every new model triggers a full redraw of the card.
     */
    public void setSpaceInfo(SpaceInfo spaceInfo) {
        mSpaceInfo = spaceInfo;
        updateUI();
    }
}
