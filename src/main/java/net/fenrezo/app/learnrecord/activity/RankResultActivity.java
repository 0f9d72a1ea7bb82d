/*
 * Shows a race result in two stages. The experience panel appears first, with a level icon and
 * text taken from the score and the experience gained. When experienceRankChange is one, the
 * continue button fades in the rank panel. Then the user's row is dragged from its old rank to its
 * new one by sending synthetic touch events to the list while an ItemTouchHelper holds the drag.
 * While this runs, dispatchTouchEvent drops real touches. The drag is released by a timed
 * ACTION_UP, or by the scroll listener once enough distance has scrolled.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.component.RankListTouchHelper;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.model.M_RaceRankInfo;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.common.widget.SpillFlowerView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.RankAdapter;
import net.fenrezo.app.learnrecord.util.RaceRankResultHelper;

@Route("race/rankListResult")
public class RankResultActivity extends XLBaseNotifyActivity {

    /**
     * Current stage: the continue button turns the experience stage into the rank stage, or closes
     * the screen in the rank stage.
     */
    public static final int PAGE_STATUS_EXP = 1;
    public static final int PAGE_STATUS_RANK = 2;

    private M_RaceRankInfo mDto;

    private ViewGroup mVgRankContainer;
    private ViewGroup mVgExpContainer;
    private XLRecyclerView mRvRankList;
    private ItemTouchHelper mTouchHelper;
    private int mPageStatus = PAGE_STATUS_EXP;
    private boolean mNeedScrollScreen;
    /**
     * Pixels scrolled so far while the list itself has to scroll; compared against
     * mMaxTravelDistance in the scroll listener.
     */
    private int mCurTravelDistance = 0;
    /**
     * Pixel step for each tick of smartMove, a 25th of a row's height.
     */
    private int mMinTravelDistance;
    private int mMaxTravelDistance;
    /**
     * Upper limit, as a negative offset, on the y sent by smartMove.
     */
    private int mStickyScrollDistance;
    /**
     * Running sum of the y offsets sent so far in the synthetic drag.
     */
    private int mHasTravelDistance = 0;
    private boolean mIsMoveRunning;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_rank_result_activity);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mDto = getJsonNotifyParam("PARAM_RESULT_DTO", M_RaceRankInfo.class);
    }

    @Override
    protected void initViews() {
        mVgRankContainer = (ViewGroup) bindView(R.id.ll_rankResult_rankContainer);
        mVgExpContainer = (ViewGroup) bindView(R.id.ll_rankResult_expContainer);
        bindViewWithClick(R.id.tv_rankResult_continue);

        ((SpillFlowerView) bindView(R.id.spill_rank_flower)).bindLifeCircleOwner(this);

        ImageView iconIv = (ImageView) bindView(R.id.iv_rankResult_symbol);
        TextView txtTv = (TextView) bindView(R.id.tv_rankResult_txt);
        TextView addExpCountTv = (TextView) bindView(R.id.tv_rankResult_addExp);
        int score = mDto.score;
        // A score of zero or less shows the pass reward, a different background and a 10dp top
        // margin on the text; otherwise the icon and level text come from the score.
        if (score <= 0) {
            iconIv.setImageResource(R.mipmap.lr_reward);
            txtTv.setText("太棒了，成功通过了本关");
            View root = findViewById(R.id.fl_rankResult_root);
            root.setBackgroundResource(R.mipmap.lr_bg_improve);

            ViewGroup.LayoutParams layoutParams = txtTv.getLayoutParams();
            ((LinearLayout.LayoutParams) layoutParams).topMargin = DisplayUtil.dip2px(10);
        } else {
            iconIv.setImageResource(RaceRankResultHelper.getAchieveIconRes(score));
            txtTv.setText("达到了" + PracticeResultConfig.getLevelText(mDto.score));
        }

        // The gap to the top is shown only when it is positive; otherwise its container is hidden.
        if (mDto.experienceDisparity > 0) {
            ((TextView) bindView(R.id.tv_rankResult_expToTop)).setText(mDto.experienceDisparity + "");
        } else {
            bindView(R.id.ll_rankResult_extToTopContainer).setVisibility(View.GONE);
        }
        addExpCountTv.setText("+" + mDto.experienceAdd);

        // Everything below sets up the rank panel, which is only used when experienceRankChange is
        // one; onClick checks the same flag before touching mRvRankList.
        if (!CommonUtil.isOne(mDto.experienceRankChange)) {
            return;
        }
        ((ImageView) bindView(R.id.iv_rankResult_rankSymbol)).setImageResource(RaceRankResultHelper.getRankIconRes(mDto.experienceLevel));
        ((TextView) bindView(R.id.tv_rankResult_rankNotify)).setText(String.format("你在%s的排名上升了", RaceRankResultHelper.getRankText(mDto.experienceLevel)));
        HtmlUtil.fromHtml(((TextView) bindView(R.id.tv_rankResult_rankLeft)), String.format("还剩<big><big><b> %s </b></big></big>天", mDto.leftDay));
        View listTopView = bindView(R.id.vw_rankResult_listTop);
        // The top edge uses a tinted background when the new rank is 1 and white otherwise, so it
        // matches a first row.
        listTopView.setBackground(XLRoundDrawable.backGroundColor(mDto.experienceRankAfter == 1 ? 0xfff5fbff : 0xffffffff).setLeftTopDp(6).setRightTopDp(6).build());
        View listBottomView = bindView(R.id.vw_rankResult_listBottom);
        listBottomView.setBackground(XLRoundDrawable.backGroundColor(0xffffffff).setLeftBottomDp(6).setRightBottomDp(6).build());

        //list
        mRvRankList = (XLRecyclerView) bindView(R.id.rv_rankResult_rankList);
        RankAdapter adapter = new RankAdapter(mDto.experienceRank);
        mRvRankList.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> UserInfoDetailActivity.start(this, (M_RaceRankInfo.RankUserDTO) baseQuickAdapter.getItem(i)));

        // The drag helper lets playRankChangeAnim call startDrag on the user's row.
        mTouchHelper = new ItemTouchHelper(new RankListTouchHelper(adapter));
        mTouchHelper.attachToRecyclerView(mRvRankList.getRecyclerView());
        mRvRankList.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Outside the screen-scroll case, any scroll during a running move ends the drag
                // with ACTION_UP.
                if (!mNeedScrollScreen) {
                    if (mIsMoveRunning) {
                        sendMotionEvent(MotionEvent.ACTION_UP, 0);
                    } else {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                    return;
                }
                // Adds the scrolled pixels; once the total reaches mMaxTravelDistance, the drag is
                // released 500 ms later and this tracking stops.
                mCurTravelDistance += Math.abs(dy);
                if (mCurTravelDistance >= mMaxTravelDistance) {
                    if (mNeedScrollScreen) {
                        XLExecutor.runOnUiThread(() -> sendMotionEvent(MotionEvent.ACTION_UP, 0), 500, RankResultActivity.this);
                    } else {
                        sendMotionEvent(MotionEvent.ACTION_UP, 0);
                    }
                    mNeedScrollScreen = false;
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_rankResult_continue) {
            if (mPageStatus == PAGE_STATUS_RANK) {
                finish();
                return;
            }
            if (CommonUtil.isOne(mDto.experienceRankChange)) {
                mVgExpContainer.animate().alpha(0).start();
                mVgRankContainer.setAlpha(0);
                mVgRankContainer.setVisibility(View.VISIBLE);
                mVgRankContainer.animate().alpha(1).setStartDelay(200).start();
                mPageStatus = PAGE_STATUS_RANK;
                // Scrolls to two rows above the old rank so the row and some context are visible;
                // for example, old rank 10 gives index 9, then 7; old rank 2 gives -1, clamped to
                // 0.
                int firstIndex = mDto.experienceRankBefore - 1;
                int bias = 2;
                firstIndex -= bias;
                firstIndex = firstIndex < 0 ? 0 : firstIndex;

                mRvRankList.scrollToPosition(firstIndex);

                // The delay lets the scroll lay out the old row, because playRankChangeAnim needs
                // its view holder.
                XLExecutor.runOnUiThread(this::playRankChangeAnim, 500, this);
            } else {
                finish();
            }
        }
    }

    private void playRankChangeAnim() {
        mNeedScrollScreen = false;
        mCurTravelDistance = 0;
        mHasTravelDistance = 0;
        // The row for the old rank must be laid out by now; its holder provides the height and
        // position used for every distance below.
        RecyclerView.ViewHolder firstHolder = mRvRankList.getRecyclerView().findViewHolderForAdapterPosition(mDto.experienceRankBefore - 1);
        View itemView = firstHolder.itemView;
        int itemHeight = itemView.getHeight();
        // For example, a 100px row gives a 4px step.
        mMinTravelDistance = (int) (((float) itemHeight) / 25);
        mTouchHelper.startDrag(firstHolder);

        int rankDiff = mDto.experienceRankBefore - mDto.experienceRankAfter;

        // Total upward travel: with old rank 10, new rank 7 and 100px rows, 3 × 100 = 300px.
        mMaxTravelDistance = itemHeight * rankDiff;
        sendMotionEvent(MotionEvent.ACTION_DOWN, 0);
        sendMotionEvent(MotionEvent.ACTION_MOVE, 0);
        mIsMoveRunning = true;
        // Row top plus 30% of its height; smartMove never sends an offset below minus this value.
        mStickyScrollDistance = (int) ((int) itemView.getY() + itemHeight * 0.3f);
        // If the row sits at least the travel distance from the top, the move fits on screen. It
        // gets an extra 20% of a row and a timed release after 400 + rankDiff × 500 ms, such as
        // 1900 ms for 3 ranks. Otherwise the list must scroll and the scroll listener handles the
        // release.
        if (itemView.getY() >= mMaxTravelDistance) {
            mMaxTravelDistance += itemHeight * 0.2f;
            smartMove(-mMaxTravelDistance);
            XLExecutor.runOnUiThread(() -> sendMotionEvent(MotionEvent.ACTION_UP, 0), 400 + rankDiff * 500, this);
        } else {
            mNeedScrollScreen = true;
            mCurTravelDistance = (int) itemView.getY();
            smartMove(-mMaxTravelDistance);
        }
    }

    private void sendMotionEvent(int motionEventAction, int y) {
        // Builds a one-off event at x 0 and the given y, dispatches it to the list, then recycles
        // it.
        MotionEvent dwEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), motionEventAction, 0, y, 0);
        mRvRankList.dispatchTouchEvent(dwEvent);
        dwEvent.recycle();

        // Ending the gesture clears mIsMoveRunning, which stops any pending smartMove ticks and
        // lets real touches through again.
        if (motionEventAction == MotionEvent.ACTION_UP || motionEventAction == MotionEvent.ACTION_CANCEL) {
            mIsMoveRunning = false;
        }
    }

    private void smartMove(int y) {

        // Moves in steps: beyond one step it sends -step now and schedules the rest 10 ms later.
        // For example, -300 with a 4px step sends -4, then calls again with -296, until the
        // remainder fits in one step.
        if (!mIsMoveRunning) return;
        if (Math.abs(y) > mMinTravelDistance) {
            int remaining = y;
            XLExecutor.runOnUiThread(() -> smartMove(remaining + mMinTravelDistance), 10, this);
            y = -mMinTravelDistance;
        }
        mHasTravelDistance += y;
        // Offsets below -mStickyScrollDistance are held at that value.
        sendMotionEvent(MotionEvent.ACTION_MOVE, Math.max(mHasTravelDistance, -mStickyScrollDistance));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Real touches are dropped while the synthetic drag runs, so they cannot disturb it.
        if (mIsMoveRunning) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void finish() {
        super.finish();
        super.alphaTransOut();
    }

}
