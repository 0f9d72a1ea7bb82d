/*
 * Shows one level marker on a slope chart: an optional avatar bubble with the signed-in name, a
 * strip of people icons, a level-name tag and a student count. The level, kept in 1..5, picks
 * colors and icons from four parallel static arrays through getPosition, so index 0 belongs to
 * level 5 and index 4 to level 1. setLevelName and setPeopleCount only store their values, and
 * updateUI applies them; setLevel calls updateUI itself. The two height getters tell a parent how
 * much room the bubble and the strip take.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;

public class SlopeDetailView extends LinearLayout {
    /**
     * Four parallel arrays indexed by getPosition(). Each needs exactly five entries, ordered from
     * level 5 at index 0 to level 1 at index 4.
     */
    private static String[] levelNameArray = {"童生", "秀才", "举人", "进士", "状元"};
    private static int[] levelNameBg = {R.drawable.shape_slope_c2caed,
            R.drawable.shape_slope_51cb1f,
            R.drawable.shape_slope_79c1fe,
            R.drawable.shape_slope_be96se,
            R.drawable.shape_slope_dfb635};
    private static int[] levelHeaderBg = {R.mipmap.icon_pop_head_gray,
            R.mipmap.icon_pop_head_green,
            R.mipmap.icon_pop_head_blue,
            R.mipmap.icon_pop_head_purple,
            R.mipmap.icon_pop_head_yellow};
    private static int[] levelPeople = {R.mipmap.icon_people_gray,
            R.mipmap.icon_people_green,
            R.mipmap.icon_people_blue,
            R.mipmap.icon_people_purple,
            R.mipmap.icon_people_yellow};

    /**
     * Stays 0 until setLevel runs. updateUI needs a level in 1..5 so that getPosition lands inside
     * the arrays.
     */
    private int level;
    private int peopleCount;
    private String levelName;
    private boolean isShowHeader;

    FrameLayout mSlopeHeaderContainer;
    ImageView mSlopeHeaderBg;
    TextView mSlopeName;
    ImageView mSlopeHeader;
    ImageView mSlopeTotalCountUi;
    TextView mSlopeLevelName;
    TextView mSlopeTotalCount;

    public SlopeDetailView(Context context) {
        this(context, null);
    }

    public SlopeDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlopeDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Maps a level to an array index: level 5 gives 0 and level 1 gives 4.
     */
    private int getPosition() {
        return 5 - this.level;
    }


    /**
     * Inflates the layout into this view itself and then caches the child views, which every other
     * method uses.
     */
    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_slope_detail, this);
        mSlopeHeaderContainer = (FrameLayout) findViewById(R.id.slope_header_container);
        mSlopeHeaderBg = (ImageView) findViewById(R.id.slope_header_bg);
        mSlopeName = (TextView) findViewById(R.id.slope_name);
        mSlopeHeader = (ImageView) findViewById(R.id.slope_header);
        mSlopeTotalCountUi = (ImageView) findViewById(R.id.slope_total_count_ui);
        mSlopeLevelName = (TextView) findViewById(R.id.slope_level_name);
        mSlopeTotalCount = (TextView) findViewById(R.id.slope_total_count);
    }

    /**
     * Height in px that the name and avatar add above the marker: 8dp when the name is shown plus
     * 34dp when the header is shown. That is 42dp with both, and 0 with neither or when either
     * view is missing.
     */
    public int getHeaderHeight() {
        int height = 0;
        if (mSlopeName == null || mSlopeHeaderContainer == null)
            return height;

        if (mSlopeName.getVisibility() == VISIBLE)
            height += DisplayUtil.dip2px(8);

        if (mSlopeHeaderContainer.getVisibility() == VISIBLE)
            height += DisplayUtil.dip2px(34);

        return height;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The strip adds its laid-out height, which is 0 before layout, and the level-name tag adds
     * 18dp when it is visible.
     */
    public int getPeopleCountHeight() {
        int height = 0;
        if (mSlopeTotalCountUi == null || mSlopeLevelName == null)
            return height;

        if (mSlopeTotalCountUi.getVisibility() == VISIBLE)
            height += mSlopeTotalCountUi.getHeight();

        if (mSlopeLevelName.getVisibility() == VISIBLE)
            height += DisplayUtil.dip2px(18);

        return height;
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    /**
     * Values in 1..5 are kept, and anything below 1 or above 5 becomes 5: 0 gives 5 and 7 gives 5.
     * The view is redrawn at once.
     */
    public void setLevel(int level) {
        this.level = level >= 1 ? (level <= 5 ? level : 5) : 5;

        updateUI();
    }

    /**
     * Only stored. It shows on the next updateUI.
     */
    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * Only stored. It shows on the next updateUI.
     */
    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    /**
     * Fills in the name and avatar from the login state before showing the header. A parent
     * account shows the child's icon, and any other account shows the user's own. The name view's
     * visibility is set only in updateUI.
     */
    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;

        if (isShowHeader) {
            mSlopeName.setText(LoginManager.getInstance().getChildrenStudentNameOrUserName());
            String icon = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentIcon() : LoginManager.getInstance().getUserIcon();
            ImageManager.bindImage(mSlopeHeader, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            mSlopeHeaderContainer.setVisibility(VISIBLE);
        } else {
            mSlopeHeaderContainer.setVisibility(GONE);
        }
    }

    public void updateUI() {
        // The icon count from getGreedyDivision(peopleCount, 5) is clamped. A nonzero count that
        // yields 0 still shows one figure, and the strip never shows more than five.
        int imageCount = MathUtils.getGreedyDivision(peopleCount, 5L);
        if (peopleCount != 0 && imageCount == 0) {
            imageCount = 1;
        } else if (imageCount > 5) {
            imageCount = 5;
        }
        mSlopeTotalCountUi.setImageDrawable(new SlopePeopleDrawable(imageCount, getResources().getDrawable(levelPeople[getPosition()])));

        // A name set through setLevelName wins. A null or empty name falls back to the built-in
        // name for this level.
        if (!TextUtils.isEmpty(levelName)) {
            mSlopeLevelName.setText(levelName);
        } else {
            mSlopeLevelName.setText(levelNameArray[getPosition()]);
        }
        mSlopeLevelName.setBackgroundResource(levelNameBg[getPosition()]);
        mSlopeHeaderBg.setBackgroundResource(levelHeaderBg[getPosition()]);
        // Visibility is applied again here so the header and the name match isShowHeader, even
        // when the flag was set before this redraw.
        mSlopeHeaderContainer.setVisibility(isShowHeader ? VISIBLE : GONE);
        mSlopeName.setVisibility(isShowHeader ? VISIBLE : GONE);
        // The count is formatted with a Chinese locale and a fixed unit suffix.
        mSlopeTotalCount.setText(String.format(Locale.CHINESE, "%d人", peopleCount));
    }
}
