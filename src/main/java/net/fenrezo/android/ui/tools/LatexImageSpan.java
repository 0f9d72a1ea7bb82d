/*
 * Image span that keeps a formula string beside its bitmap and can write itself out as an img tag
 * carrying both the span's source and that string.
 */
package net.fenrezo.android.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public class LatexImageSpan extends ImageSpan {

    private final String value;
    private boolean isLatex = false;

    public LatexImageSpan (Context context, Bitmap b, String value){
        super(context,b);
        this.value = value;
        this.isLatex= true;
    }

    public String getImgTag (){
        return String.format("<img src=\"%s\" XLLatex=\"%s\"/>",
                getSource(),
                value);
    }


}
