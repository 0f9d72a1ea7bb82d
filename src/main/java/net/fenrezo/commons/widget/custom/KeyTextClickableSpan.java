/*
 * A text span that, when tapped, starts the Activity described by its stored Intent using the
 * clicked view's context, and draws its text in one of two fixed colours picked by a boolean flag,
 * never underlined.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class KeyTextClickableSpan extends ClickableSpan implements ParcelableSpan{

    private boolean isOffical;
    private Intent mIntent;
    public KeyTextClickableSpan(Intent intent, boolean isOffical){
        mIntent = intent;
        this.isOffical = isOffical;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
    }

    public int getSpanTypeIdInternal() {
        return getSpanTypeId();
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        writeToParcel(dest, flags);
    }

    public Intent getIntent() {
        return mIntent;
    }

    public int getSpanTypeId() {
        return 100;
    }

    public void onClick(View widget) {
        Context context = widget.getContext();
        context.startActivity(mIntent);
    }

    /**
     * Because the superclass method is not called, ClickableSpan's default link colour and
     * underline are replaced entirely: a true flag selects the first colour, false the second.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (isOffical) {
            ds.setColor(Color.argb(255, 242, 122, 69));
        } else {
            ds.setColor(Color.argb(255, 0, 192, 142));
        }
        ds.setUnderlineText(false);
    }
}
