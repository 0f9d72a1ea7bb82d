/*
 * Drives up to three WheelViews found by id in the given view. setPicker fills them from a list, a
 * list of lists and a list of lists of lists, and hides wheels whose lists are null. With linkage,
 * listeners on the first two wheels replace the later wheels' adapters with the sub-lists of the
 * chosen item and reset them to the top. getCurrentItems and setCurrentItems read and restore the
 * three positions, the latter using the lists stored by setPicker.
 */
package net.fenrezo.android.ui.widget.pickerview.view;

import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.R;
import net.fenrezo.android.ui.widget.pickerview.adapter.ArrayWheelAdapter;
import net.fenrezo.android.ui.widget.pickerview.lib.WheelView;
import net.fenrezo.android.ui.widget.pickerview.listener.OnItemSelectedListener;

/**
 * Up to three wheels of options. Linked wheels show the second and third lists that belong to
 * the item selected on the wheel before.
 */
public class WheelOptions<T> {
    private final View view;
    private final WheelView wv_option1, wv_option2, wv_option3;
    private ArrayList<T> mOptions1Items;
    /**
     * Indexed by the first wheel's position.
     */
    private ArrayList<ArrayList<T>> mOptions2Items;
    /**
     * Indexed by the first wheel's position, then the second's.
     */
    private ArrayList<ArrayList<ArrayList<T>>> mOptions3Items;
    private boolean linkage;

    public WheelOptions(View view) {
        this.view = view;
        wv_option1 = (WheelView) view.findViewById(R.id.options1);
        wv_option2 = (WheelView) view.findViewById(R.id.options2);
        wv_option3 = (WheelView) view.findViewById(R.id.options3);
    }

    public View getView() {
        return view;
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.linkage = linkage;
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
        wv_option1.setAdapter(new ArrayWheelAdapter<>(mOptions1Items));
        wv_option1.setCurrentPos(0);
        // GONE wheels take no space, and getCurrentItems reports 0 for them.
        wv_option2.setVisibility(mOptions2Items == null ? View.GONE : View.VISIBLE);
        wv_option3.setVisibility(mOptions3Items == null ? View.GONE : View.VISIBLE);
        if (mOptions2Items != null) {
            // Starts from the first item's sub-lists, so the outer lists must not be empty.
            wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(0)));
        }
        if (mOptions3Items != null) {
            wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(0).get(0)));
        }
        if (!linkage) {
            // Without linkage, the later wheels keep the first item's lists whatever is selected.
            return;
        }
        wv_option1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (mOptions2Items == null) {
                    return;
                }
                // index is the first wheel's settled position, which picks its list of second
                // options.
                wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(index)));
                wv_option2.setCurrentPos(0);
                if (mOptions3Items != null) {
                    // The third wheel follows the second one's reset, so it gets sub-list 0 of the
                    // new first item.
                    wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(index).get(0)));
                    wv_option3.setCurrentPos(0);
                }
            }
        });
        wv_option2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (mOptions3Items == null) {
                    return;
                }
                // The listener only gets the second wheel's index, so the first wheel's position
                // is read to find the right list.
                wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(wv_option1.getCurrentPos()).get(index)));
                wv_option3.setCurrentPos(0);
            }
        });
    }

    public void setTextSize(float textSize) {
        wv_option1.setTextSize(textSize);
        wv_option2.setTextSize(textSize);
        wv_option3.setTextSize(textSize);
    }

    public void setLabels(String label1, String label2, String label3) {
        if (label1 != null) wv_option1.setLabel(label1);
        if (label2 != null) wv_option2.setLabel(label2);
        if (label3 != null) wv_option3.setLabel(label3);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wv_option1.setCyclic(cyclic1);
        wv_option2.setCyclic(cyclic2);
        wv_option3.setCyclic(cyclic3);
    }

    /**
     * The selected position of each wheel; a hidden wheel gives 0.
     */
    public int[] getCurrentItems() {
        int[] currentItems = new int[3];
        currentItems[0] = wv_option1.getCurrentPos();
        // A hidden wheel reports 0 instead of a leftover position.
        currentItems[1] = wv_option2.getVisibility() == View.VISIBLE ? wv_option2.getCurrentPos() : 0;
        currentItems[2] = wv_option3.getVisibility() == View.VISIBLE ? wv_option3.getCurrentPos() : 0;
        return currentItems;
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wv_option1.setCurrentPos(option1);
        // Only in-range indexes swap the later adapters; otherwise the current ones stay.
        if (linkage && mOptions2Items != null && option1 < mOptions2Items.size()) {
            wv_option2.setAdapter(new ArrayWheelAdapter<>(mOptions2Items.get(option1)));
            if (mOptions3Items != null && option1 < mOptions3Items.size() && option2 < mOptions3Items.get(option1).size()) {
                wv_option3.setAdapter(new ArrayWheelAdapter<>(mOptions3Items.get(option1).get(option2)));
            }
        }
        // Set after the adapters are swapped so clamping uses the new counts; for example, option2
        // 7 with 5 items gives 4.
        wv_option2.setCurrentPos(option2);
        wv_option3.setCurrentPos(option3);
    }

    public WheelView getOption1() {
        return wv_option1;
    }

    public WheelView getOption2() {
        return wv_option2;
    }

    public WheelView getOption3() {
        return wv_option3;
    }
}
