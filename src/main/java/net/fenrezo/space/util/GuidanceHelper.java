/*
 * Static helpers for guidance resources: they map between resource models, fill list-item views,
 * and send like and view-tracking requests. Each conversion method builds a new object or list
 * field by field, and each list method returns an empty list for null or empty input. The view
 * helpers size image and text views from screen or bitmap dimensions, and they show or hide labels
 * based on the user from LoginManager. dotOpenRes links the tracking path: it finds the file
 * selected by customSelectResourcePos, reports it through dotGuidanceRes, and opens it with
 * FileOpenHelper only when such a file exists.
 */
package net.fenrezo.space.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.CommonApi;
import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.utils.GuidanceResDotManager;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.space.model.IdNameModel;
import net.fenrezo.space.model.M_BookModel;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_FilterBook;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.M_Question;

public class GuidanceHelper {
    public static final String ACTION_SHOW_GUIDANCE = "ACTION_SHOW_GUIDANCE";
    public static final String ACTION_HIDE_GUIDANCE = "ACTION_HIDE_GUIDANCE";
    /**
     * Lower bound in pixels for each side of a single image in loadSingleImage, computed once at
     * class load from 180 dp.
     */
    public final static int MIN_SINGLE_IMAGE_SIZE = DisplayUtil.dip2px(180);

    /**
     * A non-null question wins and yields 4 even when onlineQuestion is also set. Otherwise a
     * non-null onlineQuestion yields 5, and in every other case the stored guidanceFileType is
     * returned unchanged.
     */
    public static int getGuidanceType(M_GuidanceResource resource) {
        if (resource.question != null) {
            return 4;
        }
        if (resource.onlineQuestion != null) {
            return 5;
        }
        return resource.guidanceFileType;
    }

