/*
 * One title/content row used by PersonInfoFragment. It is a white, vertical LinearLayout that
 * inflates view_person_info_item into itself, and bindData fills its two text views.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.xuelets.app.user.R;

public class PersonInfoItemView extends LinearLayout {
    private TextView mTvTitle;
    private TextView mTvContent;


    /**
     * The shorter constructors chain down to the three-argument one, so initView runs once
     * whichever is used.
     */
    public PersonInfoItemView(Context context) {
        this(context, null);
    }

    public PersonInfoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Inflates with this as root, so the item layout's views become children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_person_info_item, this);
        mTvTitle = (TextView) findViewById(R.id.tv_personInfoItem_title);
        mTvContent = (TextView) findViewById(R.id.tv_personInfoItem_content);
    }

    /**
     * Can be called again to replace both texts; PersonInfoFragment passes an empty string for
     * missing values.
     */
    public void bindData(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }
}
