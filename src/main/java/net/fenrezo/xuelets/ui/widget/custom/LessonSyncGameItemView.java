/*
 * Renders one lesson-sync game as a card. init sizes the picture from the screen width and
 * registers the whole card as its own click target. setData fills the score icon and progress bar,
 * the play-count or first-play texts, the name, type and image, and caches url, id and name. A
 * click later hands those cached values to the listener; before any setData they are null.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.widget.custom.RoundCornerImageView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_LessonSyncLessonDetail;

@SuppressWarnings("ALL")
public class LessonSyncGameItemView extends LinearLayout implements View.OnClickListener {

    public interface LessonSyncGameItemListener {
        void onStartGame(String cUrl, String cId, String cName);
    }

    private LessonSyncGameItemListener mListener;
    private RoundCornerImageView mGamePic;
    private TextView mGameNameView;
    private TextView mGameType;
    private TextView mGamePlayTip;
    private TextView mGameCount;
    private TextView mGameResult;
    private String mGameUrl;
    private String mGameCid;
    private String mGameName;
    private MagicScoreProgressLayout mMagicScoreProgressLayout;
    private ImageView mScoreIcon;

    public LessonSyncGameItemView(Context context) {
        this(context, null);
    }

    public LessonSyncGameItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LessonSyncGameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_lesson_sync_game, this);
        mGamePic = (RoundCornerImageView) findViewById(R.id.game_pic);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width minus the lesson_game_pad dimension on both sides, i.e. the width the
        // picture is expected to span.
        int width = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.lesson_game_pad) * 2;
        // Keeps a 686:270 aspect ratio; e.g. width 1000 px gives 1000*270/686 = 393.59, truncated
        // to 393 px.
        int height = (int) (width * 270.0f / 686.0f);
        // Set directly on the inflated params; this runs in the constructor, before the view is
        // first measured.
        mGamePic.getLayoutParams().height = height;

        mGameNameView = (TextView) findViewById(R.id.game_name);
        mGameType = (TextView) findViewById(R.id.game_type);
        mGamePlayTip = (TextView) findViewById(R.id.play_tip);
        mGameCount = (TextView) findViewById(R.id.game_count);
        mGameResult = (TextView) findViewById(R.id.game_result);
        mMagicScoreProgressLayout = (MagicScoreProgressLayout) findViewById(R.id.syncGame_magicScoreContainer);
        mScoreIcon = (ImageView) findViewById(R.id.syncGame_scoreIcon);

        setOnClickListener(this);
    }

    /**
     * Each band's lower bound is inclusive: 79 maps to score_none_big, 80 to score_success_big,
     * 239 to score_success_big, 240 to score_3_big. Anything from 1000 up maps to
     * score_famous_big, and negatives to score_none_big.
     */
    int getScoreIconResource(int maxScore) {
        if (maxScore < 80) {
            return R.mipmap.score_none_big;
        } else if (maxScore < 240) {
            return R.mipmap.score_success_big;
        } else if (maxScore < 400) {
            return R.mipmap.score_3_big;
        } else if (maxScore < 600) {
            return R.mipmap.score_2_big;
        } else if (maxScore < 800) {
            return R.mipmap.score_1_big;
        } else if (maxScore < 1000) {
            return R.mipmap.score_important_big;
        }
        return R.mipmap.score_famous_big;
    }


    @Override
    public void onClick(View v) {
        // init registers this object only on the card itself, so clicks from any other view are
        // ignored.
        if (v == this) {
            if (mListener != null) {
                mListener.onStartGame(mGameUrl, mGameCid, mGameName);
            }
        }
    }

    public void setData(M_LessonSyncLessonDetail m_game) {
        if (m_game == null) {
            return;
        }

        // The icon and progress bar use the total score converted to int, while the best-score
        // text below shows the raw getMaxScore string.
        int maxScore = ConvertUtil.toIntForServer(m_game.getTotalScore());
        mMagicScoreProgressLayout.bindData(maxScore);
        mScoreIcon.setImageResource(getScoreIconResource(maxScore));

        int playNum = ConvertUtil.toIntForServer(m_game.getPlayNum());
        // With zero plays only the first-play tip is shown; otherwise the count and best score
        // replace it.
        if (playNum == 0) {
            mGamePlayTip.setVisibility(VISIBLE);
            mGameCount.setVisibility(GONE);
            mGameResult.setVisibility(GONE);
        } else {
            mGamePlayTip.setVisibility(GONE);
            mGameCount.setVisibility(VISIBLE);
            mGameResult.setVisibility(VISIBLE);
            // The raw play-number string goes into HTML markup so the number renders larger and in
            // green.
            mGameCount.setText(Html.fromHtml(String.format("已练习 <big><font color='#00ff47'>%s</font></big>次", m_game.getPlayNum())));
            mGameResult.setText(Html.fromHtml(String.format("最高得分  <big><font color='#00ff47'>%s</font></big>", m_game.getMaxScore())));
        }
        // An empty name leaves both the shown text and the cached click name as an earlier setData
        // call left them.
        if (!TextUtils.isEmpty(m_game.getCName())) {
            mGameName = m_game.getCName();
            mGameNameView.setText(m_game.getCName());
        }
        if (!TextUtils.isEmpty(m_game.getQTypeName())) {
            mGameType.setText(m_game.getQTypeName());
        }
        if (!TextUtils.isEmpty(m_game.getSmallImg())) {
            ImageManager.bindImage(mGamePic, m_game.getSmallImg());
        }
        // The url and id are always overwritten, even with null, unlike the name, type and image
        // above.
        mGameUrl = m_game.getCUrl();
        mGameCid = m_game.getCId();
    }

    //region setters
    public void setListener(LessonSyncGameItemListener listener) {
        mListener = listener;
    }
    //endregion
}
