/*
 * Shows one row per class with its abnormal, normal and not-measured temperature counts, graying a
 * count that is zero and coloring it otherwise. Only the abnormal and normal counts change color
 * by value; the not-measured count is always grey.
 */
package net.fenrezo.app.oa.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_TemperatureClass;

public class TemperatureStatisticAdapter extends XLBaseAdapter<RE_TemperatureClass.WrapperBean, XLBaseViewHolder> {

    public TemperatureStatisticAdapter() {
        super(R.layout.item_temperature_statistic);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_TemperatureClass.WrapperBean item) {


        helper.setText(R.id.tv_temperature_statistic_class, item.className);

        // Counts are rendered with String.valueOf, so a zero count shows as "0".
        helper.setText(R.id.tv_temperature_statistic_abnormal, String.valueOf(item.abnormalNum));
        helper.setText(R.id.tv_temperature_statistic_normal, String.valueOf(item.normalNum));
        helper.setText(R.id.tv_temperature_statistic_no_measure, String.valueOf(item.notNum));
        // Both branches set a color, so a reused row never keeps the color from a previous class;
        // an abnormal count of 2 gets the non-zero color, 0 gets grey.
        if (item.abnormalNum == 0) {
            helper.setTextColor(R.id.tv_temperature_statistic_abnormal, 0xff878b94);
        } else {
            helper.setTextColor(R.id.tv_temperature_statistic_abnormal, 0xffff3333);
        }
        if (item.normalNum == 0) {
            helper.setTextColor(R.id.tv_temperature_statistic_normal, 0xff878b94);
        } else {
            helper.setTextColor(R.id.tv_temperature_statistic_normal, 0xff17ad40);
        }
        // The not-measured count is grey whatever its value.
        helper.setTextColor(R.id.tv_temperature_statistic_no_measure, 0xff999999);
    }
}