    /**
     * Maps the codes "1" to "6" to display labels, and any other code returns the empty string. A
     * null argument throws, because a switch on a String dereferences it.
     */
    public static String getGuidanceTypeName(String guidanceType) {
        String name = "";
        switch (guidanceType) {
            case "1":
                name = "作业辅导";
                break;
            case "2":
                name = "文件分享";
                break;
            case "3":
                name = "好题分享";
                break;
            case "4":
                name = "精品微课";
                break;
            case "5":
                name = "板书分享";
                break;
            case "6":
                name = "试卷讲评";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The creator is the current login user name, not the source resource's creator. smallUrl is
     * not copied, and totalTime is converted to an int through ConvertUtil. A null resource
     * throws.
     */
    public static M_FileResource convertToFileResource(M_Resource resource) {
        M_FileResource fileResource = new M_FileResource();
        fileResource.creator = LoginManager.getInstance().getUserName();
        fileResource.fileUrl = resource.getUrl();
        fileResource.fileExtension = resource.getFileExtension();
        fileResource.fileKey = resource.getFileKey();
        fileResource.fileName = resource.getFileName();
        fileResource.fileSize = resource.getFileSize();
        fileResource.fileType = resource.getFileType();
        fileResource.totalTime = ConvertUtil.toInt(resource.getTotalTime());
        return fileResource;
    }


    public static List<M_FileResource> convertToFileResourceList(List<M_Resource> resList) {
        List<M_FileResource> fileResourceList = new ArrayList<>();
        if (CommonUtil.isEmpty(resList)) {
            return fileResourceList;
        }
        for (M_Resource resource : resList) {
            fileResourceList.add(convertToFileResource(resource));
        }
        return fileResourceList;
    }


    /**
     * Reverse mapping: the file URL fills both url and path, smallUrl is copied back, and
     * totalTime is not carried over.
     */
    public static List<M_Resource> convertToM_ResourceList(List<M_FileResource> resList) {
        List<M_Resource> resourceList = new ArrayList<>();
        if (CommonUtil.isEmpty(resList)) {
            return resourceList;
        }
        for (M_FileResource fileResource : resList) {
            M_Resource resource = new M_Resource();
            resource.setCreator(fileResource.creator);
            resource.setUrl(fileResource.fileUrl);
            resource.setPath(fileResource.fileUrl);
            resource.setSmallUrl(fileResource.smallUrl);
            resource.setFileExtension(fileResource.fileExtension);
            resource.setFileKey(fileResource.fileKey);
            resource.setFileName(fileResource.fileName);
            resource.setFileSize(fileResource.fileSize);
            resource.setFileType(fileResource.fileType);
            resourceList.add(resource);
        }
        return resourceList;
    }

    /**
     * Only the id, name and selection flag of each filter entry carry over into the book model.
     */
    public static List<M_BookModel> convertFilterToBook(List<M_FilterBook> filterBookList) {
        List<M_BookModel> bookList = new ArrayList<>();
        if (CommonUtil.isEmpty(filterBookList)) {
            return bookList;
        }
        for (M_FilterBook filterBook : filterBookList) {
            M_BookModel book = new M_BookModel();
            book.bookId = filterBook.filterId;
            book.bookName = filterBook.filterName;
            book.customIsSelected = filterBook.customIsSelected;
            bookList.add(book);
        }
        return bookList;
    }

    //------------------ UI ----------------------//

    public static void setLayoutHeightRatio(View convertView) {
        // Makes the view full width and sets its height to the screen width minus 20 dp on each
        // side, scaled by 16/10. For example, a 1080 px screen at 3x density gives (1080 - 120) /
        // 10 * 16 = 1536 px.
        int screenWidth = DisplayUtil.getScreenWidth();
        int maxSingleWidth = (int) ((screenWidth - DisplayUtil.dip2px(20) * 2) / 10f * 16);
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = maxSingleWidth;
        convertView.setLayoutParams(layoutParams);
    }

    public static void setCreatorName(TextView tvCreatorName, String creatorId, String creator) {
        // The contributor label shows only when a creator name exists and the creator id differs
        // from the logged-in user's id, so users never see their own name here.
        if (!TextUtils.isEmpty(creator) && !TextUtils.equals(LoginManager.getInstance().getUserId(), creatorId)) {
            tvCreatorName.setVisibility(View.VISIBLE);
            tvCreatorName.setText(String.format("贡献者：%s", creator));
        } else {
            tvCreatorName.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true at the first entry of file type "4" that has a URL and a size above limitNum
     * megabytes, and shows a toast as a side effect; later entries are not checked. With limitNum
     * 100 the threshold is 100 * 1024 * 1024 = 104857600 bytes.
     */
    public static boolean containLimitSizeVideo(List<M_Resource> list, long limitNum) {
        if (CommonUtil.isEmpty(list)) {
            return false;
        }
        long resLimitNum = limitNum * 1024 * 1024;
        for (M_Resource resource : list) {
            if (resource != null && "4".equals(resource.getFileType()) && !TextUtils.isEmpty(resource.getUrl())
                    && ConvertUtil.toLong(resource.getFileSize()) > resLimitNum) {
                ToastUtil.xToast(String.format("视频超过%sM最大限制，无法上传", limitNum));
                return true;
            }
        }
        return false;
    }

    public static void setGuidanceResourceSizeInfo(TextView tvSize, String fileSize) {
        // An empty or non-positive size hides the label; otherwise FileUtil formats the byte count
        // for display.
        if (TextUtils.isEmpty(fileSize) || ConvertUtil.toLong(fileSize) <= 0) {
            tvSize.setVisibility(View.GONE);
        } else {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(fileSize)));
        }
    }

    public static boolean isStudentOrParent() {
        return LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
    }

    public static void loadSingleImage(final ImageView ivSingleImg, final TextView tvCreatorName, final String imgUrl, ImageOption imageOption, final int widthMax) {
        // The URL is stored as the view tag so that a late callback can detect that the view now
        // shows another URL. Until the bitmap arrives, both views hold the minimum square size.
        ivSingleImg.setTag(imgUrl);
        ivSingleImg.getLayoutParams().width = MIN_SINGLE_IMAGE_SIZE;
        ivSingleImg.getLayoutParams().height = MIN_SINGLE_IMAGE_SIZE;
        tvCreatorName.getLayoutParams().width = MIN_SINGLE_IMAGE_SIZE;
        ImageManager.loadDrawable(ivSingleImg.getContext(), imgUrl, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // Drops a result whose URL no longer matches the view's tag.
                if (!TextUtils.equals(ivSingleImg.getTag().toString(), imgUrl)) {
                    return;
                }
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // An image smaller than the minimum is scaled up with its aspect ratio kept, and
                // width is tested first. For example, with a 540 px minimum a 270 x 400 bitmap
                // gives resize 0.5 and becomes 540 x 800.
                if (bitmapWidth < MIN_SINGLE_IMAGE_SIZE || bitmapHeight < MIN_SINGLE_IMAGE_SIZE) {
                    if (bitmapWidth < MIN_SINGLE_IMAGE_SIZE) {
                        float resize = 1f * bitmapWidth / MIN_SINGLE_IMAGE_SIZE;
                        bitmapHeight = (int) (bitmapHeight / resize);
                        bitmapWidth = MIN_SINGLE_IMAGE_SIZE;
                    } else {
                        float resize = 1f * bitmapHeight / MIN_SINGLE_IMAGE_SIZE;
                        bitmapWidth = (int) (bitmapWidth / resize);
                        bitmapHeight = MIN_SINGLE_IMAGE_SIZE;
                    }
                }
                // An image wider than widthMax is then capped, with its height scaled by the same
                // factor; for example, 1200 x 800 with widthMax 600 becomes 600 x 400. This step
                // can push the height back below the minimum.
                if (bitmapWidth > widthMax) {
                    float resize = 1f * bitmapWidth / widthMax;
                    bitmapHeight = (int) (bitmapHeight / resize);
                    bitmapWidth = widthMax;
                }
                ivSingleImg.getLayoutParams().width = bitmapWidth;
                ivSingleImg.getLayoutParams().height = bitmapHeight;
                ivSingleImg.setImageBitmap(bitmap);
                // The creator label takes the same width as the final image size.
                tvCreatorName.getLayoutParams().width = bitmapWidth;
            }

            // On failure, the views keep the minimum square size set before loading.
            @Override
            public void onFail() {

            }
        }, imageOption);
    }

