/*
 * Shows and collects one evaluation index result: a self-evaluation section (score, summary,
 * attached files) and, for the rater flow, an evaluation section with score, summary and the
 * rater's name. Callers bind it with bindSelfData or bindEvalDataWithInfo, and bindEvalData is the
 * same call without teacher info. Both store the listener and max score and install a score input
 * filter, then route the self data through bindData with an editable flag. The file grid is backed
 * by a ResourceNotifySelectAdapter whose list is the current selection: addResources appends to it
 * and getSelectedResources reads it. getScore and getSummary read back the edited text, turning
 * the read-only placeholder into an empty string.
 */
package net.fenrezo.app.eval.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.app.eval.model.EvalIndexDetailListDTO;
import net.fenrezo.app.eval.model.TeacherCompleteDTO;
import net.fenrezo.app.eval.util.EvalScoreInputFilter;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

public class EvalIndexDetailResultView extends LinearLayout implements View.OnClickListener {

    /**
     * Placeholder shown in read-only fields when a value is empty; getScore and getSummary map it
     * back to an empty string.
     */
    private static final String TEXT_BLANK = "--";
    /**
     * Character limit applied to both summary inputs through one shared LengthFilter.
     */
    private static final int MAX_SUMMARY_LEN = 200;
    /**
     * Number of characters of the rater name kept before StringUtil.ellipsize shortens it in the
     * rater label.
     */
    private static final int EVAL_NAME_MAX_SHOW_LEN = 8;

    /**
     * Callbacks to the host: onSelectClicked gets the remaining image, video and overall counts
     * from the add-file tap, onDeleteClicked gets the position already removed from the grid, and
     * onRaterClicked gets the bound record's userId.
     */
    public interface Listener {
        void onSelectClicked(int currImageCount, int currVideoCount, int maxCount); //add

        void onDeleteClicked(int pos);//delete

        void onRaterClicked(String uid);
    }

    private RecyclerView mRecyclerView;
    private TextView mTvAddFile;

    private EditText mEtSelfSummary, mEtSelfScore;
    private EditText mEtEvalSummary, mEtEvalScore;

    private LinearLayout mLlEval, mLlInfo, mLlSelfScore;
    private TextView mTvTeacherName;
    private ImageView mIvTeacherAvatar;
    private View mSelfSummaryLine, mBlank;           //自评 描述 条目 下的横线

    private ResourceNotifySelectAdapter mAdapter;
    private Listener mListener;
    private TextView mTvFileEmpty;
    private TextView mTvSelfScoreLabel;
    private TextView mTvEvalScoreLabel;
    private TextView mTvEvalName;
    /**
     * userId of the record last bound by bindEvalDataWithInfo and sent to onRaterClicked; it stays
     * null if only bindSelfData was called.
     */
    private String mUserId;
    /**
     * Raw max score string from the last bind; when it is non-empty it must parse as a float, or
     * Float.valueOf throws NumberFormatException.
     */
    private String mMaxScore;

    public EvalIndexDetailResultView(Context context) {
        super(context);
        initView(context);
    }

