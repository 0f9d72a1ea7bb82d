/*
 * Renders one student row of a class space in one of two modes: APPLY, for a pending join request
 * with agree and refuse buttons and the applicant's message, or LIST, for a member with
 * last-active time, parent count, graduate mark and an overflow menu. bindData must run before any
 * click or updateUI, since every handler reads mSpaceStudent. Most user actions are not carried
 * out here: each is posted as a ClassSpaceEvent with a numeric code on RxBusManager for whatever
 * subscribes to the bus. Tapping the parent count is the exception: it fetches that student's
 * parents through Api and shows them in a popup built by the static showParentDialog.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ClassSpaceEvent;
import net.fenrezo.space.model.M_CircleClassMemberParent;
import net.fenrezo.space.model.SpaceStudent;
import net.fenrezo.space.model.re.RE_CircleClassMemberParent;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;

public class ClassSpaceView extends LinearLayout implements View.OnClickListener {
    private SpaceStudent mSpaceStudent;
    /**
     * Defaults to APPLY until bindData replaces it.
     */
    private ItemType mItemType = ItemType.APPLY;
    /**
     * Keys for the overflow menu; onMenuClick switches on these strings, so every key added in
     * showMoreOperation needs a matching case there or a tap on it does nothing.
     */
    private static final String CMD_EDIT = "CMD_EDIT";
    private static final String CMD_PASSWORD = "CMD_PASSWORD";
    private static final String CMD_QUIT = "CMD_QUIT";
    ImageView mIvClassSpacePhoto;
    TextView mTvClassSpaceName;
    TextView mTvClassSpaceLeaveMessage;
    LinearLayout mLlSpaceClassStudent;
    TextView mTvClassSpaceTime;
    TextView mTvClassSpaceParent;
    TextView mIvClassSpaceApplyTime;
    TextView mTvClassSpaceRefuse;
    TextView mTvClassSpaceAgree;
    View mIvClassSpaceMore;
    ImageView mIvMarkGraduate;

    public ClassSpaceView(Context context) {
        super(context);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClassSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout as children of this LinearLayout, then looks the views up. All three
     * constructors call it, so every field is set before bindData or a click.
     */
    private void init() {
        inflate(getContext(), R.layout.view_class_space, this);

        mIvClassSpacePhoto = (ImageView) findViewById(R.id.iv_class_space_photo);
        mTvClassSpaceName = (TextView) findViewById(R.id.tv_class_space_name);
        mTvClassSpaceLeaveMessage = (TextView) findViewById(R.id.tv_class_space_leave_message);
        mLlSpaceClassStudent = (LinearLayout) findViewById(R.id.ll_space_class_student);
        mTvClassSpaceTime = (TextView) findViewById(R.id.tv_class_space_time);
        mTvClassSpaceParent = (TextView) findViewById(R.id.tv_class_space_parent);
        mIvClassSpaceApplyTime = (TextView) findViewById(R.id.iv_class_space_apply_time);
        mTvClassSpaceRefuse = (TextView) findViewById(R.id.tv_class_space_refuse);
        mTvClassSpaceAgree = (TextView) findViewById(R.id.tv_class_space_agree);
        mIvClassSpaceMore = findViewById(R.id.iv_class_space_more);

        mIvMarkGraduate = (ImageView) findViewById(R.id.libui_id_mark_graduate);

        mIvClassSpacePhoto.setOnClickListener(this);
        mTvClassSpaceAgree.setOnClickListener(this);
        mTvClassSpaceRefuse.setOnClickListener(this);
        mIvClassSpaceMore.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvClassSpaceRefuse, R.drawable.transparent_gray_selector);
        UIUtils.trySetRippleBg(mTvClassSpaceAgree, R.drawable.transparent_gray_selector);

        UIUtils.trySetRippleBg(mIvClassSpaceMore, R.drawable.transparent_gray_selector);

        // The parent-count tap is wired only for parents and teachers; onClick repeats the same
        // role check before fetching.
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isTeacher()) {
            mTvClassSpaceParent.setOnClickListener(this);
            UIUtils.trySetRippleBg(mTvClassSpaceParent, R.drawable.transparent_gray_selector);
        }
    }

    /**
     * Posts event 5 only after the user confirms; cancelling or dismissing posts nothing.
     * String.format inserts the student's name, so a null name appears as "null" in the prompt.
     */
    private void quitClass() {
        String message = String.format("用户%s将离开走班制班级，是否确认", mSpaceStudent.getName());
        new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                .setTitle("离开班级")
                .setContent(message)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isConfirm) {
                        if (isConfirm) {
                            // 5: quit class
                            RxBusManager.getInstance().post(new ClassSpaceEvent(5, mSpaceStudent));
                        }
                    }
                })
                .build().show();
    }

    /**
     * Builds the menu from up to three entries in a fixed order: edit, reset password, leave
     * class. For example, when CommonUtil.isOne holds only for the update-data flag and the user
     * is not a teacher, the menu holds just the edit entry.
     */
    private void showMoreOperation() {

        List<KeyValuePair> pairList = new ArrayList<>();
        if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData())) {
            pairList.add(new KeyValuePair(CMD_EDIT, "更改资料"));
        }

        if (CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())) {
            pairList.add(new KeyValuePair(CMD_PASSWORD, "重置密码"));
        }

        // Leaving is offered only for WalkingClass spaces viewed by a teacher; updateUI checks the
        // same three conditions to decide whether the more button shows, so both places must
        // change together.
        if (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass") && LoginManager.getInstance().isTeacher()) {
            pairList.add(new KeyValuePair(CMD_QUIT, "离开班级"));
        }

        new XLMenuPopup.Builder(getContext(), mIvClassSpaceMore)
                .setOptionList(pairList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String menuKey, String menuTitle) {
                        switch (menuKey) {
                            case CMD_EDIT:
                                // 3: edit student info
                                RxBusManager.getInstance().post(new ClassSpaceEvent(3, mSpaceStudent));
                                break;
                            // A password reset needs a second confirmation popup; event 4 is
                            // posted only when that popup is confirmed.
                            case CMD_PASSWORD:
                                String message = String.format("确定将%s的密码重置为默认密码？", mSpaceStudent.getName());
                                new XLAlertPopup.Builder(getContext(), mIvClassSpaceMore)
                                        .setTitle("重置密码")
                                        .setContent(message)
                                        .setNegativeText("取消")
                                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                            @Override
                                            public void onClick(View view, boolean isConfirm) {
                                                if (isConfirm) {
                                                    // 4: reset password
                                                    RxBusManager.getInstance().post(
                                                            new ClassSpaceEvent(4, mSpaceStudent));
                                                }
                                            }
                                        })
                                        .build().show();
                                break;
                            case CMD_QUIT:
                                quitClass();
                                break;
                        }
                    }
                })
                .build().show();
    }

    /**
     * Shows a popup that lists parents, each row bound with role name, real name and icon. The
     * positive button is relabelled and the negative one hidden, so the popup has a single button
     * to close it. It is static and takes its own context and anchor view, so it needs no
     * ClassSpaceView instance.
     */
    public static void showParentDialog(final Context context, View view, final String memberName, final List<M_CircleClassMemberParent> pList) {
        new XLAlertPopup.Builder(context, view)
                .setTitle(String.format(Locale.getDefault(), "%s的家长", memberName))
                .setContentLayout(R.layout.popup_circle_class_member_parent
                        , new XLAlertPopup.IDialogViewListener() {
                            @Override
                            public void onLoad(View dialogView) {
                                ((ListView) dialogView.findViewById(R.id.lv_popup_circle_class_member_parent))
                                        .setAdapter(new CommonAdapter<M_CircleClassMemberParent>(context, pList
                                                , R.layout.item_popup_circle_class_member_parent) {
                                            @Override
                                            public void convert(ViewHolder vh, M_CircleClassMemberParent item) {
                                                vh.setText(R.id.tv_role_popup_circle_class_member_parent, item.memberName);
                                                vh.setText(R.id.tv_name_popup_circle_class_member_parent, item.memberRealName);
                                                ImageManager.bindImage((ImageView) vh.getConvertView().findViewById(R.id.iv_icon_popup_circle_class_member_parent)
                                                        , item.memberIcon);
                                            }
                                        });

                                ((TextView) dialogView.findViewById(R.id.android_alert_positive_btn)).setText("完成");
                                ((TextView) dialogView.findViewById(R.id.android_alert_negative_btn)).setVisibility(View.GONE);
                            }
                        })
                .build()
                .show();
    }

    /**
     * Stores the mode and student, then redraws. Each branch of updateUI sets visibility for the
     * views that differ between modes, so a reused row that switches from APPLY to LIST does not
     * keep the agree and refuse buttons.
     */
    public void bindData(ItemType itemType, SpaceStudent student) {
        mItemType = itemType;
        mSpaceStudent = student;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        // Parent tap: rechecks the role, starts the asynchronous fetch and returns so no other
        // branch runs.
        if (v.getId() == R.id.tv_class_space_parent) {
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isTeacher()) {
                showParentDialog(mSpaceStudent.getId(), mSpaceStudent.getName());
            }
            return;
        }

        // Agree returns early; the photo, refuse and more checks below do not return, but each id
        // matches only one of them.
        if (v.getId() == R.id.tv_class_space_agree) {
            // 2: agree to the application
            RxBusManager.getInstance().post(new ClassSpaceEvent(2, mSpaceStudent));
            return;
        }

        if (v.getId() == R.id.iv_class_space_photo) {
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(), mSpaceStudent.getId(), false);
        }

        if (v.getId() == R.id.tv_class_space_refuse) {
            // 1: refuse the application
            RxBusManager.getInstance().post(new ClassSpaceEvent(1, mSpaceStudent));
        }

        if (v.getId() == R.id.iv_class_space_more) {
            showMoreOperation();
        }
    }

    /**
     * Needs mSpaceStudent to be non-null, because the photo binding dereferences it at once.
     */
    public void updateUI() {
        ImageManager.bindImage(getContext(), mIvClassSpacePhoto
                , mSpaceStudent.getPhoto()
                , ImageManager.getCommonProvider().getCircleAvatarOption());

        mTvClassSpaceName.setText(mSpaceStudent.getName());

        switch (mItemType) {
            case APPLY:
                mTvClassSpaceTime.setVisibility(GONE);
                mIvClassSpaceApplyTime.setVisibility(VISIBLE);
                // APPLY shows the request time as an absolute date with minute precision, in place
                // of the relative time that LIST uses.
                mIvClassSpaceApplyTime.setText(DateTimeUtil.longToDateStr(mSpaceStudent.getLastTime(), "yyyy-MM-dd HH:mm"));

                mTvClassSpaceAgree.setVisibility(VISIBLE);
                mTvClassSpaceRefuse.setVisibility(VISIBLE);
                mTvClassSpaceLeaveMessage.setVisibility(VISIBLE);
                mTvClassSpaceLeaveMessage.setText(mSpaceStudent.getApplyLeaveMessage());

                mTvClassSpaceAgree.setOnClickListener(this);
                mTvClassSpaceRefuse.setOnClickListener(this);

                mIvClassSpaceMore.setVisibility(GONE);
                mTvClassSpaceParent.setVisibility(GONE);
                mIvMarkGraduate.setVisibility(GONE);
                break;
            case LIST:
                mTvClassSpaceAgree.setVisibility(GONE);
                mTvClassSpaceRefuse.setVisibility(GONE);
                mIvClassSpaceApplyTime.setVisibility(GONE);
                mTvClassSpaceLeaveMessage.setVisibility(GONE);

                // LIST shows the last-active time in friendly form. When friendlyTime1 yields null
                // or empty text, the not-logged-in label is shown instead.
                String text = DateTimeUtil.friendlyTime1(mSpaceStudent.getLastTime());
                mTvClassSpaceTime.setText(TextUtils.isEmpty(text) ? "未登录" : text);
                mTvClassSpaceTime.setVisibility(VISIBLE);

                // The parent count is a string shown as is; a null or empty value hides the view,
                // which also removes the tap target.
                if (!TextUtils.isEmpty(mSpaceStudent.getParentCount())) {
                    mTvClassSpaceParent.setText(mSpaceStudent.getParentCount());
                    mTvClassSpaceParent.setVisibility(VISIBLE);
                } else {
                    mTvClassSpaceParent.setVisibility(GONE);
                }

                // The more button shows in LIST mode when the menu has at least one action.
                if (CommonUtil.isOne(mSpaceStudent.getIsUpdateData()) || CommonUtil.isOne(mSpaceStudent.getIsUpdatePwd())
                        || (TextUtils.equals(mSpaceStudent.getSpaceType(), "WalkingClass") && LoginManager.getInstance().isTeacher())) {
                    mIvClassSpaceMore.setVisibility(VISIBLE);
                } else {
                    mIvClassSpaceMore.setVisibility(GONE);
                }

                CircleUtils.bindGraduateMark(mSpaceStudent.getIsGraduate(), mSpaceStudent.getGraduateIcon(), mIvMarkGraduate);
                break;
        }
    }

    /**
     * Requests the student's parent list asynchronously. A failed request and a response with a
     * null list show the same toast. On success it hands off to the static overload, anchored on
     * this view. A non-null empty list still opens the popup, with no rows.
     */
    private void showParentDialog(String studentID
            , final String studentName) {
        Api.ready.getCircleClassMemberParent(studentID)
                .request(new ReqCallBack<RE_CircleClassMemberParent>() {
                    @Override
                    public void onReqFailed(String errorMessage) {
                        ToastUtil.shortShow(getContext(), "获取家长信息失败");
                    }

                    @Override
                    public void onReqSuccess(RE_CircleClassMemberParent response) {
                        if (response.parentList == null) {
                            ToastUtil.shortShow(getContext(), "获取家长信息失败");
                            return;
                        }

                        showParentDialog(getContext(), ClassSpaceView.this, studentName, response.parentList);
                    }
                });
    }

    /**
     * Selects which branch of updateUI renders the row and which controls appear.
     */
    public enum ItemType {
        APPLY, LIST
    }
}
