/*
 * Shows each student's avatar, name and temperature, and colors or hides the temperature for the
 * whole list by one adapter-wide category instead of per item. A caller sets that category with
 * setTemperatureType; convert reads it for every row it binds.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_TemperatureModel;

public class TemperatureAdapter extends XLBaseAdapter<RE_TemperatureModel.TemperatureBean, XLBaseViewHolder> {

    /**
     * Category codes for setTemperatureType; any other value falls to the default case and is
     * treated like NO_MEASURE_TEMPERATURE.
     */
    public static final int ABNORMAL_TEMPERATURE = 1;//异常
    public static final int NORMAL_TEMPERATURE = 2;//正常
    public static final int NO_MEASURE_TEMPERATURE = 3;//未测量

    /**
     * Defaults to not measured, so temperatures stay hidden until a caller picks another category.
     */
    private int mCurType = NO_MEASURE_TEMPERATURE;
    private ImageOption mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();

    public TemperatureAdapter() {
        super(R.layout.layout_temperature_list_adapter);
    }

    public void setTemperatureType(int type) {
        // Only rows bound after this call use the new category; rows already on screen keep their
        // old look until they are rebound.
        mCurType = type;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_TemperatureModel.TemperatureBean item) {
        ImageManager.bindImage(((ImageView) helper.getView(R.id.iv_temperatureAdapter_head)), item.icon, mImageOption);
        helper.setText(R.id.tv_temperatureAdapter_name, item.name);
        // A temperature of 36.5 displays as "36.5℃".
        helper.setText(R.id.tv_temperatureAdapter_du, String.format("%s℃", item.temperature));
        // Reset to visible on every bind because a reused row may have been hidden by an earlier
        // not-measured bind.
        helper.setVisibility(R.id.tv_temperatureAdapter_du, View.VISIBLE);
        switch (mCurType) {
            case ABNORMAL_TEMPERATURE:
                helper.setTextColor(R.id.tv_temperatureAdapter_du, Color.parseColor("#FF3333"));
                break;
            case NORMAL_TEMPERATURE:
                helper.setTextColor(R.id.tv_temperatureAdapter_du, Color.parseColor("#17AD40"));
                break;
            // The text set above stays in the view but is hidden, so not-measured rows show no
            // temperature.
            case NO_MEASURE_TEMPERATURE:
            default:
                helper.setVisibility(R.id.tv_temperatureAdapter_du, View.GONE);
                break;
        }
    }
}
