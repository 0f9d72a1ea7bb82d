/*
 * Lets the signed-in user answer a question and, if they choose, sync the answer as guidance
 * material. The question detail passed in by start is shown above a form with answer text, up to
 * nine resource files, an optional voice recording and a sync section. That section takes a
 * guidance type, then either a book and lesson (book type 1) or a coach book name and subject
 * (book type 2), plus page and question numbers, knowledge tags and a comment switch. initViews
 * binds the views and calls getData, which sends four independent requests; the guidance type
 * response runs onDataReady, and only after that does onDataChanged update the post button through
 * canPost. Publishing goes onPublishClick → sensitive word filter → publishInternal →
 * SimpleUploadActivity, and the REQUEST_UPLOAD result calls submitAll, which sends the answer and
 * ends the screen with RESULT_OK.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.EditTextUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.RE_Result;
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
import net.fenrezo.space.model.M_OnLineAnswerQuestionParam;
import net.fenrezo.space.model.M_OnLineAnswerSyncParam;
import net.fenrezo.space.model.M_TagList;
import net.fenrezo.space.model.RE_GetMaterialsByUserId;
import net.fenrezo.space.model.RE_GuidanceAskDetail;
import net.fenrezo.space.model.RE_LateBook;
import net.fenrezo.space.model.ReSelectSubject;
import net.fenrezo.space.model.re.RE_GuidanceType;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.view.GuidanceAskDetailLayout;

/**
 * 回答答疑
 */
