/*
 * Renders one podium slot of a challenge ranking, for either a class or a student, as a round head
 * image, rank icon, name line, optional school line and score. Callers pass the slot position,
 * which sets head size and border colour, and a rankType string that decides what the second text
 * line shows. Placeholder beans flagged isEmptyData hide the score and school and show a default
 * head, but still get a rank icon. The head image is loaded through ImageManager and set from its
 * callback.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.CircleImageView;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeRankItemView extends LinearLayout {
    /**
     * Position 0 gets the 66 dp head; every other position gets 56 dp.
     */
    private static final int SIZE_TOP_1 = DisplayUtil.dip2px(66);
    private static final int SIZE_TOP_2 = DisplayUtil.dip2px(56);


    @BindView(R.id.iv_challenge_head)
    CircleImageView mIvHead;
    @BindView(R.id.iv_challenge_rank)
    ImageView mIvRank;
    @BindView(R.id.tv_challenge_class)
    TextView mTvClass;
    @BindView(R.id.tv_challenge_school)
    TextView mTvSchool;
    @BindView(R.id.tv_challenge_score)
    TextView mTvScore;
    @BindView(R.id.iv_challenge_score)
    ImageView mIvScore;

    /**
     * One LayoutParams object per size, reused on every bind rather than allocated each time.
     */
    private LayoutParams layoutParamsBig = new LayoutParams(SIZE_TOP_1, SIZE_TOP_1);
    private LayoutParams layoutParamsNormal = new LayoutParams(SIZE_TOP_2, SIZE_TOP_2);

    public ChallengeRankItemView(Context context) {
        this(context, null, 0);
    }

    public ChallengeRankItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Maps "1" and "2" to their own icons; every other value, including "3", falls to the third
     * icon.
     */
    private int getIconByRank(String rank) {
        int icon = R.mipmap.ic_challenge_3;
        switch (rank) {
            case "1":
                icon = R.mipmap.ic_challenge_1;
                break;
            case "2":
                icon = R.mipmap.ic_challenge_2;
                break;
        }
        return icon;
    }

    private void initView(Context context) {
        // Inflating first makes the bound ids exist before ButterKnife.bind looks them up.
        View.inflate(context, R.layout.item_challenge_rank, this);
        ButterKnife.bind(this);
    }

    /**
     * Position 0 keeps the big size with its own border colour; position 1 and every higher
     * position use the normal size, differing only in border colour.
     */
    private void refreshHeadImageSize(int position) {
        LayoutParams layoutParams = layoutParamsBig;
        int color;
        switch (position) {
            case 0:
                color = Color.parseColor("#fdc01c");
                break;
            case 1:
                color = Color.parseColor("#bedae8");
                layoutParams = layoutParamsNormal;
                break;
            default:
                color = Color.parseColor("#f5a163");
                layoutParams = layoutParamsNormal;
                break;
        }
        mIvHead.setBorderColor(color);
        mIvHead.setLayoutParams(layoutParams);
    }

    public void bindData(RE_ClassRank.ClassStatisticsListBean bean, int position, String rankType) {
        // Size and border are reset first, so a reused view does not keep the previous slot's
        // look.
        refreshHeadImageSize(position);
        // Placeholder slots show a fixed label and the default head, and hide school, score and
        // score icon.
        if (bean.isEmptyData) {
            mTvClass.setText("暂无班级");
            mIvHead.setImageResource(R.mipmap.ic_no_student);
            mTvSchool.setVisibility(GONE);
            mTvScore.setVisibility(GONE);
            mIvScore.setVisibility(GONE);
        } else {
            // "school" hides the school line, while "global" and "area" show it; any other
            // rankType leaves its visibility as it was.
            switch (rankType) {
                case "school":
                    mTvSchool.setVisibility(GONE);
                    break;
                case "global":
                case "area":
                    mTvSchool.setVisibility(VISIBLE);
                    mTvSchool.setText(bean.getSchoolName());
                    break;
            }
            ImageManager.loadDrawable(getContext(), bean.getTopStuIcon(), new ILoadingCallback() {
                @Override
                public void onFail() {
                    // Falls back to the same default head that placeholders use.
                    mIvHead.setImageResource(R.mipmap.ic_no_student);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    mIvHead.setImageDrawable(drawable);
                }
            });
            // Score and its icon are made visible again because an earlier placeholder bind may
            // have hidden them.
            mTvScore.setText(bean.getTotalScore());
            mTvScore.setVisibility(VISIBLE);
            mIvScore.setVisibility(VISIBLE);
            mTvClass.setText(bean.getClassName());
        }
        // Set for placeholders too, so padded slots still show their rank icon.
        mIvRank.setImageResource(getIconByRank(bean.getClassRank()));
    }

    /**
     * Student counterpart of the class bind, with the same placeholder handling and head loading.
     */
    public void bindData(RE_StudentRank.StuStatisticsListBean bean, int position, String rankType) {
        refreshHeadImageSize(position);
        if (bean.isEmptyData) {
            mIvHead.setImageResource(R.mipmap.ic_no_student);
            mTvClass.setText("暂无学生");
            mTvSchool.setVisibility(GONE);
            mTvScore.setVisibility(GONE);
            mIvScore.setVisibility(GONE);
        } else {
            // "class" and "school" put the class name under the student name, while "area" and
            // "global" put the school name there; any other rankType leaves both texts as they
            // were.
            switch (rankType) {
                case "class":
                case "school":
                    mTvClass.setText(bean.getStudentName());
                    mTvSchool.setText(bean.getClassName());
                    break;
                case "area":
                case "global":
                    mTvClass.setText(bean.getStudentName());
                    mTvSchool.setText(bean.getSchoolName());
                    break;
            }
            ImageManager.loadDrawable(getContext(), bean.getStudentIcon(), new ILoadingCallback() {
                @Override
                public void onFail() {
                    mIvHead.setImageResource(R.mipmap.ic_no_student);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    mIvHead.setImageDrawable(drawable);
                }
            });
            // The school line is always shown for a real student, so it is re-shown after a
            // placeholder bind hid it.
            mTvSchool.setVisibility(VISIBLE);
            mTvScore.setVisibility(VISIBLE);
            mIvScore.setVisibility(VISIBLE);
            mTvScore.setText(bean.getScore());
        }
        mIvRank.setImageResource(getIconByRank(bean.getRank()));
    }
}
