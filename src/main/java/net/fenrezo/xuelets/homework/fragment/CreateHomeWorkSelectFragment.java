/*
 * Builds and edits one choice question for a homework being created: a stem editor, up to eight
 * option views added and removed at runtime, an optional recorded audio clip and up to nine
 * attached images. bindDatas fills the views with four blank options for a new question, or from
 * mQuestion when editing. generateQuestion later reads them back into mQuestion, requiring at
 * least two non-empty options and one marked correct. Before saving, isNeedToUploadResource opens
 * an upload screen for pending audio and images. onActivityResult routes recording, image picking,
 * cropping and upload results back into the shared fields, and mOptionViewList, mAnswerContainer
 * and mCurrentAnswerCount must stay in step.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.image.cropimage.CropImageActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.question.AnswersBean;
import net.fenrezo.android.ui.tools.XLLatexEditUIHelper;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.interfaces.ISelectOptionListener;
import net.fenrezo.xuelets.homework.model.M_CreateHomeWorkQuestion;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.homework.view.HomeWorkSelectOptionView;

/**
 * 创建选择题
 */
public class CreateHomeWorkSelectFragment extends CreateHomeWorkFragment implements ISelectOptionListener, HomeWorkSelectOptionView.IpCheckInterface, MediaSelectAdapter.ResourceSelectListener {
    /**
     * Request code passed to CropImageActivity.show; onActivityResult matches it to send the
     * cropped option image to upload.
     */
    public static final int REQUEST_CODE_CROP = 6;


    /**
     * A new question starts with this many blank options; it also sets the initial capacity of
     * mDelAnswerId.
     */
    private static final int SUGGEST_ANSWER_COUNT = 4;//做题时推荐的选项个数
    /**
     * refreshAddButton hides the add-option view once mCurrentAnswerCount reaches this value.
     */
    private static final int MAX_OPTION_COUNT = 8;//可最多编辑多少个选项
    private static final int MIN_OPTION_COUNT = 2;//至少编辑几个选项

    /**
     * Request code for the single-image picker opened by the insert-image button; its result goes
     * on to cropping rather than straight into the option.
     */
    public static final int OPEN_POSITION_IMAGE_SELECT = 10;

    /**
     * Each option view is added here with optionLayoutParams, which are full width with a 10dp top
     * and bottom margin set in onCreate.
     */
    private LinearLayout mAnswerContainer;
    private LinearLayout.LayoutParams optionLayoutParams;


    private ImageButton mImageButton;
    private ImageView mImageView;

    private View mAddOptionView;
    /**
     * Filled only when editing a saved question, from option tags in onRemove, and handed to
     * setDelAnswer in generateQuestion.
     */
    private List<String> mDelAnswerId = new ArrayList<>(SUGGEST_ANSWER_COUNT);//需要删除的选项id

    private MagicImageEditText mQuestionEditText;//题目

    /**
     * Option views in display order; position i is the label given by refreshIndex and the index
     * that mPosition looks up.
     */
    public LinkedList<HomeWorkSelectOptionView> mOptionViewList;

    /**
     * bindDatas, generateOptionView() and onRemove keep this equal to mOptionViewList.size().
     */
    private int mCurrentAnswerCount = 0;

    private ImageButton mImageButtonMultiple;
    private ImageButton mImageButtonSingle;


    private TapePlayView mTapePlayView;
    /**
     * Null means no clip; updateRecordView and isNeedToUploadResource both branch on this.
     */
    private M_Resource mAudio;//音频文件
    private long mTapeTime;

    /**
     * The value 2 counts as finished in isNeedToUploadResource; it is set when an edited question
     * already has a tape or an upload returns one.
     */
    private int mVoiceUploadStatus;

    private XRecyclerView mXRecyclerView;
    private MediaSelectAdapter mResourceSelectAdapter;
    private ImageView mImageViewAddFile;
    /**
     * When editing, bindDatas preloads the ids of the existing tape and every existing resource,
     * and deleteVoice adds the id of a removed tape; generateQuestion passes the list to
     * setDelFile.
     */
    private List<String> mDelResourceIdList = new ArrayList<>();//存储删除资源的id
    /**
     * The adapter is built on this same list, so changes made here need notifyDataSetChanged to
     * show; processUploadResource replaces its contents with the uploaded versions.
     */
    private List<M_Resource> mArrayList = new ArrayList<>();

