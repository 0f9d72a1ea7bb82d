/*
 * Shows the logged-in account's child profile by requesting the child's info once its views are
 * bound. The avatar, name, graduate mark and seven labelled rows are filled from that reply, with
 * a dash for each empty field. The returned icon is also passed to the login manager through
 * changeChildIconPostEvent. The title's left image closes the page. The title's right text opens
 * the family-invite route, using the same student id that the info request uses.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import route.compiler.annotation.Route;

import java.util.HashMap;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ChildInfo;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.view.UserInfoLayout;

@Route("learnRecord/childInfo")
public class ChildrenInfoActivity extends XLBaseSwipeBackActivity {

    /**
     * Sex code that renders as 女; any other non-empty code renders as 男.
     */
    private static final String PARAM_SEX_WOMAN = "1";
    private static final String STUDENT_ID = "studentId";

    private ImageView mImageViewHead;
    private UserInfoLayout mUserSex, mUserBirth, mUserTall, mUserWeight, mUserSchool, mUserClass, mUserClassTeacher;
    private TextView mTextViewName;
    private ImageView mIvGraduate;//毕业标识

    /**
     * Starts the page with no extras, since the student id is always read from LoginManager.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ChildrenInfoActivity.class));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_text) {
            HashMap<String, String> param = new HashMap<>();
            // Same student id source as getChildInfo, so the invite targets the child whose
            // profile is shown.
            param.put(STUDENT_ID, LoginManager.getInstance().getChildrenStudentId());
            XLRouteHelper.want("main/familyInvite", param).by(this).go();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_info);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
    }

    @Override
    protected void initViews() {
        mUserSex = bindView(R.id.ll_user_sex);
        mUserBirth = bindView(R.id.ll_user_birth);
        mUserTall = bindView(R.id.ll_user_tall);
        mUserWeight = bindView(R.id.ll_user_weight);
        mUserSchool = bindView(R.id.ll_user_school);
        mUserClass = bindView(R.id.ll_user_class);
        mUserClassTeacher = bindView(R.id.ll_user_class_teacher);
        mImageViewHead = bindView(R.id.iv_head);
        mTextViewName = bindView(R.id.tv_name);
        mIvGraduate = bindView(R.id.libui_id_mark_graduate);
        // Called only after every field is bound, because the success callback writes straight
        // into these views.
        getChildInfo();
    }

    private void getChildInfo() {
        LearnRecordApi.ready.getChildInfo(LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<ChildInfo>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only a toast is shown and the rows keep their layout defaults.
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(ChildInfo result) {
                // A null reply returns before anything is touched, so the login manager is not
                // told about an icon and no row is filled.
                if (result == null) {
                    return;
                }
                //更新Icon
                LoginManager.getInstance().changeChildIconPostEvent(result.userIcon);

                ImageManager.bindImage(mImageViewHead, result.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
                mTextViewName.setText(result.userName);
                bindGraduateMark(result.status, result.gratuatedIcon, mIvGraduate);
                // For example, "1" gives 女, "0" gives 男, and null or "" gives a dash
                // (TextUtils.isEmpty treats null as empty).
                String sex = TextUtils.isEmpty(result.sex) ? "—" : PARAM_SEX_WOMAN.equals(result.sex) ? "女" : "男";
                mUserSex.setRightText(sex);
                // The birthday arrives as a numeric string and is converted to a long before it is
                // formatted as a date.
                mUserBirth.setRightText(TextUtils.isEmpty(result.birthday) ? "—" : DateTimeUtil.toYYYYMMdd(ConvertUtil.toLong(result.birthday)));
                // For example, height "120" renders as "120cm", and weight "25" renders as "25Kg"
                // on the next line.
                mUserTall.setRightText(TextUtils.isEmpty(result.height) ? "—" : String.format("%s%s", result.height, "cm"));
                mUserWeight.setRightText(TextUtils.isEmpty(result.weight) ? "—" : String.format("%s%s", result.weight, "Kg"));
                mUserSchool.setRightText(TextUtils.isEmpty(result.schoolName) ? "—" : result.schoolName);
                mUserClass.setRightText(TextUtils.isEmpty(result.className) ? "—" : result.className);
                mUserClassTeacher.setRightText(TextUtils.isEmpty(result.chargeName) ? "—" : result.chargeName);
            }
        });
    }

    /**
     * Static, so it relies only on its arguments; a null view is ignored.
     */
    private static void bindGraduateMark(String status, String graduatedIcon, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Hides and clears the mark first, so a non-graduate or a failed load never shows a
        // leftover image.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        if (isGraduate(status) && !TextUtils.isEmpty(graduatedIcon)) {
            // For example, status "-1" with icon url U gives the tag "-1U". It is stored on the
            // view so the async callback can check that the view still expects this image.
            final String tag = status + graduatedIcon;
            imageView.setTag(R.id.image_tag, tag);
            ImageManager.loadDrawable(imageView.getContext(), graduatedIcon,
                    new ILoadingCallback() {
                        @Override
                        public void onSuccess(Drawable drawable, Bitmap bitmap) {
                            // The mark is shown only when the tag still matches and a bitmap was
                            // decoded; a null tag becomes "null" and does not match.
                            if (CommonUtil.equals(String.valueOf(imageView.getTag(R.id.image_tag)), tag) && null != bitmap) {
                                imageView.setVisibility(View.VISIBLE);
                                BitmapUtil.bindImageAdjustViewBounds(bitmap, imageView);
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    private static boolean isGraduate(String status) {
        // Only the exact status "-1" counts as graduated; null or any other value does not.
        return CommonUtil.equals(status, "-1");
    }
}