    public EvalIndexDetailResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvalIndexDetailResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view, caches the child views, and wires the file grid, the
     * summary length limit and click handling; every constructor calls it, so all fields are set
     * before any bind method runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sm_view_result_detail_index_eval, this);
        mRecyclerView = findViewById(R.id.recycler_indexResult_file);
        mTvAddFile = findViewById(R.id.tv_indexResult_addFile);
        mEtSelfSummary = findViewById(R.id.et_indexResult_selfSummary);
        mSelfSummaryLine = findViewById(R.id.view_indexResult_selfSummaryLine);
        mEtSelfScore = findViewById(R.id.et_indexResult_selfScore);
        mEtEvalSummary = findViewById(R.id.et_indexResult_evalSummary);
        mEtEvalScore = findViewById(R.id.et_indexResult_evalScore);
        mLlEval = findViewById(R.id.ll_indexResult_eval);
        mLlInfo = findViewById(R.id.ll_indexResult_info);
        mTvTeacherName = findViewById(R.id.tv_indexResult_name);
        mIvTeacherAvatar = findViewById(R.id.iv_indexResult_avatar);
        mLlSelfScore = findViewById(R.id.ll_indexResult_selfScore);
        mBlank = findViewById(R.id.view_indexResult_divideBlank);
        mTvFileEmpty = findViewById(R.id.tv_indexResult_fileEmpty);
        mTvSelfScoreLabel = findViewById(R.id.tv_indexResult_selfScoreLabel);
        mTvEvalScoreLabel = findViewById(R.id.tv_indexResult_evalScoreLabel);
        mTvEvalName = findViewById(R.id.tv_indexResult_evalName);
        mTvEvalName.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvEvalName);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(manager);
        // The cast requires the view to live in an Activity context; any other Context throws
        // ClassCastException here.
        mAdapter = new ResourceNotifySelectAdapter((Activity) getContext(), new ArrayList<>(), false);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int pos) {
                // The item is removed from the adapter before the listener hears about it, so the
                // host sees a list that no longer holds the entry at pos.
                mAdapter.removeAt(pos);
                if (mListener != null) {
                    mListener.onDeleteClicked(pos);
                }
            }
        });

        InputFilter filters = new InputFilter.LengthFilter(MAX_SUMMARY_LEN);

        // setFilters replaces any filters declared in the layout, so the length limit is the only
        // filter on these fields.
        mEtSelfSummary.setFilters(new InputFilter[]{filters});
        mEtEvalSummary.setFilters(new InputFilter[]{filters});
        mTvAddFile.setOnClickListener(this);

        //点击空白键盘收起
        UIUtils.hideKeyBoardOnTouch(findViewById(R.id.ll_indexResult_root));
    }

    /**
     * Appends newly picked files, then sets visibility from the whole list, so the grid shows
     * whenever at least one file remains and not only when this call added some.
     */
    public void addResources(List<M_Resource> resources) {
        mAdapter.addAll(resources);
        mRecyclerView.setVisibility(getSelectedResources().size() == 0 ? GONE : VISIBLE);
    }

    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    /**
     * Delegates with null teacher info, so the avatar and name row keeps whatever visibility it
     * already had.
     */
    public void bindEvalData(Listener listener, int evalType, EvalIndexDetailListDTO data, EvalIndexDetailListDTO selfData, int busStatus, String maxScore) {
        bindEvalDataWithInfo(listener, evalType, null, data, selfData, busStatus, maxScore);
    }

    /**
     * Binds a rater's evaluation (data) plus the self-evaluation it refers to (selfData); both
     * must be non-null. Editability comes from busStatus through TeacherEvalHelper, while the self
     * part is always bound read-only, which also hides the add-file button.
     */
    public void bindEvalDataWithInfo(Listener listener, int evalType, TeacherCompleteDTO calcuData, EvalIndexDetailListDTO data, EvalIndexDetailListDTO selfData, int busStatus, String maxScore) {
        if (calcuData != null) {
            mLlInfo.setVisibility(VISIBLE);
            // 头像和姓名
            ImageManager.bindImage(mIvTeacherAvatar, calcuData.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
            mTvTeacherName.setText(calcuData.userName);
        }

        this.mMaxScore = maxScore;
        // An empty maxScore passes 0 to the filter; otherwise the string is parsed, e.g. "10"
        // becomes 10.0f.
        EvalScoreInputFilter evalScoreInputFilter = new EvalScoreInputFilter(mEtEvalScore, TextUtils.isEmpty(maxScore) ? 0 : Float.valueOf(mMaxScore), "");
        mEtEvalScore.setFilters(new InputFilter[]{evalScoreInputFilter});

        this.mListener = listener;
        mUserId = data.userId;
        // The rater label is hidden when raterName is empty, but its text and clickability are
        // still set below.
        mTvEvalName.setVisibility(TextUtils.isEmpty(data.raterName) ? View.GONE : View.VISIBLE);
        // When evalType is 1 the label has no trailing arrow and is not clickable, so
        // onRaterClicked can only fire for other types.
        if (evalType == 1) {
            mTvEvalName.setText(String.format("考评人：%s", StringUtil.ellipsize(data.raterName, EVAL_NAME_MAX_SHOW_LEN)));
            mTvEvalName.setClickable(false);
        } else
        {
            mTvEvalName.setText(String.format("考评人：%s >", StringUtil.ellipsize(data.raterName, EVAL_NAME_MAX_SHOW_LEN)));
            mTvEvalName.setClickable(true);
        }
        // 是否可编辑
        boolean editable = !TeacherEvalHelper.isNotEditable(busStatus);
        mLlEval.setVisibility(VISIBLE);
        mTvAddFile.setVisibility(GONE);
        // 设置考评数据
        setTextScore(mEtEvalScore, mTvEvalScoreLabel, data.score, editable);
        setTextByEditable(mEtEvalSummary, data.summary, editable);
        mEtEvalScore.setEnabled(editable);
        mEtEvalSummary.setEnabled(editable);
        //编辑背景
        if (!editable) {
            // Removing the background makes the read-only score look like plain text; the editable
            // case leaves the layout's background untouched.
            mEtEvalScore.setBackgroundResource(0);
        }
        //设置自评 数据
        bindData(selfData, false);
    }

    /**
     * Binds only the self-evaluation: the evaluation section is hidden, the divider blank is
     * shown, and the fields are editable only when evalType is 1.
     */
    public void bindSelfData(Listener listener, EvalIndexDetailListDTO data, int evalType, String maxScore) {
        this.mMaxScore = maxScore;
        EvalScoreInputFilter evalScoreInputFilter = new EvalScoreInputFilter(mEtSelfScore, TextUtils.isEmpty(maxScore) ? 0 : Float.valueOf(mMaxScore), "");
        mEtSelfScore.setFilters(new InputFilter[]{evalScoreInputFilter});

        boolean editable = evalType == 1;
        this.mListener = listener;
        mLlEval.setVisibility(GONE);
        mBlank.setVisibility(VISIBLE);

        bindData(data, editable);
    }

    /**
     * Fills the self-evaluation score, summary and file list from data, which must be non-null;
     * editable controls input, the underline, the add-file button and whether files can be deleted
     * from the grid.
     */
    private void bindData(EvalIndexDetailListDTO data, boolean editable) {
        setTextScore(mEtSelfScore, mTvSelfScoreLabel, data.score, editable);
        setTextByEditable(mEtSelfSummary, data.summary, editable);
        mEtSelfScore.setEnabled(editable);
        mEtSelfSummary.setEnabled(editable);

        mSelfSummaryLine.setVisibility(editable ? VISIBLE : GONE);
        if (!editable) {
            mEtSelfScore.setBackgroundResource(0);
        }
        // The self-score row is hidden when CommonUtil.isOne(data.selfType) holds.
        mLlSelfScore.setVisibility(CommonUtil.isOne(data.selfType) ? GONE : VISIBLE);

        //文件列表
        mTvAddFile.setVisibility(editable ? VISIBLE : GONE);
        // With no files the adapter is emptied and the grid is hidden.
        if (CommonUtil.isEmpty(data.resultFileList)) {
            mAdapter.clear();
            mRecyclerView.setVisibility(GONE);
            if (!editable) {// 不可编辑 且 无文件的时候 显示 “无”文字
                mTvFileEmpty.setVisibility(VISIBLE);
            }
        } else {
            mRecyclerView.setVisibility(VISIBLE);
            // Clearing first means a rebind replaces the list instead of appending to files left
            // from a previous bind.
            mAdapter.clear();
            mAdapter.addAll(data.resultFileList);
        }
        // Delete controls follow editability, and notifyDataSetChanged redraws every cell so the
        // change also reaches items already on screen.
        mAdapter.setIsDelete(editable);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read-only: an empty value shows the placeholder in one color and hides the label, e.g. ""
     * gives "--" with no label while "8" gives "8" with the label. Editable: the value color is
     * used, the raw value (possibly empty) is shown and the label always appears.
     */
    private void setTextScore(TextView tv, TextView label, String value, boolean editable) {
        if (!editable) {
            tv.setTextColor(TextUtils.isEmpty(value) ? Color.parseColor("#70737B") : Color.parseColor("#4285f4"));
            tv.setText(TextUtils.isEmpty(value) ? TEXT_BLANK : value);
            label.setVisibility(TextUtils.isEmpty(value) ? GONE : VISIBLE);
        } else {
            tv.setTextColor(Color.parseColor("#4285f4"));
            tv.setText(value);
            label.setVisibility(VISIBLE);
        }
    }

    /**
     * Same placeholder rule as setTextScore for plain text: empty becomes "--" only when
     * read-only, so an editable field starts truly empty.
     */
    private void setTextByEditable(TextView tv, String value, boolean editable) {
        if (!editable) {
            tv.setText(TextUtils.isEmpty(value) ? TEXT_BLANK : value);
        } else {
            tv.setText(value);
        }
    }

    /**
     * evalType 1 reads the self score field and any other value reads the evaluation score field;
     * a read-only empty score shows "--", which is returned as "".
     */
    public String getScore(int evalType) {
        String score = evalType == 1 ? mEtSelfScore.getText().toString() : mEtEvalScore.getText().toString();
        return CommonUtil.equals(TEXT_BLANK, score) ? "" : score;
    }

    /**
     * Uses the same field choice and placeholder mapping as getScore, applied to the summaries.
     */
    public String getSummary(int evalType) {
        String summary = evalType == 1 ? mEtSelfSummary.getText().toString() : mEtEvalSummary.getText().toString();
        return CommonUtil.equals(TEXT_BLANK, summary) ? "" : summary;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_indexResult_addFile) {
            if (mListener != null) {
                // Each count is derived from the current selection by ResourceSelectHelper and
                // handed to the host; the third one arrives as maxCount.
                int imageCount = ResourceSelectHelper.getAvailableImageCount(getSelectedResources());
                int videoCount = ResourceSelectHelper.getAvailableVideoCount(getSelectedResources());
                int otherCount = ResourceSelectHelper.getAvailableCount(getSelectedResources());
                mListener.onSelectClicked(imageCount, videoCount, otherCount);
            }
        } else if (id == R.id.tv_indexResult_evalName) {
            if (mListener != null) {
                // Passes the userId bound by bindEvalDataWithInfo.
                mListener.onRaterClicked(mUserId);
            }
        }
    }
}