    /**
     * Receives the item after its like state was saved successfully.
     */
    public interface ILikeCallBack {
        void callBack(M_GuidanceResource response);
    }

    /**
     * Binds the like view with the item's current state. When the user toggles it, sends praise or
     * cancel-praise for item.resourceId, bound to the lifecycle owner of the context.
     */
    public static void doLikeAction(final Context context, final LikeTextView likeTextView, final M_GuidanceResource item, final ILikeCallBack iLikeCallBack) {
        likeTextView.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(final boolean isLike, final int likeCount) {
                (isLike ? Api.ready.guidancePraise(item.resourceId) : Api.ready.guidanceCancelPraise(item.resourceId)).requestV2(ContextUtil.getLifeCircleOwner(context), new ReqCallBackV2<RE_Result>() {

                    @Override
                    public void onReqFailed(String errorCode, String errorMsg) {
                        // On failure, the view gets back the attempted state and the error code,
                        // and the item is left unchanged.
                        likeTextView.onReqFailed(isLike, likeCount, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_Result response) {
                        likeTextView.doneRequest();
                        // The local item is updated only after success, so the optional callback
                        // sees the saved state.
                        item.isPraise = isLike ? 1 : 0;
                        item.praisesNumber = likeCount;
                        likeTextView.bindData(isLike, likeCount);
                        if (iLikeCallBack != null) {
                            iLikeCallBack.callBack(item);
                        }
                    }
                });
            }
        }, CommonUtil.isOne(item.isPraise), item.praisesNumber);
    }


    public static void dotBJGuidanceRes(M_GuidanceResource item) {
        // When there is no file at customSelectResourcePos, nothing is reported.
        M_FileResource fileResource = CollectionUtil.safeGet(item.files, item.customSelectResourcePos, null);
        if (fileResource == null) {
            return;
        }
        dotBJGuidanceRes(item.title, item.resourceId, item.bookId, item.bookName, ConvertUtil.toInt(item.grade), ConvertUtil.toInt(item.guidanceType)
                , fileResource.fileKey, item.guidanceFileType, item.seeNumber, item.praisesNumber, item.unitId, item.unitName);
    }

    public static void dotBJGuidanceRes(M_GuidanceResource item, String fileKey) {
        dotBJGuidanceRes(item.title, item.resourceId, item.bookId, item.bookName, ConvertUtil.toInt(item.grade), ConvertUtil.toInt(item.guidanceType)
                , fileKey, item.guidanceFileType, item.seeNumber, item.praisesNumber, item.unitId, item.unitName);
    }

    /**
     * Packs the fields under the tracking keys and sends the bjDot request with a null callback,
     * so its result is not handled here.
     */
    public static void dotBJGuidanceRes(String title, String resId, String bookId, String bookName, int gradeId, int guidanceType
            , String fileKey, int fileType, int seeNumber, int praisesNumber, String unitId, String unitName) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("coachTitle", title);
        params.put("coachId", resId);
        params.put("bookId", bookId);
        params.put("bookName", bookName);
        params.put("coachGradeId", gradeId);
        params.put("coachType", guidanceType);
        params.put("fileKey", fileKey);
        params.put("teachFileType", fileType);
        params.put("viewedCount", seeNumber);
        params.put("praiseCount", praisesNumber);
        params.put("unitId", unitId);
        params.put("unitName", unitName);
        CommonApi.ready.bjDot("1500055", params).requestV2(null);
    }

    /**
     * Returns false and records nothing when no file is selected. Otherwise it reports through the
     * bjDot path, then calls the dot manager's see and mark methods, all with the selected file's
     * key.
     */
    public static boolean dotGuidanceRes(M_GuidanceResource item) {
        M_FileResource fileResource = CollectionUtil.safeGet(item.files, item.customSelectResourcePos, null);
        if (fileResource == null) {
            return false;
        }
        dotBJGuidanceRes(item, fileResource.fileKey);
        GuidanceResDotManager.getInstance().dotSee(item.resourceId, fileResource.fileKey, fileResource.fileType);
        GuidanceResDotManager.getInstance().markRes(item.resourceId, fileResource.fileKey);
        return true;
    }

    //带打点
    public static void dotOpenRes(Context context, M_GuidanceResource item) {
        // The file is looked up again only after dotGuidanceRes returned true, so it is non-null
        // for the open call.
        if (dotGuidanceRes(item)) {
            M_FileResource fileResource = CollectionUtil.safeGet(item.files, item.customSelectResourcePos, null);
            FileOpenHelper.from(context).parseResource(M_FileResource.toRes(fileResource)).resourceId(item.resourceId)
                    .fileKey(fileResource.fileKey).go();
        }
    }

    public static void resetFilterItem(@NonNull ArrayList<IdNameModel> originalList) {
        for (IdNameModel idNameModel : originalList) {
            idNameModel.isCheck = false;
        }
    }

    /**
     * Checks exactly the entries whose id equals selectId, except that an empty selectId checks
     * the entries with an empty id. The same list is changed in place and returned.
     */
    public static ArrayList<IdNameModel> setSelectFilterItemChecked(@NonNull ArrayList<IdNameModel> originalList, @NonNull String selectId) {
        for (IdNameModel idNameModel : originalList) {
            // 如果没有selectId,判断idNameModel是否也没有id
            if (TextUtils.isEmpty(selectId) && TextUtils.isEmpty(idNameModel.id)) {
                idNameModel.isCheck = true;
            } else {
                idNameModel.isCheck = CommonUtil.equals(idNameModel.id, selectId);
            }
        }

        return originalList;
    }

    /**
     * Letters each answer from 'A' upward, one per line; two answers x and y give "A.x\nB.y\n".
     * Past 26 answers, the tag goes on to the characters after 'Z'.
     */
    public static String generateSelectOption(M_Question question) {
        StringBuilder sb = new StringBuilder();
        char tag = 'A';
        for (int i = 0; i < question.answers.size(); i++) {
            sb.append(tag);
            sb.append(".");
            sb.append(question.answers.get(i).aContent);
            sb.append("\n");
            tag++;
        }
        return sb.toString();
    }
}
