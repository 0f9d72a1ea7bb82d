/*
 * Android screen for writing and publishing a video guidance post, either new from a homework
 * question passed in notification parameters or editing an existing M_GuidanceResource. initViews
 * binds the views and calls getData, which loads the upload types and, in parallel, the book data:
 * the homework's own book and unit first for a new post, then the user's book list, then the
 * chosen book's units. onDataReady fills the form, adds the text watchers and sets mDataReady.
 * After that, every selection change goes through onDataChanged, which turns the post button on or
 * off. Publishing runs onPublishClick, then a sensitive-word check, then publishInternal, which
 * either sends the post request or hands the upload to GuidancePostHelper and closes the screen.
 */
package net.fenrezo.space.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidancePostBookAdapter;
import net.fenrezo.space.adapter.GuidancePostLessonAdapter;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.RE_BookUnitByWork;
import net.fenrezo.space.model.RE_GetMaterialsByUserId;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidancePostHelper;

/**
 * 描述：从作业模块发布微辅导 可编辑
 */
@Route("space/guidanceCreateFormHomework")
public class HomeworkGuidancePostActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra holding the serializable resource to edit; initParams reads it, and its
     * presence puts the screen in edit mode.
     */
    private static final String PARAM_EDIT_RESOURCE = "PARAM_EDIT_RESOURCE";
    /**
     * Read into mIsJumpMainPage only when the screen was not opened from a notification.
     */
    private static final String PARAM_FORCE_JUMP_MAIN = "PARAM_FORCE_JUMP_MAIN";

    private TextView mTvPostBtn;
    private EditText mEtTitle;
    private EditText mEtSummary;
    private ImageView mIvVideoPreview;
    private ImageView mIvRecordTrigger;
    private TapePlayView mTapePlayView;
    private ImageView mIvRecordDelete;
    private TextView mTvBookName;
    private TextView mTvLessonName;
    private TextView mTvGuidanceUploadType;
    private RadioGroup mRgCommentSwitch;
    private LoadingIndicatorView mIndicatorView;
    /**
     * Non-null only while a publish request is in flight; publishInternal returns early while it
     * is set, and both publish callbacks clear it.
     */
    private XLCall mPublishCall;
    private GuidancePostBookAdapter mBookAdapter;
    private GuidancePostLessonAdapter mLessonAdapter;
    /**
     * Built once, on the first successful book load; until then tapping the book name does
     * nothing.
     */
    private XLCustomMenuPop mBookListPopWindow;
    /**
     * Rebuilt on each successful unit load and set to null when a book has no units; while null,
     * tapping the lesson name does nothing.
     */
    private XLCustomMenuPop mLessonListPopWindow;
    private View mLayoutSelectVideo;
    private View mLayoutVideoPreview;

    /**
     * Null when creating a new post; otherwise the post being edited, which seeds the form in
     * onDataReady.
     */
    private M_GuidanceResource mEditGuidanceResource;
    /**
     * The single required video; it is always sent wrapped in a one-item list.
     */
    private M_Resource mVideoResource;
    /**
     * Optional voice recording, set from the edited resource, from a recording result, or cleared
     * by the delete button.
     */
    private M_Resource mAudioRes;
    private M_Book mSelectBook;
    /**
     * 1 for new posts, otherwise copied from the edited resource; passed on to GuidancePostHelper.
     */
    private int mBookType;

    /**
     * The homework fields are filled only from notification parameters. mWorkId also decides
     * whether uploadResource gets a work id.
     */
    private String mWorkId;
    private String mHomeworkWrappedQId;
    private String mWorkQueType;
    private String mWorkTypeName;

    /**
     * Selection state that canPost checks. setBook clears the lesson fields, so a lesson must be
     * set after its book.
     */
    private String mUploadTypeId;
    private String mLessonId;
    private String mLessonName;

    /**
     * Set by user text edits and audio changes, and read by finish to decide whether to ask before
     * closing. Text set before the watchers are added does not set it.
     */
    private boolean mEditChanged = false;
    /**
     * False until onDataReady finishes; until then onDataChanged does nothing, so the post button
     * stays disabled from initViews.
     */
    private boolean mDataReady = false;
    private boolean mIsJumpMainPage;

    /**
     * Video size cap sent by the server with the upload types; a value of 0 or below is replaced
     * by 500.
     */
    private long mVideoMaxSizeMb;

    /**
     * Checks the fields in a fixed order (title, video, book, upload type, lesson) and stops at
     * the first one missing, so only one prompt appears. For example, with a title but no video
     * and no book, only the video prompt shows. The summary and audio are never required.
     */
    private boolean canPost(boolean showToast) {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            if (showToast) {
                ToastUtil.xToast("请输入标题");
            }
            return false;
        } else if (mVideoResource == null) {
            if (showToast) {
                ToastUtil.xToast("请选择视频");
            }
            return false;
        } else if (mSelectBook == null) {
            if (showToast) {
                ToastUtil.xToast("请选择教材");
            }
            return false;
        } else if (TextUtils.isEmpty(mUploadTypeId)) {
            if (showToast) {
                ToastUtil.xToast("请选择上传类型");
            }
            return false;
        } else if (TextUtils.isEmpty(mLessonId)) {
            if (showToast) {
                ToastUtil.xToast("请选择课程");
            }
            return false;
        }
        return true;
    }

    /**
     * Takes a snapshot of the current form for one publish or upload. mSelectBook must be
     * non-null, which canPost guarantees before publishInternal calls this.
     */
    private GuidancePostHelper createPostHelper() {
        return new GuidancePostHelper(mEtTitle.getText().toString(),
                mEtSummary.getText().toString(),
                mSelectBook.getGradeNum(),
                mSelectBook.getBookid(),
                mSelectBook.getBookname(),
                mSelectBook.getSubjectid(),
                mSelectBook.getSubjectname(),
                mLessonId, mLessonName, mUploadTypeId,
                isCommentStateOpen(),
                Collections.singletonList(mVideoResource), null,
                mEditGuidanceResource, mWorkId, mHomeworkWrappedQId, mWorkQueType, mBookType, mAudioRes);
    }

    /**
     * Starts the screen in edit mode; it does nothing when the activity is not alive or the
     * resource is null.
     */
    public static void edit(XLBaseActivity activity, M_GuidanceResource guidanceResource, boolean isJumpMainPage) {
        if (ContextUtil.isAlive(activity) && guidanceResource != null) {
            Intent intent = new Intent(activity, HomeworkGuidancePostActivity.class);
            intent.putExtra(PARAM_EDIT_RESOURCE, guidanceResource);
            intent.putExtra(PARAM_FORCE_JUMP_MAIN, isJumpMainPage);
            activity.startActivity(intent);
        }
    }

    /**
     * Loads the user's book list. An empty list counts as a failure and shows the error state on
     * the indicator.
     */
    private void fetchBook() {
        Api.ready.getMaterialsByUseridSync()
                .requestV2(this, new ReqCallBackV2<RE_GetMaterialsByUserId>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        mIndicatorView.error(errCode, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GetMaterialsByUserId result) {
                        if (CommonUtil.isEmpty(result.books)) {
                            onReqFailed(null, null);
                            return;
                        }
                        // Shows content only once the upload types have loaded, so a fast book
                        // reply cannot hide the loading state early.
                        if (mDataReady) {
                            mIndicatorView.success();
                        }
                        // Falls back to the main book only when nothing is selected yet. A book
                        // taken from the homework lookup or from an edited resource is kept.
                        if (mSelectBook == null) {
                            getMainBookAndGetLesson(result.books);
                        }
                        // The adapter's data is replaced on every load. The popup is built once
                        // and keeps the same adapter, so it shows the new list.
                        mBookAdapter.clearAndAddAll(result.books);
                        if (mBookListPopWindow == null) {
                            mBookListPopWindow = new XLCustomMenuPop.Builder(mTvBookName, mBookAdapter)
                                    .build();
                        }
                    }
                });
    }

    /**
     * Needs mSelectBook to be set. A failure only shows a toast, and any earlier lesson popup
     * stays in place; an empty unit list drops it. Each success rebuilds the lesson adapter and
     * popup.
     */
    private void fetchUnit() {
        // Units are requested for the currently selected book's id.
        MediaApi.ready.getUnits(mSelectBook.getBookid())
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        ToastUtil.toastOnError(errCode, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GetUnits response) {
                        M_Book data = response.getBook();
                        if (data == null || CommonUtil.isEmpty(data.getUnits())) {
                            mLessonListPopWindow = null;
                            onReqFailed(null, null);
                            return;
                        }

                        // Units are flattened into one lesson list before the popup is built.
                        initLessonPopWindow(processLessons(data.getUnits()));
                    }
                });
    }

    /**
     * Closes without the discard prompt that the overridden finish may show; used after publishing
     * or after the user confirms.
     */
    private void finishActual() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        super.finish();
    }

    /**
     * Shows loading, then starts two independent chains: the upload types, and the book data. The
     * retry from the error view calls it again.
     */
    private void getData() {
        mIndicatorView.loading();

        // 获取上传类型
        Api.ready.getGuidanceTypes()
                .requestV2(this, new ReqCallBackV2<RE_GuidanceType>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        mIndicatorView.error(errCode, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GuidanceType result) {
                        // A missing wrapper or an empty type list is treated like a request
                        // failure.
                        if (result.wrapper == null || CommonUtil.isEmpty(result.wrapper.guidanceTypeList)) {
                            onReqFailed(null, null);
                            return;
                        }
                        // onDataReady runs before the 500 MB default is applied. The cap is only
                        // used later, by onPublishClick.
                        mVideoMaxSizeMb = result.wrapper.videoLimitSizeMB;
                        onDataReady(result.wrapper);
                        if (mVideoMaxSizeMb <= 0) {
                            mVideoMaxSizeMb = 500;
                        }
                        mIndicatorView.success();

                        // Each type becomes a (filterId, filterName) pair for the menu. A menu
                        // click writes mUploadTypeId directly rather than through setUploadType.
                        List<KeyValuePair> keyValuePairList = new ArrayList<>();
                        for (RE_GuidanceType.GuidanceTypeDTO guidanceType : result.wrapper.guidanceTypeList) {
                            keyValuePairList.add(new KeyValuePair(guidanceType.filterId, guidanceType.filterName));
                        }
                        new PopWindowTextHelper.Builder(mTvGuidanceUploadType, keyValuePairList,
                                R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String filterId, String filterName) {
                                mUploadTypeId = filterId;
                                onDataChanged();
                            }
                        }).autoSelectText(true).build().go();
                    }
                });

        // In edit mode the book and lesson come from the edited resource in onDataReady, so the
        // homework lookup is skipped. Only the book list is loaded, for the popup. If the list
        // arrives before the types, the main book may be picked first and is then replaced when
        // onDataReady runs.
        if (mEditGuidanceResource != null) {
            fetchBook();
            return;
        }

        // New post: asks which book and unit this homework belongs to. Both outcomes go on to
        // fetchBook, so a failure only loses the preselection.
        Api.ready.getBookUnitByWork(mWorkId)
                .requestV2(this, new ReqCallBackV2<RE_BookUnitByWork>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        fetchBook();
                    }

                    @Override
                    public void onReqSuccess(RE_BookUnitByWork result) {
                        RE_BookUnitByWork.WrapperBean wrapper = result.wrapper;
                        // The book built here has only an id and a name; grade and subject are not
                        // set on it.
                        if (!TextUtils.isEmpty(wrapper.bookId)) {
                            M_Book book = new M_Book();
                            book.setBookid(wrapper.bookId);
                            book.setBookname(wrapper.bookName);
                            setBook(book);
                            fetchUnit();
                        }
                        // Runs after setBook, because setBook clears any lesson that was set.
                        if (!TextUtils.isEmpty(wrapper.unitId)) {
                            setLesson(wrapper.unitId, wrapper.unitName);
                        }

                        // Called last, so mSelectBook is already set when the homework gave a
                        // book, and the main-book fallback is skipped.
                        fetchBook();
                    }
                });
    }


    /**
     * Selects the first book flagged as main and loads its units. If no book is flagged, nothing
     * is selected and the user must pick one.
     */
    private void getMainBookAndGetLesson(List<M_Book> books) {
        for (M_Book book : books) {
            if (book.getIsMain()) {
                setBook(book);
                fetchUnit();
                break;
            }
        }
    }

    /**
     * A new adapter is made on each unit load and starts with the current mLessonId highlighted.
     */
    private void initLessonPopWindow(List<M_Lesson> lessons) {
        mLessonAdapter = new GuidancePostLessonAdapter();
        mLessonAdapter.setSelectLessonId(mLessonId);
        mLessonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the lesson that is already selected is ignored.
                if (TextUtils.equals(mLessonAdapter.getItem(position).getLessonid(), mLessonId)) {
                    return;
                }
                M_Lesson lesson = mLessonAdapter.getItem(position);
                setLesson(lesson.getLessonid(), lesson.getLessonname());
            }
        });
        mLessonAdapter.clearAndAddAll(lessons);
        mLessonListPopWindow = new XLCustomMenuPop.Builder(mTvLessonName, mLessonAdapter)
                .build();
    }

    /**
     * Returns "1" only when the open button is checked; any other state, including nothing
     * checked, gives "0".
     */
    private String isCommentStateOpen() {
        return mRgCommentSwitch.getCheckedRadioButtonId() == R.id.rb_comment_open ? "1" : "0";
    }

    /**
     * When this user limit applies, initViews hides the comment switch and shows a notice instead.
     * The switch is left checked as set in onDataReady.
     */
    private boolean isSchoolCommentLimit() {
        return UserLimitManager.getInstance().isUserLimit("600001");
    }

    /**
     * Re-evaluates the post button without toasts, and only after the form has been initialised.
     */
    private void onDataChanged() {
        if (mDataReady) {
            mTvPostBtn.setEnabled(canPost(false));
        }
    }

    /**
     * Edit mode restores every field from the resource. New mode defaults to upload type "1" with
     * comments open. The watchers are added after the text is set, so restored text does not count
     * as an edit. mDataReady is set last, and the final onDataChanged sets the button state.
     */
    private void onDataReady(@NonNull RE_GuidanceType.WrapperDTO data) {
        RE_GuidanceType.GuidanceTypeDTO typeSelected = new RE_GuidanceType.GuidanceTypeDTO();
        if (mEditGuidanceResource != null) {
            String title = CommonUtil.getAvailableStr(mEditGuidanceResource.title, "");
            String summary = CommonUtil.getAvailableStr(mEditGuidanceResource.summary, "");

            // setBook must run before setLesson, because it clears the lesson fields.
            setBook(mEditGuidanceResource.grade,
                    mEditGuidanceResource.bookId, mEditGuidanceResource.bookName,
                    mEditGuidanceResource.subjectId, mEditGuidanceResource.subjectName);
            setLesson(mEditGuidanceResource.unitId, mEditGuidanceResource.unitName);
            // Loads the units so the lesson popup exists and highlights the restored lesson.
            fetchUnit();

            // If no listed type matches, this may return null, and setUploadType then leaves the
            // type unset.
            typeSelected = GuidancePostHelper.findGuidanceType(data.guidanceTypeList, mEditGuidanceResource.guidanceType);
            mRgCommentSwitch.check(
                    CommonUtil.isOne(mEditGuidanceResource.commentState) ?
                            R.id.rb_comment_open : R.id.rb_comment_close);

            // The first converted file becomes the video; an empty file list leaves mVideoResource
            // null.
            mVideoResource = CommonUtil.getItem(GuidanceHelper.convertToM_ResourceList(mEditGuidanceResource.files), 0);
            onVideoResourceChanged();
            mEtTitle.setText(title);
            mEtSummary.setText(summary);

        } else {
            typeSelected.filterId = "1";
            typeSelected.filterName = "作业辅导";
            mRgCommentSwitch.check(R.id.rb_comment_open);
        }
        setUploadType(typeSelected);

        mEtTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });

        mEtSummary.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });

        mDataReady = true;
        onDataChanged();
    }

    /**
     * Three gates run in order: phone binding, the video size limit, then the sensitive-word
     * check. publishInternal runs only from the filter's post callback.
     */
    private void onPublishClick() {
        // 判断是否需要绑定手机号
        if (RealNameUtils.goBindPhone(this)) {
            return;
        }

        if (ResourceUtils.containLimitSizeVideo(Collections.singletonList(mVideoResource), mVideoMaxSizeMb)) {
            return;
        }

        CircleUtils.sensitiveWordFilter(this,
                EditTextUtil.appendEditText(mEtTitle, mEtSummary),
                new CircleUtils.SensitiveWordCallback() {
                    @Override
                    public void post() {
                        publishInternal();
                    }
                });
    }

    /**
     * Request code 24 is matched in onActivityResult. Only one video can be picked.
     */
    private void onSelectVideoClick() {
        XLResourceSelectCreator.by(this)
                .requestCode(24)
                .selectType(SelectType.VIDEO)
                .maxCount(1)
                .videoMaxConut(1)
                .forceSystemVideoRecord(true)
                .openLocalFileExtensions(XLFileExtension.SUPPORT_LOCAL_VIDEO_EXTENSIONS)
                .go(mTvPostBtn);
    }

    /**
     * Shows either the thumbnail preview or the picker layout, never both; a null video clears the
     * thumbnail.
     */
    private void onVideoResourceChanged() {
        if (mVideoResource != null) {
            ImageManager.bindImage(mIvVideoPreview, ResourceSelectUtils.getAvailableSmallImgPath(mVideoResource));
            mLayoutVideoPreview.setVisibility(View.VISIBLE);
            mLayoutSelectVideo.setVisibility(View.GONE);
        } else {
            mIvVideoPreview.setImageBitmap(null);
            mLayoutVideoPreview.setVisibility(View.GONE);
            mLayoutSelectVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flattens units into one lesson list and skips units with no lessons. The first lesson of
     * each unit carries the unit name. Example: units A[a1,a2], B[], C[c1] give [a1(name A), a2,
     * c1(name C)].
     */
    private List<M_Lesson> processLessons(List<M_Unit> units) {
        List<M_Lesson> result = new ArrayList<>();
        for (M_Unit unit : units) {
            if (CommonUtil.isEmpty(unit.getLessons())) {
                continue;
            }
            unit.getLessons().get(0).setUnitName(unit.getUnitname());
            result.addAll(unit.getLessons());
        }
        return result;
    }

    /**
     * Shows a blocking loading dialog. Both callbacks dismiss it and clear mPublishCall. On
     * success the result goes to the same helper before the screen closes without a prompt.
     */
    private void publishCallHandle() {
        displayLoadingDlg("发布中...");

        GuidancePostHelper helper = createPostHelper();
        mPublishCall = helper.generateCall()
                .requestV2(HomeworkGuidancePostActivity.this, new ReqCallBackV2<RE_GuidanceUpload>() {
                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        dismissLoadingDlg();
                        mPublishCall = null;
                        ToastUtil.xToast(errCode, errMsg);
                    }

                    @Override
                    public void onReqSuccess(RE_GuidanceUpload result) {
                        dismissLoadingDlg();
                        mPublishCall = null;
                        helper.publishSuccess(result);
                        finishActual();
                    }
                });
    }

    /**
     * Validates again with toasts and ignores the call while a publish is running. If the
     * resources are already uploaded, it posts now. Otherwise the helper takes over the upload
     * (with the work id when one exists) and the screen closes at once, without sending the post
     * request here.
     */
    private void publishInternal() {
        if (!canPost(true)) {
            return;
        }

        if (mPublishCall != null) {
            return;
        }

        if (ResourceUtils.isAllResUpload(Collections.singletonList(mVideoResource), mAudioRes)) {
            publishCallHandle();

        } else {
            if (mWorkId == null) {
                createPostHelper().uploadResource();
            } else {
                createPostHelper().uploadResource(mWorkId);
            }
            finishActual();
        }

    }

    /**
     * Shows the record button when there is no audio, or the player and delete button when there
     * is. The stored total time must be a numeric string, because it is parsed as a long.
     */
    private void refreshRecordStatus() {
        boolean hasData = mAudioRes != null;
        mIvRecordTrigger.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mTapePlayView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mIvRecordDelete.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (!hasData) {
            return;
        }
        mTapePlayView.bindData(Long.parseLong(mAudioRes.getTotalTime()),
                mAudioRes.getAvailablePathOrUrl());
    }

    /**
     * Keeps the given book object, highlights it in the book adapter, and clears the lesson label
     * and fields.
     */
    private void setBook(M_Book book) {
        mSelectBook = book;
        mTvBookName.setText(CommonUtil.getAvailableStr(mSelectBook.getBookname(), ""));
        // 先清空
        mTvLessonName.setText("");

        mBookAdapter.setSelectBookId(mSelectBook.getBookid());
        mBookAdapter.notifyDataSetChanged();
        // 重置
        mLessonName = null;
        mLessonId = null;

        onDataChanged();
    }

    /**
     * Edit-mode variant: builds a new M_Book with all five fields. It does not change the
     * adapter's highlight.
     */
    private void setBook(String grade,
                         String bookId, String bookName,
                         String subjectId, String subjectName) {
        mTvBookName.setText(CommonUtil.getAvailableStr(bookName, ""));
        // 先清空
        mTvLessonName.setText("");

        mSelectBook = new M_Book();
        mSelectBook.setGradeNum(grade);
        mSelectBook.setBookid(bookId);
        mSelectBook.setBookname(bookName);
        mSelectBook.setSubjectid(subjectId);
        mSelectBook.setSubjectname(subjectName);

        // 重置
        mLessonName = null;
        mLessonId = null;

        onDataChanged();
    }

    /**
     * Updates the highlight only if the lesson popup already exists. Otherwise initLessonPopWindow
     * applies mLessonId when the popup is built.
     */
    private void setLesson(String lessonId, String lessonName) {
        mTvLessonName.setText(CommonUtil.getAvailableStr(lessonName, ""));

        // 先关联数据
        this.mLessonId = lessonId;
        this.mLessonName = lessonName;

        if (mLessonAdapter != null) {
            mLessonAdapter.setSelectLessonId(lessonId);
            mLessonAdapter.notifyDataSetChanged();
        }
        onDataChanged();
    }

    /**
     * A null type, or the same id as now, is ignored and does not trigger onDataChanged.
     */
    private void setUploadType(RE_GuidanceType.GuidanceTypeDTO guidanceType) {
        if (guidanceType == null || CommonUtil.equals(guidanceType.filterId, mUploadTypeId)) {
            return;
        }

        mUploadTypeId = guidanceType.filterId;
        mTvGuidanceUploadType.setText(guidanceType.filterName);
        onDataChanged();
    }

    /**
     * Asks before discarding only when the user has edited something and the title or summary is
     * non-empty. Confirming closes through finishActual; cancelling keeps the screen open.
     */
    @Override
    public void finish() {
        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (mEditChanged &&
                (!TextUtils.isEmpty(mEtTitle.getText()) || !TextUtils.isEmpty(mEtSummary.getText()))) {
            new XLAlertPopup.Builder(this, mEtTitle)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirmed) {
                            if (isConfirmed) {
                                finishActual();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finishActual();
        }

    }

    /**
     * Reads the edit resource and its voice file. The homework fields and the jump flag come from
     * notification parameters when mIsFromNotification is set, and from the intent otherwise.
     */
    @Override
    protected void initParams() {
        super.initParams();
        mEditGuidanceResource = (M_GuidanceResource) getIntent()
                .getSerializableExtra(PARAM_EDIT_RESOURCE);
        if (mEditGuidanceResource != null) {
            mAudioRes = M_FileResource.toRes(mEditGuidanceResource.voiceFile);
        }

        if (mIsFromNotification) {
            mWorkQueType = getNotifyParam("PARAM_QUESTION_TYPE");
            mWorkTypeName = getNotifyParam("PARAM_HOMEWORK_TYPE_NAME");
            mHomeworkWrappedQId = getNotifyParam("PARAM_QUESTION_ID");
            mWorkId = getNotifyParam("PARAM_HOMEWORK_ID");

            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            mIsJumpMainPage = getIntent().getBooleanExtra(PARAM_FORCE_JUMP_MAIN, false);
        }

        // New posts use book type 1; edited posts keep the book type they had.
        mBookType = mEditGuidanceResource == null ? 1 : mEditGuidanceResource.bookType;
    }

    @Override
    protected void initViews() {
        ((TextView) bindView(R.id.title_text)).setText("分享到微辅导");
        ((ImageView) bindView(R.id.iv_file_video_upload)).setImageResource(R.mipmap.sp_ic_guidance_video);

        ((TextView) bindView(R.id.tv_file_video_upload)).setText("上传视频");
        ((TextView) bindView(R.id.tv_file_video_count_tip)).setText("(必须)");

        ((LinearLayout) bindView(R.id.ll_guidance_knowledge)).setVisibility(View.GONE);

        mTvPostBtn = (TextView) bindView(R.id.title_right_text);

        mEtTitle = (EditText) bindView(R.id.et_title);
        mEtSummary = (EditText) bindView(R.id.et_summary);
        // Starts with a title built from the homework type name; in edit mode onDataReady replaces
        // it with the saved title.
        mEtTitle.setText("来自作业-" + mWorkTypeName);

        mLayoutSelectVideo = bindViewWithClick(R.id.layout_select_video);
        mTvBookName = (TextView) bindViewWithClick(R.id.tv_bookName);
        mTvLessonName = (TextView) bindViewWithClick(R.id.tv_unitName);
        mTvGuidanceUploadType = (TextView) bindView(R.id.tv_guidance_upload_type);

        mLayoutVideoPreview = bindView(R.id.layout_video_preview);
        mIvVideoPreview = (ImageView) bindViewWithClick(R.id.iv_video_preview);
        bindViewWithClick(R.id.tv_change_video);

        mRgCommentSwitch = (RadioGroup) bindView(R.id.rg_comment_switch);
        mRgCommentSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onDataChanged();
            }
        });

        mIvRecordTrigger = (ImageView) bindViewWithClick(R.id.iv_guidance_post_record);
        mTapePlayView = (TapePlayView) bindView(R.id.ll_guidance_record_time);
        mIvRecordDelete = (ImageView) bindViewWithClick(R.id.iv_guidance_record_delete);

        mIndicatorView = (LoadingIndicatorView) bindView(R.id.indicator_view);
        // The indicator switches between loading, error and the content view, and calls back
        // onErrorReLoadData for retry.
        mIndicatorView.readyForWork(this, bindView(R.id.sv_content));


        mBookAdapter = new GuidancePostBookAdapter();
        // Picking a book clears the lesson, and units are fetched only when a book was found at
        // that position.
        mBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                setBook(CommonUtil.getItem(mBookAdapter.getData(), position));
                if (mSelectBook != null) {
                    fetchUnit();
                }
            }
        });

        UIUtils.trySetRippleBg(new View[]{mTvLessonName, mTvBookName, mTvGuidanceUploadType});
        CircleUtils.circlePostActionBarStyle(mTvPostBtn, this);
        // Stays disabled until onDataReady sets mDataReady and onDataChanged evaluates canPost.
        mTvPostBtn.setEnabled(false);

        getData();

        // The comment switch and the notice are shown as alternatives, depending on the user
        // limit.
        boolean isCommentLimit = isSchoolCommentLimit();
        findViewById(R.id.tv_guidance_commentClose).setVisibility(isCommentLimit ? View.VISIBLE : View.GONE);
        mRgCommentSwitch.setVisibility(isCommentLimit ? View.GONE : View.VISIBLE);

        // Shows the player at once when an edited post already has a voice file.
        refreshRecordStatus();
    }

    /**
     * Code 24 (the video picker) is handled here only and not passed to super. Code 23 and any
     * other code are also forwarded to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean needFall = false;
        switch (requestCode) {
            case 24:
                if (resultCode == RESULT_OK) {
                    // Takes the first selected item; the creator is set to the logged-in user.
                    mVideoResource = CommonUtil.getItem(ResourceSelectUtils.processResourceSelect(data, "4"), 0);
                    if (mVideoResource != null) {
                        mVideoResource.setCreator(LoginManager.getInstance().getUserId());
                    }

                    onVideoResourceChanged();
                }
                // Runs even when the picker was cancelled, so the button state is refreshed either
                // way.
                onDataChanged();
                break;

            case 23:
                needFall = true;
                // RESULT_OK is -1 in Android, so this branch accepts only positive, user-defined
                // result codes.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File f = new File(path);
                    // A missing or empty recording file is ignored and the previous audio is kept.
                    if (!f.exists() || f.length() <= 0) {
                        break;
                    }
                    mAudioRes = new M_Resource();
                    mAudioRes.setPath(f);
                    // A missing time extra is stored as "0".
                    mAudioRes.setTotalTime(String.valueOf(data.getLongExtra("ARG_TIME", 0)));

                    refreshRecordStatus();
                    mEditChanged = true;
                    onDataChanged();
                }
                break;
            default:
                needFall = true;
                break;
        }
        if (!needFall) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes clicks for every view bound through bindViewWithClick, plus the title bar's left
     * image and right text.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            onPublishClick();
        } else if (id == R.id.layout_select_video) {
            onSelectVideoClick();
        } else if (id == R.id.tv_bookName) {
            if (null != mBookListPopWindow) {
                mBookListPopWindow.show();
            }
        } else if (id == R.id.tv_unitName) {
            if (null != mLessonListPopWindow) {
                mLessonListPopWindow.show();
            }
        } else if (id == R.id.tv_change_video) {
            onSelectVideoClick();
        } else if (id == R.id.iv_video_preview) {
            if (mVideoResource != null) {
                XLVideoActivity.configPlayer(this)
                        .play(mVideoResource.getPath());
            }
        } else if (id == R.id.iv_guidance_post_record) {
            // Opens the recorder with request code 23, which onActivityResult handles.
            RecordAudioActivity.show(this, 23, false, 600L);
        } else if (id == R.id.iv_guidance_record_delete) {
            // Stops any playback before dropping the audio, then shows the record button again and
            // marks the form as edited.
            mAudioRes = null;
            XLAudioController.getInstance().stopAndRelease();
            refreshRecordStatus();
            mEditChanged = true;
            onDataChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout before initParams or initViews can bind views.
        setContentView(R.layout.space_activity_homework_guidance_post);
        // 设置状态栏背景颜色
        setStatusBarColor(Color.WHITE);
        // 设置状态栏文字颜色
        StatusBarUtil.setStatusBarTextDark(this);
    }

    /**
     * Retry from the error view runs the whole getData load again.
     */
    @Override
    public void onErrorReLoadData() {
        getData();
    }

    /**
     * Empty TextWatcher so the listeners only need to override afterTextChanged.
     */
    private static class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
