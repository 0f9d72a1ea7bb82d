/*
 * Lists space resources, each row with an expandable bar of actions: download, delete, move, and a
 * menu with details, sticky toggle and rename. convert hands each row to its holder's updateView,
 * which looks the views up again, tags every action view with the current model and sets the bar
 * to the model's expand flag without animation. Tapping the arrow flips that flag and animates the
 * change. Delete and sticky changes call the server and, on success, post a
 * SpaceResourceUpdateEvent tagged REMOVE or TOP with the resource id. This adapter never removes
 * or moves rows itself.
 */
package net.fenrezo.space.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.download.DownLoadRequestActivity;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.ResourceDetailActivity;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceDetail;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.MoveResourceDialog;
import net.fenrezo.space.view.RenamePopWindow;

public class SpaceResourceAdapter extends XLBaseAdapter<SpaceResourceModel, XLBaseViewHolder> {

    /**
     * Arrow rotation in degrees while the bar is open. Closed is 0, so opening turns the arrow
     * half a turn.
     */
    private static final int EXPAND_ROTATION_UP = -180;
    private static final int EXPAND_ROTATION_DOWN = 0;
    /**
     * Tags carried by SpaceResourceUpdateEvent. This adapter itself posts only TOP and REMOVE.
     */
    public static final String MOVE = "MOVE";
    public static final String TOP = "TOP";
    public static final String REMOVE = "REMOVE";
    /**
     * Both dialogs are created on first use and then reused by every row of this adapter.
     */
    private RenamePopWindow mRenamePopWindow;
    private MoveResourceDialog mMoveResourceDialog;


    /**
     * Opens the resource from its detail's url, file name and size, so the model must carry a
     * detail.
     */
    protected void showFile(Context context, View tag, SpaceResourceModel model) {
        SpaceResourceDetail spaceResourceDetail = model.getSpaceResourceDetail();
        FileOpenHelper.from(tag)
                .parseUrl(spaceResourceDetail.getUrl())
                .fileName(spaceResourceDetail.getFileName())
                .fileSize(spaceResourceDetail.getFileSize())
                .go();

    }

    /**
     * The cast holds because onCreateDefViewHolder below always builds a SpaceResourceViewHolder.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, SpaceResourceModel item) {
        ((SpaceResourceViewHolder) holder).updateView(holder, item);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        View itemView = getItemView(R.layout.item_space_resource, parent);
        return new SpaceResourceViewHolder(itemView);
    }

    public class SpaceResourceViewHolder extends XLBaseViewHolder implements View.OnClickListener {

        /**
         * Full height of the open bar, 56 dp converted to pixels once per holder. It is also the
         * fallback height when the bar has not been measured.
         */
        private int containerHeight = DisplayUtil.dip2px(56);
        /**
         * These views are looked up again on every bind in updateView, so they always refer to the
         * holder's current item view.
         */
        private ImageView mIvExpand;
        private LinearLayout mOperationContainer;
        private ImageView mIvIcon;
        /**
         * Stored in a field, but every toggle builds and starts a new set.
         */
        private AnimatorSet animatorSet;

        public SpaceResourceViewHolder(View view) {
            super(view);
        }

        /**
         * Gives the action view a ripple, this holder as click listener and the model as tag.
         * onClick reads the tag, so tagging again on every bind keeps a recycled row acting on its
         * current item.
         */
        private void bindOperation(int id, SpaceResourceModel model, XLBaseViewHolder holder) {

            TextView textView = (TextView) holder.getView(id);
            UIUtils.trySetRippleBg(textView);
            textView.setOnClickListener(this);
            textView.setTag(model);
        }

        /**
         * Puts the bar and arrow straight into their end state. It is used on bind, so a recycled
         * row shows its model's flag without playing an animation.
         */
        private void expand(boolean expand) {

            if (expand) {
                // Both height and visibility are set, matching the sizes the animations end at: 0
                // when closed and containerHeight when open.
                mOperationContainer.getLayoutParams().height = containerHeight;
                mOperationContainer.setVisibility(View.VISIBLE);
            } else {
                mOperationContainer.getLayoutParams().height = 0;
                mOperationContainer.setVisibility(View.GONE);
            }

            if (expand) {
                mIvExpand.setRotation(EXPAND_ROTATION_UP);
            } else {
                mIvExpand.setRotation(EXPAND_ROTATION_DOWN);
            }

        }