public class GuidanceAskAnswerActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Request code for the knowledge selection screen; onActivityResult stores the returned tag
     * list and redraws the tag flow only when the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_KNOWLEDGE = 1;

    /**
     * Intent extra key for the serializable question detail; start writes it and initParams reads
     * it back into mAskDTO.
     */
    public static final String PARAM_ASK_DTO = "PARAM_ASK_DTO";

    /**
     * Caps the resource list. onSelectVideoClick passes only the free slots to the picker, so with
     * 7 files only 2 more can be chosen, and the counter shows count/9.
     */
    private static final int FILE_MAX_COUNT = 9;/*最大文件数量*/

    /**
     * Set to true by every text watcher and by adding or deleting a recording; finishActual asks
     * for confirmation only when this is true and the summary is not empty.
     */
    private boolean mEditChanged = false;
    /**
     * Becomes true at the end of onDataReady. Until then onDataChanged does nothing, so the post
     * button keeps the disabled state set in initViews, and the book and subject callbacks leave
     * the loading indicator alone.
     */
    private boolean mDataReady = false;/*测试局部数据是否获取成功*/

    private RecyclerView mRvResource;

    private FlowLayoutV2 mFlowLayoutV2;/*流式布局*/

    private TextView mTvPostBtn;/*发布按钮*/

    private EditText mEtSummary;
    private EditText mEtGuidanceLastBook;

    private TextView mTvKnowledgeTip;
    private TextView mTvResourceCount;/*文件、视频总数量*/
    private TextView mTvResourceTip;
    private TextView mTvGuidanceUploadType;/*选择类型*/
    private TextView mTvGuidanceUploadSubject;/*选择科目*/


    /**
     * Subject id and name come only from the subject popup and are sent only when mBookType is 2.
     */
    private String mSubjectId;
    private String mSubjectName;
    private XLCustomMenuPop mBookListPopWindow;
    /**
     * filterId of the chosen guidance type. onDataReady presets it to the first type, canPost
     * requires it when syncing, and generateGuidanceParam sends it parsed to an int.
     */
    private String mUploadTypeId;

    private TextView mTvBookName;
    private TextView mTvLessonName;
    /**
     * Null until the knowledge screen returns. It is passed back to that screen as the current
     * selection and sent as the tags of the sync parameter.
     */
    private ArrayList<M_TagList> mSelectKnowledge;
    private GuidancePostBookAdapter mBookAdapter;
    private GuidancePostLessonAdapter mLessonAdapter;
    /**
     * Book chosen either automatically (the main book) or from the popup; each change goes through
     * setBook, which also clears the lesson.
     */
    private M_Book mSelectBook;
    /**
     * Starts as "" and is set to null by setBook. canPost uses TextUtils.isEmpty, so both values
     * mean that no lesson is chosen.
     */
    private String mLessonId;
    private String mLessonName;
    private int mBookType;
    private XLCustomMenuPop mLessonListPopWindow;

    /**
     * A null value means no recording. refreshRecordStatus shows the trigger or the player based
     * on this field, and after the upload screen returns it is replaced by the first uploaded
     * audio item.
     */
    private M_Resource mAudioRes;/*录音文件*/

    /**
     * Request code for SimpleUploadActivity; its result is the only place submitAll is called
     * from.
     */
    private static final int REQUEST_UPLOAD = 3301;

    private LoadingIndicatorView mIndicatorView;

    private GuidancePostResourceAdapter mResourceAdapter;
    private RadioGroup mRgCommentSwitch;
    private ImageView mIvRecordTrigger;
    private ImageView mIvRecordDelete;

    private TapePlayView mTapePlayView;
    /**
     * Question being answered; its questionId goes into the answer parameter and the whole object
     * is drawn by the detail layout.
     */
    private RE_GuidanceAskDetail.GuidanceAskDetailDTO mAskDTO;

    private CheckBox mCbShareSource;
    private View mVwGuidanceContainer;

    private LinearLayout mLlGuidanceChooseBook, mLlGuidanceChooseUnit, mLlGuidanceOtherName;

    private FlowLayoutV2 mFlGuidanceLastBook;
    private EditText mEtGuidancePageNum;
    private EditText mEtGuidanceQuestionNum;
    private LinearLayout mLlGuidanceSubject;
    /**
     * Size limit passed to GuidanceHelper.containLimitSizeVideo before publishing; it is filled
     * from the guidance type response, with 500 used when the server sends zero or less.
     */
    private long mVideoMaxSizeMb;

    /**
     * Opens the screen for a result. The caller receives RESULT_OK only after submitAll succeeds;
     * backing out finishes without setting a result.
     */
    public static void start(Activity context, RE_GuidanceAskDetail.GuidanceAskDetailDTO data, int requestCode) {
        Intent intent = new Intent(context, GuidanceAskAnswerActivity.class);
        intent.putExtra(PARAM_ASK_DTO, data);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Reads back the detail object that start stored under PARAM_ASK_DTO.
        mAskDTO = (RE_GuidanceAskDetail.GuidanceAskDetailDTO) getIntent().getSerializableExtra(PARAM_ASK_DTO);
        // Lesson fields start as empty strings, so the first validation sees no lesson before any
        // book is chosen.
        mLessonName = "";
        mLessonId = "";
        // 1 matches the rb_type_fenrezo branch and 2 the other one; see changeViewViaBookType.
        mBookType = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guidance_ask_answer_activity);
        setStatusBarColor(Color.WHITE);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initViews() {
        // Post button; it is registered for clicks here and disabled a few lines below until the
        // data is ready and canPost passes.
        mTvPostBtn = bindViewWithClick(R.id.tv_guidanceAsk_submit);

        mEtSummary = bindView(R.id.et_summary);
        mEtGuidanceLastBook = bindView(R.id.et_guidance_last_book);
        mTvResourceCount = bindView(R.id.tv_file_video_count_tip);
        mTvResourceTip = bindView(R.id.tv_resource_list_tip);
        mTvGuidanceUploadType = bindView(R.id.tv_guidance_upload_type);/*选择类型*/

        // Outlined, rounded frame for the type selector; PopWindowTextHelper later fills in its
        // text and arrow.
        mTvGuidanceUploadType.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT).setFrameColor(0xff7f8185).setStrokeWidthDp(1).setAllRoundDp(5).build());

        bindViewWithClick(R.id.layout_select_video);
        mRvResource = bindView(R.id.rv_resource_list);
        mRvResource.setLayoutManager(new LinearLayoutManager(this));

        mTvBookName = bindViewWithClick(R.id.tv_bookName);
        mTvLessonName = bindViewWithClick(R.id.tv_unitName);

        RelativeLayout rlKnowledgeAdd = bindViewWithClick(R.id.rl_guidance_knowledge_add);
        mFlowLayoutV2 = bindView(R.id.flv2_guidance_knowledge_tags);
        mTvKnowledgeTip = bindView(R.id.tv_guidance_knowledge_hint);

        mRgCommentSwitch = bindView(R.id.rg_comment_switch);
        // A change of the comment switch only triggers revalidation; its value is read at submit
        // time by isCommentStateOpen.
        mRgCommentSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onDataChanged();
            }
        });

        RadioGroup rgBookType = bindView(R.id.rg_book_type);
        mLlGuidanceOtherName = bindView(R.id.ll_guidance_other_name);
        mLlGuidanceChooseBook = bindView(R.id.ll_guidance_choose_book);
        mLlGuidanceChooseUnit = bindView(R.id.ll_guidance_choose_unit);
        mFlGuidanceLastBook = bindView(R.id.fl_guidance_last_book);
        mEtGuidancePageNum = bindView(R.id.et_guidance_page_num);
        mEtGuidanceQuestionNum = bindView(R.id.et_guidance_question_num);
        // Switching the book type swaps the visible input group and revalidates, because canPost
        // checks different fields for type 1 and type 2.
        rgBookType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeViewViaBookType(checkedId == R.id.rb_type_fenrezo ? 1 : 2);
                onDataChanged();
            }
        });
        mLlGuidanceSubject = bindView(R.id.ll_guidance_subject);
        mTvGuidanceUploadSubject = bindView(R.id.tv_guidance_upload_subject);
        mIvRecordTrigger = bindViewWithClick(R.id.iv_guidance_post_record);
        mTapePlayView = bindView(R.id.ll_guidance_record_time);
        mIvRecordDelete = bindViewWithClick(R.id.iv_guidance_record_delete);

        // The book type row is forced visible on this screen.
        bindView(R.id.ll_book_type).setVisibility(View.VISIBLE);
        mIndicatorView = bindView(R.id.indicator_view);
        // The indicator wraps the scrolling content; this activity is its listener, so a retry
        // from the error state goes to onErrorReLoadData and reruns getData.
        mIndicatorView.readyForWork(this, bindView(R.id.sv_content));

        mBookAdapter = new GuidancePostBookAdapter();

        // Tapping the book that is already selected is ignored, so the chosen lesson is kept. Any
        // other book goes through setBook, which clears the lesson, and then fetchUnit loads that
        // book's lessons.
        mBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mSelectBook != null && TextUtils.equals(mBookAdapter.getItem(position).getBookid(), mSelectBook.getBookid())) {
                    return;
                }
                setBook(CommonUtil.getItem(mBookAdapter.getData(), position));
                if (mSelectBook != null) {
                    fetchUnit();
                }
            }
        });

        UIUtils.trySetRippleBg(new View[]{rlKnowledgeAdd, mTvLessonName, mTvBookName});
        // Disabled until onDataReady has run and onDataChanged finds valid input.
        mTvPostBtn.setEnabled(false);

        initResourceRv();

        // getData only starts the requests; the comment limit check right after does not depend on
        // their results.
        getData();
        // When the school limits comments, the switch is hidden and a closed notice is shown.
        // onDataReady still checks rb_comment_close, so the hidden switch reports "0".
        boolean schoolCommentLimit = isSchoolCommentLimit();
        findViewById(R.id.tv_guidance_commentClose).setVisibility(schoolCommentLimit ? View.VISIBLE : View.GONE);
        mRgCommentSwitch.setVisibility(schoolCommentLimit ? View.GONE : View.VISIBLE);

        // mAudioRes is still null at this point, so only the record trigger is shown.
        refreshRecordStatus();

        mCbShareSource = bindView(R.id.cb_guidanceAsk_source);//同步到直播辅导
        mVwGuidanceContainer = bindView(R.id.ll_guidanceAsk_sourceContainer);
        // Checking "sync" shows the sync fields and revalidates, because canPost checks type, book
        // and subject only while this box is checked.
        mCbShareSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mVwGuidanceContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                onDataChanged();
            }
        });

        // Read-only rendering of the question being answered.
        GuidanceAskDetailLayout llSameDetail = bindView(R.id.ll_guidanceAsk_detail);
        llSameDetail.bindData(mAskDTO);
    }

    /**
     * Type 1 shows the book and unit pickers; any other value shows the subject picker and the
     * coach book name. Only the visibility and mBookType change here; a book chosen earlier stays
     * in mSelectBook and is still sent by generateGuidanceParam.
     */
    private void changeViewViaBookType(int bookType) {
        mBookType = bookType;
        if (bookType == 1) {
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
     * The trigger is shown only without audio, and the player and delete icon only with it. The
     * player is bound to the recording length, parsed from its string total time, and to its path
     * or URL.
     */
    private void refreshRecordStatus() {
        boolean hasAudio = mAudioRes != null;
        mIvRecordTrigger.setVisibility(hasAudio ? View.GONE : View.VISIBLE);
        mTapePlayView.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        mIvRecordDelete.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
        if (hasAudio) {
            mTapePlayView.bindData(ConvertUtil.toLong(mAudioRes.getTotalTime()), mAudioRes.getAvailablePathOrUrl());
        }
    }

    /**
     * Sends four requests at once: guidance types, the user's books, subjects and recently used
     * coach books. Any failure puts the indicator into its error state, and a retry repeats all
     * four. Only the types response sets mDataReady.
     */
    private void getData() {
        mIndicatorView.loading();
        Api.ready.getGuidanceTypes().requestV2(this, new ReqCallBackV2<RE_GuidanceType>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidanceType result) {
                // A missing wrapper or an empty type list is handled like a failed request, so the
                // screen shows the error state.
                if (result.wrapper != null && !CommonUtil.isEmpty(result.wrapper.guidanceTypeList)) {
                    mVideoMaxSizeMb = result.wrapper.videoLimitSizeMB;
                    // For example, a server value of 0 becomes 500 MB.
                    if (mVideoMaxSizeMb <= 0) {
                        mVideoMaxSizeMb = 500L;
                    }
                    // onDataReady runs before the indicator is marked as successful; it presets
                    // the first type and turns on validation.
                    onDataReady(result.wrapper);

                    mIndicatorView.success();
                    ArrayList<KeyValuePair> data = new ArrayList<>();
                    for (RE_GuidanceType.GuidanceTypeDTO globalDatum : result.wrapper.guidanceTypeList) {
                        data.add(new KeyValuePair(globalDatum.filterId, globalDatum.filterName));
                    }
                    //类型
                    new PopWindowTextHelper.Builder(mTvGuidanceUploadType, data, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String value, String text) {
                            mUploadTypeId = value;
                            onDataChanged();
                        }
                    }).autoSelectText(true).build().go();
                } else {
                    onReqFailed(null, null);
                }
            }
        });

        //获取教材
        Api.ready.getMaterialsByUseridSync().requestV2(this, new ReqCallBackV2<RE_GetMaterialsByUserId>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetMaterialsByUserId result) {
                // An empty book list counts as a failure, so the whole screen shows the error
                // state.
                if (CommonUtil.isEmpty(result.books)) {
                    onReqFailed(null, null);
                } else {
                    // The indicator is marked as successful here only if the types already
                    // arrived; otherwise the types callback does it later.
                    if (mDataReady) {
                        mIndicatorView.success();
                    }
                    // The main book is selected and its lessons are requested before the adapter
                    // is filled; setBook also marks that book as selected in the adapter.
                    getMainBookAndGetLesson(result.books);

                    mBookAdapter.clearAndAddAll(result.books);
                    // The popup is created only once; a later reload refills the same adapter it
                    // shows.
                    if (mBookListPopWindow == null) {
                        mBookListPopWindow = new XLCustomMenuPop.Builder(mTvBookName, mBookAdapter).build();
                    }
                }
            }
        });

        //科目
        Api.ready.selectSubjectForGuidance().requestV2(this, new ReqCallBackV2<ReSelectSubject>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(ReSelectSubject result) {
                // An empty subject list counts as a failure, like an empty book list.
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    onReqFailed(null, null);
                } else {
                    if (mDataReady) {
                        mIndicatorView.success();
                    }
                    ArrayList<KeyValuePair> data = new ArrayList<>();
                    for (ReSelectSubject.Subject subject : result.getWrapper()) {
                        data.add(new KeyValuePair(subject.getSummaryCode(), subject.getSummaryName()));
                    }
                    // Subject pairs use the summary code as the key; picking one stores both the
                    // code and the displayed name for the sync parameter.
                    new PopWindowTextHelper.Builder(mTvGuidanceUploadSubject, data, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String value, String text) {
                            mSubjectName = text;
                            mSubjectId = value;
                            onDataChanged();
                        }
                    }).autoSelectText(true).build().go();
                }
            }
        });
        //最近使用
        Api.ready.lateBook().requestV2(this, new ReqCallBackV2<RE_LateBook>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_LateBook result) {
                // The old chips are removed first so a retry does not duplicate them. Each recent
                // coach book becomes a blue 《name》 chip, and a tap copies the plain name into the
                // name field, which fires its text watcher.
                mFlGuidanceLastBook.removeAllViews();
                for (final RE_LateBook.LateBook book : result.wrapper) {
                    TextView textView = new TextView(GuidanceAskAnswerActivity.this);
                    textView.setTextSize(13);
                    textView.setTextColor(0xff357EF6);
                    textView.setText(String.format("《%s》", book.coachBookName));
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEtGuidanceLastBook.setText(book.coachBookName);
                        }
                    });
                    mFlGuidanceLastBook.addView(textView);
                }
            }
        });
    }

    /**
     * Selects the first book flagged as main and loads its lessons, then stops. If no book is
     * flagged, nothing is selected and the book and lesson checks in canPost fail until the user
     * picks one.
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
     * The resource list can be reordered by dragging, with the dragged row outlined, and an item's
     * child view removes that item.
     */
    private void initResourceRv() {

        OnItemDragListener listener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = ((BaseViewHolder) viewHolder);
                holder.itemView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF5F5F5).setFrameColor(0xff4285F4).setStrokeWidthDp(1).setAllRoundDp(2).build());
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = ((BaseViewHolder) viewHolder);
                // Restores the plain background, then revalidates because the file order has
                // changed.
                holder.itemView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFF5F5F5).setAllRoundDp(2).build());
                onDataChanged();
            }
        };
        mResourceAdapter = new GuidancePostResourceAdapter();
        /**
         * setDragMoveFlags(); 设置支持拖拽的方向
         * */
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mResourceAdapter);
        itemDragAndSwipeCallback.setDragMoveFlags(3);/*上下拖拽*/
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mRvResource);
        //enableDragItem 是拖拽事件的开始，我这里是直接在 setAdapter 之前的任意位置添加的，
        mResourceAdapter.enableDragItem(itemTouchHelper);
        mResourceAdapter.setOnItemDragListener(listener);
        mRvResource.setAdapter(mResourceAdapter);
        mResourceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After a removal the counter and the list visibility are updated. Removing the
                // last file hides the list, and canPost then fails with "请选择资源".
                mResourceAdapter.remove(position);
                onVideoResourceChanged();
                mResourceAdapter.notifyDataSetChanged();
                onDataChanged();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        // Routes every registered click; the book and lesson popups do nothing until their data
        // has loaded.
        if (id == R.id.title_left_image) {
            finishActual();
        } else if (id == R.id.tv_guidanceAsk_submit) {//发布
            onPublishClick();
        } else if (id == R.id.layout_select_video) {//增加文件
            onSelectVideoClick();
        } else if (id == R.id.tv_bookName) {//选择教材
            // Null until the books request succeeds, so an earlier tap is ignored.
            if (mBookListPopWindow != null) {
                mBookListPopWindow.show();
            }
        } else if (id == R.id.tv_unitName) {//选择unit
            // Null until fetchUnit succeeds, and set back to null when the book has no units.
            if (mLessonListPopWindow != null) {
                mLessonListPopWindow.show();
            }
        } else if (id == R.id.rl_guidance_knowledge_add) {//选择知识点
            // The lesson id is passed only for book type 1; type 2 passes an empty string.
            GuidanceKnowledgeSelectActivity.start(this, REQUEST_CODE_KNOWLEDGE, mSelectKnowledge, mBookType == 1 ? mLessonId : "");
        } else if (id == R.id.iv_guidance_post_record) {//录音
            // Request code 23 is matched in onActivityResult, which reads the recorded path and
            // length.
            RecordAudioActivity.show(this, 23, false, 600);
        } else if (id == R.id.iv_guidance_record_delete) {//删除录音
            // Stops any playback before the recording is dropped, then counts the deletion as an
            // edit.
            mAudioRes = null;
            XLAudioController.getInstance().stopAndRelease();
            refreshRecordStatus();
            mEditChanged = true;
            onDataChanged();
        }
    }

    /**
     * Phone binding is checked only when syncing, then video sizes against mVideoMaxSizeMb. The
     * summary then goes through the sensitive word filter, and publishInternal runs only from the
     * filter's post callback.
     */
    private void onPublishClick() {
        if (mCbShareSource.isChecked() && RealNameUtils.goBindPhone(this)) {
            return;
        }
        if (GuidanceHelper.containLimitSizeVideo(mResourceAdapter.getData(), mVideoMaxSizeMb)) {
            return;
        }
        CircleUtils.sensitiveWordFilter(this, EditTextUtil.appendEditText(mEtSummary), new CircleUtils.SensitiveWordCallback() {
            @Override
            public void post() {
                publishInternal();
            }
        });
    }

    private void onSelectVideoClick() {
        // For example, with 9 files remain is 0 and a toast is shown; with 4 files the picker gets
        // 5 as both of its count arguments.
        int remain = FILE_MAX_COUNT - mResourceAdapter.getData().size();
        if (remain <= 0) {
            ToastUtil.xToast("已达到数量选择上限");
            return;
        }

        // Request code 5 is handled in onActivityResult, which appends the chosen resources.
        ResourceSelectHelper.showGuidanceSelect(this, mTvPostBtn, 5, "0", "", remain, remain, null);
    }

    private void onVideoResourceChanged() {
        int count = mResourceAdapter.getData().size();
        // Shows, for example, "上传(3/9)"; the list and its tip are hidden together when there are
        // no files.
        mTvResourceCount.setText(String.format("上传(%d/%d)", count, FILE_MAX_COUNT));
        if (CommonUtil.isEmpty(mResourceAdapter.getData())) {
            mRvResource.setVisibility(View.GONE);
            mTvResourceTip.setVisibility(View.GONE);
        } else {
            mRvResource.setVisibility(View.VISIBLE);
            mTvResourceTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before onDataReady, so the changes that happen while views are prepared do not
     * enable the button early.
     */
    private void onDataChanged() {
        if (mDataReady) {
            mTvPostBtn.setEnabled(canPost(false));
        }
    }

    /**
     * 当局部数据获取后
     */
    private void onDataReady(@NonNull RE_GuidanceType.WrapperDTO result) {

        // This check fires the switch listener, but onDataChanged is still a no-op because
        // mDataReady is set only at the end of this method.
        mRgCommentSwitch.check(R.id.rb_comment_close);

        // The summary is cleared before the watchers are attached, so clearing it does not count
        // as an edit.
        mEtSummary.setText("");
        // Every editable field marks the form as edited and revalidates after each change.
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

        // The first type is preselected; the caller has already checked that the list is not
        // empty.
        setUploadType(result.guidanceTypeList.get(0));

        // Set last, so that the onDataChanged calls above are skipped; the next change turns
        // validation on.
        mDataReady = true;
    }

    private void finishActual() {
        SoftKeyboardUtil.hideSoftKeyboard(GuidanceAskAnswerActivity.this);
        // A confirmation is shown only when something was edited and the summary still has text;
        // otherwise the screen closes at once.
        if (mEditChanged && !TextUtils.isEmpty(mEtSummary.getText())) {
            new XLAlertPopup.Builder(this, mEtSummary)
                    .setContent("放弃输入的内容？")
                    .setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isPositiveClick) {
                            if (isPositiveClick) {
                                finish();
                            }
                        }
                    })
                    .build()
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 23:
                // Any positive result counts, and a recording is kept only if the returned file
                // exists and is not empty; its length comes from ARG_TIME, with 0 when that extra
                // is missing.
                if (resultCode > 0) {
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        mAudioRes = new M_Resource();
                        mAudioRes.setPath(file);
                        mAudioRes.setTotalTime(String.valueOf(data.getLongExtra("ARG_TIME", 0)));
                        refreshRecordStatus();
                        mEditChanged = true;
                        onDataChanged();
                    }
                }
                break;
            case REQUEST_CODE_KNOWLEDGE:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces the previous selection entirely, then the tag
                    // flow is rebuilt.
                    mSelectKnowledge = (ArrayList<M_TagList>) data.getSerializableExtra("PARAM_SELECTED_KNOWLEDGE");
                    initKnowledgeView();
                    onDataChanged();/*validate*/
                }
                break;
            // Returns without calling super, and revalidates even when the picker was cancelled.
            case 5:
                if (resultCode == RESULT_OK) {
                    ArrayList<M_Resource> select = ResourceSelectUtils.processResourceSelect(data, null);
                    mResourceAdapter.addData(select);
                    onVideoResourceChanged();
                }
                onDataChanged();/*validate*/
                return;
            case REQUEST_UPLOAD:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }

                    // The first list holds the uploaded resources and the second the uploaded
                    // audio. Its first item replaces mAudioRes, so the voice file that is sent is
                    // the uploaded one.
                    List<M_Resource> resources = SimpleUploadActivity.getFirstList(data);
                    List<M_Resource> audios = SimpleUploadActivity.getSecondList(data);
                    if (!CommonUtil.isEmpty(audios)) {
                        mAudioRes = audios.get(0);
                    }
                    submitAll(resources);
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setUploadType(RE_GuidanceType.GuidanceTypeDTO data) {
        // A null type, or one with the current id, changes nothing.
        if (data != null && !CommonUtil.equals(data.filterId, mUploadTypeId)) {
            mUploadTypeId = data.filterId;
            mTvGuidanceUploadType.setText(data.filterName);
            onDataChanged();
        }
    }

    /**
     * @see #PARAM_ASK_DTO
     * @see #generateQuestionParam(List)
     */
    private void submitAll(List<M_Resource> resources) {

        // The loading dialog is dismissed in both the success and the failure callbacks.
        displayLoadingDlg();
        // The answer JSON is built from the uploaded resources; the guidance JSON is null when
        // sync is unchecked.
        Api.ready.onlineAnswer(generateQuestionParam(resources), generateGuidanceParam()).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                ToastUtil.xToast("解答成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    private void publishInternal() {
        // The loading dialog is dismissed first, then the form is checked again with toasts, since
        // the button state may be out of date.
        dismissLoadingDlg();
        if (!canPost(true)) {
            return;
        }
        // Current resources and audio go to the upload screen; the REQUEST_UPLOAD result continues
        // in onActivityResult.
        SimpleUploadActivity.from(this).firstList(mResourceAdapter.getData()).secondList(mAudioRes).requestCode(REQUEST_UPLOAD).go();
    }

    /**
     * Uses the resources returned by the upload screen, not the adapter's data, together with the
     * signed-in user and school ids.
     */
    private String generateQuestionParam(List<M_Resource> resources) {
        M_OnLineAnswerQuestionParam param = new M_OnLineAnswerQuestionParam();
        param.questionId = mAskDTO.questionId;
        param.answerUserId = LoginManager.getInstance().getUserId();
        param.answerSchoolId = LoginManager.getInstance().getSchoolId();
        param.answerContent = mEtSummary.getText().toString();
        param.answerFile = M_OnLineAnswerQuestionParam.convert(resources);
        param.voiceFile = M_OnLineAnswerQuestionParam.convert(mAudioRes);
        // 1 when sync is checked, otherwise 0.
        param.syncGuidance = mCbShareSource.isChecked() ? 1 : 0;

        return JsonUtil.objectToJson(param);
    }

    private String generateGuidanceParam() {
        // Returning null tells submitAll's request that there is no guidance to sync.
        if (!mCbShareSource.isChecked()) {
            return null;
        }

        M_OnLineAnswerSyncParam param = new M_OnLineAnswerSyncParam();
        /*教辅类型下可能没有选中教材*/
        if (mSelectBook != null) {
            param.bookId = mSelectBook.getBookid();
            param.bookName = mSelectBook.getBookname();
        }
        // The type id string is sent as an int, and the comment state "1" or "0" is converted the
        // same way.
        param.guidanceType = ConvertUtil.toInt(mUploadTypeId);
        param.tags = mSelectKnowledge;
        param.unitId = mLessonId;
        param.unitName = mLessonName;
        param.commentState = ConvertUtil.toInt(isCommentStateOpen());
        param.coachBookName = mEtGuidanceLastBook.getText().toString();
        param.bookType = mBookType;
        // Page and question numbers are typed as text and converted with ConvertUtil.toInt.
        param.pageNumber = ConvertUtil.toInt(mEtGuidancePageNum.getText().toString());
        param.questionNumber = ConvertUtil.toInt(mEtGuidanceQuestionNum.getText().toString());
        // Subject fields come from the subject popup for type 2, otherwise from the selected book,
        // and stay unset when no book is selected.
        if (mBookType == 2) {
            param.subjectId = mSubjectId;
            param.subjectName = mSubjectName;
        } else if (mSelectBook != null) {
            param.subjectId = mSelectBook.getSubjectid();
            param.subjectName = mSelectBook.getSubjectname();
        }
        return JsonUtil.objectToJson(param);
    }

    /**
     * Clears the tag flow, then shows the hint for a null or empty selection, or one pill-shaped
     * label per tag name.
     */
    private void initKnowledgeView() {
        mFlowLayoutV2.removeAllViews();
        if (CommonUtil.isEmpty(mSelectKnowledge)) {
            mTvKnowledgeTip.setVisibility(View.VISIBLE);
        } else {
            mTvKnowledgeTip.setVisibility(View.GONE);
            for (M_TagList select : mSelectKnowledge) {
                MagicImageTextView textPostFit = new MagicImageTextView(this);
                textPostFit.setTextColor(0xff212121);
                textPostFit.setLineSpacing(DisplayUtil.dip2px(2), 1.0f);
                textPostFit.setPadding(DisplayUtil.dip2px(10), 0, DisplayUtil.dip2px(10), 0);
                textPostFit.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT).setStrokeWidthDp(0.5f).setFrameColor(0xffcccccc).setAllRoundDp(100).build());
                textPostFit.setTextSize(12);
                textPostFit.setGravity(Gravity.CENTER);
                textPostFit.bindData(select.tName);
                mFlowLayoutV2.addView(textPostFit);
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        getData();
    }

    /**
     * Checks the fields in a fixed order and returns false at the first failure, with a toast only
     * when showToast is true. For example, a summary with files and sync unchecked passes; with
     * sync checked, book type 1 and no lesson, it fails with "请选择课程".
     */
    private boolean canPost(boolean showToast) {
        if (TextUtils.isEmpty(mEtSummary.getText())) {
            if (showToast) {
                ToastUtil.xToast("请写解答内容");
            }
            return false;
        }

        if (CommonUtil.isEmpty(mResourceAdapter.getData())) {
            if (showToast) {
                ToastUtil.xToast("请选择资源");
            }
            return false;
        }
        // Without sync only the summary and at least one resource are needed.
        if (!mCbShareSource.isChecked()) {
            return true;
        }
        if (TextUtils.isEmpty(mUploadTypeId)) {
            if (showToast) {
                ToastUtil.xToast("请选择上传类型");
            }
            return false;
        }

        // Type 1 needs a book and a non-empty lesson id; setBook sets the lesson id to null, so a
        // new book always needs a new lesson.
        if (mBookType == 1) {
            if (mSelectBook == null) {
                if (showToast) {
                    ToastUtil.xToast("请选择教材");
                }
                return false;
            } else if (TextUtils.isEmpty(mLessonId)) {
                if (showToast) {
                    ToastUtil.xToast("请选择课程");
                }
                return false;
            }
        }

        // Type 2 needs a coach book name and a subject from the subject popup.
        if (mBookType == 2) {
            if (TextUtils.isEmpty(mEtGuidanceLastBook.getText())) {
                if (showToast) {
                    ToastUtil.xToast("请输入教辅名称");
                }
                return false;
            } else if (TextUtils.isEmpty(mSubjectId)) {
                if (showToast) {
                    ToastUtil.xToast("请选择科目");
                }
                return false;
            }
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        finishActual();
    }

    /**
     * No-op TextWatcher, so the watchers in onDataReady only override afterTextChanged.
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


    /**
     * Loads the units of mSelectBook; both callers check that a book is selected. A failure only
     * shows a toast and leaves the previous lesson popup in place.
     */
    private void fetchUnit() {
        MediaApi.ready.getUnits(mSelectBook.getBookid()).requestV2(this, new ReqCallBackV2<RE_GetUnits>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetUnits result) {
                final M_Book book = result.getBook();
                // A book without units is reported like a failed request, and the previous lesson
                // popup is dropped.
                if (book == null || CommonUtil.isEmpty(book.getUnits())) {
                    mLessonListPopWindow = null;
                    onReqFailed(null, null);
                    return;
                }

                // The lessons of all units become one flat list in a new lesson popup.
                initLessonPopWindow(processLessons(book.getUnits()));
            }
        });
    }

    /**
     * A new adapter and popup are built on each load, with the current lesson id (null after
     * setBook) highlighted.
     */
    private void initLessonPopWindow(List<M_Lesson> lessons) {
        mLessonAdapter = new GuidancePostLessonAdapter();
        mLessonAdapter.setSelectLessonId(mLessonId);

        mLessonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the lesson that is already selected changes nothing.
                if (TextUtils.equals(mLessonAdapter.getItem(position).getLessonid(), mLessonId)) {
                    return;
                }
                M_Lesson lesson = mLessonAdapter.getItem(position);
                setLesson(lesson.getLessonid(), lesson.getLessonname());
            }
        });

        mLessonAdapter.clearAndAddAll(lessons);
        mLessonListPopWindow = new XLCustomMenuPop.Builder(mTvLessonName, mLessonAdapter).build();
    }

    /**
     * Selecting a book clears the lesson text and ids and revalidates, so canPost fails until a
     * lesson of the new book is chosen.
     */
    private void setBook(M_Book book) {
        mSelectBook = book;
        mTvBookName.setText(CommonUtil.getAvailableStr(book.getBookname(), ""));
        mTvLessonName.setText("");

        mBookAdapter.setSelectBookId(mSelectBook.getBookid());
        mBookAdapter.notifyDataSetChanged();
        mLessonId = mLessonName = null;
        onDataChanged();
    }

    /**
     * Updates the label and the ids, highlights the lesson if a lesson adapter exists, and
     * revalidates.
     */
    private void setLesson(String id, String name) {
        mTvLessonName.setText(CommonUtil.getAvailableStr(name, ""));
        mLessonId = id;
        mLessonName = name;

        if (mLessonAdapter != null) {
            mLessonAdapter.setSelectLessonId(id);
            mLessonAdapter.notifyDataSetChanged();
        }

        onDataChanged();
    }

    /**
     * Lessons keep their unit order, units without lessons are skipped, and only the first lesson
     * of each unit gets the unit name. For example, units A (2 lessons), B (none) and C (1 lesson)
     * give 3 lessons, with the first and third tagged.
     */
    private List<M_Lesson> processLessons(List<M_Unit> units) {
        List<M_Lesson> result = new ArrayList<>();

        for (M_Unit unit : units) {
            if (!CommonUtil.isEmpty(unit.getLessons())) {
                unit.getLessons().get(0).setUnitName(unit.getUnitname());
                result.addAll(unit.getLessons());
            }

        }
        return result;
    }

    private boolean isSchoolCommentLimit() {
        return UserLimitManager.getInstance().isUserLimit("600001");
    }

    /**
     * Returns "1" only when the open button is checked; a closed or empty switch gives "0".
     */
    private String isCommentStateOpen() {
        int id = mRgCommentSwitch.getCheckedRadioButtonId();
        return id == R.id.rb_comment_open ? "1" : "0";
    }
}
