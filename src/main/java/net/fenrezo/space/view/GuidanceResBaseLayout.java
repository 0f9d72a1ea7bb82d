/*
 * Base for the guidance item views. Each constructor inflates the subclass's layout, vertically,
 * into this view through initViews, and bindData stores the resource that subclasses read.
 * generateUniqueKey joins the resource id with the selected file's key.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.space.model.M_FileResource;
import net.fenrezo.space.model.M_GuidanceResource;

public abstract class GuidanceResBaseLayout extends LinearLayout {
    protected M_GuidanceResource mGuidanceResource;

    public GuidanceResBaseLayout(Context context) {
        super(context);
        // initViews runs inside the superclass constructor, before subclass field initializers, so
        // an override must not rely on those fields.
        initViews(context);
    }

    public GuidanceResBaseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuidanceResBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this
        // LinearLayout and findViewById works right after.
        LayoutInflater.from(context).inflate(getLayoutRes(), this, true);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    public void bindData(M_GuidanceResource item) {
        mGuidanceResource = item;
    }

    public String generateUniqueKey() {
        // Requires bindData first. An out-of-range selection gives an empty fileKey; for example,
        // resource id 7 then yields "7_".
        M_FileResource resource = CollectionUtil.safeGet(mGuidanceResource.files, mGuidanceResource.customSelectResourcePos, null);
        String fileKey = "";
        if (resource != null) {
            fileKey = resource.fileKey;
        }
        return String.format("%s_%s", mGuidanceResource.resourceId, fileKey);
    }

    public M_GuidanceResource getGuidanceResource() {
        return mGuidanceResource;
    }
}
