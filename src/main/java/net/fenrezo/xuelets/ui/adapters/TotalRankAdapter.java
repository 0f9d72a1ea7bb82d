/*
 * Renders one card per subject for a challenge ranking list, showing that subject's top student
 * and, depending on mType, the viewer's own rank. mType 1 shows the viewer's rank, with the colour
 * and background reflecting whether a rank exists, and caps ranks above 9999. mType 2 hides the
 * rank and shows the challenge image instead. Each card has a button that opens the full ranking
 * for its subject and grade, and a start button that shows a toast when a student has no
 * challenges left, based on setLeftCount. The champion label and the student check are fixed when
 * the adapter is built.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.challenge.StudentRankingActivity;
import net.fenrezo.xuelets.ui.model.M_BannerList;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class TotalRankAdapter extends EfficientRecyclerAdapter<M_BannerList> {

    /**
     * Shared by every avatar load: circle-cropped, with a white border of zero dp width and a gray
     * round placeholder while the image loads.
     */
    ImageOption circleOption = new ImageOption();
    /**
     * Chosen once in the constructor from the day of the month, not on each bind.
     */
    private String mYesterdayStarSir = "";
    /**
     * A value of 1 or 2 selects the card style in updateView; any other value leaves the card's
     * text and visibility as they were and only sets the click listeners.
     */
    private int mType;
    /**
     * Stays 0 until setLeftCount is called, and 0 counts as no challenges left for a student.
     */
    private int mLeftCount;
    private boolean isStudent;

    public TotalRankAdapter(int type, ArrayList<M_BannerList> itemList) {
        // Every item uses the same layout and the same StudentViewHolder class.
        super(R.layout.item_totalrank_myrank, StudentViewHolder.class, itemList);
        this.mType = type;

        circleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        circleOption.setBorderColor(Color.WHITE);// 设置边框
        circleOption.setBorderPX(DisplayUtil.dip2px(0f));
        circleOption.setLoadingDrawableId(R.mipmap.round_gray_headimage);

        // The role is read once here, so a later login change is not seen by this adapter.
        isStudent = XLLoginHelper.getInstance().isStudent();

        // On the 1st of the month the label names last month's champion instead of yesterday's.
        // For example, day 1 picks 本校上月冠军 and day 15 picks 本校昨日冠军.
        int currentDayOfMonth = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        mYesterdayStarSir = currentDayOfMonth == 1 ? "本校上月冠军" : "本校昨日冠军";

    }

    public void setLeftCount(int mLeftCount) {
        this.mLeftCount = mLeftCount;
    }

    public class StudentViewHolder extends EfficientViewHolder<M_BannerList> {

        private ImageView mIvChallengeHeadIcon;
        private ImageView mImageViewChallengeImage;
        private TextView mTextViewName, mTextViewClassName, mTextViewUserRank, mTextViewSubject, mTextViewYesterdayStar, mTextViewLookRankDetail, mTextViewStartChallenge;
        private LinearLayout mLinearLayoutMyRank;

        private TextView mTextViewMyRankText;
        private LinearLayout mLinearLayout;

        public StudentViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder and then reused on every bind.
            mLinearLayoutMyRank = findViewByIdEfficient(R.id.ll_challenge_myrank);
            mIvChallengeHeadIcon = findViewByIdEfficient(R.id.iv_challenge_headicon);
            mTextViewSubject = findViewByIdEfficient(R.id.tv_challenge_subject);
            mTextViewYesterdayStar = findViewByIdEfficient(R.id.tv_challenge_yesterdaystar);
            mTextViewName = findViewByIdEfficient(R.id.tv_challenge_name);
            mTextViewClassName = findViewByIdEfficient(R.id.tv_challenge_classname);
            mTextViewLookRankDetail = findViewByIdEfficient(R.id.tv_challenge_lookrankdetail);
            mTextViewUserRank = findViewByIdEfficient(R.id.tv_challenge_userrank);
            mTextViewMyRankText = findViewByIdEfficient(R.id.tv_challenge_myranktext);
            mImageViewChallengeImage = findViewByIdEfficient(R.id.iv_challenge_challengeiamge);
            mTextViewStartChallenge = findViewByIdEfficient(R.id.tv_challenge_startchallenge);
            mLinearLayout = findViewByIdEfficient(R.id.ll_totalrank);

            UIUtils.trySetRippleBg(mTextViewLookRankDetail, R.drawable.selector_transparent_gray_circle);//查看排行榜
            UIUtils.trySetRippleBg(mTextViewStartChallenge, R.drawable.selector_transparent_gray_circle);//开始挑战

        }

        @Override
        protected void updateView(final Context context, final M_BannerList object) {
            // The listeners are set again on each bind so that they capture the current item
            // rather than one bound earlier to a reused holder.
            mTextViewLookRankDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudentRankingActivity.start(getContext(), object.getSubjectId(), object.getGradeNum());
                }
            });

            mTextViewStartChallenge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast appears only for students whose remaining count is zero or below.
                    if (isStudent && mLeftCount <= 0) {
                        ToastUtil.toastBottom(context, "今日挑战次数已经用完");
                    }
                }
            });

            // Style 1: the card shows the viewer's own rank beside the champion.
            if (mType == 1) {
                // No champion name means nobody has won yet, so the card turns gray and the name
                // and class are hidden.
                if (TextUtils.isEmpty(object.getTopStuName())) {
                    boolean isStudentRankEmpty = TextUtils.isEmpty(object.getRank());

                    mLinearLayout.setBackgroundResource(R.drawable.gray_round_radio);
                    // The rank panel gets a white rounded background only when a rank exists. For
                    // example, rank "12" gives the white panel with green "12", while an empty
                    // rank gives a transparent panel with gray "----".
                    mLinearLayoutMyRank.setBackgroundResource(!isStudentRankEmpty ? R.drawable.white_right_round : R.color.transparent);

                    mTextViewSubject.setText(object.getSubjectName() + "金榜");
                    mTextViewYesterdayStar.setText("暂时无人夺冠！");

                    mTextViewName.setVisibility(View.GONE);
                    mTextViewClassName.setVisibility(View.GONE);

                    mTextViewUserRank.setText(!isStudentRankEmpty ? object.getRank() : "----");
                    mTextViewUserRank.setTextColor(!isStudentRankEmpty ? getResources().getColor(R.color.color_54c934) : getResources().getColor(R.color.color_8a8a8a));

                } else {
                    // Name and class are made visible again because a reused holder may have
                    // hidden them in the no-champion branch.
                    mTextViewName.setVisibility(View.VISIBLE);
                    mTextViewClassName.setVisibility(View.VISIBLE);

                    mLinearLayout.setBackgroundResource(R.drawable.white_round_radio);

                    // TODO 是否上榜了
                    if (!TextUtils.isEmpty(object.getRank())) {
                        ImageManager.bindImage(mIvChallengeHeadIcon, object.getTopStuIcon(), circleOption);
                        mLinearLayoutMyRank.setBackgroundResource(R.color.transparent);
                        mTextViewUserRank.setTextColor(getResources().getColor(R.color.color_54c934));
                        mTextViewSubject.setText(object.getSubjectName() + "金榜");
                        mTextViewYesterdayStar.setText(mYesterdayStarSir);
                        mTextViewName.setText(object.getTopStuName());
                        mTextViewClassName.setText(object.getClassName());
                        // Ranks above 9999 are capped. "12345" parses to 12345, so addPlus
                        // receives "9999" instead, while "9999" or lower is shown exactly as
                        // received.
                        int rank = ConvertUtil.toIntForServer(object.getRank());
                        if (rank > 9999) {
                            net.fenrezo.xuelets.utils.helper.UIUtils.addPlus(mTextViewUserRank, "9999");
                        } else {
                            mTextViewUserRank.setText(object.getRank());
                        }
                    } else {
                        // With no rank for the viewer, the champion is still shown, but the rank
                        // panel turns gray and the rank reads "----" in gray.
                        ImageManager.bindImage(mIvChallengeHeadIcon, object.getTopStuIcon(), circleOption);
                        mLinearLayoutMyRank.setBackgroundResource(R.drawable.gray_right_round);
                        mTextViewSubject.setText(object.getSubjectName() + "金榜");
                        mTextViewYesterdayStar.setText(mYesterdayStarSir);
                        mTextViewName.setText(object.getTopStuName());
                        mTextViewClassName.setText(object.getClassName());
                        mTextViewUserRank.setText("----");
                        mTextViewUserRank.setTextColor(getResources().getColor(R.color.color_8a8a8a));
                    }
                }
            } else if (mType == 2) {
                // Style 2: the rank panel is always white, and the rank text is hidden so the
                // challenge image can show.
                mLinearLayoutMyRank.setBackgroundResource(R.drawable.white_right_round);

                // Even with no champion, the avatar is still loaded from the item's top icon, and
                // the card is gray with the name and class hidden.
                if (TextUtils.isEmpty(object.getTopStuName())) {
                    ImageManager.bindImage(mIvChallengeHeadIcon, object.getTopStuIcon(), circleOption);

                    mLinearLayout.setBackgroundResource(R.drawable.gray_round_radio);
                    mTextViewSubject.setText(object.getSubjectName() + "金榜");
                    mTextViewYesterdayStar.setText("暂时无人夺冠！");

                    mTextViewName.setVisibility(View.GONE);
                    mTextViewClassName.setVisibility(View.GONE);
                    mTextViewMyRankText.setVisibility(View.GONE);
                    mTextViewUserRank.setVisibility(View.GONE);
                    mImageViewChallengeImage.setVisibility(View.VISIBLE);

                } else {
                    // Visibility is restored here because a reused holder may have hidden these
                    // views in the no-champion branch.
                    mTextViewName.setVisibility(View.VISIBLE);
                    mTextViewClassName.setVisibility(View.VISIBLE);
                    mTextViewMyRankText.setVisibility(View.GONE);
                    mTextViewUserRank.setVisibility(View.GONE);
                    mImageViewChallengeImage.setVisibility(View.VISIBLE);

                    mLinearLayout.setBackgroundResource(R.drawable.white_round_radio);

                    ImageManager.bindImage(mIvChallengeHeadIcon, object.getTopStuIcon(), circleOption);
                    mTextViewSubject.setText(object.getSubjectName() + "金榜");
                    mTextViewYesterdayStar.setText(mYesterdayStarSir);
                    mTextViewName.setText(object.getTopStuName());
                    mTextViewClassName.setText(object.getClassName());
                }
            }
        }

    }

}
