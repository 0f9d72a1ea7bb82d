/*
 * Fills one bonus card either from a UserSignDTO or from a bare icon, reward count and text list,
 * then applies one of three looks. The DTO path runs commonStyle for the texts and icon, then
 * hasGotStyle. hasGotStyle sets the plain look and then either shows the collected mask and label
 * or, for today's card, switches to today's colours through todayStyle. The overloads taking an
 * icon URL or resource always end in today's look, with the multiplier tag, mask and collected
 * label hidden.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.UserSignDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class BonusCardView extends RelativeLayout {
    private TextView mTvVipDesc;
    private TextView mTvBonusDay;
    private TextView mTvCardDesc;
    private OutlineTextView mTvCardCount;
    private TextView mTvCardGet;
    private View mViewMask;

    private ImageView mIvBgSign;
    private ImageView mIvCardType;
    private View mRlContainer;
    /**
     * Corner radius and stroke width in dp, handed to the XLRoundDrawable builders.
     */
    private final int DIP_2 = 2;
    private final int DIP_5 = 5;

    public BonusCardView(Context context) {
        this(context, null);
    }

    public BonusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BonusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

	private void initView(Context context, AttributeSet attrs) {
		inflate(context, R.layout.lr_view_bonus_card, this);
		// These params hold only until a parent replaces them; BonusCardLayout adds each card with
		// its own item-sized params.
		setLayoutParams(new RelativeLayout.LayoutParams(DisplayUtil.dip2px(60), DisplayUtil.dip2px(107)));
		mTvVipDesc = findViewById(R.id.tv_vip_double);
		mTvCardDesc = findViewById(R.id.tv_cardDesc);
		mTvCardCount = findViewById(R.id.tv_cardCount);
		mTvCardGet = findViewById(R.id.tv_cardGet);
        mTvBonusDay = findViewById(R.id.tv_bonusDay);
        mIvBgSign = findViewById(R.id.iv_bgSign);
		mIvCardType = findViewById(R.id.iv_cardType);
		mRlContainer = findViewById(R.id.rl_detailContainer);
		mViewMask = findViewById(R.id.view_mask);
		initDrawable();
	}

	private void initDrawable() {
		// The multiplier tag is rounded only at its two bottom corners; the collected label is
		// rounded at all four.
		mTvVipDesc.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.colorfea700)).setLeftBottomDp(DIP_2).setRightBottomDp(DIP_2).build());
		mTvCardGet.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.color80000000)).setAllRoundDp(DIP_2).build());
	}

	public void bindData(UserSignDTO dto) {
		commonStyle(dto);
	}

    public void bindData(String iconUrl, int reward_number, ArrayList<String> vip_content) {
        ImageManager.bindImage(mIvCardType, iconUrl);
        bindData(reward_number, vip_content);
    }

    public void bindData(int iconId, int reward_number, ArrayList<String> vip_content) {
        mIvCardType.setImageResource(iconId);
        bindData(reward_number, vip_content);
    }

    /**
     * Joins the entries with newlines and hides the description when the result is empty, e.g.
     * ["A", "B"] shows "A\nB", while a list that CommonUtil.isEmpty accepts hides it.
     */
    private void bindData(int reward_number, ArrayList<String> vip_content) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!CommonUtil.isEmpty(vip_content)) {
            for (int i = 0; i < vip_content.size(); i++) {
                String vip = vip_content.get(i);
                // StringBuilder.append writes the text "null" for a null entry.
                stringBuilder.append(vip);
                // Puts "\n" between entries, by position, so repeated entries add no trailing newline.
                if (i != (vip_content.size() - 1)) {
                    stringBuilder.append("\n");
                }
            }
        }
        String cardDescText = stringBuilder.toString();
        if (TextUtils.isEmpty(cardDescText)) {
            mTvCardDesc.setVisibility(GONE);
        } else {
            mTvCardDesc.setVisibility(VISIBLE);
            mTvCardDesc.setText(cardDescText);
        }
        mTvVipDesc.setVisibility(GONE);
        // The count is prefixed with "x", e.g. reward_number 3 shows "x3".
        mTvCardCount.setText("x" + reward_number);
        mViewMask.setVisibility(GONE);
        mTvCardGet.setVisibility(GONE);
        // No plain look is applied first on this path, so todayStyle(true) itself must set every
        // colour and background the card ends up with.
        todayStyle(true);
    }

    private void commonStyle(UserSignDTO dto) {
        if (TextUtils.isEmpty(dto.day)) {
            mTvBonusDay.setVisibility(GONE);
        } else {
            mTvBonusDay.setText(dto.day);
            mTvBonusDay.setVisibility(VISIBLE);
        }
        LearnHelper.bindLearnImage(getContext(), mIvCardType, dto.rewardIcon, net.fenrezo.app.learnrecord.R.mipmap.icon_property_default);
        if (TextUtils.isEmpty(dto.vipMul)) {
            mTvVipDesc.setVisibility(GONE);
        } else {
            mTvVipDesc.setVisibility(VISIBLE);
            mTvVipDesc.setText(dto.vipMul);
        }

        StringBuilder stringBuilder = new StringBuilder();
        List<String> contents = dto.content;
        if (!CommonUtil.isEmpty(contents)) {
            for (int i = 0; i < contents.size(); i++) {
                String content = contents.get(i);
                stringBuilder.append(content);
                // Puts "\n" between entries, by position, so repeated entries add no trailing newline.
                if (i != (contents.size() - 1)) {
                    stringBuilder.append("\n");
                }
            }
        }

        String cardDescText = stringBuilder.toString();
        if (TextUtils.isEmpty(cardDescText)) {
            mTvCardDesc.setVisibility(GONE);
        } else {
            mTvCardDesc.setVisibility(VISIBLE);
            mTvCardDesc.setText(cardDescText);
        }
        // The DTO's entries are joined the same way as in the private bindData; rewardNumber 5
        // shows "x5".
        mTvCardCount.setText("x" + dto.rewardNumber);
        hasGotStyle(dto);
    }


    /**
     * Sets the plain look unconditionally before branching, because todayStyle(false) changes
     * nothing and a card that is neither collected nor today still needs it. A collected card
     * keeps the plain look under the mask and label even when isToday is set.
     */
    private void hasGotStyle(UserSignDTO mUserSignDTO) {
        mTvBonusDay.setTextColor(getColor(R.color.color_009dab));
        mTvCardDesc.setTextColor(getColor(R.color.color999999));
        mIvBgSign.setVisibility(GONE);
        mRlContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.colorb8f8fe)).setAllRoundDp(DIP_5).setStrokeWidthDp(DIP_2).setFrameColor(getColor(R.color.color_00cadc)).build());
        if (mUserSignDTO.isGet) {
            mViewMask.setVisibility(VISIBLE);
            mTvCardGet.setVisibility(VISIBLE);
        } else {
            mViewMask.setVisibility(GONE);
            mTvCardGet.setVisibility(GONE);
            todayStyle(mUserSignDTO.isToday);
        }
    }


    /**
     * With false this does nothing, so callers that want the plain look must set it beforehand, as
     * hasGotStyle does.
     */
    private void todayStyle(boolean isToday) {
        if (isToday) {
            mTvBonusDay.setTextColor(getColor(R.color.color_ffc000));
            mTvCardDesc.setTextColor(getColor(R.color.color_c15133));
            mIvBgSign.setVisibility(VISIBLE);
            mRlContainer.setBackgroundDrawable(XLRoundDrawable.backGroundColor(getColor(R.color.color_fefdb0)).setAllRoundDp(DIP_5).setStrokeWidthDp(DIP_2).setFrameColor(getColor(R.color.colorfebf00)).build());
        }
    }

    /**
     * Resolves a colour resource to an ARGB int through the view's resources, with no theme
     * applied.
     */
    @ColorInt
    private int getColor(@ColorRes int id) {
        return getResources().getColor(id);
    }

}
