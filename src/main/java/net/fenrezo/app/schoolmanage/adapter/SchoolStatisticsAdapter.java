/*
 * Binds school statistics rows in two modes. With setFromClass(true) a row shows the avatar, the
 * description, a percentage as text and as a bar, and the count; otherwise it shows only the name
 * and the count.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SchoolStatisticsVO;

public class SchoolStatisticsAdapter extends XLBaseAdapter<SchoolStatisticsVO, XLBaseViewHolder> {

    /**
     * False by default. It is read on every bind, so changing it affects only rows bound
     * afterwards, and visible rows need a refresh.
     */
    private boolean mIsFromClass = false;

    public SchoolStatisticsAdapter(@Nullable List<SchoolStatisticsVO> data) {
        super(R.layout.sm_item_school_statistics, data);
    }

    public void setFromClass(boolean fromClass) {
        mIsFromClass = fromClass;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SchoolStatisticsVO item) {
        helper.bindImage(R.id.iv_icon_statistics, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_name_statistics, item.name);

        // Each branch sets the visibility of every optional view both ways, because a recycled row
        // may have been bound in the other mode.
        if (mIsFromClass) {
            helper.setText(R.id.tv_desp_statistics, item.desp);
            helper.setVisibility(R.id.tv_desp_statistics, View.VISIBLE);

            // %d%% prints the integer followed by a literal percent sign: percent 75 gives "75%",
            // and the bar below is set to the same value.
            helper.setText(R.id.tv_progress_statistics, String.format("%d%%", item.percent));
            helper.setVisibility(R.id.tv_progress_statistics, View.VISIBLE);

            ProgressBar progressBar = helper.getView(R.id.pb_statistics);
            progressBar.setProgress(item.percent);
            progressBar.setVisibility(View.VISIBLE);

            helper.setVisibility(R.id.tv_count, View.VISIBLE);
            helper.setText(R.id.tv_count, item.count);

            helper.setVisibility(R.id.iv_icon_statistics, View.VISIBLE);

        } else {
            helper.setVisibility(R.id.tv_count, View.VISIBLE);
            helper.setText(R.id.tv_count, item.count);

            helper.setVisibility(R.id.tv_desp_statistics, View.GONE);

            helper.setVisibility(R.id.tv_progress_statistics, View.GONE);

            helper.setVisibility(R.id.pb_statistics, View.GONE);

            // The avatar loaded above is still bound in this mode but hidden here.
            helper.setVisibility(R.id.iv_icon_statistics, View.GONE);
        }
    }
}
