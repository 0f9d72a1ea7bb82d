/*
 * Renders an OA document detail screen as a list of typed entities. Each entity reports its view
 * type through getType(), which selects one of seven registered layouts. convert dispatches on
 * that type, and each bind call runs only when the entity is of the class expected for that
 * layout. Rows cover the requester header, approval steps, attachment titles and image previews,
 * the finished and received document headers, and read statistics. Taps on the statistics labels
 * and on the main and copy recipient containers are registered as child clicks.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.RoundProgressBar;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.oaInfo.BaseOaInfoEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.CheckProcessEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.ImagePreviewEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadFinishEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadInfoEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaHeadReceiveEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.OaReceiveStatisticsEntity;
import net.fenrezo.app.schoolmanage.model.oaInfo.PreviewTitleEntity;
import net.fenrezo.app.schoolmanage.util.OAManageHelper;

public class OaDetailAdapter extends XLBaseAdapter<BaseOaInfoEntity, XLBaseViewHolder> {

    /**
     * These must equal the values BaseOaInfoEntity subclasses return from getType(), since
     * getItemType passes that value straight through.
     */
    public static final int TYPE_WAIT_INFO = 0;
    public static final int TYPE_CHECK_PROCESS = 1;
    public static final int TYPE_PREVIEW_TITLE = 2;
    public static final int TYPE_PREVIEW_IMAGE = 3;
    public static final int TYPE_FINISH_INFO = 4;
    public static final int TYPE_RECEIVE_INFO = 5;
    public static final int TYPE_STATISTICS_INFO = 6;


    /**
     * Image option shared by all preview rows, with center-crop turned off; the instance
     * initialiser builds it before the constructor body runs.
     */
    private ImageOption mImageOption;
    {
        mImageOption = new ImageOption();
        mImageOption.setCenterCrop(false);
    }

    public OaDetailAdapter() {
        registerMultiItem(TYPE_WAIT_INFO, R.layout.sm_item_oa_info_check);
        registerMultiItem(TYPE_CHECK_PROCESS, R.layout.sm_item_oa_check_process);
        registerMultiItem(TYPE_PREVIEW_TITLE, R.layout.sm_item_oa_preview_title);
        registerMultiItem(TYPE_PREVIEW_IMAGE, R.layout.sm_item_oa_image);
        registerMultiItem(TYPE_FINISH_INFO, R.layout.sm_item_oa_info_finish);
        registerMultiItem(TYPE_RECEIVE_INFO, R.layout.sm_item_oa_receive_info);
        registerMultiItem(TYPE_STATISTICS_INFO, R.layout.sm_item_oa_statistics);
    }

    @Override
    protected int getItemType(BaseOaInfoEntity entity) {
        return entity.getType();
    }

    @Override
    protected void convert(XLBaseViewHolder holder, BaseOaInfoEntity item) {
        // Each bind call is guarded by an instanceof check on the class expected for that layout,
        // so a mismatched entity binds nothing under that check.
        switch (getItemType(item)) {
            case TYPE_WAIT_INFO:
                if (item instanceof OaHeadInfoEntity) {
                    bindHeadInfo(holder, (OaHeadInfoEntity) item);
                }
                break;
            case TYPE_CHECK_PROCESS:
                if (item instanceof CheckProcessEntity) {
                    bindProcess(holder, (CheckProcessEntity) item);
                }
                break;
            case TYPE_PREVIEW_TITLE:
                if (item instanceof PreviewTitleEntity) {
                    bindPreViewTitle(holder, (PreviewTitleEntity) item);
                }
                break;
            case TYPE_PREVIEW_IMAGE:
                if (item instanceof ImagePreviewEntity) {
                    bindPreViewImage(holder, (ImagePreviewEntity) item);
                }
                break;
            case TYPE_FINISH_INFO:
                if (item instanceof OaHeadFinishEntity) {
                    bindHeadFinishInfo(holder, (OaHeadFinishEntity) item);
                }
            case TYPE_RECEIVE_INFO:
                if (item instanceof OaHeadReceiveEntity) {
                    bindHeadReceiveInfo(holder, (OaHeadReceiveEntity) item);
                }
            case TYPE_STATISTICS_INFO:
                if (item instanceof OaReceiveStatisticsEntity) {
                    bindStatisticsInfo(holder, (OaReceiveStatisticsEntity) item);
                }
        }
    }

    private void bindHeadReceiveInfo(XLBaseViewHolder holder, OaHeadReceiveEntity item) {
        holder.setText(R.id.tv_oaReceive_orgName, item.publishOrgName);
        holder.setText(R.id.tv_oaReceive_publishTime, DateTimeUtil.toYYYYMMddHHmm(item.publishTime));
        holder.setText(R.id.tv_oaReceive_title, item.title);
    }

    private void bindStatisticsInfo(XLBaseViewHolder holder, OaReceiveStatisticsEntity item) {
        RoundProgressBar progressBar = holder.getView(R.id.progress_oaStatistics);
        // With no recipients the method returns before anything is bound or any click listener is
        // added.
        if (item.sendAllNum <= 0) {
            return;
        }
        int readNum;
        // readNum is clamped to 0..sendAllNum; e.g. readNum 12 with sendAllNum 10 becomes 10,
        // which leaves unReadNum at 0.
        if (item.readNum <= 0) {
            readNum = 0;
        } else {
            readNum = item.readNum > item.sendAllNum ? item.sendAllNum : item.readNum;
        }
        int unReadNum = item.sendAllNum - readNum;
        if (unReadNum <= 0) {
            unReadNum = 0;
        }

        progressBar.bindProgress(readNum, item.sendAllNum);

        TextView tvTitleRead = (TextView) holder.getView(R.id.tv_oa_readTitle);
        TextView tvTitleUnRead = (TextView) holder.getView(R.id.tv_oa_unReadTitle);


        // Unread percent is the complement of read percent, so the two labels add up to 100; if
        // percent returned 38, unread would show 62.
        int readPercent = MathUtils.percent(readNum, item.sendAllNum);
        int unReadPercent = 100 - readPercent;
        if (unReadPercent <= 0) {
            unReadPercent = 0;
        }

        tvTitleRead.setText(String.format("已读 %s（%d%%）",
                ConvertUtil.toMillionCount(readNum),
                readPercent));
        tvTitleUnRead.setText(String.format("未读 %s（%d%%）",
                ConvertUtil.toMillionCount(unReadNum),
                unReadPercent));

        // Both labels are registered as child clicks, so the adapter's item-child click listener
        // receives taps on either one.
        holder.addOnClickListener(R.id.tv_oa_unReadTitle);
        holder.addOnClickListener(R.id.tv_oa_readTitle);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, tvTitleRead, tvTitleUnRead);
    }

    private void bindHeadFinishInfo(XLBaseViewHolder holder, OaHeadFinishEntity item) {
        // The org name fills two views. masterNum and salveNum are shown as organisation counts
        // for the main and copy lists, and the status is colored by the helper.
        holder.setText(R.id.tv_oaFinish_publishName, item.publishOrgName)
                .setText(R.id.tv_oaFinish_titleContent, item.title)
                .setText(R.id.tv_oaFinish_reasonContent, item.cause)
                .setText(R.id.tv_oaFinish_createTime, DateTimeUtil.toYYYYMMddHHmm(item.publishTime))
                .setText(R.id.tv_oaFinish_orgName, item.publishOrgName)
                .setText(R.id.tv_oa_sendCount, String.format("共%d个组织", item.masterNum))
                .setText(R.id.tv_oa_copyCount, String.format("共%d个组织", item.salveNum))
                .setText(R.id.tv_oaFinish_status,
                        HtmlUtil.fromHtml(HtmlUtil.wrapColor(OAManageHelper.getOaStatusDesc(item.status),
                                OAManageHelper.getOaStatusColor(item.status))));

        holder.addOnClickListener(R.id.ll_mainSend_container).addOnClickListener(R.id.ll_copySend_container);
        UIUtils.trySetRippleBg(R.drawable.selector_transparent_gray_circle, holder.getView(R.id.ll_mainSend_container), holder.getView(R.id.ll_copySend_container));
    }

    private void bindHeadInfo(XLBaseViewHolder holder, OaHeadInfoEntity item) {
        TextView status = holder.getView(R.id.tv_oa_status);
        // Status 0 hides the status view; any other value shows the colored HTML from
        // getWrapperColorStatus, and visibility is set both ways for reused holders.
        if (item.status == 0) {
            status.setVisibility(View.GONE);
        } else {
            status.setText(Html.fromHtml(getWrapperColorStatus(item.status)));
            status.setVisibility(View.VISIBLE);
        }
        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_oa_userHead), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_oa_userName, item.realName)
                .setText(R.id.tv_oa_orgName, item.publishOrgName)
                .setText(R.id.tv_oa_titleContent, item.title)
                .setText(R.id.tv_oa_reasonContent, item.cause);
    }

    private void bindPreViewImage(XLBaseViewHolder holder, ImagePreviewEntity item) {
        final ImageView imageView = holder.getView(R.id.iv_oa_preView);
        final String url = item.url;
        // The url is stored as a tag keyed by the view id so the callback can spot recycling: if
        // the view has since been bound to another url, the late bitmap is dropped.
        imageView.setTag(R.id.iv_oa_preView, url);
        // Cleared first so a reused view doesn't show the previous image while the new one loads.
        imageView.setImageDrawable(null);
        // Loaded through the hosting activity and set as a bitmap. On failure the view is left
        // empty.
        ImageManager.loadDrawable(UIUtils.getActivity(imageView), url, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                if (TextUtils.equals(url, (String) imageView.getTag(R.id.iv_oa_preView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail() {

            }
        }, mImageOption);
    }

    private void bindPreViewTitle(XLBaseViewHolder holder, PreviewTitleEntity item) {
        // Falls back to a name derived from fileUrl when fileName is empty; the type icon always
        // comes from the url's extension.
        String fileName = TextUtils.isEmpty(item.fileName) ? FileUtil.getFileFullNameByUrl(item.fileUrl) : item.fileName;

        holder.setText(R.id.iv_oa_fileName, fileName)
                .setImageResource(R.id.iv_oa_fileType, XLFileIcon.getManageResourceIcons(XLFileExtension.getFileType(item.fileUrl)))
                .setGone(R.id.tv_oa_preView, item.isShowTip)
                .setGone(R.id.tv_oa_preViewTip, item.isShowTip);
        UIUtils.trySetRippleBg(holder.getView(R.id.rl_preViewTitle_container));
    }

    private void bindProcess(XLBaseViewHolder holder, CheckProcessEntity item) {
        TextView tvCheckTime = (TextView) holder.getView(R.id.tv_oa_checkTime);
        // Check time is shown only for statuses other than 0 and 1, formatted from updateTime as
        // month, day and time.
        if (item.status != 0 && item.status != 1) {
            tvCheckTime.setVisibility(View.VISIBLE);
            tvCheckTime.setText(DateTimeUtil.toMMddHHmm(item.updateTime));
        } else {
            tvCheckTime.setVisibility(View.GONE);
        }
        ImageManager.bindImage((ImageView) holder.getView(R.id.iv_oa_checkHead), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The dash line and the process line are toggled by opposite isLast values, so the last
        // step and the other steps each show a different connector.
        holder.setText(R.id.tv_oa_checkUser, item.realName)
                .setText(R.id.tv_oa_checkDesc, item.remark)
                .setText(R.id.tv_oa_checkSate, Html.fromHtml(OAManageHelper.getOaCheckStatusDesc(item.status)))
                .setGone(R.id.view_oa_dashLine, !item.isLast)
                .setGone(R.id.tv_oa_checkTitle, item.isShowTitle)
                .setGone(R.id.view_oa_processLine, item.isLast);
    }

    /**
     * Used by bindHeadInfo; builds the colored HTML from the helper's description and color for
     * the status.
     */
    private String getWrapperColorStatus(int status) {
        return HtmlUtil.wrapColor(OAManageHelper.getOaStatusDesc(status), OAManageHelper.getOaStatusColor(status));
    }
}
