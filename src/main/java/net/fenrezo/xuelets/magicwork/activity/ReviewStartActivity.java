/*
 * Loads the knowledge points to review for one book and term, then shows each point's name as a
 * label in the flow layout. The labels fade in one after another. getReviewPoint reads mBookId and
 * mIsNowTerm and appends to mPoints, so it depends on initParams having run before initViews.
 * Tapping the start-challenge image opens MagicWorkQuestionActivity with the same book and term
 * values and closes this screen.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_Knowledge;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class ReviewStartActivity extends XLBaseActivity {

    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";

    /**
     * Packs bookId and isNowTerm under the same keys that initParams reads back, so the key
     * constants must stay in step on both sides.
     */
    public static void start(Context context, String bookId, boolean isNowTerm) {
        Intent intent = new Intent(context, ReviewStartActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, isNowTerm);
        context.startActivity(intent);
    }

    private String mBookId;
    private boolean mIsNowTerm;
    private ArrayList<RE_Knowledge.M_KnowledgePoint> mPoints;

    XLFlowLayout mFlReview;

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // When the extra is missing, the screen treats the book as the current term.
        mIsNowTerm = getIntent().getBooleanExtra(PARAM_APP_TYPE, true);

        // The list starts empty here; the request's success handler fills it, and
        // addTextWithAnimator reads it.
        mPoints = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mFlReview = (XLFlowLayout) bindView(R.id.fl_review);
        bindViewWithClick(R.id.iv_start_challenge);
        // The fetch starts only after mFlReview is bound, because the success path adds child
        // views to it.
        getReviewPoint();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_start_challenge) {
            // 准备开始回顾
            MagicWorkQuestionActivity.startAnswer(this, mBookId, mIsNowTerm);
            // Finishing removes this screen, so going back from the question screen skips it.
            finish();
        } else if (view.getId() == R.id.title_left_image) {
            //返回
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_start);
        setStatusBarColor(getResources().getColor(R.color.color63c5f2));
    }

    private void addTextWithAnimator() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //构建AnimatorSet
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();

        // Each point gets one TextView starting fully transparent, plus its own 500 ms fade; all
        // labels share the single wrap-content layoutParams.
        for (int i = 0; i < mPoints.size(); i++) {
            TextView textView = new TextView(this);
            textView.setText(mPoints.get(i).name);
            textView.setTextSize(12);
            textView.setAlpha(0.0f);
            textView.setTextColor(Color.WHITE);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(6), DisplayUtil.dip2px(12),
                    DisplayUtil.dip2px(6));
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rect_round));
            mFlReview.addView(textView, layoutParams);

            ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "Alpha", 0, 1);
            animator.setDuration(500);
            animators.add(animator);
        }
        // playSequentially starts each fade when the previous one ends. Three points therefore
        // finish fading 1500 ms after start. With no points, no labels are added and nothing
        // animates.
        set.playSequentially(animators);
        set.start();
    }

    //获取知识点
    private void getReviewPoint() {
        MagicApi.ready.beginReview(mBookId, mIsNowTerm).request(new ReqCallBack<RE_Knowledge>() {
            @Override
            public void onReqSuccess(RE_Knowledge reKnowledge) {
                // Tags are appended to mPoints, and then every entry in the list is turned into a
                // label.
                mPoints.addAll(reKnowledge.tags);
                addTextWithAnimator();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the message is shown, and the flow layout stays empty.
                ToastUtil.shortShow(ReviewStartActivity.this, errorMsg);
            }
        });
    }
}
