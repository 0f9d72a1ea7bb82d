/*
 * A step view that lets the user pick, with a seek bar, how many wrong questions to correct or
 * consolidate per session. bindData takes a subject bean and sets the title, description and
 * accent colour by coachType (1 for correcting, anything else for consolidating). It then sizes
 * the bar to the span between minNum and maxNum. onProgressChanged turns the bar position back
 * into a question count, stores it for getQueCount and renders it in the accent colour. bindData
 * must run before the bar can move, because the listener reads mSubject.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class WrongCoachStrengthLayout extends SmartBaseView implements SeekBar.OnSeekBarChangeListener {
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mTvCount;

    private AppCompatSeekBar mSeekBarCount;

    private RE_WrongTaskSubject.WrapperBean mSubject;

    private int mQueCount;
    /**
     * Accent colour for the bar's tinted layer and the count span; bindData overwrites it before
     * either is drawn.
     */
    private int mCurColor = 0xFFFFC21C;


    public WrongCoachStrengthLayout(@NonNull Context context) {
        this(context, null);
    }

    public WrongCoachStrengthLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrongCoachStrengthLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 更改seekbar的color
     */
    private void changeSeekBarColor(int color) {
        // Assumes the layout's progress drawable is a LayerDrawable with at least two layers; only
        // layer index 1 is tinted, and SRC mode replaces that layer's own colours with the given
        // colour.
        LayerDrawable layerDrawable = (LayerDrawable) mSeekBarCount.getProgressDrawable();
        Drawable drawable = layerDrawable.getDrawable(1);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC);
        mSeekBarCount.invalidate();
    }

    private void init() {
        inflate(getContext(), R.layout.lr_view_create_wrong_coach_strenght, this);
        mTvTitle = findViewById(R.id.tv_title);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvCount = findViewById(R.id.tv_count);
        mSeekBarCount = findViewById(R.id.seekbar_count);
        // Registered here so that changes made by bindData's setMax/setProgress also reach
        // onProgressChanged.
        mSeekBarCount.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void initLayoutParams() {

    }

    public void bindData(RE_WrongTaskSubject.WrapperBean subject) {
        mSubject = subject;
        int maxNum = subject.maxNum;
        if (subject.coachType == 1) {
            mTvTitle.setText("设置订正题数");
            mTvDesc.setText(String.format("为保证孩子合适的完成时间和优质的学习质量，每次订正错题数最高设置为%s题", maxNum));
            mCurColor = 0xFFFFC21C;
        }else {
            mTvTitle.setText("设置巩固题数");
            mTvDesc.setText(String.format("为保证孩子合适的完成时间和优质的学习质量，每次巩固错题数最高设置为%s题", maxNum));
            mCurColor = 0xFF00E5C7;
        }

        // Tinting happens after mCurColor is chosen so the bar and the count text share one
        // colour.
        changeSeekBarColor(mCurColor);

        // The bar runs from 0 to maxNum - minNum, so progress is an offset above minNum; e.g.
        // minNum 5 and maxNum 20 give max 15, and progress 15 stands for 20 questions.
        int queCount = maxNum - subject.minNum;
        mQueCount = queCount;
        mSeekBarCount.setMax(queCount);
        mSeekBarCount.setProgress(queCount);
    }

    public int getQueCount() {
        return mQueCount;
    }

    @Override
    public boolean canDoNext() {
        return true;
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.KNOWLEDGE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds minNum back to the offset: progress 0 means minNum questions and full progress
        // means maxNum.
        mQueCount = progress + mSubject.minNum;
        SpannableStringBuilder ssb =
                new SpannableStringBuilder();
        if (mSubject.coachType == 1) {
            ssb.append("今日需要订正");
        }else {
            ssb.append("今日需要巩固");
        }

        // Records where the number starts so both spans cover only the digits and not the trailing
        // unit text.
        int start = ssb.length();
        ssb.append(String.valueOf(mQueCount));
        // The size is 50 in dip units (second argument true), making the count stand out from the
        // surrounding text.
        ssb.setSpan(new AbsoluteSizeSpan(50, true), start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(mCurColor),
                start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append("题");
        mTvCount.setText(ssb);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
