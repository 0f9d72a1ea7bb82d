/*
 * Runs the screen for creating a new guidance post, or editing an existing one when a resource is
 * passed in the intent. The post has a title, a summary, up to nine resources, an upload type,
 * knowledge tags, a comment switch, an optional voice recording, and either a book with a lesson
 * (book type 1) or a named other book with a subject. After the views are bound, getData sends
 * four independent requests. The guidance-type response runs onDataReady, which prefills edit
 * data, attaches text watchers and sets mDataReady; from then on onDataChanged enables the post
 * button whenever canPost passes. Publishing runs the real-name, video-size and sensitive-word
 * checks, then either posts directly through a GuidancePostHelper or hands the upload to the
 * helper and closes. mBookType decides which fields are validated, shown and sent.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import route.compiler.annotation.Route;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.utils.RealNameUtils;
import net.fenrezo.android.extension.utils.XLCustomMenuPop;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.M_Unit;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidancePostBookAdapter;
import net.fenrezo.space.adapter.GuidancePostLessonAdapter;
import net.fenrezo.space.adapter.GuidancePostResourceAdapter;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.model.RE_GetMaterialsByUserId;
import net.fenrezo.space.model.RE_LateBook;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.model.re.RE_GuidanceUpload;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.util.GuidancePostHelper;

/**
 * 指导上传
 */

