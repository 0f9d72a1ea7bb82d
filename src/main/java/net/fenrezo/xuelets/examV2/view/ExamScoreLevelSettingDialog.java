/*
 * A dialog that collects three exam score lines (excellent, fine, pass) and pre-fills them from
 * existing data when there is any. On confirm, it checks that all three are filled in, that they
 * strictly descend to a pass line of zero or more, and that the excellent line does not exceed the
 * exam's full score. It then hands the values to the listener and closes. Everything is built
 * inside the constructor, so the data must be stored before the view is set up.
 */
package net.fenrezo.xuelets.examV2.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.examV2.model.RE_ExamScoreLevel;
import net.fenrezo.xuelets.homework.R;

public class ExamScoreLevelSettingDialog extends XLDialog {

    private ConfirmListener mConfirmListener;

    private TextView mTvCancel;
    private TextView mTvConfirm;

    private NoEmojiEditText mEtExcellent;
    private NoEmojiEditText mEtFine;
    private NoEmojiEditText mEtPass;

    private RE_ExamScoreLevel.WrapperBean mData;
    /**
     * Full score of the current exam, passed to every field's input filter and used as the upper
     * bound for the excellent line on confirm.
     */
    private int mFullScore;

    public ExamScoreLevelSettingDialog(@NonNull Context context, int examScore, RE_ExamScoreLevel.WrapperBean data, ConfirmListener listener) {
        super(context);

        mConfirmListener = listener;
        mData = data;
        mFullScore = examScore;

        // Must run after the fields are assigned, because the filters read mFullScore and the
        // pre-fill reads mData.
        initView();
    }

    private void initView() {
        setContentView(R.layout.hw_dialog_exam_score_level_setting);

        mEtExcellent = findViewById(R.id.et_exam_score_level_excellent);
        mEtFine = findViewById(R.id.et_exam_score_level_fine);
        mEtPass = findViewById(R.id.et_exam_score_level_pass);

        mTvCancel = findViewById(R.id.tv_exam_score_level_cancel);
        mTvConfirm = findViewById(R.id.tv_exam_score_level_confirm);

        // Each field gets its own filter instance bound to that field and the full score, and
        // setFilters replaces any filters declared in the layout.
        InputFilter[] filter1 = new InputFilter[1];
        filter1[0] = new CustomInputFilter(mEtExcellent, mFullScore, "");
        mEtExcellent.setFilters(filter1);

        InputFilter[] filter2 = new InputFilter[1];
        filter2[0] = new CustomInputFilter(mEtFine, mFullScore, "");
        mEtFine.setFilters(filter2);

        InputFilter[] filter3 = new InputFilter[1];
        filter3[0] = new CustomInputFilter(mEtPass, mFullScore, "");
        mEtPass.setFilters(filter3);

        UIUtils.trySetRippleBg(new View[]{mTvCancel, mTvConfirm});

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing and the dialog stays open.
                if (mConfirmListener == null) {
                    return;
                }

                String strExcellent = mEtExcellent.getText().toString()
                        .trim();
                String strFine = mEtFine.getText().toString()
                        .trim();
                String strPass = mEtPass.getText().toString()
                        .trim();

                // A field left blank or holding only spaces blocks confirmation with a toast,
                // before any parsing is tried.
                if (TextUtils.isEmpty(strExcellent) || TextUtils.isEmpty(strFine) || TextUtils.isEmpty(strPass)) {
                    ToastUtil.xToast("请填写完整");
                    return;
                }

                Integer excellent = Integer.valueOf(mEtExcellent.getText()
                        .toString()
                        .trim());
                Integer fine = Integer.valueOf(mEtFine.getText()
                        .toString()
                        .trim());
                Integer pass = Integer.valueOf(mEtPass.getText()
                        .toString()
                        .trim());

                // The lines must strictly descend: 90/80/60 passes, while 90/90/60 fails because
                // excellent must be greater than fine, not equal to it.
                boolean limitCorrect = excellent > fine && fine > pass && pass >= 0;

                if (!limitCorrect) {
                    ToastUtil.xToast("分数线调整必须满足满分＞优秀线＞良好线＞及格线≥0分");
                    return;
                }

                // Only the excellent line is compared with the full score, because the order check
                // already keeps fine and pass below it; with a full score of 100, 105/80/60 is
                // rejected here.
                boolean scoreCorrect = excellent <= mFullScore;
                if (!scoreCorrect) {
                    ToastUtil.xToast("最大数值不超过当前考试满分: " + mFullScore + "分");
                    return;
                }

                // The listener is called before the dialog is dismissed, so it receives values
                // that have passed both checks.
                mConfirmListener.onClick(excellent, fine, pass);
                dismiss();
            }
        });

        // The pre-fill runs after the listeners and filters are attached; with null data the three
        // fields start empty.
        if (mData != null) {
            mEtExcellent.setText(mData.firstLevel);
            mEtFine.setText(mData.secondLevel);
            mEtPass.setText(mData.thirdLevel);
        }
    }

    public interface ConfirmListener {
        void onClick(Integer excellent, Integer fine, Integer pass);
    }
}
