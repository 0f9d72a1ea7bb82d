/*
 * Static helpers for the circle and space screens: sending and deleting posts and comments,
 * following and joining, choosing share targets, and deciding which tab titles and fragments a
 * space page shows. Most network helpers show a loading dialog on the given activity, send a
 * request through Api.ready, then dismiss the dialog and either call back or toast. Tabs are set
 * up in two steps: getSpaceTittles or getSpaceTittlesInMainCircle builds the title list from the
 * viewer's role and the space's type, and getFragmentByTittle maps each title string back to a
 * fragment, so both must use the same string resources. Space ids carry a type prefix such as "8:"
 * or "15:", which getSpaceName, getClassId and the share helpers read or add. The only mutable
 * static state is the timestamp that debounces opening a member's space.
 */
package net.fenrezo.space.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.event.ShareStopLoadingEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.redenvelope.RedEnvelopeUtils;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.BitmapUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.MainCircleActivity;
import net.fenrezo.space.activity.SpaceMemberDetailActivity;
import net.fenrezo.space.fragment.ActMyListFragment;
import net.fenrezo.space.fragment.CircleCollectFragment;
import net.fenrezo.space.fragment.CircleFragment;
import net.fenrezo.space.fragment.CircleMediaFragment;
import net.fenrezo.space.fragment.GuidanceListFragment;
import net.fenrezo.space.fragment.SpaceClassApplyFragment;
import net.fenrezo.space.fragment.SpaceClassFragment;
import net.fenrezo.space.fragment.SpaceCreatorInfoFragment;
import net.fenrezo.space.fragment.SpaceResourceFragment;
import net.fenrezo.space.interfaces.IComment;
import net.fenrezo.space.model.M_Evaluation;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.M_VoteInfo;
import net.fenrezo.space.model.SendCommentBean;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.RE_CommentCircle;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.RE_ShareUrl;
import net.fenrezo.space.model.re.RE_delAttention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.view.circle.CircleTittleView;

public class CircleUtils {

    /**
     * Key of the single option built by showDeleteAttentionPopWindow; the menu listener receives
     * it to tell which option was tapped.
     */
    public static final String DELETE_ATTENTION = "DELETE_ATTENTION";

    public static final String ACTION_NOTIFY_LIMIT = "ACTION_NOTIFY_LIMIT";

    /**
     * 判断当前页面是否为圈子首页
     *
     * @param activity
     * @return
     */
    public static boolean isCircleIndexPage(Activity activity) {
        // Returns true only for a MainCircleActivity. Null gives false.
        return activity instanceof MainCircleActivity;
    }

    /**
     * Picks the main page's tab from the flag, then returns whatever the router's go() reports for
     * that route.
     */
    public static boolean jumpMainSpaceUploadBackground(boolean fromMySpaceNewPost, XLBaseActivity activity) {
        String route = fromMySpaceNewPost ? "main/indexPage?tab=mySpaceNewPost" : "main/indexPage?tab=circle";
        return XLRouteHelper.want(route).go(activity);
    }

    public static void onCommentSuccess(XLBaseActivity activity, RE_CommentCircle comment, IComment iComment) {
        // The handler gets the comment object from the response, not the whole response, before
        // the fixed red-envelope request runs.
        iComment.handleComment(comment.getComment());
        RedEnvelopeUtils.requestRedEnvelope(activity, 18);
    }

    /**
     * Entry point for sending a comment; the phone-binding check runs first, and comments with
     * attachments go through the upload queue instead of a direct request.
     */
    public static void commentCircle(XLBaseActivity activity, SendCommentBean comment, IComment iComment) {
        // goBindPhone returning true stops the send entirely, so no dialog, request or callback
        // happens in that case.
        if (RealNameUtils.goBindPhone(activity)) {
            return;
        }
        // An empty file list picks the direct request; any file sends the comment through
        // commentCircleWithFiles.
        if (CommonUtil.isEmpty(comment.files)) {
            commentCircleNoFile(activity, comment, iComment);
        } else {
            commentCircleWithFiles(activity, comment);
        }
    }

    private static void commentCircleNoFile(final XLBaseActivity activity, final SendCommentBean comment, final IComment iComment) {
        // The dialog is dismissed in both callbacks, so it never stays up after the request ends.
        activity.displayLoadingDlg("正在提交评论...");
        Api.ready.commentCircle(comment.postId, comment.content, comment.evaluationId, comment.evadUserId
                , comment.studentId, comment.files)
                .requestV2(activity, new ReqCallBackV2<RE_CommentCircle>() {
                    @Override
                    public void onReqSuccess(RE_CommentCircle response) {
                        activity.dismissLoadingDlg();
                        onCommentSuccess(activity, response, iComment);
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        activity.dismissLoadingDlg();
                        // errorMsg is shown when present, with the fixed text as fallback.
                        ToastUtil.xToast(errorMsg, "评论失败");
                    }
                });
    }

    /**
     * No IComment callback is invoked on this path; the comment bean travels in the task's params
     * under the key "comment" for Call to read back.
     */
    private static void commentCircleWithFiles(XLBaseActivity activity, final SendCommentBean comment) {
        IUploadTask.Builder builder = new IUploadTask.Builder();
        builder.firstList(comment.files)
                .param("comment", comment);
        builder.setIUploadCall(new Call());
        // The task key is the activity's class name followed by the post id, so two comments on
        // the same post from the same screen share a key.
        IUpload.Fetcher.getInstance().addTask(activity.getClass().getName() + comment.postId, builder
                .build());
    }

    /**
     * Builds the comment request once the upload task runs; it reads the bean stored under
     * "comment" and sends the task's firstList in place of comment.files.
     */
    private static class Call implements IUploadCall<RE_CommentCircle> {
        @Override
        public XLCall<RE_CommentCircle> setResource(HashMap params, List firstList, List secondList) {
            // The cast relies on commentCircleWithFiles having put a SendCommentBean under this
            // exact key.
            SendCommentBean comment = (SendCommentBean) params.get("comment");
            return Api.ready.commentCircle(comment.postId, comment.content, comment.evaluationId, comment.evadUserId
                    , comment.studentId, firstList);
        }
    }

