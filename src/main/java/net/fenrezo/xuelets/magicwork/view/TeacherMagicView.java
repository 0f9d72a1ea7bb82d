/*
 * Fills a teacher-facing card from a WrapperDTO. It first sets the buy-tip banner by app type.
 * When the base accepts the data, it then shows the join and practice counts and the student name,
 * plus either an avatar with a plain time or a hexagon score with a suffixed time. initContentView
 * inflates the layout and caches every view that bindData fills.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicHelper;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;

public class TeacherMagicView extends BaseChallengeView {


    private TextView mTvJoin;

    private TextView mTvCount;
    private ImageView mIvHeader;
    private TextView mTvName;
    private TextView mTvGain;
    private HexagonView mHexagonView;

    public TeacherMagicView(Context context) {
        super(context);
    }

    public TeacherMagicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherMagicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected View initContentView() {
        View inflate = LinearLayout.inflate(getContext(), R.layout.view_teacher_magic, null);

        mTvJoin = (TextView) inflate.findViewById(R.id.tv_join_student);
        mTvCount = (TextView) inflate.findViewById(R.id.tv_exercise_count);
        mIvHeader = (ImageView) inflate.findViewById(R.id.iv_student_header);
        mTvName = (TextView) inflate.findViewById(R.id.tv_student_name);
        mTvGain = (TextView) inflate.findViewById(R.id.tv_gain_time);
        mHexagonView = (HexagonView) inflate.findViewById(R.id.hex_magic_score);
        return inflate;
    }

    @Override
    public boolean bindData(RE_GetSubCenterList.WrapperDTO wrapperDTO) {
        // The "C" check ignores case. It shows fixed tip text and hides the buy action; any other
        // type hides the whole banner. This runs before the base check, so the banner is set even
        // when the data is rejected.
        if (CommonUtil.equalsIgnoreCase(wrapperDTO.appType, "C")) {
            mViewBuyTipContainer.setVisibility(VISIBLE);
            ((TextView) findViewById(R.id.tv_appCenter_buyTip)).setText("同步训练将仅供会员自主训练，你可以布置AI堂堂清或游戏作业，给学生更精准的练习。");
            findViewById(R.id.tv_appCenter_buyAction).setVisibility(GONE);
        } else {
            mViewBuyTipContainer.setVisibility(GONE);
        }
        if (super.bindData(wrapperDTO)) {
            // For example, joinStudentsNum 12 renders as "参与学生  12", with 12 in larger dark
            // markup. The &nbsp; entities keep both spaces after HTML parsing.
            mTvJoin.setText(HtmlUtil.fromHtml(String.format("参与学生&nbsp;&nbsp;%s", HtmlUtil.wrapColorBig(String.valueOf(wrapperDTO.joinStudentsNum), "#212121"))));
            mTvCount.setText(HtmlUtil.fromHtml(String.format("挑战次数&nbsp;&nbsp;%s", HtmlUtil.wrapColorBig(String.valueOf(wrapperDTO.practiceNum), "#212121"))));

            mTvName.setText(wrapperDTO.studentName);
            // Unlike the "C" check, this match is case-sensitive. The hexagon is made INVISIBLE
            // rather than GONE so it keeps its space and the row does not shift.
            if (CommonUtil.equals(wrapperDTO.appType, "TO")) {
                ImageManager.bindImage(mIvHeader, wrapperDTO.studentHead, ImageManager.getCommonProvider().getCircleAvatarOption());
                if (!TextUtils.isEmpty(wrapperDTO.formatTimeAgo)) {
                    mTvGain.setText(wrapperDTO.formatTimeAgo);
                } else {
                    mTvGain.setText("");
                }
                mIvHeader.setVisibility(VISIBLE);
                mHexagonView.setVisibility(INVISIBLE);
            } else {
                // All other types show the score in the hexagon, with the avatar hidden but still
                // taking space.
                MagicHelper.bindScoreData(mHexagonView, wrapperDTO.score);
                mIvHeader.setVisibility(INVISIBLE);
                mHexagonView.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(wrapperDTO.formatTimeAgo)) {
                    // The suffix is appended to the time text, so formatTimeAgo "X" becomes "X获得";
                    // an empty value clears the line.
                    mTvGain.setText(String.format("%s获得", wrapperDTO.formatTimeAgo));
                } else {
                    mTvGain.setText("");
                }
            }

            return true;
        }
        return false;
    }


}
