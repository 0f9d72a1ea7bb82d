/*
 * Scratch screen for a question: the question is rendered in QuestionPreviewLayout, captured as a
 * bitmap and used as the background of an IMGView where the user doodles. start packs position,
 * content, type and options into the intent; initParams reads them back, and initViews binds the
 * preview, the canvas and the tool items. Doodles are loaded from DoodlePathProvider by position
 * in initViews and stored back in onStop, so reopening the same position restores them. The adjust
 * and doodle tools each switch the other off.
 */
package net.fenrezo.android.ui.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.view.IMGView;

public class QuestionDraftActivity extends XLBaseActivity implements QuestionPreviewLayout.IPreviewCallBack {

    private IMGView mIvDoodleCanvas;
    private QuestionPreviewLayout mPreviewLayout;
    private View mIvQuit;
    private ViewGroup mVgOperate;

    private DraftOperateItem mItemDoodle;
    private DraftOperateItem mItemAdjust;
    private DraftOperateItem mItemSeeQuestion;

    /**
     * Key into DoodlePathProvider for this question's doodles.
     */
    private int mPos;
    private String mContent;
    private int mQuestionType;
    private ArrayList<String> mOptions;

    /**
     * The captured preview and a white copy of the same size; the see-question tool switches the
     * canvas between them.
     */
    private Bitmap mQuestionBitmap;
    private Bitmap mWhiteBitMap;

    public static final String PARAM_POS = "PARAM_POS";
    public static final String PARAM_QUESTION_CONTENT = "PARAM_QUESTION_CONTENT";
    public static final String PARAM_QUESTION_TYPE = "PARAM_QUESTION_TYPE";
    public static final String PARAM_QUESTION_OPTIONS = "PARAM_QUESTION_OPTIONS";

    private void initOperateItem() {
        mItemAdjust = bindView(R.id.ll_questionOperate_adjust);
        // A false status returns true without touching the canvas. A true status switches the
        // canvas to IMGMode.NONE and turns the doodle item off, so the two mode items are not both
        // marked active.
        mItemAdjust.setClickCallBack(status -> {
            if (!status) {
                return true;
            }
            mIvDoodleCanvas.setMode(IMGMode.NONE);
            mItemDoodle.changeStatus(false);
            return false;
        });
        mItemDoodle = bindView(R.id.ll_questionOperate_doodle);
        mItemDoodle.setClickCallBack(status -> {
            if (!status) {
                return true;
            }
            mIvDoodleCanvas.setMode(IMGMode.DOODLE);
            mItemAdjust.changeStatus(false);
            return false;
        });
        DraftOperateItem itemBack = bindView(R.id.ll_questionOperate_back);
        // Undo and reset act on the canvas whatever the status is.
        itemBack.setClickCallBack(status -> {
            mIvDoodleCanvas.undoDoodle();
            return true;
        });
        DraftOperateItem itemReset = bindView(R.id.ll_questionOperate_reset);
        itemReset.setClickCallBack(status -> {
            mIvDoodleCanvas.clearDoodle();
            return true;
        });
        mItemSeeQuestion = bindView(R.id.ll_questionOperate_viewQuestion);
        mItemSeeQuestion.setClickCallBack(status -> {
            // Before onPreviewDone has captured the question, turning this on returns true and
            // leaves the canvas unchanged. Otherwise true shows the question bitmap and false
            // shows the white one.
            if (status && mQuestionBitmap == null) {
                return true;
            }
            mIvDoodleCanvas.setImageBitMap(status ? mQuestionBitmap : mWhiteBitMap);
            return false;
        });
    }

    public static void start(Context context, int pos, String content, int questionType, ArrayList<String> options) {
        Intent intent = new Intent(context, QuestionDraftActivity.class);
        intent.putExtra(PARAM_POS, pos);
        intent.putExtra(PARAM_QUESTION_CONTENT, content);
        intent.putExtra(PARAM_QUESTION_TYPE, questionType);
        intent.putExtra(PARAM_QUESTION_OPTIONS, options);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        alphaTransOut();
    }

    @Override
    protected void initParams() {
        mPos = getIntent().getIntExtra(PARAM_POS, 0);
        mContent = getIntent().getStringExtra(PARAM_QUESTION_CONTENT);
        // Missing extras fall back to position 0 and type 11.
        mQuestionType = getIntent().getIntExtra(PARAM_QUESTION_TYPE, 11);
        mOptions = getIntent().getStringArrayListExtra(PARAM_QUESTION_OPTIONS);
    }

    @Override
    protected void initViews() {
        mVgOperate = bindView(R.id.ll_questionDraft_operate);
        mIvQuit = bindViewWithClick(R.id.iv_questionDraft_quit);
        mPreviewLayout = bindView(R.id.sv_questionDraft_preview);
        mPreviewLayout.setPreviewCallBack(this);
        // The preview reports completion through onPreviewDone, which captures the bitmap for the
        // canvas.
        mPreviewLayout.bindData(mContent, mQuestionType, mOptions);

        mIvDoodleCanvas = bindView(R.id.iv_questionDraft_doodle);
        mIvDoodleCanvas.setMaxScaleFactor(3f);
        mIvDoodleCanvas.setPenColor(0xFFff3333);
        mIvDoodleCanvas.setPenStroke(4);
        mIvDoodleCanvas.setActionListener(new IMGView.IMGActionListener() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onMove() {
                // The tool bar and quit button are hidden while a stroke moves and shown again on
                // touch up.
                mVgOperate.setVisibility(View.GONE);
                mIvQuit.setVisibility(View.GONE);
            }

            @Override
            public void onUp() {
                mVgOperate.setVisibility(View.VISIBLE);
                mIvQuit.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSingleTapConfirmed() {

            }
        });
        // Restores the doodles that onStop saved for this position.
        mIvDoodleCanvas.setDoodles(DoodlePathProvider.getInstance().getDoodle(mPos));

        initOperateItem();
        // Must come after initOperateItem, which assigns mItemDoodle; this clicks the doodle item
        // programmatically at startup.
        mItemDoodle.performClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_questionDraft_quit) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_question_draft);
        StatusBarUtil.fitCutSpace(this);
    }

    @Override
    public void onPreviewDone() {
        // Posting to the layout defers the capture until after its pending work, and the extra
        // delay of 100 passed to runOnUiThread postpones it further before the preview is drawn
        // into a bitmap.
        mPreviewLayout.post(() -> XLExecutor.runOnUiThread(() -> {
            mQuestionBitmap = mPreviewLayout.capturePreview();
            // copy with mutable set to true keeps the size and yields a bitmap that eraseColor can
            // paint; filling it white gives the blank page.
            mWhiteBitMap = mQuestionBitmap.copy(Bitmap.Config.RGB_565, true);
            mWhiteBitMap.eraseColor(0xffffffff);
            mIvDoodleCanvas.setImageBitMap(mQuestionBitmap);
            // Marks the see-question item on, matching the canvas that now shows the question.
            mItemSeeQuestion.changeStatus(true);
        }, 100));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved under mPos so that initViews can restore the doodles the next time this position
        // opens.
        DoodlePathProvider.getInstance().putDoodle(mPos, mIvDoodleCanvas.getDoodles());
    }
}
