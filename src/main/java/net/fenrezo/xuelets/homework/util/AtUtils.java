/*
 * Colors @mentions blue in comment text; a mention ends at the first whitespace.
 */
package net.fenrezo.xuelets.homework.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

public class AtUtils
{
    public static final String PATTERN = "(@.*?)\\s";

    /**
     * 通过Span的方式为留言中的@用户名着色，@用户名后需要用空格进行区分
     **/
    public static SpannableString addAtText( String name, String content )
    {
        if ( TextUtils.isEmpty( name ) )
        {
            return new SpannableString( content );
        }
        String text = String.format( "@%s %s", name, content );
        SpannableString ss = new SpannableString( text );
        // For name abc and content hi, the text is "@abc hi" and span 0 to 4 colors only "@abc",
        // not the space.
        ss.setSpan( new ForegroundColorSpan( Color.BLUE ), 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
        return ss;
    }

    private EditText mEditText;
    private TextView mTextView;

    public AtUtils( EditText editText )
    {
        mEditText = editText;
    }

    public AtUtils( TextView textView )
    {
        mTextView = textView;
    }
}
