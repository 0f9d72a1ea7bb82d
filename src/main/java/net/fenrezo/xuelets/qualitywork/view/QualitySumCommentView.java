/*
 * Shows one evaluation comment: a title, an optional time, optional text, an optional audio player
 * and a set of remaining attachments. init reads the title colour and left padding from styled
 * attributes. It then sizes the attachment container to the screen width minus the horizontal
 * padding. bindData shows or hides each part depending on its inputs. From the resource list it
 * takes one audio item for the tape player and passes the rest to the attachment layout.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class QualitySumCommentView extends LinearLayout {

    private CircleResourceViewLayout mResourceViewLayout;
    private TapePlayView mTapePlayView;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    public QualitySumCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public QualitySumCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QualitySumCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_comment_view, this, true);
        mResourceViewLayout = findViewById(R.id.fl_commentResource_attach);
        mTapePlayView = findViewById(R.id.ll_commentResource_recordTime);
        mTvTitle = findViewById(R.id.tv_comment_title);
        mTvTime = findViewById(R.id.tv_comment_time);
        mTvContent = findViewById(R.id.tv_comment_content);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QualitySumCommentView);
        // The title colour falls back to the fixed default when the attribute is not set; the
        // one-argument constructor passes null attrs, so all defaults apply there.
        int titleColor = a.getColor(R.styleable.QualitySumCommentView_qscv_title_color, Color.parseColor("#ffffff"));

        //设置父视图的padding
        int paddingRight = DisplayUtil.dip2px(20.0f);
        // The left padding defaults to the same 20dp as the right padding, so the view is
        // symmetric when the attribute is absent.
        int paddingLeft = a.getDimensionPixelOffset(R.styleable.QualitySumCommentView_qscv_paddingLeft, paddingRight);
        setPadding(paddingLeft, 0, paddingRight, 0);
        mTvTitle.setTextColor(titleColor);
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();

        //设置多媒体资源加载容器
        mResourceViewLayout.setFixedSize(true);
        //设置多媒体资源容器宽度 我们要的是宽度铺满除Padding的所有部分
        final int containerWidth = DisplayUtil.getScreenWidth() - (paddingLeft + paddingRight);
        // Example: on a 1080px-wide screen where 20dp is 60px and no left padding is set, the
        // container gets 1080 - 120 = 960px. The width is worked out once, here in init.
        mResourceViewLayout.setContainerWidth(containerWidth);
    }

    public void bindData(final String title,
                         final long time,
                         final String content,
                         final List<M_Resource> resourceList) {

        //设置时间
        if (time > 0) {
            // Only a positive timestamp is shown; zero or a negative value hides the time row.
            mTvTime.setVisibility(VISIBLE);
            mTvTime.setText("评价时间: " + DateTimeUtil.toYYYYMMddHHmm(time));
        } else {
            mTvTime.setVisibility(GONE);
        }

        //设置title
        mTvTitle.setText(title + ":");

        //设置内容
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(content);
        } else {
            mTvContent.setVisibility(GONE);
        }

        //设置多媒体资源

        if (CommonUtil.isEmpty(resourceList)) {
            // A null or empty list hides both the tape player and the attachment container.
            mTapePlayView.setVisibility(GONE);
            mResourceViewLayout.setVisibility(GONE);
        } else {
            //拷贝一份列表 避免污染原列表
            List<M_Resource> copyResL = new ArrayList<>(resourceList);

            //1 找出音频资源
            M_Resource audioRes = QualityWorkUtils.findAudioRes(copyResL);
            // The audio item is removed from the copy so it plays in the tape player and is not
            // repeated among the attachments. Only the copy is edited, so the caller's list stays
            // unchanged.
            if (audioRes != null) {
                //找到剔除
                copyResL.remove(audioRes);
                //音频
                mTapePlayView.setVisibility(VISIBLE);
                // The audio length is cast to int before it is passed to the tape player, together
                // with the audio's path or URL.
                mTapePlayView.bindData((int) audioRes.getAudioTime(), audioRes.getAvailablePathOrUrl(), false);
            } else {
                mTapePlayView.setVisibility(GONE);
            }
            //其余的是附件
            mResourceViewLayout.setVisibility(VISIBLE);
            // The attachment container is shown even when the audio item was the only resource; in
            // that case it is bound to an empty list.
            mResourceViewLayout.bindData(copyResL);
        }
    }

}
