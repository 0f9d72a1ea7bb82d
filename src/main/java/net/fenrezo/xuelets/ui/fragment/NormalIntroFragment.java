/*
 * Shows one static intro page. newInstance packs a layout id, title, description and drawable id
 * into the arguments, and onCreate copies them into fields. onCreateView inflates the given
 * layout, and onViewCreated fills its title, description and image. The layout passed in must
 * contain views with the ids tv_normal_title, tv_normal_desc and intro_image, or onViewCreated
 * throws when it calls setText or setImageResource on a missing view.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

/**
 * 无交互的简单引导图
 */
public class NormalIntroFragment extends Fragment {
    private static final String PARAM_LAYOUT = "PARAM_LAYOUT";
    private static final String PARAM_IMAGE_RES = "PARAM_IMAGE_RES";
    private static final String PARAM_DESCRIPTION = "PARAM_DESCRIPTION";
    private static final String PARAM_TITLE_STRING = "PARAM_TITLE_STRING";

    private int mLayoutResId;
    private int mImageResId;
    private String mDescription;
    private String mTitle;

    /**
     * The empty public constructor lets the framework recreate the fragment; all its state comes
     * back through the arguments set in newInstance.
     */
    public NormalIntroFragment() {

    }

    public static NormalIntroFragment newInstance(@LayoutRes int layoutResId, String titleStr, String description, @DrawableRes int imageRes) {
        NormalIntroFragment fragment = new NormalIntroFragment();

        Bundle args = new Bundle();
        args.putInt(PARAM_LAYOUT, layoutResId);
        args.putString(PARAM_TITLE_STRING, titleStr);
        args.putString(PARAM_DESCRIPTION, description);
        args.putString(PARAM_TITLE_STRING, titleStr);
        args.putInt(PARAM_IMAGE_RES, imageRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: layout and image ids of 0 and null
        // strings, and 0 is not a valid layout for onCreateView to inflate.
        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt(PARAM_LAYOUT);
            mTitle = getArguments().getString(PARAM_TITLE_STRING);
            mDescription = getArguments().getString(PARAM_DESCRIPTION);
            mImageResId = getArguments().getInt(PARAM_IMAGE_RES);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_normal_title)).setText(mTitle);
        ((TextView) view.findViewById(R.id.tv_normal_desc)).setText(mDescription);
        ((ImageView) view.findViewById(R.id.intro_image)).setImageResource(mImageResId);
    }
}