@Route("space/guidanceCreate")
public class GuidancePostActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Caps the resource list; it is used both for the remaining-slot count in onSelectVideoClick
     * and for the "(n/9)" counter.
     */
    private static final int FILE_MAX_COUNT = 9;
    /**
     * Request code for the knowledge picker; resource selection and recording use the literal
     * codes 5 and 23 in onActivityResult.
     */
    private static final int REQUEST_CODE_KNOWLEDGE = 1;
    /**
     * Intent extra keys written by edit() and read back in initParams.
     */
    private static final String PARAM_EDIT_RESOURCE = "PARAM_EDIT_RESOURCE";
    private static final String PARAM_FORCE_JUMP_MAIN = "PARAM_FORCE_JUMP_MAIN";

    private LoadingIndicatorView mIndicatorView;
    private TextView mTvPostBtn;
    private TextView mTvResourceCount, mTvResourceTip;
    private EditText mEtTitle, mEtSummary;
    private RecyclerView mRvResource;
    private GuidancePostResourceAdapter mResourceAdapter;
    private TextView mTvGuidanceUploadType;
    private RelativeLayout mRlKnowledge;
    private TextView mTvKnowledgeTip;
    private FlowLayoutV2 mFlowLayoutV2;
    /**
     * Selected knowledge tags. This stays null until the picker returns or edit data is prefilled,
     * and it is passed to both the post helper and the picker.
     */
    private ArrayList<M_TagList> mSelectKnowledge;
    private RadioGroup mRgCommentSwitch;

    private GuidancePostBookAdapter mBookAdapter;
    private GuidancePostLessonAdapter mLessonAdapter;
    private M_Book mSelectBook;
    private XLCustomMenuPop mBookListPopWindow;
    private TextView mTvBookName, mTvLessonName;
    private XLCustomMenuPop mLessonListPopWindow;

    /**
     * initParams sets these to "", but both setBook overloads reset them to null; canPost uses
     * TextUtils.isEmpty, so either value counts as no lesson chosen.
     */
    private String mLessonId;
    private String mLessonName;

    private RadioGroup mBookTypeRadio;

    private EditText mEtGuidanceLastBook;
    private EditText mEtGuidancePageNum;
    private EditText mEtGuidanceQuestionNum;
    private LinearLayout mLlGuidanceOtherName;
    private LinearLayout mLlGuidanceChooseBook;
    private LinearLayout mLlGuidanceChooseUnit;
    private FlowLayoutV2 mFlGuidanceLastBook;
    private LinearLayout mLlGuidanceSubject;
    private TextView mTvGuidanceUploadSubject;
    /**
     * Defaults to 1 for a new post, or takes the edit resource's value in initParams; the
     * book-type radio listener then updates it through changeViewViaBookType. createPostHelper
     * treats any value other than 1 as the other-book branch.
     */
    private int mBookType; // 1 学乐 2 其他
    private String mSubjectName;
    private String mSubjectId;
    private String mUploadTypeId;
    /**
     * Non-null only in edit mode. It drives the prefill in onDataReady and stops the main book
     * from being picked automatically.
     */
    private M_GuidanceResource mEditGuidanceResource;
    private ImageView mIvRecordTrigger;
    private TapePlayView mTapePlayView;
    private ImageView mIvRecordDelete;
    private M_Resource mAudioRes;//选择的语音
    /**
     * Set from the guidance-type response, with 500 used when that value is zero or less; it stays
     * 0 until that response arrives.
     */
    private long mVideoMaxSizeMb;

    /**
     * Checks the rules in a fixed order and returns false at the first one that fails, showing its
     * toast only when showToast is true. For example, a filled title with no resources stops at
     * the resource check, and no later rule is looked at. Type 1 also needs a book and a lesson;
     * type 2 also needs an other-book name and a subject.
     */
    private boolean canPost(boolean showToast) {
        if (TextUtils.isEmpty(mEtTitle.getText())) {
            if (showToast) {
                ToastUtil.xToast("请输入标题");
            }
            return false;
        }

        if (CommonUtil.isEmpty(mResourceAdapter.getData())) {
            if (showToast) {
                ToastUtil.xToast("请选择资源");
            }
            return false;
        }

        if (TextUtils.isEmpty(mUploadTypeId)) {
            if (showToast) {
                ToastUtil.xToast("请选择上传类型");
            }
            return false;
        }

        // Page and question numbers are not required by any rule here; createPostHelper sends 0
        // when they are empty.
        if (mBookType == 1) { //学乐类型
            if (mSelectBook == null) {
                if (showToast) {
                    ToastUtil.xToast("请选择教材");
                }
                return false;
            }

            if (TextUtils.isEmpty(mLessonId)) {
                if (showToast) {
                    ToastUtil.xToast("请选择课程");
                }
                return false;
            }

        }

        if (mBookType == 2) { //其他
            if (TextUtils.isEmpty(mEtGuidanceLastBook.getText())) {
                if (showToast) {
                    ToastUtil.xToast("请输入教辅名称");
                }
                return false;
            }

            if (TextUtils.isEmpty(mSubjectId)) {
                if (showToast) {
                    ToastUtil.xToast("请选择科目");
                }
                return false;
            }
        }

        return true;
    }

    /**
     * The mDataReady gate keeps the listeners that fire during the prefill (setText, radio checks)
     * from enabling the button early; onDataReady makes one call itself once it has finished.
     */
    private void onDataChanged() {
        if (mDataReady) {
            mTvPostBtn.setEnabled(canPost(false));
        }
    }

    /**
     * Each gate returns early when it intercepts the publish. Only the sensitive-word callback
     * goes on to publishInternal, and it checks the title and summary text together.
     */
    private void onPublishClick() {

        //实名制拦截
        if (RealNameUtils.goBindPhone(this)) {
            return;
        }

        // 检查视频大小
        List<M_Resource> resources = mResourceAdapter.getData();
        if (GuidanceHelper.containLimitSizeVideo(resources, mVideoMaxSizeMb)) {
            return;
        }

        //敏感词过滤
        CircleUtils.sensitiveWordFilter(
                this,
                EditTextUtil.appendEditText(mEtTitle, mEtSummary),
                new CircleUtils.SensitiveWordCallback() {
                    @Override
                    public void post() {
                        publishInternal();
                    }
                });
    }

    private void onSelectVideoClick() {
        // Only the free slots can be selected; for example, with 7 resources already present
        // maxSelect is 2, passed as both limits, and with 9 present the toast is shown and nothing
        // opens.
        int maxSelect = FILE_MAX_COUNT - mResourceAdapter.getData().size();
        if (maxSelect <= 0) {
            ToastUtil.xToast("已达到数量选择上限");
            return;
        }
        // The request code 5 here matches the resource-selection case in onActivityResult.
        ResourceSelectHelper.showGuidanceSelect(this, mTvPostBtn, 5, "0", "", maxSelect, maxSelect, null);
    }

    private void publishInternal() {
        // Validates again, this time with toasts, so the user sees which field is missing; a
        // non-null mPublishCall means a request is already in flight, so a second tap is ignored.
        if (!canPost(true)) {
            return;
        }
        if (mPublishCall != null) {
            return;
        }

        // When every resource and the audio are already uploaded, the post is sent here with a
        // loading dialog; otherwise the helper takes over the upload and the screen closes at once
        // without waiting for it.
        if (ResourceUtils.isAllResUpload(mResourceAdapter.getData(), mAudioRes)) {
            publishCallHandle();
        } else {
            createPostHelper().uploadResource();
            finishActual();
        }
    }

    /**
     * Shows either the record trigger or the playback and delete controls. The stored total time
     * is a string, so it is converted to long for the player.
     */
    private void refreshRecordStatus() {
        boolean recordSelected = mAudioRes != null;
        mIvRecordTrigger.setVisibility(recordSelected ? View.GONE : View.VISIBLE);
        mTapePlayView.setVisibility(recordSelected ? View.VISIBLE : View.GONE);
        mIvRecordDelete.setVisibility(recordSelected ? View.VISIBLE : View.GONE);
        if (recordSelected) {
            mTapePlayView.bindData(ConvertUtil.toLong(mAudioRes.getTotalTime()), mAudioRes.getAvailablePathOrUrl());
        }
    }

    /**
     * For type 1, the book fields come from mSelectBook and the lesson fields, and "" and 0 fill
     * the other-book slots. For any other type, the book and lesson slots are "" and the page and
     * question fields are parsed, with 0 used for empty text. The type 1 branch needs mSelectBook
     * to be non-null, which canPost ensures before publishing.
     */
    private GuidancePostHelper createPostHelper() {
        GuidancePostHelper postHelper;
        if (mBookType == 1) {//学乐教辅
            postHelper = new GuidancePostHelper(
                    mEtTitle.getText().toString(),
                    mEtSummary.getText().toString(),
                    mSelectBook.getGradeNum(),
                    mSelectBook.getBookid(),
                    mSelectBook.getBookname(),
                    mSelectBook.getSubjectid(),
                    mSelectBook.getSubjectname(),
                    mLessonId,
                    mLessonName,
                    mUploadTypeId,
                    isCommentStateOpen(),
                    mResourceAdapter.getData(),
                    mSelectKnowledge,
                    mEditGuidanceResource,
                    mBookType,
                    "",
                    0,
                    0,
                    mAudioRes);
        } else {//其他教辅
            postHelper = new GuidancePostHelper(
                    mEtTitle.getText().toString(),
                    mEtSummary.getText().toString(),
                    "",
                    "",
                    "",
                    mSubjectId,
                    mSubjectName,
                    "",
                    "",
                    mUploadTypeId,
                    isCommentStateOpen(),
                    mResourceAdapter.getData(),
                    mSelectKnowledge,
                    mEditGuidanceResource,
                    mBookType,
                    mEtGuidanceLastBook.getText().toString(),
                    TextUtils.isEmpty(mEtGuidancePageNum.getText().toString()) ? 0 : Integer.parseInt(mEtGuidancePageNum.getText().toString()),
                    TextUtils.isEmpty(mEtGuidanceQuestionNum.getText().toString()) ? 0 : Integer.parseInt(mEtGuidanceQuestionNum.getText().toString()),
                    mAudioRes);
        }
        return postHelper;
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }

    @Override
    public void finish() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        if (mEditChanged && (!TextUtils.isEmpty(mEtTitle.getText()) || !TextUtils.isEmpty(mEtSummary.getText()))) {
            new XLAlertPopup.Builder(this, mEtTitle)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (isConfirm) {
                                finishActual();
                            }
                        }
                    }).build().show();
        } else {
            finishActual();
        }
    }

    /**
     * Closes without the discard prompt; it is also used after a publish succeeds or is handed
     * off.
     */
    private void finishActual() {
        SoftKeyboardUtil.hideSoftKeyboard(this);
        super.finish();
    }

    /**
     * The request currently in flight; both callbacks set it back to null so the user can publish
     * again after a failure.
     */
    private XLCall mPublishCall;

    private void publishCallHandle() {
        displayLoadingDlg("发布中...");
        // The same helper that built the request is kept final, so the success callback reports
        // through it.
        final GuidancePostHelper helper = createPostHelper();

        mPublishCall = helper.generateCall()
                .requestV2(this, new ReqCallBackV2<RE_GuidanceUpload>() {
                    @Override
                    public void onReqSuccess(RE_GuidanceUpload reGuidanceUpload) {
                        dismissLoadingDlg();
                        mPublishCall = null;
                        helper.publishSuccess(reGuidanceUpload);
                        finishActual();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        dismissLoadingDlg();
                        mPublishCall = null;
                        ToastUtil.xToast(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Returns "1" only when the open button is checked; any other state, including no selection,
     * gives "0".
     */
    private String isCommentStateOpen() {
        return mRgCommentSwitch.getCheckedRadioButtonId() == R.id.rb_comment_open ? "1" : "0";
    }

    /**
     * Fires four requests that do not depend on each other, and any failure puts the indicator
     * into its error state. Only the guidance-type success always calls success(); the materials
     * and subject callbacks call it only once mDataReady is true, so loading is not hidden before
     * the main data is in. The recent-books request never calls success.
     */
    private void getData() {
        mIndicatorView.loading();
        Api.ready.getGuidanceTypes().requestV2(this, new ReqCallBackV2<RE_GuidanceType>() {
            @Override
            public void onReqSuccess(RE_GuidanceType reGuidanceType) {
                if (reGuidanceType.wrapper != null && !CommonUtil.isEmpty(reGuidanceType.wrapper.guidanceTypeList)) {
                    // For example, a limit of 0 in the response becomes 500.
                    mVideoMaxSizeMb = reGuidanceType.wrapper.videoLimitSizeMB;
                    if (mVideoMaxSizeMb <= 0) {
                        mVideoMaxSizeMb = 500;
                    }
                    // onDataReady runs before the type popup is built, so an edit-mode upload type
                    // is set through setUploadType first.
                    onDataReady(reGuidanceType.wrapper);
                    mIndicatorView.success();

                    ArrayList<KeyValuePair> arr = new ArrayList<>();
                    for (RE_GuidanceType.GuidanceTypeDTO guidanceTypeDTO : reGuidanceType.wrapper.guidanceTypeList) {
                        // filterId is the key and filterName the label; the menu callback hands
                        // back the key as its first argument, which becomes mUploadTypeId.
                        KeyValuePair keyValuePair = new KeyValuePair(guidanceTypeDTO.filterId, guidanceTypeDTO.filterName);
                        arr.add(keyValuePair);
                    }
                    new PopWindowTextHelper.Builder(mTvGuidanceUploadType,
                            arr,
                            R.mipmap.icon_arrow_down_black,
                            new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String s, String s1) {
                                    mUploadTypeId = s;
                                    onDataChanged();
                                }
                            }
                    )
                            .autoSelectText(true)
                            .build()
                            .go();

                } else {
                    // A null wrapper or an empty type list is handled like a failed request.
                    this.onReqFailed(null, null);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });

        Api.ready.getMaterialsByUseridSync().requestV2(this, new ReqCallBackV2<RE_GetMaterialsByUserId>() {
            @Override
            public void onReqSuccess(RE_GetMaterialsByUserId reGetMaterialsByUserId) {
                if (!CommonUtil.isEmpty(reGetMaterialsByUserId.books)) {
                    // Marks success only after the guidance types are ready; see getData above.
                    if (mDataReady) {
                        mIndicatorView.success();
                    }

                    // In create mode the main book is picked automatically; in edit mode the book
                    // comes from the edit resource instead.
                    if (mEditGuidanceResource == null) {
                        getMainBookAndGetLesson(reGetMaterialsByUserId.books);
                    }

                    mBookAdapter.clearAndAddAll(reGetMaterialsByUserId.books);
                    // The popup is built once over mBookAdapter, so later responses only refresh
                    // the adapter's contents.
                    if (mBookListPopWindow == null) {
                        mBookListPopWindow = new XLCustomMenuPop.Builder(mTvBookName, mBookAdapter).build();
                    }

                } else {
                    this.onReqFailed(null, null);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });

        //  科目
        Api.ready.selectSubjectForGuidance().requestV2(this, new ReqCallBackV2<ReSelectSubject>() {
            @Override
            public void onReqSuccess(ReSelectSubject reSelectSubject) {
                if (!CommonUtil.isEmpty(reSelectSubject.getWrapper())) {
                    if (mDataReady) {
                        mIndicatorView.success();
                    }

                    ArrayList<KeyValuePair> arr = new ArrayList<>();
                    for (ReSelectSubject.Subject subject1 : reSelectSubject.getWrapper()) {
                        // The subject's summary code becomes mSubjectId and its summary name the
                        // label.
                        KeyValuePair keyValuePair = new KeyValuePair(subject1.getSummaryCode(), subject1.getSummaryName());
                        arr.add(keyValuePair);
                    }
                    new PopWindowTextHelper.Builder(mTvGuidanceUploadSubject,
                            arr,
                            R.mipmap.icon_arrow_down_black,
                            new XLMenuPopup.IMenuOptionListener() {
                                @Override
                                public void onMenuClick(String s, String s1) {
                                    mSubjectName = s1;
                                    mSubjectId = s;
                                    onDataChanged();
                                }
                            }
                    )
                            .autoSelectText(true)
                            .build()
                            .go();
                } else {
                    this.onReqFailed(null, null);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });

        Api.ready.lateBook().requestV2(this, new ReqCallBackV2<RE_LateBook>() {
            @Override
            public void onReqSuccess(RE_LateBook reLateBook) {
                // Cleared first so that a repeated load does not duplicate the chips. Tapping a
                // chip sets the other-book name field, and its text watcher then marks the post as
                // edited.
                mFlGuidanceLastBook.removeAllViews();
                for (final RE_LateBook.LateBook lateBook : reLateBook.wrapper) {
                    TextView textView = new TextView(GuidancePostActivity.this);
                    textView.setTextSize(13);
                    textView.setTextColor(0xFF357EF6);
                    textView.setText(String.format("《%s》", lateBook.coachBookName));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mEtGuidanceLastBook.setText(lateBook.coachBookName);
                        }
                    });
                    mFlGuidanceLastBook.addView(textView);
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Selects the first book flagged as main and loads its units; when no book is flagged, nothing
     * is selected.
     */
    private void getMainBookAndGetLesson(List<M_Book> books) {
        for (M_Book book : books) {
            if (book.getIsMain()) {
                setBook(book);
                fetchUnit();
                return;
            }
        }
    }

    /**
     * Loads the units of mSelectBook, so mSelectBook must already be set, and rebuilds the lesson
     * popup from them; failures only show a toast.
     */
    private void fetchUnit() {
        MediaApi.ready.getUnits(mSelectBook.getBookid())
                .requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
                    @Override
                    public void onReqSuccess(RE_GetUnits re_getUnits) {
                        M_Book book = re_getUnits.getBook();
                        // A missing book or an empty unit list is treated as a failure. A toast
                        // is shown, and the previous lesson popup is dropped.
                        if (book == null || CommonUtil.isEmpty(book.getUnits())) {
                            mLessonListPopWindow = null;
                            onReqFailed(null, null);
                            return;
                        }
                        initLessonPopWindow(processLessons(book.getUnits()));
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Flattens all the lessons of all units into one list and tags the first lesson of each unit
     * with that unit's name. For example, units A (2 lessons), B (none) and C (1 lesson) give 3
     * lessons, where the first of A and the one of C carry unit names and B adds nothing.
     */
    private List<M_Lesson> processLessons(List<M_Unit> units) {
        List<M_Lesson> result = new ArrayList<>();
        for (M_Unit mUnit : units) {
            if (!CommonUtil.isEmpty(mUnit.getLessons())) {
                mUnit.getLessons().get(0).setUnitName(mUnit.getUnitname());
                result.addAll(mUnit.getLessons());
            }
        }
        return result;
    }

    /**
     * In edit mode, copies the resource into the form; in create mode, only closes comments. The
     * text watchers are attached after the setText calls, so the prefill does not set
     * mEditChanged. Then the upload type is applied, mDataReady is set, and one onDataChanged
     * gives the button its first state.
     */
    private void onDataReady(@NonNull RE_GuidanceType.WrapperDTO wrapperDTO) {
        String title = "";
        String summary = "";
        RE_GuidanceType.GuidanceTypeDTO guidanceTypeDTO = null;
        if (mEditGuidanceResource != null) {
            title = CommonUtil.getAvailableStr(mEditGuidanceResource.title, "");
            summary = CommonUtil.getAvailableStr(mEditGuidanceResource.summary, "");
            // When the saved type is not in the list, this may come back null, and setUploadType
            // then leaves the type unselected.
            guidanceTypeDTO = GuidancePostHelper.findGuidanceType(wrapperDTO.guidanceTypeList, mEditGuidanceResource.guidanceType);
            //评论开关
            mRgCommentSwitch.check(CommonUtil.isOne(mEditGuidanceResource.commentState) ? R.id.rb_comment_open : R.id.rb_comment_close);
            if (mEditGuidanceResource.bookType == 1) {
                // Checking the radio button triggers its listener, which updates mBookType and the
                // visible sections.
                mBookTypeRadio.check(R.id.rb_type_fenrezo);
                setBook(mEditGuidanceResource.grade, mEditGuidanceResource.bookId, mEditGuidanceResource.bookName, mEditGuidanceResource.subjectId, mEditGuidanceResource.subjectName);
                // setLesson must come after setBook, because setBook clears the lesson; the unit
                // id and name are stored as the lesson. fetchUnit then rebuilds the popup with
                // this id pre-selected.
                setLesson(mEditGuidanceResource.unitId, mEditGuidanceResource.unitName);
                fetchUnit();
            } else {
                mSubjectId = mEditGuidanceResource.subjectId;
                mSubjectName = mEditGuidanceResource.subjectName;
                mBookTypeRadio.check(R.id.rb_type_other);
                mEtGuidanceLastBook.setText(mEditGuidanceResource.coachBookName);
                // The numbers are shown as text, so a saved 0 appears as "0" rather than an empty
                // field.
                mEtGuidancePageNum.setText(mEditGuidanceResource.pageNumber + "");
                mEtGuidanceQuestionNum.setText(mEditGuidanceResource.questionNumber + "");
                mTvGuidanceUploadSubject.setText(mEditGuidanceResource.subjectName);
            }
            // Replaces the adapter data with the saved files and refreshes the counter and
            // visibility.
            mResourceAdapter.setNewData(GuidanceHelper.convertToM_ResourceList(mEditGuidanceResource.files));
            onVideoResourceChanged();

            if (!CommonUtil.isEmpty(mEditGuidanceResource.tags)) {
                mSelectKnowledge = new ArrayList<>();
                mSelectKnowledge.addAll(mEditGuidanceResource.tags);
                initKnowledgeView();
            }
        } else {
            mRgCommentSwitch.check(R.id.rb_comment_close);
        }

        mEtTitle.setText(title);
        mEtSummary.setText(summary);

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

        mEtGuidanceLastBook.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });
        mEtGuidancePageNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });
        mEtGuidanceQuestionNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mEditChanged = true;
                onDataChanged();
            }
        });

        // Applied after the watchers; mDataReady is set afterwards so that the single
        // onDataChanged below decides the button's state.
        setUploadType(guidanceTypeDTO);
        mDataReady = true;
        onDataChanged();
    }

    private void onVideoResourceChanged() {
        // For example, 3 resources show "(3/9)"; the list and its tip are hidden when the list is
        // empty.
        mTvResourceCount.setText(String.format("(%d/%d)", mResourceAdapter.getData().size(), FILE_MAX_COUNT));
        if (CommonUtil.isEmpty(mResourceAdapter.getData())) {
            mRvResource.setVisibility(View.GONE);
            mTvResourceTip.setVisibility(View.GONE);
        } else {
            mRvResource.setVisibility(View.VISIBLE);
            mTvResourceTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A fresh adapter and popup are made for each fetch, with the current lesson pre-selected;
     * tapping the already selected lesson is ignored, so setLesson does not run again.
     */
    private void initLessonPopWindow(List<M_Lesson> lessons) {
        mLessonAdapter = new GuidancePostLessonAdapter();
        mLessonAdapter.setSelectLessonId(mLessonId);
        mLessonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextUtils.equals(mLessonAdapter.getItem(position).getLessonid(), mLessonId)) {
                    return;
                }

                M_Lesson selectLesson = mLessonAdapter.getItem(position);
                setLesson(selectLesson.getLessonid(), selectLesson.getLessonname());
            }
        });
        mLessonAdapter.clearAndAddAll(lessons);
        mLessonListPopWindow = new XLCustomMenuPop.Builder(mTvLessonName, mLessonAdapter).build();
    }

    private void initResourceRv() {
        // During a drag the row gets a framed background, and when the drag ends the plain
        // background comes back and onDataChanged runs.
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                ((BaseViewHolder) (viewHolder)).itemView
                        .setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF5F5F5)
                                .setFrameColor(0xFF4285F4)
                                .setStrokeWidthDp(1)
                                .setAllRoundDp(2)
                                .build());
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder d0, int i, RecyclerView.ViewHolder d1, int i1) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                ((BaseViewHolder) (viewHolder)).itemView
                        .setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF5F5F5)
                                .setAllRoundDp(2)
                                .build());
                onDataChanged();
            }
        };

        mResourceAdapter = new GuidancePostResourceAdapter();
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mResourceAdapter);
        // 上下拖动
        itemDragAndSwipeCallback.setDragMoveFlags(3);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvResource);
        mResourceAdapter.enableDragItem(itemTouchHelper);
        mResourceAdapter.setOnItemDragListener(onItemDragListener);

        mRvResource.setAdapter(mResourceAdapter);
        // Any child click removes that row; the counter is refreshed, the whole list is redrawn
        // and the button state is checked again.
        mResourceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mResourceAdapter.remove(position);
                onVideoResourceChanged();
                mResourceAdapter.notifyDataSetChanged();
                onDataChanged();
            }
        });
    }

    @Override
    protected void initParams() {
        super.initParams();
        mEditGuidanceResource = (M_GuidanceResource) getIntent().getSerializableExtra(PARAM_EDIT_RESOURCE);
        if (mEditGuidanceResource != null) {
            mAudioRes = M_FileResource.toRes(mEditGuidanceResource.voiceFile);
        }
        mLessonName = "";
        mLessonId = "";

        if (mIsFromNotification) {
            mIsJumpMainPage = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        } else {
            mIsJumpMainPage = getIntent().getBooleanExtra(PARAM_FORCE_JUMP_MAIN, false);
        }
        mBookType = mEditGuidanceResource == null ? 1 : mEditGuidanceResource.bookType;
    }

    @Override
    protected void initViews() {
        // Views and adapters are bound before getData runs, because its callbacks and onDataReady
        // use mResourceAdapter and mBookAdapter.
        mTvPostBtn = bindView(R.id.title_right_text);
        mEtTitle = bindView(R.id.et_title);
        mEtSummary = bindView(R.id.et_summary);
        mEtGuidanceLastBook = bindView(R.id.et_guidance_last_book);
        mTvResourceCount = bindView(R.id.tv_file_video_count_tip);
        mTvResourceTip = bindView(R.id.tv_resource_list_tip);
        mTvGuidanceUploadType = bindView(R.id.tv_guidance_upload_type);
        bindViewWithClick(R.id.layout_select_video);
        mRvResource = bindView(R.id.rv_resource_list);
        mRvResource.setLayoutManager(new LinearLayoutManager(this));

        mTvBookName = (TextView) bindViewWithClick(R.id.tv_bookName);
        mTvLessonName = (TextView) bindViewWithClick(R.id.tv_unitName);
        mRlKnowledge = (RelativeLayout) bindViewWithClick(R.id.rl_guidance_knowledge_add);
        mFlowLayoutV2 = bindView(R.id.flv2_guidance_knowledge_tags);
        mTvKnowledgeTip = bindView(R.id.tv_guidance_knowledge_hint);

        mRgCommentSwitch = bindView(R.id.rg_comment_switch);

        mBookTypeRadio = bindView(R.id.rg_book_type);
        mLlGuidanceOtherName = bindView(R.id.ll_guidance_other_name);
        mLlGuidanceChooseBook = bindView(R.id.ll_guidance_choose_book);
        mLlGuidanceChooseUnit = bindView(R.id.ll_guidance_choose_unit);
        mFlGuidanceLastBook = bindView(R.id.fl_guidance_last_book);
        mEtGuidancePageNum = bindView(R.id.et_guidance_page_num);
        mEtGuidanceQuestionNum = bindView(R.id.et_guidance_question_num);
        mLlGuidanceSubject = bindView(R.id.ll_guidance_subject);
        mTvGuidanceUploadSubject = bindView(R.id.tv_guidance_upload_subject);
        mIvRecordTrigger = (ImageView) bindViewWithClick(R.id.iv_guidance_post_record);
        mTapePlayView = bindView(R.id.ll_guidance_record_time);
        mIvRecordDelete = (ImageView) bindViewWithClick(R.id.iv_guidance_record_delete);
        bindView(R.id.ll_book_type).setVisibility(View.VISIBLE);

        mRgCommentSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onDataChanged();
            }
        });

        mBookTypeRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any id other than rb_type_fenrezo maps to type 2.
                int bookType = i == R.id.rb_type_fenrezo ? 1 : 2;
                // Keeping mBookType in step with the radio makes validation and the helper follow
                // the section that is visible.
                changeViewViaBookType(bookType);
                onDataChanged();
            }
        });

        mIndicatorView = bindView(R.id.indicator_view);
        mIndicatorView.readyForWork(this, bindView(R.id.sv_content));

        mBookAdapter = new GuidancePostBookAdapter();
        mBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Re-tapping the selected book returns early, so the chosen lesson is not cleared.
                if (mSelectBook != null && TextUtils.equals(mBookAdapter.getItem(position).getBookid(), mSelectBook.getBookid())) {
                    return;
                }
                // Unit loading is skipped when no book ended up selected.
                setBook(CommonUtil.getItem(mBookAdapter.getData(), position));
                if (mSelectBook != null) {
                    fetchUnit();
                }
            }
        });

        UIUtils.trySetRippleBg(mRlKnowledge, mTvLessonName, mTvBookName, mTvGuidanceUploadType);

        CircleUtils.circlePostActionBarStyle(mTvPostBtn, this);

        // The button stays disabled until onDataReady has run and canPost passes.
        mTvPostBtn.setEnabled(false);
        initResourceRv();
        getData();
        // For a user limited under this code, the switch is hidden and a comments-closed label is
        // shown; isCommentStateOpen still reads the hidden group.
        boolean isLimit = isSchoolCommentLimit();
        findViewById(R.id.tv_guidance_commentClose).setVisibility(isLimit ? View.VISIBLE : View.GONE);
        mRgCommentSwitch.setVisibility(isLimit ? View.GONE : View.VISIBLE);

        // Shows the playback controls at once when edit mode loaded a voice file.
        refreshRecordStatus();
    }

    private boolean isSchoolCommentLimit() {
        return UserLimitManager.getInstance().isUserLimit("600001");
    }

    /**
     * Rebuilds every tag chip from mSelectKnowledge; when the list is null or empty, only the hint
     * is shown.
     */
    private void initKnowledgeView() {
        mFlowLayoutV2.removeAllViews();
        if (CommonUtil.isEmpty(mSelectKnowledge)) {
            mTvKnowledgeTip.setVisibility(View.VISIBLE);
        } else {
            mTvKnowledgeTip.setVisibility(View.GONE);
            for (M_TagList tag : mSelectKnowledge) {
                MagicImageTextView textView = new MagicImageTextView(this);
                textView.setTextColor(0xFF212121);
                textView.setLineSpacing(DisplayUtil.dip2px(2), 1.0F);
                textView.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
                textView.setBackgroundDrawable(
                        XLRoundDrawable.backGroundColor(Color.TRANSPARENT)
                                .setStrokeWidthDp(0.5F)
                                .setFrameColor(Color.LTGRAY)
                                .setAllRoundDp(100)
                                .build()
                );
                textView.setTextSize(12);
                textView.setGravity(Gravity.CENTER);
                textView.bindData(tag.tName);
                mFlowLayoutV2.addView(textView);
            }

        }
    }

    /**
     * Opens the screen with no extras, which means create mode.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GuidancePostActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing when the context is no longer alive or there is nothing to edit.
     */
    public static void edit(XLBaseActivity context, M_GuidanceResource editGuidanceResource, boolean isJumpMainPage) {
        if (!ContextUtil.isAlive(context) || editGuidanceResource == null) {
            return;
        }
        Intent intent = new Intent(context, GuidancePostActivity.class);
        intent.putExtra(PARAM_EDIT_RESOURCE, editGuidanceResource);
        intent.putExtra(PARAM_FORCE_JUMP_MAIN, isJumpMainPage);
        context.startActivity(intent);
    }

    public static void start(Fragment context) {
        Intent intent = new Intent(context.getContext(), GuidancePostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.space_activity_sync_guide_post);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Knowledge results replace the whole tag list. Resource results are appended, and the
        // button state is checked again even when selection was cancelled.
        switch (requestCode) {
            case REQUEST_CODE_KNOWLEDGE:
                if (resultCode == RESULT_OK) {
                    mSelectKnowledge = (ArrayList<M_TagList>) data.getSerializableExtra("PARAM_SELECTED_KNOWLEDGE");
                    initKnowledgeView();
                    onDataChanged();
                }
                break;
            case 5: // 资源选择
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> resources = ResourceSelectUtils.processResourceSelect(data, null);
                    mResourceAdapter.addData(resources);
                    onVideoResourceChanged();
                }
                onDataChanged();
                break;
            case 23: // 录音
                // Only a positive result code is accepted here; Activity.RESULT_OK is -1 and would
                // not pass. The file must exist and be non-empty, and it replaces any earlier
                // recording, with ARG_TIME defaulting to 0.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File voiceRes = new File(path);
                    if (voiceRes.exists() && voiceRes.length() > 0) {
                        mAudioRes = new M_Resource();
                        mAudioRes.setPath(voiceRes);
                        mAudioRes.setTotalTime(String.valueOf(data.getLongExtra("ARG_TIME", 0)));
                        refreshRecordStatus();
                        mEditChanged = true;
                        onDataChanged();
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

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
            if (mBookListPopWindow != null) {
                mBookListPopWindow.show();
            }
        } else if (id == R.id.tv_unitName) {
            if (mLessonListPopWindow != null) {
                mLessonListPopWindow.show();
            }
        } else if (id == R.id.rl_guidance_knowledge_add) {
            // A lesson id is passed to the knowledge picker only for type 1; other books send "".
            GuidanceKnowledgeSelectActivity.start(this, REQUEST_CODE_KNOWLEDGE, mSelectKnowledge, mBookType == 1 ? mLessonId : "");
        } else if (id == R.id.iv_guidance_post_record) {
            // Request code 23 matches the recording case in onActivityResult.
            RecordAudioActivity.show(this, 23, false, 600);
        } else if (id == R.id.iv_guidance_record_delete) {
            // Playback is stopped and released before the player view is hidden.
            mAudioRes = null;
            XLAudioController.getInstance().stopAndRelease();
            refreshRecordStatus();
            mEditChanged = true;
            onDataChanged();
        }
    }

    /**
     * Set by the text watchers, by recording and by deleting the recording, and read by finish to
     * decide whether to prompt.
     */
    private boolean mEditChanged = false;
    /**
     * Becomes true only at the end of onDataReady, and gates onDataChanged and the later success
     * calls in getData.
     */
    private boolean mDataReady = false;
    private boolean mIsJumpMainPage;

    /**
     * Builds the selected book from the edit resource's fields. Unlike the other overload, it does
     * not mark the book in mBookAdapter. The lesson is cleared, so a matching setLesson has to
     * follow.
     */
    private void setBook(String grade, String bookId, String bookName, String subjectId, String subjectName) {
        mTvBookName.setText(CommonUtil.getAvailableStr(bookName, ""));
        mTvLessonName.setText("");

        mSelectBook = new M_Book();
        mSelectBook.setGradeNum(grade);
        mSelectBook.setBookid(bookId);
        mSelectBook.setBookname(bookName);
        mSelectBook.setSubjectid(subjectId);
        mSelectBook.setSubjectname(subjectName);

        mLessonName = null;
        mLessonId = null;
        onDataChanged();
    }

    /**
     * Applies only a non-null type that differs from the current one, updating both the id and the
     * label.
     */
    private void setUploadType(RE_GuidanceType.GuidanceTypeDTO selectedType) {
        if (selectedType != null && !CommonUtil.equals(selectedType.filterId, mUploadTypeId)) {
            mUploadTypeId = selectedType.filterId;
            mTvGuidanceUploadType.setText(selectedType.filterName);
            onDataChanged();
        }
    }

    /**
     * book must be non-null. It becomes the selection, is highlighted in the book list, and the
     * lesson is reset so that the lessons of a previous book cannot be submitted.
     */
    private void setBook(M_Book book) {
        mSelectBook = book;
        mTvBookName.setText(CommonUtil.getAvailableStr(mSelectBook.getBookname(), ""));
        mTvLessonName.setText("");
        mBookAdapter.setSelectBookId(mSelectBook.getBookid());
        mBookAdapter.notifyDataSetChanged();
        mLessonName = null;
        mLessonId = null;
        onDataChanged();
    }

    /**
     * The lesson adapter is null until the first fetchUnit succeeds, so the highlight is only
     * updated when it exists.
     */
    private void setLesson(String lessonId, String lessonName) {
        mTvLessonName.setText(CommonUtil.getAvailableStr(lessonName, ""));
        mLessonId = lessonId;
        mLessonName = lessonName;
        if (mLessonAdapter != null) {
            mLessonAdapter.setSelectLessonId(mLessonId);
            mLessonAdapter.notifyDataSetChanged();
        }
        onDataChanged();
    }

    // 切换布局
    private void changeViewViaBookType(int type) {
        // Only visibility changes here; values typed into the hidden section are kept and come
        // back if the user switches back.
        mBookType = type;
        if (type == 1) {
            mLlGuidanceSubject.setVisibility(View.GONE);
            mLlGuidanceOtherName.setVisibility(View.GONE);
            mLlGuidanceChooseBook.setVisibility(View.VISIBLE);
            mLlGuidanceChooseUnit.setVisibility(View.VISIBLE);
        } else {
            mLlGuidanceSubject.setVisibility(View.VISIBLE);
            mLlGuidanceOtherName.setVisibility(View.VISIBLE);
            mLlGuidanceChooseBook.setVisibility(View.GONE);
            mLlGuidanceChooseUnit.setVisibility(View.GONE);
        }
    }

    /**
     * A no-op TextWatcher, so each field's watcher overrides only afterTextChanged.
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
