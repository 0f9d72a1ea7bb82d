/*
 * Static helpers for the circle screens. Posting, deleting and registration calls go through
 * Api.ready(); each shows a loading dialog on the activity, closes it in both callbacks and
 * reports back through IComment or Callback, with a fixed message when the server sends no error
 * text. Two lookups map a circle type to its display name and a range to the id that scopes it.
 * The praise-user list is a paged dialog kept in static fields: praiseUser fetches a page, and
 * showPraiseUser either builds the dialog from the first page or merges later pages into the list
 * already shown. Those fields live until the dialog is dismissed, so only one such list is open at
 * a time.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.redenvelope.RedEnvelopeUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.interfaces.IComment;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.circle.RE_PraiseUserList;
import net.fenrezo.xuelets.ui.model.re.RE_CommentCircle;
import net.fenrezo.xuelets.utils.Api;

public class CircleUtils {

    /**
     * Shared state of the open praise dialog. All five fields are reset on dismiss, and a null
     * dialogView means no dialog is open.
     */
    private static View dialogView;
    private static VPullListView listView;
    /**
     * Whether the latest request came from pull-to-refresh; showPraiseUser reads it to decide
     * whether to clear the rows before merging.
     */
    private static boolean mIsRefresh = false;
    private static List<RE_PraiseUserList.UserListBean> mUserListBeen;
    private static CommonAdapter commonAdapter;

    public static void commentCircle(final XLBaseActivity activity, String schoolId, String postId, String content, String commentId, String replyId, String relyName, final IComment iCommnet) {
        activity.displayLoadingDlg("正在提交评论...");
        // Api.commentCircle takes postId before schoolId, the reverse of this method's own
        // parameter order.
        Api.ready().commentCircle(postId, schoolId, commentId, content, replyId, relyName, new ReqCallBack<RE_CommentCircle>() {
            @Override
            public void onReqSuccess(RE_CommentCircle result) {
                activity.dismissLoadingDlg();
                M_Evaluation comment = result.getComment();
                // The new comment from the response goes to the caller first, and only then is
                // RedEnvelopeUtils.getRedEnvelope called with the activity and the fixed value 18.
                iCommnet.handleComment(comment);
                RedEnvelopeUtils.getRedEnvelope(activity, 18);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                // A null or empty message falls back to a fixed text; the other request helpers
                // follow the same pattern.
                if (TextUtils.isEmpty(errorMsg)) {
                    activity.showToast("评论失败");
                } else {
                    activity.showToast(errorMsg);
                }
            }
        });
    }

    public static void deleteCircle(final XLBaseActivity baseActivity, String postId, String schoolId, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除...");
        Api.ready().deleteCircle(postId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                baseActivity.showToast("删除成功");
                iComment.handleDeleteCircle();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    baseActivity.showToast("删除失败");
                } else {
                    baseActivity.showToast(errorMsg);
                }
            }
        });
    }

    public static void deleteComment(final XLBaseActivity baseActivity, final M_Evaluation m_evaluation, final IComment iComment) {
        baseActivity.displayLoadingDlg("正在删除评论...");
        // Post, comment and school ids all come from the evaluation itself, and the same object is
        // passed back on success, so the caller knows which entry was removed.
        Api.ready().unComment(m_evaluation.getHostId(), m_evaluation.getCommentId(), m_evaluation.getSchoolId(), new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                iComment.handleDeleteComment(m_evaluation);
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

    public static void deleteRegisterComment(final XLBaseActivity baseActivity, String schoolId, String id, final Callback callback) {
        baseActivity.displayLoadingDlg("正在退出活动...");
        Api.ready().deleteRegister(schoolId, id, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                baseActivity.dismissLoadingDlg();
                baseActivity.showToast("退出活动成功");
                // The success toast is shown before the callback runs.
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    baseActivity.showToast("操作失败");
                } else {
                    baseActivity.showToast(errorMsg);
                }
            }
        });
    }

    public interface Callback {
        void callBack();
    }

    /**
     * Types 0, 1, 3 and 4 have their own names; 2 and every other value, negatives included, fall
     * through to the school circle name.
     */
    public static String getCirNameByType(int type) {
        String mCircleName;
        switch (type) {
            case 0:
                mCircleName = "个人动态";
                break;
            case 1:
                mCircleName = "班级圈";
                break;
            case 3:
                mCircleName = "教师圈";
                break;
            case 4:
                mCircleName = "活动圈";
                break;
            default:
                mCircleName = "学校圈";
                break;

        }
        return mCircleName;
    }

    /**
     * Range 0 scopes to the user, 1 to a class, and every other value to the school; cases 2 to 4
     * give the same result as the default.
     */
    public static String getRangIdByRange(int range) {
        String rangeId;
        switch (range) {
            case 0:
                rangeId = XLLoginHelper.getInstance().getUserId();
                break;
            case 1:
                // For a parent account the class comes from the currently selected child;
                // otherwise it comes from the logged-in user.
                if (XLLoginHelper.getInstance().isParent()) {
                    rangeId = XLLoginHelper.getInstance().getCurChild().getClassId();
                } else {
                    rangeId = XLLoginHelper.getInstance().getLoginInfo().getUser().getClassId();
                }
                break;
            case 2:
            case 3:
                rangeId = XLLoginHelper.getInstance().getSchoolId();
                break;
            case 4:
                rangeId = XLLoginHelper.getInstance().getSchoolId();
                break;
            default:
                rangeId = XLLoginHelper.getInstance().getSchoolId();
                break;
        }
        return rangeId;
    }

    public static void join(final XLBaseActivity activity, String eventId, String schoolId, final Callback callback) {
        activity.displayLoadingDlg("正在加载中...");
        Api.ready().addRegister(eventId, schoolId, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                activity.dismissLoadingDlg();
                callback.callBack();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                activity.dismissLoadingDlg();
                // Unlike the other helpers, the failure text is shown with ToastUtil.toastBottom
                // instead of the activity's toast.
                errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                ToastUtil.toastBottom(activity, errorMsg);
            }
        });
    }

    public static void praiseUser(final XLBaseActivity baseActivity, final String postId, final String schoolId, final String commentId, final String lastTime, final boolean isRefresh) {
        // Only a first-page request (no lastTime and not a refresh) clears dialogView and shows
        // the loading dialog. A new list therefore opens fresh, while paging and refresh reuse the
        // dialog already open.
        if (TextUtils.isEmpty(lastTime) && !isRefresh) {
            dialogView = null;
            baseActivity.displayLoadingDlg("加载中...");
        }
        Api.ready().praiseUser(postId, schoolId, commentId, lastTime, new ReqCallBack<RE_PraiseUserList>() {
            @Override
            public void onReqSuccess(RE_PraiseUserList result) {
                baseActivity.dismissLoadingDlg();
                // A paging response that arrives after its dialog was closed is dropped.
                if (dialogView == null && (!TextUtils.isEmpty(lastTime) || isRefresh)) {
                    return;
                }
                if (result != null) {
                    //有点赞数据
                    List<RE_PraiseUserList.UserListBean> userList = result.getUserList();
                    // A non-empty page either opens the dialog or merges into it.
                    if (!CommonUtil.isEmpty(userList)) {
                        showPraiseUser(baseActivity, postId, schoolId, commentId, userList);
                    } else {
                        //已加载没有数据
                        if (TextUtils.isEmpty(lastTime)) {
                            // The empty notice appears only when lastTime is empty, which covers
                            // both the first page and a refresh; an empty later page passes
                            // without a message.
                            baseActivity.showToast("没有点赞数据");
                        }
                    }
                    // listView is null before any dialog exists, for example after an empty first
                    // page. Otherwise the refresh or load-more indicator is stopped, matching
                    // isRefresh.
                    if (listView !=null) {
                        if (isRefresh) {
                            listView.onRefreshComplete();
                        } else {
                            listView.onLoadMoreComplete(false);
                        }
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                baseActivity.dismissLoadingDlg();
                if (TextUtils.isEmpty(errorMsg)) {
                    baseActivity.showToast("数据加载失败");
                } else {
                    baseActivity.showToast(errorMsg);
                }
                if (listView !=null) {
                    if (isRefresh) {
                        listView.onRefreshComplete();
                    } else {
                        listView.onLoadMoreComplete(false);
                    }
                }
            }
        });

    }

    private static void showPraiseUser(final XLBaseActivity baseActivity, final String postId, final String schoolId, final String commentId, final List<RE_PraiseUserList.UserListBean> userListBeans) {
        // A null dialogView means no dialog is open, so this page builds one; otherwise the page
        // belongs to the open list.
        if (dialogView == null) {
            dialogView = View.inflate(baseActivity, R.layout.dialog_praise_user_list, null);
            listView = (VPullListView) dialogView.findViewById(R.id.vlv_praise_list);

            // The adapter holds this same list, and later pages are merged into it. userListBeans,
            // as captured by onLoadMore below, therefore sees every merged row.
            mUserListBeen = userListBeans;

            //判断内容高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            DisplayMetrics disMetrics = baseActivity.getResources().getDisplayMetrics();
            // The list height is the row count times 60dp, capped at half the screen height. For
            // example, 3 users at 120 px per row give 360 px, under the 960 px cap of a 1920 px
            // screen.
            int maxWinHeight = (int) (disMetrics.heightPixels * 0.5);
            int itemHeight = DisplayUtil.dip2px(60);
            int totalHeight = userListBeans.size() * itemHeight;
            layoutParams.height = totalHeight <= maxWinHeight ? totalHeight : maxWinHeight;

            commonAdapter = new CommonAdapter<RE_PraiseUserList.UserListBean>(baseActivity, mUserListBeen, R.layout.item_praise_user) {
                @Override
                public void convert(ViewHolder holder, RE_PraiseUserList.UserListBean userListBean) {
                    if (userListBean != null) {
                        //加载头像
                        if (!TextUtils.isEmpty(userListBean.getIcon())) {
                            ImageManager.bindImage((ImageView) holder.getView(R.id.iv_praise_head),
                                    userListBean.getIcon(),
                                    ImageManager.getCommonProvider().getCircleAvatarOption());
                        }

                        //用户名
                        if (!TextUtils.isEmpty(userListBean.getRealName())) {
                            holder.setText(R.id.tv_praise_username, userListBean.getRealName());
                        }

                        //班级等
                        if (!TextUtils.isEmpty(userListBean.getUserDesc())) {
                            holder.setText(R.id.tv_praise_class, userListBean.getUserDesc());
                        }

                        //创建时间
                        if (!TextUtils.isEmpty(userListBean.getCreateTime())) {
                            holder.setText(R.id.tv_praise_time, DateTimeUtil.friendlyTime1(userListBean.getCreateTime()));
                        }
                    }
                }
            };
            listView.setAdapter(commonAdapter);

            listView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
                @Override
                public void onLoadMore() {
                    mIsRefresh = false;
                    // The next page is requested with the createTime of the last row shown, so the
                    // list has to hold at least one row when this runs.
                    praiseUser(baseActivity, postId, schoolId, commentId, userListBeans.get(userListBeans.size() - 1).getCreateTime(), mIsRefresh);
                }

                @Override
                public void onRefresh() {
                    mIsRefresh = true;
                    // A refresh starts again with no lastTime; with mIsRefresh set, the reply
                    // clears the rows before adding the new ones.
                    praiseUser(baseActivity, postId, schoolId, commentId, null, mIsRefresh);
                }
            });

            final CustomMaterialDialog dialog = new CustomMaterialDialog(baseActivity);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Emptying the shared list and nulling every field lets the next first-page
                    // call build a new dialog and makes paging replies that arrive late be
                    // dropped.
                    if (mUserListBeen != null) {
                        mUserListBeen.clear();
                    }
                    mUserListBeen = null;
                    dialogView = null;
                    listView = null;
                    commonAdapter = null;
                    mIsRefresh = false;
                }
            });

            dialogView.findViewById(R.id.btn_praise_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // The show call is skipped while the activity is finishing, so no window is attached
            // to an activity that is closing.
            if (!baseActivity.isFinishing()) {
                dialog.setView(dialogView).show();
            }
        } else {
            //加载
            if (mIsRefresh) {
                // A refresh replaces the rows, while load-more appends after the existing ones.
                mUserListBeen.clear();
            }
            mUserListBeen.addAll(userListBeans);
            commonAdapter.notifyDataSetChanged();
        }
    }

    public static void showShare(XLBaseActivity activity, List<String> shares) {
        // A null or empty list shows nothing.
        if (!CommonUtil.isEmpty(shares)) {
            final View view = View.inflate(activity, R.layout.dialog_share_list, null);
            GridView gridView = (GridView) view.findViewById(R.id.gv_shares);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            DisplayMetrics disMetrics = activity.getResources().getDisplayMetrics();
            int maxWinHeight = (int) (disMetrics.heightPixels * 0.5);
            int itemHeight = DisplayUtil.dip2px(36);
            // Items sit two per row, so the row count is size/2 rounded: 5 shares give 2.5, which
            // rounds to 3 rows of 36dp, again capped at half the screen.
            int totalHeight = Math.round(shares.size() / 2f) * itemHeight;
            layoutParams.height = totalHeight <= maxWinHeight ? totalHeight : maxWinHeight;
            gridView.setLayoutParams(layoutParams);

            CommonAdapter<String> adapter =
                    new CommonAdapter<String>(activity, shares, R.layout.item_share) {
                        @Override
                        public void convert(ViewHolder holder, String shares) {
                            holder.setText(R.id.tv_circle_share, shares);
                        }
                    };

            gridView.setAdapter(adapter);

            final CustomMaterialDialog dialog = new CustomMaterialDialog(activity);
            // The only button just dismisses the dialog.
            dialog.setView(view)
                    .setPositiveButton("完成", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }).show();

        }
    }
}