    /**
     * The loading dialog is shown before the request and dismissed in both callbacks; only success
     * notifies the IComment.
     */
    public static void deleteCircle(final XLBaseActivity baseActivity, final String postId, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除...");
        genDeleteCircleCall(postId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        baseActivity.dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除成功");
                        iComment.handleDeleteCircle();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        baseActivity.dismissLoadingDlg();
                        // An empty message gets the generic failure toast; otherwise the server
                        // text is shown through the activity.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.xToast("删除失败");
                        } else {
                            baseActivity.showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * Builds the delete request without sending it, so callers can run it with their own callback.
     */
    public static XLCall<RE_Result> genDeleteCircleCall(String postId) {
        // Only a parent account sends the child's student id; any other role sends null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        return Api.ready.deleteCircle(postId, studentId);
    }

    /**
     * Deletes one comment using its host and comment ids, then hands the same M_Evaluation to the
     * IComment so the list can drop it.
     */
    public static void deleteComment(final XLBaseActivity baseActivity, final M_Evaluation comment, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除评论...");
        // Stays null unless the user is a parent, in which case the role-based id is sent along.
        String userId = null;
        if (LoginManager.getInstance().isParent()) {
            userId = LoginManager.getInstance().getIdByRole();
        }
        Api.ready.unComment(comment.getHostId(), comment.getCommentId(), userId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        baseActivity.dismissLoadingDlg();
                        iComment.handleDeleteComment(comment);
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        baseActivity.dismissLoadingDlg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            baseActivity.showToast("删除评论失败");
                        } else {
                            baseActivity.showToast(errorMsg);
                        }
                    }
                });
    }

    /**
     * A null view is ignored; when showCert is false the image is cleared and the view hidden.
     */
    public static void bindCert(boolean showCert, String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (showCert) {
            // The image loads asynchronously; the view is made visible straight away, before the
            // result arrives.
            ImageManager.loadDrawable(imageView.getContext(), url, new ILoadingCallback() {
                @Override
                public void onFail() {
                    // On failure the image is cleared but the view stays visible.
                    imageView.setImageDrawable(null);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    // A success without a bitmap leaves the view as it was.
                    if (bitmap == null) {
                        return;
                    }
                    BitmapUtil.bindImageAdjustViewBounds(bitmap, imageView);
                }
            });
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the graduation badge only for a graduated flag with a non-empty image URL; every call
     * first resets the view so no earlier badge survives.
     */
    public static void bindGraduateMark(String isGraduated, String image, final ImageView iv) {

        if (iv == null) {
            return;
        }

        // Resetting up front means an early return below always leaves the view hidden and empty.
        iv.setVisibility(View.GONE);
        iv.setImageDrawable(null);

        if (!isGraduate(isGraduated) || TextUtils.isEmpty(image)) {
            return;
        }

        // The tag joins the flag and the URL, for example "1" plus the image URL, and marks which
        // request this view currently expects.
        final String tag = isGraduated + image;

        iv.setTag(R.id.image_tag, tag);
        ImageManager.loadDrawable(iv.getContext(), image, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // If the view was rebound to another flag or image while loading, the stored tag
                // differs and this late result is dropped instead of showing the wrong badge.
                Object compareTag = iv.getTag(R.id.image_tag);
                if (CommonUtil.equals(String.valueOf(compareTag), tag) && bitmap != null) {
                    iv.setVisibility(View.VISIBLE);
                    BitmapUtil.bindImageAdjustViewBounds(bitmap, iv);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }

    /**
     * Graduated means the flag passes CommonUtil.isOne; used for both badge display and hiding
     * tabs.
     */
    public static boolean isGraduate(String isGraduated) {
        return CommonUtil.isOne(isGraduated);
    }

    /**
     * Runs after a publish: a post started from the main circle returns there on the tab chosen by
     * fromMySpaceNewPost; otherwise a student is sent to the circle index only if no
     * MainCircleActivity is alive.
     */
    public static void checkJumpAfterPublish(boolean fromMainCircle, boolean fromMySpaceNewPost, XLBaseActivity activity) {
        // 上传成功后跳转到圈子页面
        if (fromMainCircle) {
            CircleUtils.jumpMainSpaceUploadBackground(fromMySpaceNewPost, activity);
            return;
        }
        // 学生且圈子首页未打开时跳转圈子首页
        if (LoginManager.getInstance().isStudent() && !ActivityCollector.containsActivity(MainCircleActivity.class)) {
            XLRouteHelper.want("circle/index").go(activity);
        }
    }


    /**
     * Styles a TextView as a circle action-bar button: 64 by 30 dp, 15 dp right margin, 14 sp
     * text, centred vertically.
     */
    public static void circlePostActionBarStyle(TextView v, Context context) {
        v.setBackgroundResource(R.drawable.selector_circle_action_bar_text);
        ColorStateList stateList = context.getResources().getColorStateList(R.color.color_circle_action_bar_text);
        v.setTextColor(stateList);
        // The cast requires the view to sit in a RelativeLayout; any other parent's layout params
        // fail the cast.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        lp.height = DisplayUtil.dip2px(30);
        lp.width = DisplayUtil.dip2px(64);
        lp.rightMargin = DisplayUtil.dip2px(15);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The params are set back after editing so the size, margin and centring rule take effect.
        v.setLayoutParams(lp);
    }

    /**
     * Builds a string key for a post list; the same inputs always give the same key, and different
     * space, main-circle flag or post type give different keys.
     */
    public static String circlePostGetDelegateTag(String spaceId, boolean isMainCircle, String postType) {
        // Null is treated as empty so the emptiness checks below work.
        if (spaceId == null) {
            spaceId = "";
        }
        String tag;
        if (isMainCircle) {
            // Example for the main circle with no space id and user id 42: "true" + "8:42" + the
            // CircleFragment class name.
            tag = isMainCircle + (TextUtils.isEmpty(spaceId) ? "8:" + LoginManager.getInstance().getUserId() : spaceId)
                    + CircleFragment.class.getName();
        } else {
            // 学生未指定空间时使用个人空间
            if (TextUtils.isEmpty(spaceId) && LoginManager.getInstance().isStudent()) {
                // Example for a student off the main circle with no space id, user id 42 and no
                // post type: "8:42" + class name + "0".
                spaceId = "8:" + LoginManager.getInstance().getUserId();
                if (TextUtils.isEmpty(postType)) {
                    postType = "0";
                }
            }
            tag = spaceId + CircleFragment.class.getName() + postType;
        }
        return tag;
    }

    /**
     * Turns classes into share targets with prefixed ids; a null or empty list gives an empty
     * result.
     */
    public static List<M_ShareCircle> getShareCircles(List<M_Class> classList) {
        List<M_ShareCircle> shareCircles = new ArrayList<>();
        if (!CommonUtil.isEmpty(classList)) {
            for (M_Class classItems : classList) {
                M_ShareCircle shareCircle = new M_ShareCircle();
                // classType 为 1 时使用走班制班级类型 15
                if (CommonUtil.isOne("" + classItems.getClassType())) {
                    shareCircle.setSpaceId("15:" + classItems.getClassid());
                } else {
                    shareCircle.setSpaceId("1:" + classItems.getClassid());
                }
                shareCircle.setSpaceName(getSpaceName(shareCircle.getSpaceId(), classItems.getClassname()));
                shareCircles.add(shareCircle);
            }
        }
        return shareCircles;
    }

    /**
     * With an id, returns exactly one target built from id and name; with an empty id, returns one
     * target per selected class, using each class id unchanged.
     */
    public static List<M_ShareCircle> getShareCircles(String id, String name, HashMap<String, M_Class> selectedClasses) {
        List<M_ShareCircle> shareCircles = new ArrayList<>();
        if (TextUtils.isEmpty(id)) {
            // The targets follow the HashMap's iteration order, which is not the order the classes
            // were picked in.
            for (String key : selectedClasses.keySet()) {
                M_Class classItems = selectedClasses.get(key);
                M_ShareCircle shareCircle = new M_ShareCircle();
                shareCircle.setSpaceId(classItems.getClassid());
                shareCircle.setSpaceName(getSpaceName(classItems.getClassid(), classItems.getClassname()));
                shareCircles.add(shareCircle);
            }
        } else {
            M_ShareCircle shareCircle = new M_ShareCircle();
            shareCircle.setSpaceId(id);
            shareCircle.setSpaceName(getSpaceName(id, name));
            shareCircles.add(shareCircle);
        }
        return shareCircles;
    }

    /**
     * Maps a tab title back to its fragment by comparing it with localised string resources; a
     * title matching no branch gets a default CircleFragment.
     */
    public static XLBaseFragment getFragmentByTittle(String tittle, Re_Space.WrapperBean wrapperBean, Context context, boolean isSpaceManger) {
        String attentionStatus;
        String isCanRent;
        // The instanceof test on the parameter's own type is false only for null; then isCanRent
        // falls back to "1" and attentionStatus to "2".
        if (wrapperBean instanceof Re_Space.WrapperBean) {
            attentionStatus = wrapperBean.getAttentionStatus();
            isCanRent = wrapperBean.getIsCanApply();
        } else {
            isCanRent = "1";
            attentionStatus = "2";
        }

        if (tittle.equals(context.getString(R.string.circle_name_post_new))) {
            // The latest-posts tab and the plain posts tab differ only in the seventh argument,
            // true here and false there.
            return CircleFragment.newInstance(wrapperBean.getId(), wrapperBean.getName(), "0", wrapperBean.getType(), wrapperBean.getCreateUserId(), isSpaceManger, true, attentionStatus, isCanRent);

        } else if (tittle.equals(context.getString(R.string.circle_name_guidance))) {
            return GuidanceListFragment.newInstance(wrapperBean.getCreateUserId());

        } else if (tittle.equals(context.getString(R.string.circle_name_post))) {
            return CircleFragment.newInstance(wrapperBean.getId(), wrapperBean.getName(), "0", wrapperBean.getType(), wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent);

        } else if (tittle.equals(context.getString(R.string.circle_name_essence))) {
            // The essence tab passes an empty name and "2" as the list type, where the post tabs
            // pass the space name and "0".
            return CircleFragment.newInstance(wrapperBean.getId(), "", "2", wrapperBean.getType(), wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent);

        } else if (tittle.equals(context.getString(R.string.circle_name_teacher))) {// 教师圈的空间是根据学校的id和名称组成
            // The space id is built from the user's school, for example school 7 gives "3:7", and
            // the DisableClickAction carries the same prefix.
            return CircleFragment.newInstance(
                    "3:" + LoginManager.getInstance().getSchoolId(),
                    LoginManager.getInstance().getSchoolName(), "0", wrapperBean.getType(), wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent).setIOperateAction(new CircleTittleView.DisableClickAction("3"));

        } else if (tittle.equals(context.getString(R.string.circle_name_school_post))) {
            return CircleFragment.newInstance(wrapperBean.getId(), wrapperBean.getName(), "0", wrapperBean.getType(), wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent);

        } else if (tittle.equals(context.getString(R.string.circle_name_school))) {
            // 处理诡异的学校圈问题
            String spaceId = wrapperBean.getId();
            String schoolSpaceId;
            String schoolSpaceName;
            // A space whose type is "5" keeps its own id and name with the type part swapped to
            // "2"; any other space falls back to the user's school as "2:<schoolId>".
            if (CommonUtil.equals(SpaceUtils.getSpaceTypeById(spaceId), "5")) {
                schoolSpaceId = SpaceUtils.replaceSpaceType(spaceId, "2");
                schoolSpaceName = wrapperBean.getName();
            } else {
                schoolSpaceId = "2:" + LoginManager.getInstance().getSchoolId();
                schoolSpaceName = LoginManager.getInstance().getSchoolName();

            }
            // 从学校圈中进入班级 学校id为原始数据需要加工进行替换
            return CircleFragment.newInstance(schoolSpaceId
                    , schoolSpaceName, "0"
                    , wrapperBean.getType()
                    , wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent).setIOperateAction(new CircleTittleView.DisableClickAction("2"));

        } else if (tittle.equals(context.getString(R.string.circle_name_class))) {
            String id = wrapperBean.getId();
            String name = wrapperBean.getName();
            //如果当前登陆用户为家长或学生，需要班级id和名称
            if ((LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent())
                    && wrapperBean.getType().equals("Person")) {
                id = "1:" + LoginManager.getInstance().getClassId();
                name = LoginManager.getInstance().getClassName();
            }
            return CircleFragment.newInstance(id
                    , name, "1"
                    , wrapperBean.getType()
                    , wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent).setIOperateAction(new CircleTittleView.DisableClickAction("1"));

        } else if (tittle.equals(context.getString(R.string.circle_name_work))) {
            // The work circle prefixes the raw space id with "13:", so a space id "9" becomes
            // "13:9".
            return CircleFragment.newInstance("13:" + wrapperBean.getId()
                    , wrapperBean.getName(), "0"
                    , wrapperBean.getType()
                    , wrapperBean.getCreateUserId(), isSpaceManger, false, attentionStatus, isCanRent).setIOperateAction(new CircleTittleView.DisableClickAction("13"));

        } else if (tittle.equals(context.getString(R.string.circle_name_act))) {
            // Person spaces pass "1" as the activity list type and every other space type passes
            // "6".
            if (wrapperBean.getType().equals("Person")) {
                return ActMyListFragment.newInstance("1", wrapperBean.getId(), wrapperBean.getType(), attentionStatus, isCanRent);
            } else {
                return ActMyListFragment.newInstance("6", wrapperBean.getId(), wrapperBean.getType(), attentionStatus, isCanRent);
            }

        } else if (tittle.equals(context.getString(R.string.circle_name_photo))) {
            return CircleMediaFragment.newInstance(wrapperBean.getId(), wrapperBean.getType(), attentionStatus, isCanRent);

        } else if (tittle.equals(context.getString(R.string.circle_name_member))) {
            return SpaceClassFragment.newInstance(wrapperBean.getId(), wrapperBean.getType());

        } else if (tittle.equals(context.getString(R.string.circle_name_apply))) {
            return SpaceClassApplyFragment.newInstance(wrapperBean.getId());
        } else if (tittle.equals(context.getString(R.string.circle_name_info))) {
            // Only a non-null bean can build the info tab; otherwise an error is logged and
            // control falls through to the default fragment at the end.
            if (wrapperBean instanceof Re_Space.WrapperBean) {
                return SpaceCreatorInfoFragment.newInstance(wrapperBean);
            } else {
                LogManager.e("SpaceCreatorInfoFragment need Re_Space.WrapperBean");
            }
        } else if (tittle.equals(context.getString(R.string.circle_name_resource))) {
            return SpaceResourceFragment.newInstance();
        } else if (tittle.equals(context.getString(R.string.circle_name_collect))) {
            return CircleCollectFragment.newInstance(1);
        }
        return CircleFragment.newInstance();
    }

    /**
     * Builds the final tab list for a space page; the base array comes from
     * getSpaceTitlesFromLocal and each step below adds or removes titles, so their order matters.
     */
    public static String[] getSpaceTittles(Re_Space.WrapperBean wrapperBean, Context context) {

        String[] spaceTittles = getSpaceTitlesFromLocal(wrapperBean, context);

        // Copied into an ArrayList because Arrays.asList is fixed-size and the steps below insert
        // and remove.
        List<String> tittles = new ArrayList<>(Arrays.asList(spaceTittles));

        //导学桥
        if (CommonUtil.isOne(wrapperBean.guidanceVisiable)) {
            // The guidance tab is only inserted when a posts tab exists to sit behind.
            tittles = addGuidanceTitle(tittles, context);
        }

        //工作
        String title_work = context.getResources().getString(R.string.circle_name_work);
        // The work tab is added when visible and missing, removed when present but not visible,
        // and left alone otherwise.
        if (!tittles.contains(title_work) && CommonUtil.isOne(wrapperBean.getWorkVisiable())) {
            tittles.add(title_work);
        } else if (tittles.contains(title_work) && !CommonUtil.isOne(wrapperBean.getWorkVisiable())) {
            tittles.remove(title_work);
        }

        //旧圈子兼容
        CircleUtils.retreatSchoolSpace(wrapperBean, context, tittles);

        //已毕业时隐藏报名和学校圈
        if (isGraduate(wrapperBean.getIsGraduate())) {
            // Example: a graduated space whose list holds posts, school and apply keeps only posts
            // after these two removals.
            tittles.remove(context.getResources().getString(R.string.circle_name_apply));
            tittles.remove(context.getResources().getString(R.string.circle_name_school));
        }

        //受限时班级/走班制空间只保留成员和报名
        if (isClassOrWalkSpace(wrapperBean) && UserLimitManager.getInstance().isUserLimit("601010")) {
            // An explicit iterator is used because removing from a list inside a for-each loop
            // throws ConcurrentModificationException.
            Iterator<String> iterator = tittles.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (!CommonUtil.equals(next, context.getString(R.string.circle_name_member))
                        && !CommonUtil.equals(next, context.getString(R.string.circle_name_apply))) {
                    iterator.remove();
                }
            }
        }
        //受限时删掉收藏
        if (CircleLimitHelper.isLimitCircleCollect()) {
            tittles.remove(context.getResources().getString(R.string.circle_name_collect));
        }

        // The array is sized to the final list, so toArray fills and returns it directly.
        spaceTittles = new String[tittles.size()];
        spaceTittles = tittles.toArray(spaceTittles);
        return spaceTittles;
    }

    /**
     * 圈子首页的空间标题
     *
     * @param wrapperBean
     * @param context
     * @return
     */
    @NonNull
    @Size(min = 1)
    public static String[] getSpaceTittlesInMainCircle(@NonNull Re_Space.WrapperBean wrapperBean, Context context) {
        String title_post_new = context.getString(R.string.circle_name_post_new);
        List<String> tittles = new ArrayList<>();
        tittles.add(title_post_new);
        // Extra tabs are added only when viewing one's own Person space; every other case returns
        // the single title.
        if (CommonUtil.equals("Person", wrapperBean.getType()) && SpaceUtils.isSelfSpace(wrapperBean)) {
            switch (wrapperBean.getIid()) {
                case "STUDENT":
                    // Non-graduated students get school then class; graduated students get class
                    // only.
                    if (!isGraduate(wrapperBean.getIsGraduate())) {
                        tittles.add(context.getString(R.string.circle_name_school));
                    }
                    tittles.add(context.getString(R.string.circle_name_class));
                    break;

                case "PARENT":
                    // status is true only when a current child exists and its status passes
                    // CommonUtil.isZero; in that case no school or class tab is added.
                    boolean status = LoginManager.getInstance().getCurChild() != null && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                    if (!status) {
                        if (!isGraduate(wrapperBean.getIsGraduate())) {
                            tittles.add(context.getString(R.string.circle_name_school));
                        }
                        tittles.add(context.getString(R.string.circle_name_class));
                    }
                    break;

                // Teachers always get school then teacher circle, with no graduation check.
                case "TEACHER":
                    tittles.add(context.getString(R.string.circle_name_school));
                    tittles.add(context.getString(R.string.circle_name_teacher));
                    break;
            }
        }
        return tittles.toArray(new String[tittles.size()]);
    }

    /**
     * Inserts the guidance title directly after the posts title and returns the same list it
     * received.
     */
    private static List<String> addGuidanceTitle(List<String> tittles, Context context) {
        String title_post = context.getResources().getString(R.string.circle_name_post);
        String title_guidance = context.getResources().getString(R.string.circle_name_guidance);
        // Example: [latest, posts, photos] becomes [latest, posts, guidance, photos]; without a
        // posts title, or with guidance already present, the list is unchanged.
        if (tittles.contains(title_post) && !tittles.contains(title_guidance)) {
            int index = tittles.indexOf(title_post);
            index++;
            tittles.add(index, title_guidance);
        }
        return tittles;
    }

    /**
     * 空间标题处理（从本地取）
     *
     * @param wrapperBean
     * @param context
     * @return
     */
    private static String[] getSpaceTitlesFromLocal(Re_Space.WrapperBean wrapperBean, Context context) {

        Resources resources = context.getResources();

        // tittles_yun is the default, kept for any space type or role no branch below matches.
        String[] spaceTittles = context.getResources().getStringArray(R.array.tittles_yun);
        String type = wrapperBean.getType();
        // Switching on a String throws NullPointerException for null, so wrapperBean.getType()
        // must not be null here.
        switch (type) {
            case "WalkingClass":
                // A school manager or the user whose id equals remark2 gets the manager tabs;
                // teachers and students get their own arrays, and other roles keep the default.
                if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().getUserId().equals(wrapperBean.getRemark2())) {
                    spaceTittles = resources.getStringArray(R.array.tittles_walk_class_manager);
                } else if (LoginManager.getInstance().isTeacher()) {
                    spaceTittles = resources.getStringArray(R.array.tittles_walk_class_teacher);

                } else if (LoginManager.getInstance().isStudent()) {
                    spaceTittles = resources.getStringArray(R.array.tittles_class_student);
                }
                break;
            case "Research":
            case "Team":
            case "Custom":
                // Research, Team and Custom spaces share one pair of arrays, chosen by whether the
                // user is in the space's manager or creator lists.
                if (isSpaceManger(wrapperBean)) {
                    spaceTittles = resources.getStringArray(R.array.tittles_research);
                } else {
                    spaceTittles = resources.getStringArray(R.array.tittles_research_else);
                }
                break;
            case "Famous":
                if (isSpaceManger(wrapperBean)) {
                    spaceTittles = resources.getStringArray(R.array.tittles_famous);
                } else {
                    spaceTittles = resources.getStringArray(R.array.tittles_famous_else);
                }
                break;
            case "Interest":
                if (isSpaceManger(wrapperBean)) {
                    spaceTittles = resources.getStringArray(R.array.tittles_interest);
                } else {
                    spaceTittles = resources.getStringArray(R.array.tittles_interest_else);
                }
                break;
            case "YunCloudTeach": // 云课堂
            case "HelpCenter"://帮助中心
                spaceTittles = resources.getStringArray(R.array.tittles_yun);
                break;
            case "Education"://教务空间
                spaceTittles = resources.getStringArray(R.array.tittles_edu);
                break;
            case "Person"://人员
                // Own Person spaces choose by the role in iid; a role not listed keeps the default
                // array.
                if (SpaceUtils.isSelfSpace(wrapperBean)) {

                    switch (wrapperBean.getIid()) {
                        case "STUDENT":

                            spaceTittles = resources.getStringArray(R.array.tittles_student_self);
                            break;

                        case "PARENT":

                            // Same child-status test as in getSpaceTittlesInMainCircle: when it
                            // holds, parents get the tittles_parent_leave tabs.
                            boolean status = LoginManager.getInstance().getCurChild() != null && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
                            if (status) {
                                spaceTittles = resources.getStringArray(R.array.tittles_parent_leave);
                            } else {
                                spaceTittles = resources.getStringArray(R.array.tittles_parent_self);
                            }
                            break;

                        case "TEACHER":

                            spaceTittles = resources.getStringArray(R.array.tittles_teacher_self);
                            break;
                        case "EDUCATION_STAFF":
                            spaceTittles = resources.getStringArray(R.array.tittles_edu_member_self);
                            break;
                    }

                } else {
                    //他人的个人空间
                    switch (wrapperBean.getIid()) {
                        case "STUDENT":

                            spaceTittles = resources.getStringArray(R.array.tittles_student_else);

                            break;

                        case "PARENT":

                            spaceTittles = resources.getStringArray(R.array.tittles_parent_else);
                            break;

                        case "TEACHER":

                            spaceTittles = resources.getStringArray(R.array.tittles_teacher_person_space_else);

                            break;
                        case "EDUCATION_STAFF":
                            spaceTittles = resources.getStringArray(R.array.tittles_edu_member_else);
                            break;
                    }
                }
                break;
            case "SchoolSpace":
                // A school manager wins over the per-space manager check, so both school space
                // types give that user the school-manager tabs.
                if (LoginManager.getInstance().isSchoolManager()) {
                    spaceTittles = resources.getStringArray(R.array.tittles_school_manager);
                } else if (!isSpaceManger(wrapperBean)) {
                    spaceTittles = resources.getStringArray(R.array.tittles_school);
                } else {
                    spaceTittles = resources.getStringArray(R.array.tittles_school_space_manager);
                }
                break;
            case "SchoolCircle":
                if (LoginManager.getInstance().isSchoolManager()) {
                    spaceTittles = resources.getStringArray(R.array.tittles_school_manager);
                } else if (!isSpaceManger(wrapperBean)) {
                    spaceTittles = resources.getStringArray(R.array.tittles_school_circle);
                } else {
                    spaceTittles = resources.getStringArray(R.array.tittles_school_space_manager);
                }
                break;
            case "Class":
                // Same manager rule as WalkingClass; otherwise teacher, student and parent each
                // get their own array and other roles keep the default.
                if (LoginManager.getInstance().isSchoolManager() || LoginManager.getInstance().getUserId().equals(wrapperBean.getRemark2())) {
                    spaceTittles = resources.getStringArray(R.array.tittles_class_manager);
                } else {
                    if (LoginManager.getInstance().isTeacher()) {
                        spaceTittles = resources.getStringArray(R.array.tittles_class_teacher);
                    } else if (LoginManager.getInstance().isStudent()) {
                        spaceTittles = resources.getStringArray(R.array.tittles_class_student);
                    } else if (LoginManager.getInstance().isParent()) {
                        spaceTittles = resources.getStringArray(R.array.tittles_class_parent);
                    }
                }
                break;
            case "Teacher":

                spaceTittles = resources.getStringArray(R.array.tittles_teacher_else);
                break;
        }
        return spaceTittles;
    }

    /**
     * True when the current user id is in either the musers or the cusers list; a null bean gives
     * false.
     */
    private static boolean isSpaceManger(Re_Space.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return false;
        }
        List<String> musers = wrapperBean.getMusers();
        List<String> cusers = wrapperBean.getCusers();
        // Null lists are treated as empty so contains can be called safely.
        if (musers == null) {
            musers = new ArrayList<>();
        }
        if (cusers == null) {
            cusers = new ArrayList<>();
        }

        return musers.contains(LoginManager.getInstance().getUserId())
                || cusers.contains(LoginManager.getInstance().getUserId());
    }

    /**
     * True only for a non-null bean whose type is exactly "Class" or "WalkingClass".
     */
    private static boolean isClassOrWalkSpace(Re_Space.WrapperBean wrapperBean) {
        return wrapperBean != null &&
                (CommonUtil.equals(wrapperBean.getType(), "Class")
                        || CommonUtil.equals(wrapperBean.getType(), "WalkingClass"));
    }

    /**
     * 老圈子处理：
     * 1、老师：空间ID跟老师本校ID相关
     * 2、学生：空间ID跟学生本校ID相关
     * 3、家长：空间ID跟关联孩子的学校有关系，任一孩子的学校与空间学校相同时显示学校圈
     *
     * @param wrapperBean
     * @param tittles
     */
    private static void retreatSchoolSpace(Re_Space.WrapperBean wrapperBean, Context context, List<String> tittles) {

        // Only SchoolSpace and SchoolCircle spaces are changed; all others return with the list
        // untouched.
        if (!CommonUtil.equals(wrapperBean.getType(), "SchoolSpace") && !CommonUtil.equals(wrapperBean.getType(), "SchoolCircle")) {
            return;
        }

        if (LoginManager.getInstance().isTeacher()) {

            String title = context.getString(R.string.circle_name_school);
            // Read before the school-id check so the teacher tab can later be placed right after
            // an existing school tab.
            int titleIndex = tittles.indexOf(title);

            //登录人学校
            String schoolId = LoginManager.getInstance().getSchoolId();
            //空间学校Id
            String spaceSchoolId = SpaceUtils.getSpaceOriginalIdById(wrapperBean.getId());

            // A teacher from another school gets no change at all.
            if (!CommonUtil.equals(schoolId, spaceSchoolId)) {
                return;
            }

            //不存在时插入到第二位
            if (titleIndex < 0) {
                // Inserts at the second position, or first if the list is empty; example: [posts,
                // photos] becomes [posts, school, photos].
                titleIndex = Math.min(tittles.size(), 1);
                tittles.add(titleIndex, title);
            }
            String teacherTitle = context.getString(R.string.circle_name_teacher);

            if (!tittles.contains(teacherTitle)) {

                // Goes right after the school tab, wherever it is; example: [posts, school,
                // photos] becomes [posts, school, teacher, photos].
                tittles.add(titleIndex + 1, teacherTitle);
            }
        } else if (LoginManager.getInstance().isStudent()) {

            String title = context.getString(R.string.circle_name_school);

            // Students only gain a missing school tab, and only when their school matches the
            // space's school.
            if (!tittles.contains(title)) {

                //登录人学校
                String schoolId = LoginManager.getInstance().getSchoolId();
                //空间学校Id
                String spaceSchoolId = SpaceUtils.getSpaceOriginalIdById(wrapperBean.getId());

                if (!CommonUtil.equals(schoolId, spaceSchoolId)) {
                    return;
                }

                int min = Math.min(tittles.size(), 1);
                tittles.add(min, title);
            }
        } else if (LoginManager.getInstance().isParent()) {

            String title = context.getString(R.string.circle_name_school);
            if (!tittles.contains(title)) {
                //空间学校Id
                String spaceSchoolId = SpaceUtils.getSpaceOriginalIdById(wrapperBean.getId());
                // A parent with no children gets no school tab.
                List<M_Child> childList = LoginManager.getInstance().getChildList();
                if (CommonUtil.isEmpty(childList)) {
                    return;
                }

                // The first child whose school equals the space's school triggers the insert at
                // the second position, and the method returns so the title is added once.
                for (M_Child child : childList) {
                    //孩子学校
                    String schoolId = child.getSchoolId();
                    //空间学校Id相等
                    if (CommonUtil.equals(spaceSchoolId, schoolId)) {
                        tittles.add(Math.min(tittles.size(), 1), title);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns the creation time of the newest usable item, scanning from the end of the list; an
     * empty or null list gives "".
     */
    public static String getTimeLine(List<RE_PostDetail.PostDetailBean> itemList) {

        if (CommonUtil.isEmpty(itemList)) {

            return "";
        }

        String timeLine = null;

        // 从最后一条往前找，跳过类型 1002，在第一条其它类型处结束
        for (int i = itemList.size() - 1; i >= 0; i--) {

            RE_PostDetail.PostDetailBean itemListBean = itemList.get(i);

            // Items of type 1002 are skipped and never end the scan.
            if (itemListBean.getType() == 1002) {

                continue;
            }

            // Type 1 takes the time from its post info and type 2 from the item itself; any other
            // type still ends the scan with null.
            if (itemListBean.getType() == 1) {

                timeLine = itemListBean.getPostInfo().getCreateTime();

            } else if (itemListBean.getType() == 2) {

                timeLine = itemListBean.getCreateTime();
            }

            Log.d("CircleUtils", "getTimeLine " + timeLine + "-------" + i);
            // Example: types [1, 2, 1002] skip the last item and stop at index 1, returning that
            // type-2 item's creation time; a list of only 1002 items returns null.
            break;
        }

        return timeLine;
    }

    /**
     * Empty content calls post() at once with no dialog or request; otherwise post() runs only
     * after the check succeeds.
     */
    public static void sensitiveWordFilter(final XLBaseActivity activity, String content, final SensitiveWordCallback sensitiveWordCallback) {
        if (TextUtils.isEmpty(content)) {
            sensitiveWordCallback.post();
            return;
        }
        activity.displayLoadingDlg(R.string.notify_sending);
        Api.ready.sensitiveWord(content)
                .requestV2(activity, new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        // The loading dialog is left up on success; only the failure path
                        // dismisses it.
                        sensitiveWordCallback.post();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        activity.dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                });
    }

    public interface SensitiveWordCallback {
        void post();
    }

    /**
     * 保存关注
     *
     * @param postId        被关注ID
     * @param callBack
     */
    public static void saveAttention(final Context context, String postId, final AttentionCallback callBack) {
        // No dialog here; success hands the result to the callback with isSave true, and failure
        // only toasts.
        Api.ready.saveAttention(postId).request(new ReqCallBack<RE_Attention>() {
            @Override
            public void onReqSuccess(RE_Attention result) {
                callBack.callBack(result, true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    // An empty server message is replaced with a fixed failure text so the toast
                    // is never blank.
                    errorMsg = "关注失败";
                }
                ToastUtil.toastBottom(context, errorMsg);
            }
        });
    }

    /**
     * 取消关注
     *
     * @param attentionId 关注ID
     * @param callBack
     */
    public static void deleteAttention(final Context context, String attentionId, final AttentionCallback callBack) {
        // Success also reports isSave as true, the same flag saveAttention sends.
        Api.ready.delAttention(attentionId).request(new ReqCallBack<RE_delAttention>() {
            @Override
            public void onReqSuccess(RE_delAttention result) {
                callBack.callBack(result, true);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "操作失败";
                }
                ToastUtil.toastBottom(context, errorMsg);
            }
        });

    }

    /**
     * Shows a dialog, registers for the object with the given id, then calls back on success or
     * toasts on failure.
     */
    public static void join(final XLBaseActivity activity, String registerObjId, final Callback callback) {
        activity.displayLoadingDlg("正在加载中...");
        Api.ready.addRegister(registerObjId)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        activity.dismissLoadingDlg();
                        callback.callBack();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        activity.dismissLoadingDlg();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "操作失败";
                        }
                        ToastUtil.toastBottom(activity, errorMsg);
                    }
                });
    }

    /**
     * On success the toast appears before the callback runs; failure shows the server text or a
     * fixed fallback.
     */
    public static void deleteRegisterComment(final XLBaseActivity activity, String registerId, final Callback callback) {
        activity.displayLoadingDlg("正在退出活动...");
        Api.ready.deleteRegister(registerId).request(new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                activity.showToast("退出活动成功");
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    activity.showToast("操作失败");
                } else {

                    activity.showToast(errorMsg);
                }
            }
        });
    }

    public interface Callback {
        void callBack();
    }

    public interface AttentionCallback {
        /**
         * result is the raw response object (RE_Attention or RE_delAttention), left to the caller
         * to cast.
         */
        void callBack(Object result, boolean isSave);
    }

    /**
     * 设置分享空间
     *
     * @param classHashMap 选择的分享空间信息Map
     * @param selectType   空间类型TextView
     */
    public static void setShareRange(HashMap<String, M_Class> classHashMap, TextView selectType) {
        // Start empty so that, with an empty map, nothing is read and only the placeholder text is
        // shown.
        String spaceId = "";
        String spaceName = "";
        // The loop keeps the last entry visited, so with several classes the one named depends on
        // HashMap iteration order.
        for (String key : classHashMap.keySet()) {
            M_Class classItem = classHashMap.get(key);
            spaceName = classItem.getClassname();
            spaceId = classItem.getClassid();
        }

        if (classHashMap.size() == 1) {
            selectType.setText(getSpaceName(spaceId, spaceName));
        } else if (classHashMap.size() == 0) {
            selectType.setText("请选择空间");
        } else {
            // Example: three classes show "<name of the last visited>,其它2个圈子".
            selectType.setText(String.format("%s,其它%s个圈子", getSpaceName(spaceId, spaceName), classHashMap.size() - 1));
        }
    }

    /**
     * 设置选择的样式 传递过来的NewspaceID 可能带有空间类型 如果想转化成提交的Id 要去掉头信息 1：班级类型 学校原前面数字
     * 13： 工作圈
     * 3： 老圈子教师圈
     * 2： 校务圈(学校圈)
     * 8： 个人空间
     * 15：走班制班级
     *
     * @param id
     * @param classNanme
     * @param showName
     * @return
     */
    public static M_Class getSelectSpace(String id, String classNanme, TextView showName) {
        M_Class m_class = new M_Class();
        // Both id and name must be non-empty to use them; otherwise the user's own personal space
        // is selected.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(classNanme)) {
            m_class.setClassid(id);
            m_class.setClassname(classNanme);
            // The type comes from the id's prefix as read by SpaceUtils.
            m_class.setType(SpaceUtils.getSpaceTypeById(id));
            String selfSpaceId = "8:" + LoginManager.getInstance().getUserId();
            // Example: user 42 passing "8:42" shows "个人空间" instead of the formatted name.
            if (CommonUtil.equals(selfSpaceId, id)) {
                showName.setText("个人空间");
            } else {
                showName.setText(getSpaceName(id, classNanme));
            }
        } else {
            // The fallback id is "8:" plus the user id, with type "8" to match.
            m_class.setClassid(String.format("%s%s", "8:", LoginManager.getInstance().getUserId()));
            m_class.setClassname("个人空间");
            m_class.setType("8");
            showName.setText("个人空间");
        }
        return m_class;
    }

    /**
     * 去掉空间ID前面的类型头信息
     *
     * @param spaceId
     * @return
     */
    public static String getClassId(String spaceId) {
        // Strips everything up to the first colon; example: "15:42" gives "42".
        if (!TextUtils.isEmpty(spaceId) && spaceId.length() >= 2) {
            int index = spaceId.indexOf(":");
            // With no colon, or a colon as the last character, the id comes back unchanged: "abc"
            // stays "abc" and "1:" stays "1:".
            if (index >= 0 && index < spaceId.length() - 1) {
                index++;
                spaceId = spaceId.substring(index);
            }
            return spaceId;
        }
        // Null, empty or one-character input skips the stripping and goes through
        // CommonUtil.nonNullStr.
        return CommonUtil.nonNullStr(spaceId);
    }

    /**
     * 获取空间名字
     * 其它类型不做处理返回空间名称
     *
     * @param spaceId
     * @param spaceName
     * @return
     */
    public static String getSpaceName(String spaceId, String spaceName) {
        String spaceNameResult;
        // Matches on the first two characters, so spaceId must be non-null and at least two long;
        // "15" and "13" are matched as two digits, single-digit types together with the colon.
        switch (spaceId.substring(0, 2)) {
            case "15":
                spaceNameResult = String.format("走班制班级 - %s", spaceName);
                break;
            case "13":
                spaceNameResult = String.format("工作圈 - %s", spaceName);
                break;
            case "3:":
                spaceNameResult = String.format("教师圈 - %s", spaceName);
                break;
            case "2:":
                spaceNameResult = String.format("学校圈 - %s", spaceName);
                break;
            case "8:":
                spaceNameResult = "个人空间";
                break;
            // Unlisted prefixes, such as "1:" for a plain class, return the name unchanged;
            // example: "1:5" with "Class A" gives "Class A".
            default:
                spaceNameResult = spaceName;
                break;
        }
        return spaceNameResult;
    }

    /**
     * Returns 3 when the resource has a URL, 0 when no choice has a file URL, 1 when exactly two
     * choices exist and at least one has a picture, otherwise 2.
     */
    public static int getVoteItemType(List<M_VoteInfo> voteChoiceInfoList, M_Resource resource) {
        //先判断是否是同学投票
        if (resource != null && !TextUtils.isEmpty(resource.getUrl())) {
            return 3;
        }

        //再判断是否是图片投票
        boolean isChoicePic = false;
        // The list is only read when the resource check fails, and must then be non-null.
        for (M_VoteInfo voteChoiceInfo : voteChoiceInfoList) {
            if (voteChoiceInfo.getFile() != null && !TextUtils.isEmpty(voteChoiceInfo.getFile().getUrl())) {
                isChoicePic = true;
                break;
            }
        }
        if (!isChoicePic) {
            return 0;
        }

        // Example: three choices with one picture return 2; two choices with one picture return 1.
        if (voteChoiceInfoList.size() == 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 取第一个带文件key和缩略图的资源
     */
    private static M_Resource getFirstThumbResource(List<M_Resource> resources) {
        // Returns the first resource with both a file key and a small URL, or null when the list
        // is empty or none qualifies.
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        M_Resource thumbResource = null;
        for (M_Resource resource : resources) {
            boolean hasData = !TextUtils.isEmpty(resource.getFileKey()) && !TextUtils.isEmpty(resource.getSmallUrl());
            if (hasData) {
                thumbResource = resource;
                break;
            }
        }

        return thumbResource;
    }

    public static void turnToSpaceActivityFromPhoto(Context context, String spaceId, boolean showDot) {
        // Forwards to the full overload with a null operator id.
        turnToSpaceActivityFromPhoto(context, spaceId, showDot, null);
    }

    /**
     * Time of the last call to the four-argument turnToSpaceActivityFromPhoto in epoch
     * milliseconds, or -1 before any call; shared by every caller.
     */
    private static long lastCircle = -1;

    public static void turnToSpaceActivityFromPhoto(Context context, String headImgUrl, boolean showDot, String operatorId) {
        // A call opens the screen only if more than 500 ms passed since the previous call;
        // example: taps at 0, 300 and 900 ms open at 0 and 900.
        if (lastCircle == -1 || (System.currentTimeMillis() - lastCircle) > 500) {
            // Users for whom isEducationSchoolManager is true never get the screen, though the
            // timestamp is still updated.
            if (!LoginManager.getInstance().isEducationSchoolManager()) {
                SpaceMemberDetailActivity.show(context, headImgUrl, showDot, operatorId);
            }
        }
        // Updated on every call, even blocked ones, so steady tapping less than 500 ms apart keeps
        // blocking.
        lastCircle = System.currentTimeMillis();
    }

    public static void shareOffsite(final Activity activity,
                                    final String spaceName,
                                    final RE_PostDetail.PostDetailBean.PostInfoBean postInfo) {


        String fileKey = "";
        String smallImgUrl = "";
        // Without a resource that has a thumbnail, empty file key and image URL are sent to the
        // share-URL request.
        final M_Resource resource = getFirstThumbResource(postInfo.getResources());
        if (resource != null) {
            fileKey = resource.getFileKey();
            smallImgUrl = resource.getSmallUrl();
        }

        // The share screen opens at once with loading shown; the result of the request below
        // reaches it only through a ShareStopLoadingEvent.
        XLShareActivity.want(activity)
                .shareType(-2)
                .pid(postInfo.getPostId())
                .dotShare(true)
                .showLoading(true)
                .go();

        Api.ready.getShareUrl(fileKey, smallImgUrl)
                .request(new ReqCallBack<RE_ShareUrl>() {
                    @Override
                    public void onReqSuccess(RE_ShareUrl result) {
                        // A missing wrapper or invalid post URL is handled as a failure, ending
                        // the loading state with false.
                        if (result.wrapper != null && URLUtil.isValidUrl(result.wrapper.postUrl)) {
                            // The share link is the returned post URL with the post id appended.
                            String httpUrl = String.format("%s%s", result.wrapper.postUrl, postInfo.getPostId());
                            String shareTitle = String.format("%s的空间动态", spaceName);
                            // Empty post text is replaced by a single space so the share content
                            // is never empty.
                            String shareContent = TextUtils.isEmpty(postInfo.getTextContent()) ? " " : postInfo.getTextContent();
                            EventBusManager.post(new ShareStopLoadingEvent(true,
                                    shareTitle, shareContent, httpUrl, result.wrapper.iconUrl));
                        } else {
                            onReqFailed("");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // The event stops the loading on the share screen before the toast is
                        // shown.
                        EventBusManager.post(new ShareStopLoadingEvent(false));
                        ToastUtil.toastBottom(activity, "获取分享链接失败");
                    }
                });
    }

    /**
     * 展示取消关注空间弹出框
     *
     * @param context
     * @param anchorView
     * @param menuOptionListener
     */
    public static void showDeleteAttentionPopWindow(Context context, View anchorView, XLMenuPopup.IMenuOptionListener menuOptionListener) {
        // Builds a one-item menu; the listener gets DELETE_ATTENTION as the key of the tapped
        // option.
        List<KeyValuePair> keyValuePairList = new ArrayList<>(1);
        keyValuePairList.add(new KeyValuePair(DELETE_ATTENTION, "取消关注"));
        new XLMenuPopup.Builder(context, anchorView)
                .setOptionList(keyValuePairList)
                .setMenuOptionListener(menuOptionListener)
                .build()
                .show();
    }

    /**
     * Does nothing for a null or empty list; otherwise shows every target name in a scrolling list
     * inside a dialog with one button that closes it.
     */
    public static void showShare(final XLBaseActivity activity, List<String> shareCircles) {
        if (CommonUtil.isEmpty(shareCircles)) {
            return;
        }
        // 详情显示分享
        View view = View.inflate(activity, R.layout.dialog_space_share_list, null);
        ListView listShares = (ListView) view.findViewById(R.id.list_shares);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listShares.getLayoutParams();
        // Despite the name, this is half the screen height in pixels, used as the list's maximum
        // height.
        int appHeightThird = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.5);
        int shareHeight = DisplayUtil.dip2px(36) * shareCircles.size();
        // Each row counts as 36 dp; example: on a 1920 px screen where 36 dp is 108 px, 10 rows
        // need 1080 px and are capped at 960.
        layoutParams.height = shareHeight <= appHeightThird ? shareHeight : appHeightThird;
        listShares.setLayoutParams(layoutParams);
        listShares.setAdapter(new CommonAdapter<String>(activity, shareCircles, R.layout.item_share) {
            @Override
            public void convert(ViewHolder viewHolder, String s) {
                viewHolder.setText(R.id.tv_circle_share, s);
            }
        });
        final CustomMaterialDialog customMaterialDialog = new CustomMaterialDialog(activity);
        customMaterialDialog.setView(view)
                .setPositiveButton("完成", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The button only closes the dialog; nothing is sent or saved.
                        customMaterialDialog.dismiss();
                    }
                })
                .show();
    }
}
