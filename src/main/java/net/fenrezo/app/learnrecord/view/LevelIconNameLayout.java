/*
 * Shows a level's icon with its name below it, both taken from QiangJiUtils for the given level.
 * The icon, and the text color, differ for the current level. getLayoutWidth lets a caller find
 * out how much horizontal space the entry needs.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.QiangJiUtils;

public class LevelIconNameLayout extends FrameLayout {

    private ImageView mIvLevelIcon;
    private TextView mTvLevelName;

    /**
     * Converted from 20 dp once per instance. It is the smallest width getLayoutWidth will report,
     * even for a short or empty name.
     */
    private int ICON_MIN_WIDTH_PX = DisplayUtil.dip2px(20);


    public LevelIconNameLayout(Context context) {
        super(context);
        initViews(context);
    }

    public LevelIconNameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LevelIconNameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.level_icon_name_layout, this);
        mIvLevelIcon = (ImageView) findViewById(R.id.iv_improveBasic_progressIcon);
        mTvLevelName = (TextView) findViewById(R.id.tv_improveBasic_progressName);
    }

    public void bindData(int level, boolean isCurLevel, boolean isAnim) {
        mIvLevelIcon.setImageResource(QiangJiUtils.getLevelIconSmall(level, isCurLevel));
        mTvLevelName.setText(QiangJiUtils.getLevelName(level));
        mTvLevelName.setTextColor(isCurLevel ? 0xff80848d : 0xff515b71);
        // The optional animation scales the icon from 1 up to 1.2 and back over 240 ms, a short
        // pulse that ends at normal size.
        if (isAnim) {
            AnimUtil.generateScaleAnim(240, mIvLevelIcon, new float[]{1.f, 1.2f, 1.f}).start();
        }
    }

    /**
     * Measures the current name text with the text view's paint, so it reflects the name set by
     * the last bindData. Example: if the name measures 90 px and 20 dp converts to 60 px, it
     * returns 90; a 30 px name returns 60.
     */
    public float getLayoutWidth() {
        float textWidth = mTvLevelName.getPaint().measureText(mTvLevelName.getText().toString());
        return Math.max(textWidth, ICON_MIN_WIDTH_PX);
    }
}
