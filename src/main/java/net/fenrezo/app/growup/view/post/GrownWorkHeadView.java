/*
 * Renders the header of a homework post: a subject badge, a subject and question-count line, an
 * optional icon and an optional teacher description. Every constructor leads to initView, which
 * inflates the layout into this view and keeps the child references that bindData later fills.
 * bindData picks the icon by first checking the record type, then trying two helper methods in a
 * fixed order. It hides the icon when none of them matches.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownWorkHeadView extends RelativeLayout {

    private View mLlGrownWork;

    private TextView mTextViewIcon;
    private TextView mTextViewSubject;
    private TextView mTextViewDesc;
    private ImageView mImageView;


    public GrownWorkHeadView(Context context) {
        this(context, null);
    }

    public GrownWorkHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownWorkHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs in the three-argument constructor, which the other two reach through this(...), so
        // the child references are set whichever constructor is used.
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_grown_work_header, this);

        mLlGrownWork = findViewById(R.id.ll_grownWork);
        mTextViewIcon = (TextView) findViewById(R.id.tv_grownWork_icon);
        mTextViewSubject = (TextView) findViewById(R.id.tv_grownWork_subject);
        mTextViewDesc = (TextView) findViewById(R.id.tv_grownWork_teacher);
        mImageView = (ImageView) findViewById(R.id.iv_autoCoach);
    }

    public void bindData(GrowRecordDTO growRecordDTO) {
        GrownContentDTO growRecordDTOContentDTO = growRecordDTO.contentDTO;
        if (growRecordDTOContentDTO == null) {

            return;
        }

        String subject = growRecordDTOContentDTO.subject;
        boolean isOtherSubject = false;
        // An empty subject is treated like "课外", which also keeps charAt(0) below from running on
        // an empty string.
        if (TextUtils.isEmpty(subject) || TextUtils.equals(subject, "课外")) {
            isOtherSubject = true;
        }

        mTextViewIcon.setText(isOtherSubject ? "课外" : subject.charAt(0) + "");

        String workNumberDesc;
        // For "课外" or an empty subject only the count is shown, with a leading space: a subjectNum
        // of "12" gives " 12题". Otherwise subject "数学" with "12" gives "数学  12题". The exception is
        // workType 11, where subjectNum is shown unchanged.
        if (isOtherSubject) {
            workNumberDesc = String.format(" %d题", ConvertUtil.toInt(growRecordDTOContentDTO.subjectNum));
        } else {
            workNumberDesc = growRecordDTOContentDTO.workType == 11 ? growRecordDTOContentDTO.subjectNum : String.format("%s  %d题", growRecordDTOContentDTO.subject, ConvertUtil.toInt(growRecordDTOContentDTO.subjectNum));
        }
        mTextViewSubject.setText(workNumberDesc);

        // Made visible before the checks, so an icon hidden by an earlier bind appears again when
        // a match is found. Type 116 wins over any workType, and the type-117 check is only
        // reached when workType is not one the first helper handles.
        mImageView.setVisibility(View.VISIBLE);
        if (growRecordDTO.type == 116) {
            mImageView.setImageResource(R.mipmap.hw_ic_auto_coach);
        } else if (dealSubjectImgDraw(growRecordDTOContentDTO)) {
        } else if (dealColorSubjectImgDraw(growRecordDTOContentDTO, growRecordDTO.type)) {
        } else {
            mImageView.setVisibility(View.GONE);
        }

        //根据老师描述判断是否显示
        if (TextUtils.isEmpty(growRecordDTOContentDTO.createDetail)) {
            mTextViewDesc.setVisibility(GONE);
            // Without the description line, the work block gets a 10 dp top padding. The other
            // branch resets the padding to zero so a rebind does not keep it.
            mLlGrownWork.setPadding(0, DisplayUtil.dip2px(10), 0, 0);
        } else {
            mTextViewDesc.setVisibility(VISIBLE);
            mLlGrownWork.setPadding(0, 0, 0, 0);
            mTextViewDesc.setText(growRecordDTOContentDTO.createDetail);
        }

    }

    /**
     * @return 根据作业类型设置图标,未匹配时返回false
     */
    private boolean dealSubjectImgDraw(GrownContentDTO growRecordDTOContentDTO) {
        // Returns true after setting an icon for workType 6, 7, 8, 9 or 11. For any other value it
        // returns false and leaves the image untouched.
        int workType = growRecordDTOContentDTO.workType;

        switch (workType) {
            case 7:
                mImageView.setImageResource(R.mipmap.hw_ic_flip_class);
                break;
            case 6:
                mImageView.setImageResource(R.mipmap.hw_ic_class_out);
                break;
            case 8:
                mImageView.setImageResource(R.mipmap.hw_ic_class_in);
                break;
            case 9:
                mImageView.setImageResource(R.mipmap.hw_ic_family_work);
                break;
            case 11:
                mImageView.setImageResource(R.mipmap.hw_ic_blue_smart_homework);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * @return 错题辅导及批改类作业的图标,未匹配时返回false
     */
    private boolean dealColorSubjectImgDraw(GrownContentDTO dto, int type) {
        // Checked before workType, so a type-117 record gets this icon even when its workType is
        // 13 or 14.
        if (type == 117) {
            mImageView.setImageResource(R.mipmap.hw_ic_blue_wrong_coach_work);
            return true;
        }
        if (dto.workType == 13) {
            mImageView.setImageResource(R.mipmap.hw_ic_mark_fast_homework);
            return true;
        }
        if (dto.workType == 14) {
            mImageView.setImageResource(R.mipmap.hw_ic_mark_jiaofu_homework);
            return true;
        }
        return false;
    }
}
