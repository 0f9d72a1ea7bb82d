/*
 * Header row shared by growth-record cards. It shows a circular avatar, a time or health-record
 * caption, a role line, a source label whose style and visibility depend on the record type, and a
 * row of small mood and action icons. initView inflates the layout and builds one 32dp icon
 * LayoutParams. bindData can then run once per record. It clears the icon row before adding icons,
 * so a reused header does not collect extra icons.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.MoodUtils;

public class GrownHeadView extends RelativeLayout {

    private ImageView mImageViewHead;
    private TextView mTextViewRole;
    private TextView mTextViewTime;
    private TextView mTextViewFrom;
    private LinearLayout mLinearLayout;

    private LinearLayout.LayoutParams mLayoutParams;

    public GrownHeadView(Context context) {
        this(context, null);
    }

    public GrownHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // 12dp of padding on all four sides, converted to pixels for the current screen density.
        setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(12), DisplayUtil.dip2px(12),
                DisplayUtil.dip2px(12));
        RelativeLayout.inflate(getContext(), R.layout.view_grown_header, this);
        mImageViewHead = (ImageView) findViewById(R.id.iv_grownHead);
        mTextViewRole = (TextView) findViewById(R.id.tv_grownRole);
        mTextViewTime = (TextView) findViewById(R.id.tv_grownTime);
        mTextViewFrom = (TextView) findViewById(R.id.tv_grownFrom);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_actionContainer);

        // This single LayoutParams is reused for each icon added in bindData: 32x32dp with a 10dp
        // left margin separating icons.
        mLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(32), DisplayUtil.dip2px(32));
        mLayoutParams.setMargins(DisplayUtil.dip2px(10), 0, 0, 0);
    }

    public void bindData(GrowRecordDTO growRecordDTO) {
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        // Without content the header keeps whatever the previous bind set.
        if (contentDTO == null) {
            return;
        }
        ImageManager.bindImage(mImageViewHead, contentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        int type = growRecordDTO.type;
        boolean isStudentClassPerformance = growRecordDTO.isStudentClassPerformance;
        // For class-performance records the time caption is hidden entirely.
        if (!isStudentClassPerformance) {
            mTextViewTime.setVisibility(VISIBLE);
            // Type 102 is a health record: healthType 1, 2 and 4 map to height, weight and
            // lung-capacity labels, and every other value, including 3, falls to the sleep label.
            if (type == 102) {
                int healthType = contentDTO.healthType;
                String healthTypeName;
                switch (healthType) {
                    case 1:
                        healthTypeName = "身高";
                        break;
                    case 2:
                        healthTypeName = "体重";
                        break;
                    case 4:
                        healthTypeName = "肺活量";
                        break;
                    default:
                        healthTypeName = "睡眠";
                        break;
                }
                // Gives "<time> 添加 "<child>" 健康记录-<label>"; the child's name comes from
                // LoginManager's logged-in account, not from the record.
                mTextViewTime.setText(String.format("%s 添加 \"%s\" 健康记录-%s",
                        DateTimeUtil.friendlyTime3(growRecordDTO.createTime),
                        LoginManager.getInstance().getChildrenStudentName(),
                        healthTypeName));
            } else {
                mTextViewTime.setText(String.format("%s", DateTimeUtil.friendlyTime3(growRecordDTO.createTime)));
            }
        } else {
            mTextViewTime.setVisibility(GONE);
        }
        // Label styling: education-push types and type 110 get no background, with grey and dark
        // text respectively; all other types get a 1dp grey outline rounded at 15dp with fill
        // color 0.
        if (GrownUpConstant.isItemEducationPush(type)) {
            // setBackgroundResource(0) removes any background a previous bind may have set on this
            // label.
            mTextViewFrom.setBackgroundResource(0);
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color757575));
        } else if (type == 110) {
            mTextViewFrom.setBackgroundResource(0);
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color212121));
        } else {
            mTextViewFrom.setBackground(XLRoundDrawable.backGroundColor(0)
                    .setStrokeWidthDp(1)
                    .setFrameColor(0xff999999)
                    .setAllRoundDp(15)
                    .build());
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color757575));
        }

        // Types 107, 108, 109 and 125 always show the label, using the kid's name as the role and
        // the title as the label text.
        if (type == 108
                || type == 107
                || type == 109
                || type == 125) {
            mTextViewFrom.setVisibility(VISIBLE);
            mTextViewRole.setText(contentDTO.kidName);
            mTextViewFrom.setText(contentDTO.title);
        } else if (type == 110
                || type == 111
                || type == 112
                || type == 113
                || type == 114
                || type == 115
                || type == 118
                || type == 119) {
            // For 110 to 115, 118 and 119 the label appears only when the title is non-empty, and
            // the role shows contentDTO.name.
            mTextViewFrom.setVisibility(TextUtils.isEmpty(contentDTO.title) ? GONE : VISIBLE);
            mTextViewRole.setText(contentDTO.name);
            mTextViewFrom.setText(contentDTO.title);
        } else {
            // All remaining types show the position as the role and hide the label with INVISIBLE,
            // which keeps its space in the layout.
            mTextViewRole.setText(contentDTO.position);
            mTextViewFrom.setVisibility(INVISIBLE);
        }
        // Cleared first so the row ends up with zero, one or two icons, the mood icon before the
        // action icon.
        mLinearLayout.removeAllViews();
        //心情
        if (!TextUtils.isEmpty(contentDTO.mood)) {
            ImageView imageView = new ImageView(getContext());
            // MoodUtils maps the mood string to a drawable resource id.
            imageView.setImageResource(MoodUtils.getMoodIcon(contentDTO.mood));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLinearLayout.addView(imageView, mLayoutParams);
        }
        if (contentDTO.actionObj != null) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The action icon uses its own option, with the same placeholder while loading and on
            // error plus a circle filter, instead of the avatar option.
            ImageOption option = new ImageOption();
            option.setLoadingDrawableId(R.mipmap.ic_white_gray_foot);
            option.setErrorDrawableId(R.mipmap.ic_white_gray_foot);
            option.setFilterEnum(ImageOption.FilterEnum.Circle);
            ImageManager.bindImage(imageView, contentDTO.actionObj.actIcon, option);
            mLinearLayout.addView(imageView, mLayoutParams);
        }
    }
}