    private int mResUploadStatus;

    private LatexInputToolBar mLatexInputToolBar;
    private XLLatexEditUIHelper mXLLatexEditUIHelper;
    /**
     * Index of the option that image insertion targets; doAction sets it, and both the
     * insert-image click and the request-27 result use it.
     */
    private int mPosition;

    @Override
    public void bindDatas() {
        // New question: four blank options indexed 0 to 3, then the count is set, since
        // generateOptionView(int) does not update it.
        if (mIsNew) {
            for (int i = 0; i < SUGGEST_ANSWER_COUNT; i++) {
                generateOptionView(i);
            }
            mCurrentAnswerCount = SUGGEST_ANSWER_COUNT;

        } else {

            if (mQuestion == null)
                return;

            mQuestionEditText.bindData(mQuestion.getQueContent());

            List<AnswersBean> answersBeanList = mQuestion.getAnswers();

            // Existing images are copied into mArrayList, which the adapter already displays.
            List<M_Resource> resourceList = mQuestion.getResources();
            if (!CommonUtil.isEmpty(resourceList)) {
                mArrayList.addAll(resourceList);
            }
            //获取音频
            M_Resource tapeFile = mQuestion.getTapeFile();
            if (tapeFile != null) {
                // An existing tape counts as already uploaded, so isNeedToUploadResource will not
                // upload it again.
                mVoiceUploadStatus = 2;
                mAudio = tapeFile;
                mTapeTime = mAudio.getAudioTime();
                mDelResourceIdList.add(mAudio.getFileId());
            }

            // Every existing resource id is queued for deletion up front, while generateQuestion
            // sends the current list through setResources.
            if (!CommonUtil.isEmpty(mQuestion.getResources())) {
                for (M_Resource resource : mQuestion.getResources()) {
                    mDelResourceIdList.add(resource.getFileId());
                }
            }


            if (answersBeanList != null && !answersBeanList.isEmpty()) {
                for (int i = 0; i < answersBeanList.size(); i++) {
                    HomeWorkSelectOptionView curOptionView = generateOptionView(i);
                    String latexContent = null;
                    AnswersBean answersBean = answersBeanList.get(i);
                    // Splits a trailing option image off the text. Example: "A<br/><img src='x'/>"
                    // gives index 6 and content "<img src='x'/>"; if that is not a LaTeX image, it
                    // is removed from the text, the 5-character "<br/>" is trimmed to leave "A",
                    // and the tag's src becomes the option's one resource. A tag at position 0 is
                    // left in the text.
                    int index = answersBean.answerContent.lastIndexOf("<img");
                    if (index > 0) {
                        String content = answersBean.answerContent.substring(index);
                        if (!XLLatexUIHelper.isLatexImage(content)) {
                            latexContent = content;
                        }
                    }
                    String result;
                    M_Resource selectResource = new M_Resource();
                    if (latexContent != null) {
                        result = answersBean.answerContent.replace(latexContent, "");
                        if (result.endsWith("<br/>")) {
                            result = result.substring(0, result.length() - 5);
                        }
                        selectResource.setPath(CommonUtil.getImgSrcHtml(latexContent));
                        curOptionView.getArrayList().add(selectResource);
                    } else {
                        result = answersBeanList.get(i).answerContent;
                    }
                    // Any non-zero isCorrect value marks the option as correct.
                    boolean correct = CommonUtil.isNotZero(answersBean.isCorrect);
                    curOptionView.bindData(i, result, correct);
                    // The tag holds the answer id, so generateQuestion can send it back and
                    // onRemove can queue it for deletion.
                    curOptionView.setTag(answersBean.answerId);
                }
                mCurrentAnswerCount = answersBeanList.size();
            }
        }

        // Both branches end here so that the record area, the add button and the delete buttons
        // match the bound data.
        updateRecordView();
        refreshAddButton();
        changeDeleteBtnRender(false);

        // An edited question without answers has no option view yet, so nothing gets Done.
        if (!mOptionViewList.isEmpty()) {
            mOptionViewList.getLast().getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    //改变所有删除按钮的渲染
    private void changeDeleteBtnRender(boolean isShow) {
        if (mCurrentAnswerCount <= 2) {
            for (int i = 0; i < mCurrentAnswerCount; i++) {
                mOptionViewList.get(i).changeDeleteBtn(isShow);
            }
        }
    }

    //  增加一个选项
    void generateOptionView() {
        // Runs before the count goes up, so with two options both still get changeDeleteBtn(true).
        changeDeleteBtnRender(true);
        HomeWorkSelectOptionView optionView = generateOptionView(mCurrentAnswerCount);
        // The previous last option takes the new view's default IME action and the new view gets
        // Done, so only the last option shows Done. Example: adding a fourth option gives index 2
        // the default action and index 3 Done.
        if (mOptionViewList.size() > 1) {
            mOptionViewList.get(mOptionViewList.size() - 2).getEditText().setImeOptions(optionView.getEditText().getImeOptions());
        }
        optionView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCurrentAnswerCount++;

        refreshAddButton();
    }

    //  生成一个选项
    HomeWorkSelectOptionView generateOptionView(int index) {
        HomeWorkSelectOptionView optionView = new HomeWorkSelectOptionView(getContext());
        optionView.setInterface(this);
        optionView.refreshIndex(index);
        optionView.setListener(this);
        // The host activity must implement IpPositionInterface, or this cast throws
        // ClassCastException.
        optionView.setPositionInterface((HomeWorkSelectOptionView.IpPositionInterface) getActivity());
        mOptionViewList.add(optionView);
        mAnswerContainer.addView(optionView, optionLayoutParams);
        mXLLatexEditUIHelper.bindEditTextAdd(optionView.getEditText(), true);
        return optionView;
    }

    @Override
    protected void initViews() {
        mQuestionEditText = (MagicImageEditText) bindView(R.id.createSelect_Question);
        mAnswerContainer = (LinearLayout) bindView(R.id.createSelect_answerContainer);
        mAddOptionView = bindViewWithClick(R.id.createSelect_addOption);

        mImageButtonMultiple = (ImageButton) bindView(R.id.ib_multiple_button);

        mImageButtonSingle = (ImageButton) bindView(R.id.ib_single_button);

        mImageView = (ImageView) bindViewWithClick(R.id.iv_record);
        mImageButton = (ImageButton) bindView(R.id.ib_record_delete);
        mTapePlayView = (TapePlayView) bindView(R.id.tpv_selector_record_time);
        mXRecyclerView = (XRecyclerView) bindView(R.id.rv_selector_add_file);
        bindViewWithClick(R.id.ib_record_delete);
        mImageViewAddFile = (ImageView) bindViewWithClick(R.id.iv_add_files);

        // Attachments show in a three-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mXRecyclerView.setLayoutManager(gridLayoutManager);
        mResourceSelectAdapter = new MediaSelectAdapter(getActivity(), mArrayList, true, false);
        mResourceSelectAdapter.setResourceSelectListener(this);
        mXRecyclerView.setAdapter(mResourceSelectAdapter);

        mLatexInputToolBar = (LatexInputToolBar) bindView(R.id.homework_latex_tool_bar);
        mLatexInputToolBar.setChooseImgListener(this);
        // generateOptionView needs this helper, so option views can only be built after initViews
        // has run.
        mXLLatexEditUIHelper = new XLLatexEditUIHelper(mLatexInputToolBar, getActivity(), this);
        mXLLatexEditUIHelper.bindEditText(mQuestionEditText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_home_work_select;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and layout params are created before any view exists, so bindDatas can append
        // options.
        mOptionViewList = new LinkedList<>();
        mCurrentAnswerCount = 0;
        optionLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin = DisplayUtil.dip2px(10);
        optionLayoutParams.setMargins(0, margin, 0, margin);
    }

    @Override
    public boolean doAction(String actionKey, Object value) {
        // Reads the "position" int extra, defaulting to 0, into mPosition; every action is still
        // passed on to super.
        if ("position".equals(actionKey)) {
            if (value instanceof Intent) {
                mPosition = ((Intent) value).getIntExtra("position", 0);
            }
        }
        return super.doAction(actionKey, value);

    }

    @Override
    public boolean isFill() {
        return true;
    }

    /**
     * Checks the editor contents and writes them into mQuestion, returning null after a focus
     * prompt or toast on failure. The stem, tape and resources are written before the option
     * checks, so a null return can still leave them updated.
     */
    @Override
    public M_CreateHomeWorkQuestion generateQuestion() {

        //保存题目
        String questionText = mQuestionEditText.getData();
        if (TextUtils.isEmpty(questionText)) {
            UIUtils.focusEditText(mQuestionEditText, "请输入题目内容");
            return null;
        }
        mQuestion.setQueContent(questionText);
        mQuestion.setTapeFile(mAudio);

        List<AnswersBean> answerList = new ArrayList<>(mOptionViewList.size());

        mQuestion.setResources(mArrayList);

        //有效选项的序号从1开始
        int newSort = 0;
        boolean hasCorrect = false;
        AnswersBean answerText;
        // Empty options are skipped and sort only counts kept ones. Example: options "A", "", "C"
        // get sorts 1 and 2.
        for (int i = 0; i < mOptionViewList.size(); i++) {
            HomeWorkSelectOptionView optionView = mOptionViewList.get(i);
            String content = optionView.getEditText().getData();
            answerText = new AnswersBean();
            // A picture is appended after the text as "<br/>" plus an img tag. New questions
            // always build the src from the file key with a fixed URL template; edited ones use
            // the key when present and otherwise the stored path.
            if (!CommonUtil.isEmpty(optionView.getArrayList())) {
                if (mIsNew) {
                    answerText.answerContent = content + String.format("<br/><img src='http://dl.media.example/images/200x200_%s.jpg'/>", optionView.getArrayList().get(0).getFileKey());
                } else {
                    if (optionView.getArrayList().get(0).getFileKey() != null) {
                        answerText.answerContent = content + String.format("<br/><img src='http://dl.media.example/images/200x200_%s.jpg'/>", optionView.getArrayList().get(0).getFileKey());
                    } else {
                        answerText.answerContent = content + String.format("<br/><img src='%s'/>", optionView.getArrayList().get(0).getPath());
                    }
                }
            } else {
                answerText.answerContent = content;
            }
            // An option with neither text nor picture is dropped.
            if (TextUtils.isEmpty(answerText.answerContent)) {
                continue;
            }
            // Only options bound from a saved question carry an id tag; new ones send no answerId.
            if (optionView.getTag() != null)
                answerText.answerId = (String) optionView.getTag();//获取选项id
            boolean correct = optionView.getSelected();
            if (correct) {
                hasCorrect = true;
            }
            answerText.isCorrect = optionView.getSelected() ? "1" : "0";
            answerText.sort = String.valueOf(++newSort);
            answerList.add(answerText);
        }

        // Counts only the options kept above.
        if (answerList.size() < 2) {
            ToastUtil.shortShow(getContext(), "请至少创建两个选项");
            return null;
        }
        if (!hasCorrect) {
            ToastUtil.shortShow(getContext(), "请选择一个正确选项");
            return null;
        }

        // Type code "11" when at most one option is correct, otherwise "12"; getCorrectCount scans
        // every option view, including those skipped as empty.
        mQuestion.setQueType(getCorrectCount() <= 1 ? "11" : "12");

        mQuestion.setAnswers(answerList);

        if (mDelResourceIdList != null) {
            mQuestion.setDelFile(mDelResourceIdList);
        }

        mQuestion.setDelAnswer(mDelAnswerId);
        return mQuestion;
    }

    //统计被选为正确答案的选项个数
    private int getCorrectCount() {
        int ret = 0;
        for (HomeWorkSelectOptionView optionView : mOptionViewList) {
            if (optionView.getSelected()) {
                ret++;
            }
        }
        return ret;
    }


    //添加需要删除的选项id
    void addDeleteAnswerId(Object answerId) {
        if (answerId == null)
            return;

        if (answerId instanceof String) {
            if (TextUtils.isEmpty((String) answerId))
                return;

            mDelAnswerId.add((String) answerId);
        }
    }

    @Override
    public void onRemove(View view) {
        HomeWorkSelectOptionView optionView = (HomeWorkSelectOptionView) view;
        if (!mIsNew) {//删除已保存的答案 把要删除的id记下
            addDeleteAnswerId(optionView.getTag());
        }
        //在现有删除的index后面每个 index都减1
        resetSequence(optionView.getIndex());
        mOptionViewList.remove(view);
        mAnswerContainer.removeView(view);
        mCurrentAnswerCount--;
        refreshAddButton();
        changeDeleteBtnRender(false);
        mXLLatexEditUIHelper.bindEditTextRemove(optionView.getEditText());
    }

    //删除后重置
    void resetSequence(int index) {
        int start = index - 1;
        if (index + 1 >= mCurrentAnswerCount) {
            if (start >= 0) {
                HomeWorkSelectOptionView curOptionView = mOptionViewList.get(start);
                curOptionView.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            return;
        }
        for (int i = index; i < mCurrentAnswerCount; i++) {
            HomeWorkSelectOptionView curOptionView = mOptionViewList.get(i);
            curOptionView.refreshIndex(i - 1);
        }
    }

    void refreshAddButton() {
        if (mCurrentAnswerCount >= MAX_OPTION_COUNT) {
            mAddOptionView.setVisibility(View.GONE);
        } else {
            mAddOptionView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSelected(View view) {
    }

    @Override
    public void checked() {
        // Multiple icon is green for more than one correct option; single icon is green for
        // exactly one.
        mImageButtonMultiple.setBackgroundDrawable(getCorrectCount() > 1 ? getResources().getDrawable(R.mipmap.multiple_check_green) : getResources().getDrawable(R.mipmap.multiple_check_gray));
        mImageButtonSingle.setBackgroundDrawable(getCorrectCount() == 1 ? getResources().getDrawable(R.mipmap.single_check_green) : getResources().getDrawable(R.mipmap.single_check_gray));
    }


    /**
     * Returns false when nothing is pending; otherwise it starts an upload (request 26) and
     * returns true. Example: a new recording with no images leaves audioUploadFinish false, so the
     * audio is uploaded together with the whole mArrayList.
     */
    @Override
    public boolean isNeedToUploadResource() {
        boolean audioUploadFinish = mAudio == null || mVoiceUploadStatus == 2;
        boolean fileUploadFinish = CommonUtil.isEmpty(mArrayList) || mResUploadStatus == 2;
        if (audioUploadFinish && fileUploadFinish) {
            return false;//资源已上传结束
        }

        // While either status is 1, no new upload starts but true is still returned.
        if (mVoiceUploadStatus != 1 && mResUploadStatus != 1) {
            if (mAudio != null || !CommonUtil.isEmpty(mArrayList)) {//有要上传的语音或图片
                SimpleUploadActivity.from(this)
                        .firstList(mArrayList)
                        .secondList(mAudio)
                        .requestCode(26)
                        .go();
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The LaTeX helper sees every result before the switch handles it.
        mXLLatexEditUIHelper.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 26:
                if (resultCode == Activity.RESULT_OK) {
                    processUploadResource(data);
                }
                // processUploadResource has already set the statuses to 2 and called saveHomeWork,
                // so resetting them here only affects later saves.
                mResUploadStatus = 0;
                mVoiceUploadStatus = 0;
                break;
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    // Picked attachments are appended; an empty pick returns early.
                    ArrayList<M_Resource> images = ResourceSelectUtils.processResourceSelect(data, "6");
                    if (CommonUtil.isEmpty(images)) {
                        return;
                    }
                    mArrayList.addAll(images);
                    mResourceSelectAdapter.notifyDataSetChanged();
                    updateRecordView();
                }
                break;

            case 23:
                // Only positive result codes are accepted. mAudio is replaced first, and the
                // duration and view update only if the recorded file exists and is non-empty.
                if (resultCode > 0) {
                    mAudio = ResUtils.processAudio(data);
                    String path = data.getStringExtra("ARG_PATH");
                    File file = new File(path);
                    if (file.exists() && file.length() > 0) {
                        mTapeTime = data.getLongExtra("ARG_TIME", 0);
                        updateRecordView();
                    }
                }
                break;
            case OPEN_POSITION_IMAGE_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<M_Resource> images = ResourceSelectUtils.processResourceSelect(data);
                    if (CommonUtil.isEmpty(images)) {
                        return;
                    }
                    // Only the first picked image is cropped.
                    CropImageActivity.show(this, images.get(0).getPath(), REQUEST_CODE_CROP);
                }
                break;
            case REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    cropImage(data);
                }
                break;
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> imgList = SimpleUploadActivity.getFirstList(data);
                    if (!CommonUtil.isEmpty(imgList)) {
                        // The uploaded cropped image becomes the picture of the option at
                        // mPosition, which generateQuestion then writes as an img tag.
                        mOptionViewList.get(mPosition).getArrayList().add(imgList.get(0));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wraps the cropped file in a resource typed by its extension and uploads it alone under
     * request 27.
     */
    private void cropImage(Intent data) {
        ArrayList<M_Resource> list = new ArrayList<>();
        String path = data.getStringExtra("PARAM_CROP_IMAGE");
        File file = new File(path);
        M_Resource resource = new M_Resource();
        resource.setPath(file);
        resource.setFileType(XLFileExtension.getFileType(path));
        list.add(resource);
        SimpleUploadActivity.from(this).firstList(list).requestCode(27).go();
    }


    /**
     * Replaces the attachments with the uploaded list, marks what came back as uploaded and calls
     * saveHomeWork so the save continues.
     */
    void processUploadResource(Intent data) {
        mArrayList.clear();
        List<M_Resource> firstListResource = SimpleUploadActivity.getFirstList(data);
        if (!CommonUtil.isEmpty(firstListResource)) {
            mArrayList.addAll(firstListResource);
        }
        List<M_Resource> secondListVoice = SimpleUploadActivity.getSecondList(data);

        if (!CommonUtil.isEmpty(mArrayList)) {
            mResUploadStatus = 2;
        }

        if (!CommonUtil.isEmpty(secondListVoice)) {
            mAudio = secondListVoice.get(0);
            mVoiceUploadStatus = 2;
        } else {
            // No audio returned from the upload clears the clip.
            mAudio = null;
        }

        mICreateHomeWork.saveHomeWork();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.createSelect_addOption) {
            generateOptionView();
        } else if (id == R.id.iv_record) {
            RecordAudioActivity.show(this, 23, false);
        } else if (id == R.id.ib_record_delete) {
            updateRecordView();
            deleteVoice();
            // After the clip is cleared, any playing audio is stopped and released.
            XLAudioController.getInstance().stopAndRelease();
        } else if (id == R.id.iv_add_files) {
            // The picker limit is 9 minus the current images, matching the cap in
            // updateRecordView.
            ResourceSelectHelper.showImageSelect(this, v, 18, 9 - mArrayList.size());
        } else if (id == R.id.iv_common_choose_image) {  //点击插入图片
            // Each option holds at most one picture; if the option at mPosition already has one, a
            // toast is shown and no picker opens.
            int size = mOptionViewList.get(mPosition).getArrayList().size();
            if (size > 0) {
                ToastUtil.shortShow(getActivity(), "已达到图片选择数量上限");
                return;
            }
            ResourceSelectHelper.showImageSelect(this, v, OPEN_POSITION_IMAGE_SELECT, 1 - size);
        }
    }

    @Override
    public void onDeleteCheck(int position) {
        // Called after the adapter removes an attachment, so the add-files button can reappear
        // below nine.
        updateRecordView();
    }


    /**
     * 删除语音
     */
    private void deleteVoice() {
        // Only a clip with a file id is queued for deletion; a new recording that was never
        // uploaded is just dropped.
        if (mAudio != null && !TextUtils.isEmpty(mAudio.getFileId())) {
            mDelResourceIdList.add(mAudio.getFileId());
        }
        mTapeTime = 0;
        mVoiceUploadStatus = 0;
        mAudio = null;
        updateRecordView();
    }

    /**
     * Shows the record button with no clip, or the player and delete button with one, and hides
     * add-files at nine images.
     */
    private void updateRecordView() {
        mImageView.setVisibility(mAudio == null ? View.VISIBLE : View.GONE);
        mTapePlayView.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);
        mImageButton.setVisibility(mAudio == null ? View.GONE : View.VISIBLE);

        mImageViewAddFile.setVisibility(mArrayList.size() >= 9 ? View.GONE : View.VISIBLE);

        if (mAudio == null) {
            return;
        }
        // A local clip binds its path only when mTapeTime is non-zero; a clip with a URL binds its
        // converted total time instead.
        if (TextUtils.isEmpty(mAudio.getUrl())) {
            if (mAudio != null && mTapeTime != 0) {
                mTapePlayView.bindData(mTapeTime, mAudio.getPath());
            }
        } else {
            mTapePlayView.bindData(ConvertUtil.toIntForServer(mAudio.getTotalTime()), mAudio.getUrl(), true);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the LaTeX helper created in initViews.
        mXLLatexEditUIHelper.release();
    }


}
