/*
 * Shows a dialog with details about one member, fetched from either the education or the teacher
 * member-detail endpoint. showMemberInfoDialog builds and shows the dialog, wires a retry hook on
 * its LoadingIndicatorView, then calls requestMemberDetail; the retry hook calls it again with the
 * same dialog. requestMemberDetail finds its views through the dialog each time and switches the
 * indicator to loading. On success it fills name, avatar, subject, grade, duty and last login
 * time; otherwise it shows the indicator's error state.
 */
package net.fenrezo.app.schoolmanage.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberDetail;

public class AuthorityManageHelper {
    /**
     * Appends the grade suffix to the Chinese numeral that NumberUtils produces for grade.
     */
    public static String getChineseGradeName(int grade) {
        return NumberUtils.numberToChineseIgnoreOneTen(grade) + "年级";
    }

    public static void showMemberInfoDialog(final XLBaseActivity context, final boolean isEducation, final String userId) {
        final XLDialog dialog = new XLDialog(context, R.style.dialog);
        dialog.setContentView(R.layout.sm_dialog_authority_member_info);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.iv_member_info_close);
        final LoadingIndicatorView loadingIndicatorView = (LoadingIndicatorView) dialog.findViewById(R.id.liv_member_info);
        // The retry hook reuses this dialog with the same isEducation and userId, so a reload
        // refills the same views. The content layout is handed to the indicator here as well.
        loadingIndicatorView.readyForWork(new LoadingIndicatorView.IListener() {
            @Override
            public void onErrorReLoadData() {
                requestMemberDetail(context, isEducation, dialog, userId);
            }
        }, dialog.findViewById(R.id.ll_member_info_content));

        dialog.setCanceledOnTouchOutside(true);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown before the request starts, so the loading state is visible while
        // waiting.
        dialog.show();

        requestMemberDetail(context, isEducation, dialog, userId);
    }

    /**
     * Views are looked up from dialog on every call rather than kept in fields, which lets the
     * first load and every retry share this method.
     */
    private static void requestMemberDetail(final XLBaseActivity context, final boolean isEducation, final XLDialog dialog, final String userId) {
        final LoadingIndicatorView loadingIndicatorView = (LoadingIndicatorView) dialog.findViewById(R.id.liv_member_info);
        final ImageView ivIcon = (ImageView) dialog.findViewById(R.id.iv_member_info_icon);
        final TextView tvName = (TextView) dialog.findViewById(R.id.tv_member_info_name);
        final TextView tvDuty = (TextView) dialog.findViewById(R.id.tv_member_info_duty);
        final TextView tvSubject = (TextView) dialog.findViewById(R.id.tv_member_info_subject);
        final TextView tvGrade = (TextView) dialog.findViewById(R.id.tv_member_info_grade);
        final LinearLayout llSubject = (LinearLayout) dialog.findViewById(R.id.ll_member_info_subject);
        final LinearLayout llGrade = (LinearLayout) dialog.findViewById(R.id.ll_member_info_grade);
        final TextView tvLastLoginTime = (TextView) dialog.findViewById(R.id.tv_member_info_last_login_time);

        XLCall<RE_GetMemberDetail> call;
        // The flag picks both the endpoint here and the response field read in onReqSuccess:
        // userInfo for education, wrapper for teachers.
        if (isEducation) {
            call = SchoolManageApi.ready.getEducationMemberDetail(userId);
        } else {
            call = SchoolManageApi.ready.getTeacherMemberDetail(userId);
        }

        loadingIndicatorView.loading();

        call.requestV2(context, new ReqCallBackV2<RE_GetMemberDetail>() {
            @Override
            public void onReqSuccess(RE_GetMemberDetail result) {
                loadingIndicatorView.success();
                AuthorityMemberDTO wrapper;
                if (isEducation) {
                    wrapper = result.userInfo;
                } else {
                    wrapper = result.wrapper;
                }

                // A missing member object is shown as an error with empty code and message, after
                // success() was already called above.
                if (wrapper == null) {
                    loadingIndicatorView.error("", "");
                    return;
                }
                ImageOption option = ImageManager.getCommonProvider()
                        .getCircleAvatarOption();
                option.setErrorDrawableId(R.mipmap.circle_gray_head);
                ImageManager.bindImage(ivIcon,wrapper.icon, option);

                tvName.setText(wrapper.realName);
                String subjectStr = wrapper.getSubjectStr();
                // An empty subject or grade string hides that whole row instead of showing a blank
                // value.
                if (TextUtils.isEmpty(subjectStr)) {
                    llSubject.setVisibility(View.GONE);
                } else {
                    tvSubject.setText(subjectStr);
                }
                String gradeStr = wrapper.getGradeStr();
                if (TextUtils.isEmpty(gradeStr)) {
                    llGrade.setVisibility(View.GONE);
                } else {
                    tvGrade.setText(gradeStr);
                }

                String positionStr = wrapper.getPositionStr();
                // With no position, a default label is shown, and which one depends on
                // isEducation.
                if (TextUtils.isEmpty(positionStr)) {
                    if (isEducation) {
                        positionStr = "普通成员";
                    } else {
                        positionStr = "普通教师";
                    }
                }
                tvDuty.setText(positionStr);

                // A zero or negative time leaves the layout's own text in place; otherwise the
                // time is formatted by DateTimeUtil.toYYYYMMddHHmm.
                if (wrapper.lastLoginTime > 0) {
                    tvLastLoginTime.setText("最后登录于" + DateTimeUtil.toYYYYMMddHHmm(wrapper.lastLoginTime));
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMsg) {
                // Failures go straight to the indicator, whose retry hook re-enters
                // requestMemberDetail.
                loadingIndicatorView.error(errorCode, errorMsg);
            }
        });
    }
}
