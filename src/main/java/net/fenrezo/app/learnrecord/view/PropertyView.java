/*
 * Displays one property as an icon with an outlined "xN" count and reports taps to a listener.
 * bindData stores the Property and calls updateUI, which loads the icon through ImageManager and
 * dims the whole view when the count is not positive. A tap on the view goes through onClick to
 * the registered OnPropertyClickListener, which receives the view itself and can read the bound
 * item back with getProperty. onClick calls the listener without a check, so
 * setOnPropertyClickListener has to come before the view can be tapped.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Locale;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.Property;

public class PropertyView extends RelativeLayout implements View.OnClickListener {

    ImageView mIvPropertyIcon;
    OutlineTextView mIvPropertyCount;
    private Property mProperty;
    private ImageOption mImageOption;
    private OnPropertyClickListener mOnPropertyClickListener;

    public PropertyView(Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_learn_question_property, this);
        setOnClickListener(this);
        mIvPropertyIcon = findViewById(R.id.iv_property_icon);
        mIvPropertyCount = findViewById(R.id.iv_property_count);
        // The same default icon is shown while the image loads and when loading fails.
        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.icon_property_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_property_default);
    }

    private void updateUI() {
        ImageManager.bindImage(mIvPropertyIcon, mProperty.getIcon(), mImageOption);
        // A count of zero or less reads x0 and makes the view half transparent; for example -2
        // shows x0 at alpha 0.5, while 3 shows x3 at full alpha.
        if (mProperty.getNumber() <= 0) {
            mIvPropertyCount.setText(String.format(Locale.CHINESE, "x%d", 0));
            setAlpha(0.5f);
        } else {
            mIvPropertyCount.setText(String.format(Locale.CHINESE, "x%d", mProperty.getNumber()));
            setAlpha(1f);
        }
    }

    /**
     * Replaces the bound property and redraws at once; property must not be null, because updateUI
     * reads from it directly.
     */
    public void bindData(Property property) {
        mProperty = property;
        updateUI();
    }

    public Property getProperty() {
        return mProperty;
    }

    @Override
    public void onClick(View v) {
        mOnPropertyClickListener.onPropertyClick(this);

    }

    public void setOnPropertyClickListener(OnPropertyClickListener onPropertyClickListener) {
        mOnPropertyClickListener = onPropertyClickListener;
    }

    public interface OnPropertyClickListener {
        void onPropertyClick(PropertyView mPropertyView);
    }
}
