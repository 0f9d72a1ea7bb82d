/*
 * Renders one subject island: a background chosen from a fixed subject-id code, an icon loaded
 * from the DTO's URL, a description line, and an animated flag. bindData does all the work each
 * time it is called. The description prefers the parent reward count, then the weak knowledge
 * point count, then a fixed zero message.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_SubjectIslandList;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class SubjectIsLandView extends LinearLayout {

    /**
     * These subject id codes are compared as strings in getIslandBg, so subjectId must equal them
     * exactly, leading zeros included; for example, "20" does not match "020".
     */
    private static final String SUBJECT_ID_CHINESE = "010";
    private static final String SUBJECT_ID_MATHS = "020";
    private static final String SUBJECT_ID_ENGLISH = "030";
    private static final String SUBJECT_ID_SCIENCE = "040";
    private static final String SUBJECT_ID_PHYSICS = "050";
    private static final String SUBJECT_ID_CHEMISTRY = "060";

    private RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO;

    private ImageView mIvSubjectBg;
    private ImageView mIvSubject;
    private ImageView mIvFlag;
    private TextView mTvDesc;


    public SubjectIsLandView(Context context) {
        this(context, null);
    }

    public SubjectIsLandView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectIsLandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
    
    /**
     * Maps a subject id to its island background, and any unlisted id falls back to the Chinese
     * background. A null id throws NullPointerException, because a String switch calls hashCode on
     * it.
     */
    private int getIslandBg(String subjectId) {
        switch (subjectId) {
            case SUBJECT_ID_CHINESE:
                return R.mipmap.lr_bg_chinese;
            case SUBJECT_ID_ENGLISH:
                return R.mipmap.lr_bg_english;
            case SUBJECT_ID_MATHS:
                return R.mipmap.lr_bg_maths;
            case SUBJECT_ID_PHYSICS:
                return R.mipmap.lr_bg_physics;
            case SUBJECT_ID_SCIENCE:
                return R.mipmap.lr_bg_scince;
            case SUBJECT_ID_CHEMISTRY:
                return R.mipmap.lr_bg_chemistry;
            default:
                return R.mipmap.lr_bg_chinese;
        }
    }
    
    
    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.lr_view_subject_island, this);
        mIvSubjectBg = findViewById(R.id.iv_subject_bg);
        mIvSubject = findViewById(R.id.iv_subject);
        mIvFlag = findViewById(R.id.iv_flag);
        mTvDesc = findViewById(R.id.tv_islandDesc);
    }

    public void bindData(RE_SubjectIslandList.SubjectIslandDTO subjectIslandDTO) {
        this.subjectIslandDTO = subjectIslandDTO;

        mIvSubjectBg.setImageResource(getIslandBg(subjectIslandDTO.subjectId));
        LearnHelper.loadBitmapByUrl(UIUtils.getActivity(this),
                mIvSubject, subjectIslandDTO.subjectIcon2x);
        // A positive itgNum takes priority and shows the reward count in the highlight colour, so
        // itgNum 5 gives "家长奖励5云朵". Otherwise the text is white and shows notMasteredCount when it
        // is positive, or the fixed zero message when it is not.
        if (subjectIslandDTO.itgNum > 0) {
            mTvDesc.setTextColor(getResources().getColor(R.color.color_f6ff01));
            mTvDesc.setText(String.format("家长奖励%d云朵", subjectIslandDTO.itgNum));
        } else {
            mTvDesc.setTextColor(getResources().getColor(R.color.white));
            if (subjectIslandDTO.notMasteredCount > 0) {
                mTvDesc.setText(String.format("薄弱知识点%d", subjectIslandDTO.notMasteredCount));
            } else {
                mTvDesc.setText("表现不错，薄弱知识点0");
            }
        }
        // The flag is shown and animated only when CommonUtil.isOne accepts status. The flag's
        // drawable must be an AnimationDrawable, or the cast throws ClassCastException.
        if (CommonUtil.isOne(subjectIslandDTO.status)) {
            mIvFlag.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) mIvFlag.getDrawable();
            animationDrawable.start();
        } else {
            mIvFlag.setVisibility(GONE);
        }
    }
}
