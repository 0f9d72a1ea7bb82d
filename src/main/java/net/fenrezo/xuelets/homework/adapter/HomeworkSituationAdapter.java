/*
 * Lists challenge records with a formatted challenge time, a rounded student avatar, and the
 * student's name, class and score text. One shared image option, built in the constructor, is used
 * for every row.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

public class HomeworkSituationAdapter extends XLBaseAdapter<ChallengeListBean, BaseViewHolder> {

    private ImageOption imageOption;

    public HomeworkSituationAdapter() {
        super(R.layout.item_homework_situation);
        // Loading and error both use the same rounded placeholder shape. Corners are rounded on
        // all four sides with a 4dp radius converted to pixels.
        imageOption=new ImageOption();
        imageOption.setLoadingDrawableId(R.drawable.shape_corners_5890fd);
        imageOption.setErrorDrawableId(R.drawable.shape_corners_5890fd);
        imageOption.setRound(RoundedCornersTransformation.CornerType.ALL,DisplayUtil.dip2px(4));
    }

    @Override
    protected void convert(BaseViewHolder helper, ChallengeListBean item) {
        // challengeTime is taken as epoch milliseconds and shown as month-day and 24-hour time,
        // for example "03-07 14:05".
        helper.setText(R.id.tv_homeworkSituation_time, DateTimeUtil.dateToString(new Date(item.challengeTime),"MM-dd HH:mm"));
        ImageManager.bindImage(
                (ImageView) helper.getView(R.id.iv_homeworkSituation_head),
                item.studentIcon,imageOption);
        helper.setText(R.id.tv_homeworkSituation_name,item.studentName);
        helper.setText(R.id.tv_homeworkSituation_class,item.className);
        helper.setText(R.id.tv_homeworkSituation_grade,item.scoreContext);

    }
}
