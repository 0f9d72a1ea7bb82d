/*
 * A horizontal RadioGroup that builds one round radio button per fixed colour and stores each
 * colour in the button's tag. Checking is the RadioGroup's own, so one dot is checked at a time.
 * getCheckColor and setCheckColor convert between the checked button and a colour int.
 */
package net.fenrezo.android.media.image.edit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A row of colour dots to pick the pen or text colour; the first is picked at the start.
 */
public class IMGColorGroup extends RadioGroup {

    /**
     * Seven colours, one dot each, in this order; the first, white, is the one checked at start.
     */
    private static final int[] COLORS = {
            Color.WHITE, Color.BLACK, 0xFFFF3333, 0xFFFFCC00, 0xFF33CC66, 0xFF3399FF, 0xFF9966FF
    };

    public IMGColorGroup(Context context) {
        this(context, null);
    }

    public IMGColorGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels; at density 2 each dot is 48px square with
        // a 16px margin on every side.
        int size = (int) (24 * density);
        int margin = (int) (8 * density);
        for (int color : COLORS) {
            RadioButton radio = new RadioButton(context);
            // Each button needs its own id, because RadioGroup checks and tracks buttons by id.
            radio.setId(generateViewId());
            radio.setTag(color);
            // Removing the radio circle leaves the coloured dot background as the only visual.
            radio.setButtonDrawable(null);
            radio.setBackground(makeDot(color, density));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(radio, params);
        }
        // Checks the first dot at start, so getCheckColor has a checked button from construction
        // on.
        check(getChildAt(0).getId());
    }

    private static StateListDrawable makeDot(int color, float density) {
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(color);
        checked.setStroke((int) (3 * density), Color.GRAY);
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        normal.setColor(color);
        normal.setStroke((int) density, Color.LTGRAY);
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the checked entry must come
        // before the empty catch-all, or the thick grey ring would never show.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[0], normal);
        return drawable;
    }

    public int getCheckColor() {
        RadioButton radio = findViewById(getCheckedRadioButtonId());
        // Falls back to white if no button is checked; otherwise the tag set in the constructor is
        // read back as an int.
        return radio == null ? Color.WHITE : (int) radio.getTag();
    }

    /**
     * Picks the dot of this colour; a colour not in the row leaves the pick as it is.
     */
    public void setCheckColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            // Compares the full ARGB int, so a colour differing only in alpha matches no dot.
            if ((int) getChildAt(i).getTag() == color) {
                check(getChildAt(i).getId());
                return;
            }
        }
    }
}