        /**
         * nowExpand is the flag after the toggle. Opening turns the arrow from 0 to -180 and grows
         * the bar from 0 to the open height. Closing runs both the other way.
         */
        private void expandAnim(boolean nowExpand) {

            int originRotation = nowExpand ? EXPAND_ROTATION_DOWN : EXPAND_ROTATION_UP;
            int targetRotation = nowExpand ? EXPAND_ROTATION_UP : EXPAND_ROTATION_DOWN;

            // A gone or unmeasured bar reports a height of 0, so anything under 10 px falls back
            // to containerHeight. For example, opening a hidden bar animates from 0 to the 56 dp
            // height instead of from 0 to 0.
            int height = mOperationContainer.getHeight() < 10 ? containerHeight : mOperationContainer.getHeight();

            int originHeight = nowExpand ? 0 : height;
            int targetHeight = !nowExpand ? 0 : height;

            animatorSet = initAnimator(originRotation, targetRotation, originHeight, targetHeight);

            // The arrow stays disabled until onAnimationEnd, so a second tap cannot start a second
            // set on top of a running one.
            mIvExpand.setEnabled(false);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // When opening, the bar must be visible before its height starts to grow. When
                    // closing, it is hidden only after it has shrunk to 0.
                    if (nowExpand) {
                        mOperationContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!nowExpand) {
                        mOperationContainer.setVisibility(View.GONE);
                    }
                    mIvExpand.setEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }

        @NonNull
        private AnimatorSet initAnimator(int originRotation, int endRotation, int originHeight, int endHeight) {

            // The wrapper exposes the container's height as the "height" property that the
            // ObjectAnimator below drives.
            final AnimUtil.ViewWrapper mWrapper = new AnimUtil.ViewWrapper(mOperationContainer);
            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(mIvExpand, View.ROTATION, originRotation, endRotation);
            rotateAnim.setDuration(200);

            final int currentOperationContainerHeight = endHeight;

            ObjectAnimator xlHeightAnimator = ObjectAnimator.ofInt(mWrapper, "height", originHeight, currentOperationContainerHeight);
            xlHeightAnimator.setDuration(200);
            // The two run one after the other, not together: the arrow turns in 200 ms, then the
            // bar resizes in the next 200 ms, 400 ms in all.
            animatorSet.playSequentially(rotateAnim, xlHeightAnimator);
            return animatorSet;
        }

        /**
         * Dispatches the four action views by id, using the model that bindOperation stored as
         * each view's tag.
         */
        @Override
        public void onClick(View v) {

            if (v.getTag() == null && !(v.getTag() instanceof SpaceResourceModel)) {
                return;
            }

            int id = v.getId();
            final SpaceResourceModel spaceResourceModel = (SpaceResourceModel) v.getTag();

            if (id == R.id.tv_space_resource_download) {
                // Download needs a detail with a non-empty url. Otherwise a toast reports an
                // invalid resource and nothing is started.
                if (spaceResourceModel.getSpaceResourceDetail() == null || TextUtils.isEmpty(spaceResourceModel.getSpaceResourceDetail().getUrl())) {
                    ToastUtil.toastBottom(mContext, "下载失败，无效资源。");
                    return;
                }

                // The download activity receives the url, file name, size and tapped view, and
                // asks for permission before downloading.
                DownLoadRequestActivity.startWithPermission(mContext, spaceResourceModel.getSpaceResourceDetail().getUrl(), spaceResourceModel.getSpaceResourceDetail().getFileName(), spaceResourceModel.getSpaceResourceDetail().getFileSize(), v);

            } else if (id == R.id.tv_space_resource_delete) {
                operationDelete(spaceResourceModel, v);

            } else if (id == R.id.tv_space_resource_more) {
                operationMore(spaceResourceModel);

            } else if (id == R.id.tv_space_resource_move) {
                operationMove(spaceResourceModel);

            }
        }

