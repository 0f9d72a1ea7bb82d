/*
 * Shows a transparent dialog that steps the user through three guide panels, one per tap.
 * onCreateView picks the header image by role (student or teacher), queues the panels in the order
 * bottom, left, message, and shows the first at once. Each tap on the main view takes the next
 * panel off the queue and makes it the only visible one. A tap with the queue empty dismisses the
 * dialog.
 */
package net.fenrezo.xuelets.ui.fragment;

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
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

/**
 * 引导界面
 */
public class GuideFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private RelativeLayout mRl_1;
    private RelativeLayout mRl_2;
    private RelativeLayout mRl_3;
    private View ParentView;
    /**
     * Panels still to show; onCreateView and onClick both take from the front.
     */
    private List<RelativeLayout> relativeLayouts = new ArrayList<>();
    private ImageView mIv_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View guideView = inflater.inflate(R.layout.fra_guide, container, false);
        ParentView = guideView.findViewById(R.id.rl_dailog_main);
        mRl_1 = (RelativeLayout) guideView.findViewById(R.id.rl_left_guide);
        mRl_2 = (RelativeLayout) guideView.findViewById(R.id.rl_bottom_guide);
        mRl_3 = (RelativeLayout) guideView.findViewById(R.id.rl_message_guide);
        mIv_image = (ImageView) guideView.findViewById(R.id.imageView1);
        relativeLayouts.add(mRl_2);
        relativeLayouts.add(mRl_1);
        relativeLayouts.add(mRl_3);
        if (XLLoginHelper.getInstance().isStudent()) {
            mIv_image.setImageResource(R.mipmap.guid_yun_homework_icon);
        } else if (XLLoginHelper.getInstance().isTeacher()) {
            mIv_image.setImageResource(R.mipmap.guide_yun_education_icon);
        }
        // Takes the bottom panel off the queue and shows it, leaving left and then message for
        // later taps.
        RelativeLayout relativeLayout = relativeLayouts.remove(0);
        relativeLayout.setVisibility(View.VISIBLE);
        ParentView.setOnClickListener(this);
        dialog = getDialog();
        // Clears the dialog window's background so only the guide layout shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return guideView;
    }

    @Override
    public void onClick(View v) {
        // After the first panel, tap one shows left, tap two shows message, and tap three finds
        // the queue empty and dismisses.
        if (relativeLayouts.isEmpty()) {
            dismiss();
        } else {
            RelativeLayout relativeLayout = relativeLayouts.remove(0);
            if (relativeLayout == null) {
                dismiss();
            } else {
                // Hides the other two panels so only the panel just taken is visible.
                mRl_1.setVisibility(relativeLayout == mRl_1 ? View.VISIBLE : View.GONE);
                mRl_2.setVisibility(relativeLayout == mRl_2 ? View.VISIBLE : View.GONE);
                mRl_3.setVisibility(relativeLayout == mRl_3 ? View.VISIBLE : View.GONE);
            }
        }
    }


}
