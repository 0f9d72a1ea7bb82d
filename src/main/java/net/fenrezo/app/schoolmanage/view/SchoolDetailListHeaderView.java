/*
 * A list header that reuses BaseManageListHeaderView and only supplies its layout resource by
 * overriding getLayoutRes. Every constructor chains to the three-argument form, which does nothing
 * beyond calling the base constructor.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import net.fenrezo.app.schoolmanage.R;

public class SchoolDetailListHeaderView extends BaseManageListHeaderView {

    public SchoolDetailListHeaderView(Context context) {
        this(context, null);
    }

    public SchoolDetailListHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolDetailListHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns this subclass's layout resource, the only thing it changes from the base view.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.view_manage_detail_list_header;
    }


}
