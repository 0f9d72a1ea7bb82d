/*
 * Binds a circle post card that may refer to a deleted post. A status of zero replaces the content
 * with a fixed deleted notice and hides the comment preview; any other status uses the base
 * behaviour. The like and evaluation bar is always hidden, after the base bind, so it overrides
 * whatever the base set.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleDeleteItemView extends CircleItemView {
    public CircleDeleteItemView(Context context) {
        super(context);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleDeleteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean bean, boolean isInDetail, boolean showFooter,
                         String postGradeClassName, String postShareDesc) {
        super.bindData(bean, isInDetail, showFooter, postGradeClassName, postShareDesc);
        mCircleLikeEvaluationView.setVisibility(GONE);

    }

    @Override
    protected void initComment(boolean isInDetail, RE_PostDetail.PostDetailBean bean) {
        if (CommonUtil.isZero(bean.getStatus())) {
            circleCommentItemView.setVisibility(GONE);
        } else {
            super.initComment(isInDetail, bean);
        }
    }

    @Override
    protected void initContent(boolean isInDetail, RE_PostDetail.PostDetailBean bean) {
        // The bottom margin is set in both branches, so a reused view never keeps the other
        // branch's margin.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) moreOrLessLayout.getLayoutParams();
        if (CommonUtil.isZero(bean.getStatus())) {
            moreOrLessLayout.setVisibility(VISIBLE);
            // The deleted notice is limited to three lines in the expandable layout.
            moreOrLessLayout.setMaxLines(3);
            moreOrLessLayout.bindData("该动态信息已被删除");
            lp.bottomMargin = DisplayUtil.dip2px(15);
        } else {
            lp.bottomMargin = DisplayUtil.dip2px(0);
            super.initContent(isInDetail, bean);
        }
    }
}
