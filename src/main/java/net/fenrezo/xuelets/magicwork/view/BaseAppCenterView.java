/*
 * Abstract card base that has each subclass build its views in initView, which runs inside the
 * constructor, and fill them in bindData.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public abstract class BaseAppCenterView extends LinearLayout {
    public BaseAppCenterView(Context context) {
        this(context, null);
    }

    public BaseAppCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAppCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before the subclass constructor body and field initializers. Any subclass
        // field with an initializer is reassigned after initView returns.
        initView();
    }


    protected abstract void initView();

    /**
     * Implementations report through the result whether the card shows content. BaseChallengeView
     * returns false when it shows its empty state.
     */
    public abstract boolean bindData(RE_GetSubCenterList.WrapperDTO data);
}