        /**
         * Asks for confirmation in a popup anchored to the tapped view. The delete request is sent
         * only when the positive button is pressed.
         */
        private void operationDelete(final SpaceResourceModel spaceResourceModel, View v) {
            new XLAlertPopup.Builder(mContext, v)
                    .setTitle("删除资源")
                    .setContent("是否删除资源?")
                    .setPositiveText("删除")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositViewClost) {

                            if (isPositViewClost) {

                                // The delete API takes a list of ids; here the list holds just
                                // this one id.
                                List<String> resourceIds = new ArrayList<>(1);
                                resourceIds.add(spaceResourceModel.getId());
                                Api.ready.resourceDelete(resourceIds)
                                        .request(new ReqCallBack<RE_Result>() {
                                            @Override
                                            public void onReqSuccess(RE_Result result) {
                                                // The row is not removed here. The REMOVE event with
                                                // the id is the only effect of a successful delete
                                                // in this adapter.
                                                EventBusManager.post(new SpaceResourceUpdateEvent(REMOVE, spaceResourceModel.getId()));
                                            }

                                            @Override
                                            public void onReqFailed(String errorMsg) {
                                                // When the server sends an empty message, a generic
                                                // failure text is shown instead. The toast uses the
                                                // application context.
                                                errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                                                ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMsg);
                                            }
                                        });
                            }
                        }
                    })
                    .build().show();
        }

        /**
         * Bottom menu with three options. The label of the sticky option switches with the model's
         * current isSticky value.
         */
        private void operationMore(final SpaceResourceModel spaceResourceModel) {
            BottomMenuDialog.from(mContext).addOption("查看详情", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    ResourceDetailActivity.start(mContext, spaceResourceModel);
                }
            }).addOption(spaceResourceModel.isSticky() ? "取消置顶" : "置顶", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    stickyTop(spaceResourceModel);
                }
            }).addOption("重命名", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    if (mRenamePopWindow == null) {
                        mRenamePopWindow = new RenamePopWindow(mContext);
                    }
                    mRenamePopWindow.show(spaceResourceModel);
                }
            }).build().show();
        }

        private void operationMove(SpaceResourceModel spaceResourceModel) {
            if (mMoveResourceDialog == null) {
                mMoveResourceDialog = new MoveResourceDialog(mContext);
            }
            mMoveResourceDialog.show(spaceResourceModel);
        }

        private void stickyTop(final SpaceResourceModel spaceResourceModel) {
            // Sends the id and the current sticky status as a string. changeStickyTop flips the
            // local model only on success, so a failed request leaves the row's badge and menu
            // label unchanged.
            Api.ready.resourceSticky(spaceResourceModel.getId(), String.valueOf(spaceResourceModel.getSpaceResourceDetail().getStickyStatus())).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    spaceResourceModel.changeStickyTop();
                    // The adapter does not move the row itself; it only posts TOP with the id.
                    EventBusManager.post(new SpaceResourceUpdateEvent(TOP, spaceResourceModel.getId()));
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                    ToastUtil.toastBottom(XLApp.get().getApplicationContext(), errorMsg);
                }
            });
        }

        /**
         * Runs on every bind of this holder. Because views are recycled, every listener, tag, text
         * and visibility is set again for the current model.
         */
        protected void updateView(XLBaseViewHolder holder, final SpaceResourceModel model) {

            mOperationContainer = (LinearLayout) holder.getView(R.id.ll_operation_container);
            mIvExpand = (ImageView) holder.getView(R.id.iv_space_resource_expand);
            mIvIcon = (ImageView) holder.getView(R.id.iv_space_resource_icon);

            View mContainer = holder.getView(R.id.rl_resource_detail_container);

            bindOperation(R.id.tv_space_resource_delete, model, holder);
            bindOperation(R.id.tv_space_resource_download, model, holder);
            bindOperation(R.id.tv_space_resource_more, model, holder);
            bindOperation(R.id.tv_space_resource_move, model, holder);

            // Tapping the row body opens the file through showFile.
            mContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFile(mContext, v, model);
                }
            });

            UIUtils.trySetRippleBg(mContainer);

            // INVISIBLE keeps the sticky badge's space, so the layout does not shift between
            // pinned and unpinned rows.
            holder.setVisibility(R.id.tv_space_resource_align_top, model.isSticky() ? View.VISIBLE : View.INVISIBLE);

            setText(R.id.tv_space_resource_length, model.getResourceLength());
            setText(R.id.tv_space_resource_name, model.getWholeName());
            setText(R.id.tv_space_resource_time, model.getUpdateTime());
            // The play overlay appears only for videos and takes no space otherwise.
            holder.setVisibility(R.id.iv_space_resource_video_play, !model.isVideo() ? View.GONE : View.VISIBLE);

            ImageOption iconOption = new ImageOption(model.getIcon());
            // The model's icon is passed to the constructor and also set as the error image. For
            // videos, the default video picture replaces both the loading and the error image.
            iconOption.setErrorDrawableId(model.getIcon());
            if (model.isVideo()) {
                iconOption.setLoadingDrawableId(R.mipmap.ic_default_video);
                iconOption.setErrorDrawableId(R.mipmap.ic_default_video);
            }
            // The thumbnail url is read from the detail, so binding also needs a model that
            // carries a detail.
            ImageManager.bindImage(mIvIcon, model.getSpaceResourceDetail().getSmallUrl(), iconOption);

            // Sets the stored state instantly on bind. Only a tap on the arrow animates.
            expand(model.isExpand());

            mIvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changeExpand returns the new state, which tells expandAnim whether to open
                    // or close the bar.
                    boolean changed = model.changeExpand();
                    expandAnim(changed);
                }
            });
        }

    }

}
