/*
 * ImageView that carries a string key, empty until setKey is called, and loads its picture from a
 * URL through ImageLoadManager's avatar loader.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.fenrezo.commons.manager.ImageLoadManager;

public class KeyImageView extends ImageView {

    private String key;
    private Context context;

    public KeyImageView(Context context) {
        this(context, null);
        this.context = context;

    }

    public KeyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Every constructor chains here, so the key starts as an empty string.
     */
    public KeyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        key = "";
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        ImageLoadManager.getInstance(context).loadAvatarImage(this,url);
    }

}
