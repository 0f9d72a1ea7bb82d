/*
 * Inflates a banner holding three two-line text blocks and fills them all from one call. The
 * constructor finds the three child views once, so bindData can run any time after construction.
 * Each pair of strings passed to bindData goes to one block, in count, my, me order.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import net.fenrezo.xuelets.homework.R;

/**
 * 学情统计
 */
public class StudentSituationView extends RelativeLayout {

    /**
     * Block found under view_comment_count; it receives the first pair of strings from bindData.
     */
    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutCount;
    /**
     * Block found under view_my_comment; it receives the second (my) pair of strings.
     */
    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutMy;
    private VerticalDoubleTextViewLayout mVerticalDoubleTextViewLayoutMe;

    public StudentSituationView(Context context) {
        this(context, null);
    }

    public StudentSituationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Inflation has to come before the lookups, because findViewById searches the children that
     * inflate has just attached to this view.
     */
    private void initView(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_student_situation_banner, this);
        mVerticalDoubleTextViewLayoutCount = (VerticalDoubleTextViewLayout) findViewById(R.id.view_comment_count);
        mVerticalDoubleTextViewLayoutMe = (VerticalDoubleTextViewLayout) findViewById(R.id.view_comment_me);
        mVerticalDoubleTextViewLayoutMy = (VerticalDoubleTextViewLayout) findViewById(R.id.view_my_comment);
    }

    /**
     * 传入name text
     *
     * @param countTextFirst
     * @param countTextSecond
     * @param myTextFirst
     * @param myTextSecond
     * @param meTextFirst
     * @param meTextSecond
     */
    public void bindData(String countTextFirst, String countTextSecond,
                         String myTextFirst, String myTextSecond,
                         String meTextFirst, String meTextSecond) {
        mVerticalDoubleTextViewLayoutCount.bindData(countTextFirst, countTextSecond);
        mVerticalDoubleTextViewLayoutMy.bindData(myTextFirst, myTextSecond);
        mVerticalDoubleTextViewLayoutMe.bindData(meTextFirst, meTextSecond);
    }
}
