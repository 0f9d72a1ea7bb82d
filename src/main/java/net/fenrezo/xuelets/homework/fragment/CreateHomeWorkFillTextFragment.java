/*
 * Edits a fill-in-the-blank question: numbered input placeholders inside the question text, one
 * answer row per placeholder in a vertical container, up to nine image attachments in a grid and
 * one recorded audio clip. bindDatas loads an existing question into these views, and
 * onInputTagModified keeps the answer rows matched to the placeholders as the text changes. isFill
 * validates the form. isNeedToUploadResource opens an upload screen whose result reaches
 * processUploadResource, and generateQuestion writes content, answers, attachments, audio and
 * deletion lists back into the shared mQuestion.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.magictext.PlaceHolderBitmapHelper;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IHandWriteListener;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.ItemFillTextView;

public class CreateHomeWorkFillTextFragment extends CreateHomeWorkFragment
        implements
        PlaceHolderBitmapHelper.IPlaceHolder,
        MagicImageEditText.IInputChangeListener,
        MediaSelectAdapter.ResourceSelectListener,
        IHandWriteListener {

    /**
     * Placeholder images in the question HTML use this prefix followed by one or two digits, such
     * as src="xlYsoInput_7"; the regexes in generateQuestion and alignAnswerEditText depend on
     * that shape.
     */
    public static final String INPUT_TAG = "xlYsoInput_";

    /**
     * Request code for the handwriting route started in openHandWrite; its result goes to the
     * answer row whose tag is stored in mCurrentAnswerTag.
     */
    public static final int REQUEST_LATEX_CODE_ANSWER = 111;
    public static final int TAB_LATEX_POSITION = 1;//点击第二个

    private PlaceHolderBitmapHelper mPlaceHolder;
    private MagicImageEditText mQuestionEditText;
    private LinearLayout mLlAnswerContainer;
    private TextView mAddPlaceHolderView;
    private MediaSelectAdapter mMediaSelectAdapter;
    private XRecyclerView mXRecyclerView;
    private TapePlayView mTapePlayView;
    /**
     * A local or server audio file; whether it is null decides if updateRecordView shows the
     * record button or the player and delete button.
     */
    private File mTapeFile;
    /**
     * Duration handed to TapePlayView only when the audio has no server URL.
     */
    private long mTapeTime;
    private ImageButton mImageButton;
    private ImageView mImageViewAudio;
    private ImageView mImageViewImage;
    private XLLatexEditUIHelper mXLLatexEditUIHelper;
    private LatexInputToolBar mFlToolBar;
    /**
     * Tag of the answer row that opened handwriting, so the returned formula can be put back into
     * that row.
     */
    private String mCurrentAnswerTag;


    /**
     * Audio resource saved as the question's tape file; null means no recording.
     */
    private M_Resource mAudio;
    /**
     * Upload state: 2 marks as uploaded so it is not sent again, 1 is treated as in progress, and
     * 0 is reset.
     */
    private int mVoiceUploadStatus;
    private int mResUploadStatus;
    /**
     * The same list instance is given to MediaSelectAdapter, so additions here are followed by
     * notifyDataSetChanged.
     */
    private List<M_Resource> mArrayList = new ArrayList<>();
    /**
     * File ids sent as delFile: bindDatas adds the ids of all existing attachments and audio, and
     * deleteVoice adds the id of a removed recording.
     */
    private List<String> mDelResourceIdList = new ArrayList<>(8);
    //请求删除的answerId
    private List<String> mDelAnswerIdList = new ArrayList<>(4);

    /**
     * Once 20 placeholders exist, the add-placeholder button is hidden.
     */
    private int MAX_PLACE_HOLDER_COUNT = 20;
    /**
     * Current placeholder count, set by onInputTagModified and raised by getPlaceHolderBitmap;
     * isFill needs it above zero.
     */
    private int mCurrentHolderCount = 0;

    /**
     * Supplies the next placeholder index. bindDatas seeds it with the existing answer count, so
     * with three answers the next new placeholder gets index 4.
     */
    private AtomicInteger mAtomicInteger = new AtomicInteger(0);

    @Override
    protected void initViews() {
        mPlaceHolder = new PlaceHolderBitmapHelper(
                getContext(),
                R.mipmap.place_holder_circle_blue,
                R.color.color_1567f0,
                11);

        mQuestionEditText = bindView(R.id.createQuestion_editText);
        // This fragment both draws placeholder bitmaps and receives input-tag change callbacks.
        mQuestionEditText.bindListener(this, this);
        mQuestionEditText.setInputTag(INPUT_TAG);

        mXRecyclerView = bindView(R.id.rv_work_fill_add_file);
        mTapePlayView = bindView(R.id.tpv_work_fill_record_time);
        mImageButton = bindViewWithClick(R.id.ib_record_delete);
        mImageViewAudio = bindViewWithClick(R.id.iv_record);
        mImageViewImage = bindViewWithClick(R.id.iv_add_files);
        mFlToolBar = bindView(R.id.homework_latex_tool_bar);
        // Attachments appear three per row.
        mXRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        mAddPlaceHolderView = bindViewWithClick(R.id.createQuestion_addHolder);

        mMediaSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mMediaSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mMediaSelectAdapter);

        // The LaTeX helper drives the toolbar for the question editor; it also receives activity
        // results and is released in onDestroy.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper(mFlToolBar, getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mQuestionEditText);

        mLlAnswerContainer = bindView(R.id.createQuestion_answerContainer);
    }

    @Override
    public void bindDatas() {
        // Only an existing question being edited is loaded; a new question keeps empty views.
        if (!mIsNew && mQuestion != null) {
            mAtomicInteger.set(mQuestion.getAnswers().size());
            //填充数据
            String data = mQuestion.getQueContent();
            // Stored content goes through HomeWorkHelper with INPUT_TAG before the editor binds
            // it.
            data = HomeWorkHelper.decorateHomeWorkQuestion(data, INPUT_TAG);
            mQuestionEditText.bindData(data);

            // 附件资源
            List<M_Resource> resourceList = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resourceList)) {
                mArrayList.addAll(resourceList);
            }

            // 录音
            M_Resource tapeFile = mQuestion.getTapeFile();
            if (tapeFile != null) {
                // Status 2 means the existing recording is already uploaded, so
                // isNeedToUploadResource does not send it again.
                mVoiceUploadStatus = 2;
                // A File made from the server URL only marks a recording as present;
                // updateRecordView plays from mAudio's URL when it is not empty.
                mTapeFile = new File(tapeFile.getUrl());
                mAudio = tapeFile;
                // 录音时长
                mTapeTime = tapeFile.getAudioTime();

                mDelResourceIdList.add(mAudio.getFileId());
            }
            //把原来的id到进去
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                // Existing attachment ids are queued for deletion because generateQuestion sends
                // the whole current list again.
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }
        }
        // Runs for new questions too, so the record and attach buttons start in the right
        // visibility.
        updateRecordView();
    }

    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {
        String content = mQuestionEditText.getData(false);

        // The pattern matches each placeholder tag with a one- or two-digit index; HomeWorkHelper
        // gets the answer container so it can build content that corresponds to the rows.
        String queContent = HomeWorkHelper.generateHomeWorkQuestion(
                content,
                String.format("<img src=\"%s\\d{1,2}\" />", INPUT_TAG),
                mLlAnswerContainer
        );

        mQuestion.setQueContent(queContent);
        mQuestion.setResources(mArrayList);

        if (mQuestion.getAnswers() == null) {
            List<AnswersBean> answers = new ArrayList<>(mLlAnswerContainer.getChildCount());
            mQuestion.setAnswers(answers);
        }
        //添加答案列表
        refreshAnswer();
        //保存录音
        mQuestion.setTapeFile(mAudio);
        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }
        return mQuestion;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_fill_text;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createQuestion_addHolder) {
            addInputPlaceHolder();
        } else if (id == R.id.ib_record_delete) {
            // The record view is refreshed before and after clearing the audio, and any playback
            // is stopped.
            updateRecordView();
            deleteVoice();
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_record) {
            // The recording result comes back under request code 23.
            RecordAudioActivity.show(this, 23, false);
        } else if (id == R.id.iv_add_files) {
            // The picker may add only the slots left out of nine; for example, 6 attachments allow
            // 3 more, and the result comes back under code 18.
            ResourceSelectHelper.showImageSelect(this, v, 18, 9 - mArrayList.size());
        }
    }

    private void deleteVoice() {
        // Only audio that has a server file id is queued for deletion; a local recording is just
        // dropped.
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeFile = null;
        mTapeTime = 0L;
        mAudio = null;
        mVoiceUploadStatus = 0;

        mAudio = null;
        updateRecordView();
    }

    @Override
    public Bitmap getPlaceHolderBitmap() {
        // Pre-increment numbers the first bitmap 1, the second 2, and so on.
        return mPlaceHolder.generateBitMap(++mCurrentHolderCount);
    }

    //动态添加区域
    void addInputPlaceHolder() {
        // Indexes are never reused: after placeholders 1 and 2 are added and 2 is deleted, the
        // next one is still 3.
        int index = mAtomicInteger.incrementAndGet();
        mQuestionEditText.addInputPlaceHolder(index);
        // Uses the count already raised by getPlaceHolderBitmap when the editor drew the new
        // placeholder.
        refreshAddButton(mCurrentHolderCount);
    }

    @Override
    public void onInputTagModified(int dstInputCount) {
        refreshAddButton(dstInputCount);
        //更新添加输入
        alignAnswerEditText();
        refreshAnswerIndex();
    }

    void refreshAddButton(int dstInputCount) {
        mCurrentHolderCount = dstInputCount;
        mAddPlaceHolderView.setVisibility(dstInputCount < MAX_PLACE_HOLDER_COUNT ? View.VISIBLE : View.GONE);
    }

    private void alignAnswerEditText() {
        String questionText = mQuestionEditText.getData();
        // Capture group 1 extracts the index digits, for example "12" from <img
        // src="xlYsoInput_12; these strings are the answer row tags.
        List<String> matchValues = HtmlUtil.getMatchValues(questionText, String.format("<img src=\"%s(\\d{1,2})", INPUT_TAG), 1);
        //置空 question
        // 设置 0 ,清空显示
        if (CommonUtil.isEmpty(matchValues)) {
            // With no placeholders left, every answer row is dropped.
            mLlAnswerContainer.removeAllViews();
            return;
        }
        final int dstCount = matchValues.size();
        final int srcCount = mLlAnswerContainer.getChildCount();
        // Equal counts are taken to mean no change, and the rows are left as they are.
        if (dstCount == srcCount) {
            return;
        }
        //不用删除
        if (srcCount < dstCount) {
            // There are more placeholders than rows, so rows are added only for tags that have
            // none; new rows go at the end.
            for (String value : matchValues) {
                //判断是否包含,不包含添加
                if (mLlAnswerContainer.findViewWithTag(value) == null) {
                    addAnswerItem(value);
                }
            }
            return;
        }

        // There are more rows than placeholders: rows with no tag or with a tag not in the matches
        // are collected first and removed afterwards.
        List<View> deleteConfirmList = new ArrayList<>(1);
        for (int i = 0; i < srcCount; i++) {
            View itemView = mLlAnswerContainer.getChildAt(i);
            Object o = itemView.getTag();
            if (o == null) {
                deleteConfirmList.add(itemView);
            } else {
                if (!matchValues.contains(o)) {
                    deleteConfirmList.add(itemView);
                }
            }
        }
        //别地方删除的添加进去
        for (View itemToDelete : deleteConfirmList) {
            // Removed rows that carry a server answer id are recorded once in mDelAnswerIdList so
            // generateQuestion can send the deletion.
            Object input_id = itemToDelete.getTag(R.id.hw_fillText_answer_id);
            if (input_id != null && input_id instanceof String) {
                if (!mDelAnswerIdList.contains(input_id)) {
                    mDelAnswerIdList.add((String) input_id);
                }
            }
            mLlAnswerContainer.removeView(itemToDelete);
        }
    }

    private void addAnswerItem(String tag) {
        ItemFillTextView fillTextView = new ItemFillTextView(getContext());
        fillTextView.setTag(tag);
        fillTextView.setIHandWriteListener(this);
        //设置内容
        String answerContent = "";
        //已经有编辑过的数据
        int number = mLlAnswerContainer.getChildCount();
        // The placeholder index is 1-based, so tag "3" reads the saved answer at position 2 when
        // the existing answers go that far.
        int answerIndex = Integer.parseInt(tag) - 1;

        if (mQuestion != null && !CommonUtil.isEmpty(mQuestion.getAnswers()) && answerIndex < mQuestion.getAnswers().size()) {
            AnswersBean answersBean = mQuestion.getAnswers().get(answerIndex);
            answerContent = answersBean.answerContent;
            fillTextView.setTag(R.id.hw_fillText_answer_id, answersBean.answerId);
        }

        // The shown number is the row's position, not its tag; refreshAnswerIndex renumbers after
        // removals.
        fillTextView.bindData(number + 1, answerContent);
        mLlAnswerContainer.addView(fillTextView);
    }

    @Override
    public boolean isFill() {
        // At least one placeholder must exist; otherwise the editor is focused with a message.
        if (mCurrentHolderCount <= 0) {
            String message = "请至少添加一个填空";
            UIUtils.focusEditText(mQuestionEditText, message);
            return false;
        }
        int childCount = mLlAnswerContainer.getChildCount();
        // Each answer row must have content, and the first empty one stops the check with a toast.
        for (int i = 0; i < childCount; i++) {
            View childAt = mLlAnswerContainer.getChildAt(i);
            if (childAt instanceof ItemFillTextView) {
                ItemFillTextView itemChosenTextView = (ItemFillTextView) childAt;
                String answerContent = itemChosenTextView.getData();
                if (TextUtils.isEmpty(answerContent)) {
                    ToastUtil.toastBottom(getActivity(), "答案不能为空");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isNeedToUploadResource() {
        //待上传的录音//已经上传
        boolean b = mAudio != null && mVoiceUploadStatus != 2;
        //待上传的资源//已经上传
        boolean c = (!CommonUtil.isEmpty(mArrayList) && mResUploadStatus != 2);

        if (b || c) {
            // 正在上传,忽略
            if (mVoiceUploadStatus == 1 || mResUploadStatus == 1) {
                // Returns true while an upload is in progress without starting another.
                return true;
            } else if (mAudio == null && CommonUtil.isEmpty(mArrayList)) {
                return false;
            } else {
                // Attachments and audio are uploaded together; the result comes back under code 26
                // and is handled in processUploadResource.
                SimpleUploadActivity
                        .from(this)
                        .firstList(mArrayList)
                        .secondList(mAudio)
                        .requestCode(26)
                        .go();
            }
            // True tells the caller to wait for the upload instead of saving now.
            return true;
        }
        return false;
    }

    void processUploadResource(Intent data) {
        // 先处理普通文件
        mArrayList.clear();
        List<M_Resource> resourceList = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(resourceList)) {
            mArrayList.addAll(resourceList);
        }

        // 在处理音频文件
        List<M_Resource> list = SimpleUploadActivity.getSecondList(data);
        // Attachments count as uploaded only when the returned list is not empty.
        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }
        if (!CommonUtil.isEmpty(list)) {
            // Only the first entry of the second list is kept as the audio.
            mAudio = list.get(0);
            mVoiceUploadStatus = 2;
        } else {
            mAudio = null;
        }
        // With the uploads done, the host activity is asked to save again.
        mICreateHomeWork.saveHomeWork();
    }

    @Override
    public void resetNumber() {
        // Clears the placeholder count used by isFill and the add button.
        mCurrentHolderCount = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<M_Resource> sortList = ResourceSelectUtils.processResourceSelect(data, "6");
                    if (CommonUtil.isEmpty(sortList)) {
                        return;
                    }
                    mArrayList.addAll(sortList);
                    mMediaSelectAdapter.notifyDataSetChanged();
                    updateRecordView();
                    return;
                }
                break;
            case 23:
                //录制音频
                if (resultCode > 0) {
                    // Any positive result code is accepted here; the audio resource is read before
                    // the file is checked.
                    mAudio = ResUtils.processAudio(data);
                    String tape = data.getStringExtra("ARG_PATH");
                    File tapeFile = new File(tape);
                    // Only an existing, non-empty recording file updates the player; otherwise
                    // mTapeFile keeps its old value.
                    if (tapeFile.exists() && tapeFile.length() > 0) {
                        mTapeFile = tapeFile;
                        // 设置录音的时间
                        mTapeTime = data.getLongExtra("ARG_TIME", 0L);
                        updateRecordView();
                    }
                }
                break;
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // Both statuses go back to 0 after the upload result, whatever its outcome.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                break;
            case REQUEST_LATEX_CODE_ANSWER:
                if (resultCode == Activity.RESULT_OK) {
                    String filePath = data.getStringExtra("LATEX_IMG");
                    String latex = data.getStringExtra("LATEX_FORMULA");
                    // The formula goes to the row saved in openHandWrite; nothing happens if that
                    // row has since been removed.
                    View view = mLlAnswerContainer.findViewWithTag(mCurrentAnswerTag);
                    if (view != null && view instanceof ItemFillTextView) {
                        ((ItemFillTextView) view).inputLatex(filePath, latex);
                    }
                }
                break;
            default:
                break;
        }
        // Every result is also passed to the LaTeX helper, except a successful picker result,
        // which returns early.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 刷新答案序号
     */
    private void refreshAnswerIndex() {
        // Numbering is 1-based and follows the container order.
        int n = mLlAnswerContainer.getChildCount();
        for (int i = 0; i < n; i++) {
            View childAt = mLlAnswerContainer.getChildAt(i);
            if (childAt instanceof ItemFillTextView) {
                ItemFillTextView textView = (ItemFillTextView) childAt;
                textView.refreshIndex(i + 1);
            }
        }
    }

    /**
     * 刷新答案
     */
    private void refreshAnswer() {

        int n = mLlAnswerContainer.getChildCount();
        List<AnswersBean> answersBeanList = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            View childAt = mLlAnswerContainer.getChildAt(i);
            if (childAt instanceof ItemFillTextView) {
                ItemFillTextView textView = (ItemFillTextView) childAt;
                String data = textView.getData();
                AnswersBean answersBean = new AnswersBean();
                // Every blank's answer is marked correct, and sort is the 0-based row position as
                // a string.
                answersBean.isCorrect = "1";
                answersBean.sort = i + "";
                answersBean.answerContent = data;

                // Keeps the server answer id so that an existing answer is sent with its id.
                Object answerId = textView.getTag(R.id.hw_fillText_answer_id);
                if (answerId != null && answerId instanceof String) {
                    answersBean.answerId = (String) answerId;
                }
                answersBeanList.add(answersBean);
            }
        }
        // Replaces the whole answer list and attaches the collected answer deletions.
        mQuestion.setAnswers(answersBeanList);
        mQuestion.setDelAnswer(mDelAnswerIdList);
    }


    private void updateRecordView() {
        // 录音view
        mImageViewAudio.setVisibility(mTapeFile == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mTapeFile == null ? View.GONE : View.VISIBLE);
        mImageButton.setVisibility(mTapeFile == null ? View.GONE : View.VISIBLE);
        // The add-attachment button disappears once nine attachments exist.
        mImageViewImage.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        // Without an audio resource, only the visibility changes above apply.
        if (mAudio == null) {
            return;
        }

        // A local recording is bound by path and duration only when both are known; otherwise the
        // server URL is played using the resource's total time.
        if (TextUtils.isEmpty(mAudio.getUrl())) {
            if (mTapeFile != null && mTapeTime != 0) {
                mTapePlayView.bindData(mTapeTime, mTapeFile.getPath());
            }
        } else {
            // 从服务器加载录音
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getUrl(), true);
        }
    }

    @Override
    public void onDeleteCheck(int position) {
        // Refreshes the add-attachment button after a deletion, which may bring the count below
        // nine.
        updateRecordView();
    }

    @Override
    public void openHandWrite(String tag) {
        // The tag is stored before the route starts, because the result arrives later in
        // onActivityResult.
        mCurrentAnswerTag = tag;
        XLRouteHelper.want("handWrite/handWrite")
                .by(this)
                .requestCode(REQUEST_LATEX_CODE_ANSWER)
                .go();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LaTeX helper created in initViews.
        mXLLatexEditUIHelper.release();
    }
}
