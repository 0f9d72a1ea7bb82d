/*
 * Picks and builds the presenters, models and view styling used by the notification
 * target-selection and publishing screens. The two factories map an integer category, and for
 * group presenters an option string, to a concrete presenter; unknown values fall through to a
 * default branch instead of failing. markRead sends a mark-read request and then refreshes the
 * unread red point whether the request succeeds or fails. The deque helpers keep a LIFO stack of
 * group ids for drilling into nested groups: push a level on the way in, pop it on the way out.
 */
package net.fenrezo.im.util.notification;

import android.content.Context;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fenrezo.android.common.event.RedPointEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.event.NotificationMarkReadEvent;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.TargetClassByClassListPresenter;
import net.fenrezo.im.util.notification.target.TargetClassByTeachClassPresenter;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.util.notification.target.TargetEduStaffPresenter;
import net.fenrezo.im.util.notification.target.TargetSchoolByPresenter;
import net.fenrezo.im.util.notification.target.TargetSchoolPresenter;
import net.fenrezo.im.util.notification.target.TargetStaffByDepartmentPresenter;
import net.fenrezo.im.util.notification.target.TargetStaffByDutyPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentByClassListPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentByTeachClassPresenter;
import net.fenrezo.im.util.notification.target.TargetStudentPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByDutyPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByGradePresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherByGroupResearchPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherBySubjectPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherOfResearchPresenter;
import net.fenrezo.im.util.notification.target.TargetTeacherPresenter;

public final class NotificationUtil {


    private NotificationUtil() {

    }

    /**
     * Category codes: 0 teacher, 1 educational staff, 2 school (ignores option), 3 student; every
     * other value, including negatives, gives a class presenter.
     */
    @NonNull
    public static TargetContract.TargetGroupPresenter createGroupPresenter(int classifyType, String option) {
        switch (classifyType) {
            case 0:
                return createPresenterTargetTeacher(option);
            case 1:
                return createPresenterTargetEduStaff(option);
            case 2:
                return new TargetSchoolByPresenter();
            case 3:
                return createPresenterTargetStudent(option);
            default:
                return createPresenterTargetClass(option);
        }

    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetClass(String selectOption) {
        // String.valueOf turns a null option into the text "null", which matches no case, so null
        // options get the default presenter instead of an NPE from switching on null.
        switch (String.valueOf(selectOption)) {
            case "任课班级":
                return new TargetClassByTeachClassPresenter();
            // This case has no body of its own and falls through, so it yields the same presenter
            // as the default branch.
            case "全校":
            default:
                return new TargetClassByClassListPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetStudent(String selectOption) {
        switch (String.valueOf(selectOption)) {
            case "任课班级":
                return new TargetStudentByTeachClassPresenter();
            case "全校":
            default:
                return new TargetStudentByClassListPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetEduStaff(String selectOption) {
        switch (String.valueOf(selectOption)) {
            case "按部门选":
                return new TargetStaffByDepartmentPresenter();
            case "按职务选":
            default:
                return new TargetStaffByDutyPresenter();
        }
    }

    private static TargetContract.TargetGroupPresenter createPresenterTargetTeacher(String selectKey) {
        switch (String.valueOf(selectKey)) {
            case "按科目选":
                return new TargetTeacherBySubjectPresenter();
            case "按年级选":
                return new TargetTeacherByGradePresenter();
            case "按职务选":
                return new TargetTeacherByDutyPresenter();
            case "教研组":
                return new TargetTeacherByGroupResearchPresenter();
            // As in the other option helpers, the last named case shares the default branch, so
            // any unrecognised key also lands here.
            case "学校教研":
            default:
                return new TargetTeacherOfResearchPresenter();
        }
    }

    /**
     * The type is passed on to the presenter, so 3 and 4 both build a student presenter that can
     * still tell them apart; 0 and any unlisted value build a teacher presenter.
     */
    @NonNull
    public static TargetContract.TargetPresenter createTargetPresenter(int type) {
        switch (type) {
            case 3:
            case 4:
                return new TargetStudentPresenter(type);
            case 2:
                return new TargetSchoolPresenter(type);
            case 1:
                return new TargetEduStaffPresenter(type);
            case 0:
            default:
                return new TargetTeacherPresenter(type);
        }
    }

    public static void markRead(final String inBoxId) {
        // The second argument is sent as a fixed "0" together with the inbox id; a null callback
        // context is passed to requestV2.
        Api.ready.markRead(inBoxId, "0").requestV2(null, new ReqCallBackV2<RE_Result>() {

            @Override
            public void onReqSuccess(RE_Result result) {
                // Only a successful request tells listeners which inbox item is now read.
                EventBusManager.post(new NotificationMarkReadEvent(inBoxId));
                notifyUnReadChanged();
            }


            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // The red point is refreshed on failure too, so the badge is re-checked even when
                // the mark-read call fails.
                notifyUnReadChanged();
            }

            private void notifyUnReadChanged() {
                // Posts RedPointEvent(false) on the UI thread, scheduled with a 5000 delay rather
                // than run at once.
                XLExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EventBusManager.post(new RedPointEvent(false));
                    }
                }, 5000);
            }
        });
    }

    /**
     * The capacity of 3 is only an initial size; ArrayDeque grows past it as more ids are pushed.
     */
    public static Deque<String> createStackIds() {
        return new ArrayDeque<>(3);
    }

    @NonNull
    public static Deque<String> pushGroupId(@NonNull Deque<String> stackGroupId, String groupId) {
        // ArrayDeque, as returned by createStackIds, rejects null elements, so a null id is stored
        // as an empty string to keep push from throwing.
        if (groupId == null) {
            groupId = "";
        }
        stackGroupId.push(groupId);
        return stackGroupId;
    }

    public static String popGroupId(@NonNull Deque<String> stackGroupId) {
        // poll removes the most recently pushed id and returns null on an empty stack instead of
        // throwing; after pushing "a" then "b", the first pop gives "b".
        return stackGroupId.poll();
    }

    /**
     * The view must already sit in a RelativeLayout with layout params set, because they are cast
     * to RelativeLayout.LayoutParams and changed in place.
     */
    public static void stylePublishConfirmView(TextView tvConfirm) {
        Context context = tvConfirm.getContext();
        tvConfirm.setBackgroundResource(R.drawable.im_notification_send_post);
        tvConfirm.setTextColor(context.getResources().getColorStateList(R.color.im_notification_send_post_color));
        //添加默认长宽
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvConfirm.getLayoutParams();

        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = DisplayUtil.dip2px(15);

        tvConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Setting the params back is what applies the changed size, margin and centering rule to
        // the view.
        tvConfirm.setLayoutParams(layoutParams);

        // The minimums keep a short label at least 68 by 32 dp even though width and height wrap
        // the content.
        tvConfirm.setMinWidth(DisplayUtil.dip2px(68));
        tvConfirm.setMinHeight(DisplayUtil.dip2px(32));
    }


    /**
     * Top-level group entry that only carries a display name.
     */
    public static class TargetGroupTopModel implements ITargetGroupModel {
        private String mGroupName;

        public TargetGroupTopModel(@NonNull String groupName) {
            mGroupName = groupName;
        }

        @NonNull
        @Override
        public String getGroupName() {
            return mGroupName;
        }

        @Override
        @NonNull
        public NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter presenter, int supportKeyType) {
            // Asks the presenter to build the fragment, passing this model back so the presenter
            // picks the fragment for a top-level group.
            return presenter.createGroupTopFragment(this, supportKeyType);
        }
    }

}
