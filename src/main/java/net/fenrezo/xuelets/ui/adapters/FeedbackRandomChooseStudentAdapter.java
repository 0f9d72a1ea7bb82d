/*
 * Binds one card per student in the random-pick feedback list. convert shows the student's local
 * photo, or a flat placeholder colour with a camera icon. It then sets the delete icon and the
 * progress line from the upload status, and always registers the delete icon for child clicks.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedbackRandomChooseStudentAdapter extends XLBaseAdapter<M_Feedback_Student, XLBaseViewHolder> {


    /**
     * One drawable, created in the constructor, is shared by every row that has no local photo.
     */
    private ColorDrawable mNoAvatarDrawable;

    public FeedbackRandomChooseStudentAdapter(List<M_Feedback_Student> students) {
        super(R.layout.item_feedback_random_student, students);
        mNoAvatarDrawable = new ColorDrawable(Color.parseColor("#e0e0e0"));
    }

    private String getUploadText(int progress) {
        // The doubled percent sign prints a literal percent, so a progress of 45 ends the text
        // with "45%".
        return String.format("上传中：%d%%", progress);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Feedback_Student item) {
        if (!TextUtils.isEmpty(item.getLocalMark())) {
            helper.bindImage(R.id.camera_pic, item.getLocalMark());
            helper.setVisibility(R.id.camera_icon, View.GONE);
            // The switch below can undo this: the failed and default cases make delete visible
            // again.
            helper.setVisibility(R.id.iv_delete_student, View.GONE);
        } else {
            ((ImageView) helper.getView(R.id.camera_pic)).setImageDrawable(mNoAvatarDrawable);
            helper.setVisibility(R.id.camera_icon, View.VISIBLE);
        }

        // A status other than 1, 2 or 3 falls to the default case, which shows delete and hides
        // the progress line.
        switch (item.getUploadStatus()) {
            // uploading
            case 1: {
                helper.setVisibility(R.id.iv_delete_student, View.GONE);
                helper.setVisibility(R.id.tv_progress_student, View.VISIBLE);
                helper.setText(R.id.tv_progress_student, getUploadText(item.getUploadProgress()));
            }
            break;

            // upload failed
            case 2: {
                helper.setVisibility(R.id.iv_delete_student, View.VISIBLE);
                helper.setVisibility(R.id.tv_progress_student, View.VISIBLE);
                helper.setText(R.id.tv_progress_student, "上传失败，单击重试");
            }
            break;

            // upload finished
            case 3: {
                helper.setVisibility(R.id.iv_delete_student, View.GONE);
                helper.setVisibility(R.id.tv_progress_student, View.GONE);
            }
            break;

            default: {
                helper.setVisibility(R.id.iv_delete_student, View.VISIBLE);
                helper.setVisibility(R.id.tv_progress_student, View.GONE);
            }
        }

        // Registered whatever the status; clicks only reach it in the cases that left the icon
        // visible.
        helper.addOnClickListener(R.id.iv_delete_student);
        helper.setText(R.id.student_name, item.getStudentName());
    }
}
