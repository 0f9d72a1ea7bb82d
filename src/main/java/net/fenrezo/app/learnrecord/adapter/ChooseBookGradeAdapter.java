package net.fenrezo.app.learnrecord.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.extension.helper.GradeHelper;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;

/**
 * Shows grade numbers as grade names and highlights the one equal to mSelectGrade. The highlighted
 * grade gets a white background, blue bold text and a rounded indicator.
 */
public class ChooseBookGradeAdapter extends XLBaseAdapter<Integer, XLBaseViewHolder> {

    private Integer mSelectGrade;

    public ChooseBookGradeAdapter() {
        super(R.layout.choose_book_grade_item);
    }

    /**
     * Only stores the value. Rows change on the next bind, so the caller must refresh the list. A
     * null value highlights no row.
     */
    public void setSelectGrade(Integer selectGrade) {
        mSelectGrade = selectGrade;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, Integer item) {
        // Compares by value, so a grade passed as a separate Integer instance with the same number
        // still matches.
        boolean isSelect = item.equals(mSelectGrade);
        helper.setBackgroundColor(R.id.fl_chooseGrade_root, isSelect ? Color.WHITE : Color.TRANSPARENT);
        TextView textView = helper.getView(R.id.tv_chooseGrade_gradeName);
        textView.setText(GradeHelper.getGradeString(item));
        textView.setTextColor(isSelect ? 0xff228aff : 0xff8a8f99);
        textView.getPaint().setFakeBoldText(isSelect);

        View indicator = helper.getView(R.id.vw_chooseGrade_indicator);
        indicator.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        // The rounded drawable is built only for the selected row, and other rows hide the
        // indicator instead.
        if (isSelect) {
            indicator.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xff228aff)
                    .setAllRoundDp(2).build());
        }
    }
}
