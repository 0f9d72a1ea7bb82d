/*
 * Shows a guide as a dialog with three overlay panels that appear one at a time, and each tap on
 * the parent view moves on. The panel queue is filled in the order mRl_2, mRl_1, mRl_3.
 * onCreateView takes and shows mRl_2, the first two taps show mRl_1 and then mRl_3 alone, and the
 * third tap finds the queue empty and dismisses the dialog. The guide image is chosen by the
 * logged-in user's role.
 */
package net.fenrezo.xuelets.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.android.common.login.LoginManager;

public class GuideFragment extends DialogFragment implements View.OnClickListener {

    private View ParentView;
    private RelativeLayout mRl_1;
    private RelativeLayout mRl_2;
    private RelativeLayout mRl_3;
    private List<RelativeLayout> relativeLayouts = new ArrayList<>();

    private Dialog dialog;
    private ImageView mIv_image;

    @Override
    public void onClick(View view) {
        if (relativeLayouts.isEmpty()) {
            dismiss();
        } else {
            // Taking from the front keeps the queue order, and the panel taken becomes the only
            // visible one.
            RelativeLayout relativeLayout = relativeLayouts.remove(0);
            if (relativeLayout == null) {
                dismiss();
            } else {
                mRl_1.setVisibility(relativeLayout == mRl_1 ? View.VISIBLE : View.GONE);
                mRl_2.setVisibility(relativeLayout == mRl_2 ? View.VISIBLE : View.GONE);
                mRl_3.setVisibility(relativeLayout == mRl_3 ? View.VISIBLE : View.GONE);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xl_fragment_guide, container, false);
        ParentView = view.findViewById(R.id.id_parent);
        mRl_1 = (RelativeLayout) view.findViewById(R.id.id_rl_1);
        mRl_2 = (RelativeLayout) view.findViewById(R.id.id_rl_2);
        mRl_3 = (RelativeLayout) view.findViewById(R.id.id_rl_3);
        mIv_image = (ImageView) view.findViewById(R.id.id_iv_image);
        relativeLayouts.add(mRl_2);
        relativeLayouts.add(mRl_1);
        relativeLayouts.add(mRl_3);
        // A user who is neither student nor teacher keeps the image set by the layout.
        if (LoginManager.getInstance().isStudent()) {
            mIv_image.setImageResource(R.drawable.xl_guide_banbao);
        } else if (LoginManager.getInstance().isTeacher()) {
            mIv_image.setImageResource(R.drawable.xl_guide_ganbu);
        }
        // Only this panel is made visible here. The other two keep the visibility their layout
        // gives them until the first tap.
        relativeLayouts.remove(0).setVisibility(View.VISIBLE);
        ParentView.setOnClickListener(this);
        dialog = getDialog();
        // Only the layout shows and no window background does.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }
}
