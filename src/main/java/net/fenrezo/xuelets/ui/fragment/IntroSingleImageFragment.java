/*
 * Intro page that inflates a layout whose id is passed in its arguments and, when an image
 * resource was also passed, sets it on the ImageView with id fl_intro_image_page. Arguments are
 * read in onCreate, the layout is inflated in onCreateView, and the image is applied in
 * onViewCreated.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.fenrezo.xuelets.R;

public class IntroSingleImageFragment extends Fragment {

    private static final String PARAM_LAYOUT = "PARAM_LAYOUT";
    private static final String PARAM_IMAGE_RES = "PARAM_IMAGE_RES";

    /**
     * Without an image argument, the layout keeps whatever image it declares itself.
     */
    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutResId) {
        IntroSingleImageFragment introSingleImageFragment = new IntroSingleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LAYOUT, layoutResId);
        introSingleImageFragment.setArguments(bundle);
        return introSingleImageFragment;
    }

    public static IntroSingleImageFragment newInstance(@LayoutRes int layoutResId, @DrawableRes int resId) {
        IntroSingleImageFragment introSingleImageFragment = new IntroSingleImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LAYOUT, layoutResId);
        bundle.putInt(PARAM_IMAGE_RES, resId);
        introSingleImageFragment.setArguments(bundle);
        return introSingleImageFragment;
    }

    /**
     * Stays 0 when the fragment has no arguments.
     */
    private int mLayoutResId;

    /**
     * Boxed so that null can mean no image was passed, as distinct from any int value.
     */
    @DrawableRes
    private Integer mImageResId = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mLayoutResId = arguments.getInt(PARAM_LAYOUT);
            // containsKey is needed because getInt returns 0 for a missing key, which could not be
            // told apart from a passed value.
            mImageResId = arguments.containsKey(PARAM_IMAGE_RES) ? arguments.getInt(PARAM_IMAGE_RES) : null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Whenever an image resource is passed, the layout must contain an ImageView with this id.
        ImageView imageView = view.findViewById(R.id.fl_intro_image_page);
        if (mImageResId != null) {
            imageView.setImageResource(mImageResId);
        }
    }
}
