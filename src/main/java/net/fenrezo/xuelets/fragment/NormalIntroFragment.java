/*
 * Builds one full-screen slide of an intro pager. newInstance packs the layout, title,
 * description, image and background color ids into the arguments, and onCreate unpacks them into
 * fields. onCreateView inflates the given layout, and onViewCreated fills four views in it by
 * fixed ids. The background resource is turned into a color value in onCreate, before any view
 * exists.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.helper.XLDomHelper;

/**
 * 引导页 单个滑页
 */
public class NormalIntroFragment extends Fragment {

    private static final String ARG_LAYOUT_RES_ID = "ARG_LAYOUT_RES_ID";
    private static final String ARG_TITLE = "ARG_TITLE";
    private static final String ARG_DESCRIPTION = "ARG_DESCRIPTION";
    private static final String ARG_IMAGE_RESOURCE = "ARG_IMAGE_RESOURCE";
    private static final String ARG_BACK_GROUND_RESOURCE = "ARG_BACK_GROUND_RESOURCE";

    private int mLayoutResId;
    private String mTitle;
    private String mDescription;
    private int mImageResourceId;
    /**
     * Holds a resolved color value, not a resource id, despite its name.
     */
    private int mBackgroundColorId;

    public static NormalIntroFragment newInstance(int layoutResId, String title, String description, int imageResId, int backgroundColorId) {
        NormalIntroFragment fragment = new NormalIntroFragment();

        // Supply construction arguments.
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        args.putInt(ARG_IMAGE_RESOURCE, imageResId);
        args.putInt(ARG_BACK_GROUND_RESOURCE, backgroundColorId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default of 0 or null, and the layout id passed
        // to inflate is 0.
        if (getArguments() != null) {
            mLayoutResId = getArguments().getInt(ARG_LAYOUT_RES_ID);
            mTitle = getArguments().getString(ARG_TITLE);
            mDescription = getArguments().getString(ARG_DESCRIPTION);
            mImageResourceId = getArguments().getInt(ARG_IMAGE_RESOURCE);
            mBackgroundColorId = getResources().getColor(getArguments().getInt(ARG_BACK_GROUND_RESOURCE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(mLayoutResId, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each target is found by id inside the inflated layout, so any layout passed to
        // newInstance is expected to contain these four ids.
        XLDomHelper.setBackgroundColor(view, R.id.xl_frag_fullscreen, mBackgroundColorId);
        XLDomHelper.setImageResource(view, R.id.xl_frag_fullscreen_icon, mImageResourceId);
        XLDomHelper.setText(view, R.id.xl_frag_fullscreen_title, mTitle);
        XLDomHelper.setText(view, R.id.xl_frag_fullscreen_description, mDescription);
    }
}
