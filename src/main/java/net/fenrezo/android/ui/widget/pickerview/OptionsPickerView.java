/*
 * Shows a picker of up to three option wheels with submit and cancel buttons and a title. The
 * constructor inflates the layout into the base class's content container, tags both buttons and
 * builds a WheelOptions over the picker view. The setPicker, label, cyclic, text size and
 * selection calls all pass straight through to that WheelOptions. On submit, onClick reads the
 * current indices from it and hands the first three to the listener before dismissing; cancel only
 * dismisses.
 */
package net.fenrezo.android.ui.widget.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.pickerview.view.BasePickerView;
import net.fenrezo.android.ui.widget.pickerview.view.WheelOptions;

/**
 * 条件选择器
 */
public class OptionsPickerView<T> extends BasePickerView implements View.OnClickListener {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /**
     * onClick tells the two buttons apart by these tags, not by view id.
     */
    private static final String TAG_SUBMIT = "submit";
    private static final String TAG_CANCEL = "cancel";

    private final View btnSubmit, btnCancel;
    private final TextView tvTitle;

    private OnOptionsSelectListener optionsSelectListener;
    WheelOptions<T> wheelOptions;

    public void setPicker(ArrayList<T> optionsItems, ArrayList<ArrayList<T>> options2Items, ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        wheelOptions.setPicker(optionsItems, options2Items, options3Items, linkage);
    }

    /**
     * Passes null for the third level, so only two levels receive data.
     */
    public void setPicker(ArrayList<T> optionsItems, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        wheelOptions.setPicker(optionsItems, options2Items, null, linkage);
    }

    /**
     * Single-level form: both deeper levels are null and linkage is off.
     */
    public void setPicker(ArrayList<T> optionsItems) {
        wheelOptions.setPicker(optionsItems, null, null, false);
    }

    public OptionsPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        // -----确定和取消按钮
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setTag(TAG_SUBMIT);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setTag(TAG_CANCEL);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // --顶部标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        // ----选项选择器
        final View optionsPicker = findViewById(R.id.optionspicker);
        // Built only after inflation, since it needs the picker view found in that layout; every
        // setter relies on it.
        wheelOptions = new WheelOptions<T>(optionsPicker);
    }

    @Override
    public void onClick(View v) {
        // Both listened views carry a String tag; any tag other than cancel is treated as submit.
        String tag = (String) v.getTag();
        if (tag.equals(TAG_CANCEL)) {
            dismiss();
        } else {
            if (optionsSelectListener != null) {
                // The listener receives positions in each wheel, not the items themselves. The
                // array is read at indices 0 to 2, so it must hold at least three entries even
                // when fewer wheels are in use.
                int[] optionsCurrentItems = wheelOptions.getCurrentItems();
                optionsSelectListener.onOptionsSelect(optionsCurrentItems[0], optionsCurrentItems[1],
                        optionsCurrentItems[2]);
            }
            // The picker is dismissed whether or not a listener is set.
            dismiss();
        }
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic) {
        wheelOptions.setCyclic(cyclic);
    }

    /**
     * 设置选项的单位
     */
    public void setLabels(String label1) {
        // Only the first wheel gets a unit label; the other two receive null.
        wheelOptions.setLabels(label1, null, null);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    /**
     * 设置三级的比例权重
     */
    public void setOptionWeight(float option1Weight, float option2Weight, float option3Weight) {
        ((LinearLayout.LayoutParams) wheelOptions.getOption1().getLayoutParams()).weight = option1Weight;
        ((LinearLayout.LayoutParams) wheelOptions.getOption2().getLayoutParams()).weight = option2Weight;
        ((LinearLayout.LayoutParams) wheelOptions.getOption3().getLayoutParams()).weight = option3Weight;
    }

    /**
     * 设置默认选中的项
     */
    public void setSelectOptions(int option1) {
        // The second and third wheels are reset to index 0.
        wheelOptions.setCurrentItems(option1, 0, 0);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int textSize) {
        wheelOptions.setTextSize(textSize);
    }

    /**
     * 标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置是否循环滚动
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wheelOptions.setCyclic(cyclic1, cyclic2, cyclic3);
    }

    public void setLabels(String label1, String label2) {
        wheelOptions.setLabels(label1, label2, null);
    }

    /**
     * 设置默认选中的项
     */
    public void setSelectOptions(int option1, int option2) {
        // The third wheel is reset to index 0.
        wheelOptions.setCurrentItems(option1, option2, 0);
    }

    /**
     * 设置选项的单位
     */
    public void setLabels(String label1, String label2, String label3) {
        wheelOptions.setLabels(label1, label2, label3);
    }

    /**
     * 设置默认选中的项
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheelOptions.setCurrentItems(option1, option2, option3);
    }
}
