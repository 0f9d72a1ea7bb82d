/*
 * Draws a circular competition progress display for one student: a layered background whose
 * progress layer is a colour clipped to a pie-shaped wedge, with text and icons inflated on top.
 * At init the view picks a parent or student content holder from the login state. bindData
 * forwards to that holder, which fills its views and calls setProgress. setProgress either applies
 * a value straight to the ProgressDrawable or drives a ValueTimerTask whose values are posted back
 * to it, and the drawable rebuilds its clip path whenever progress, start angle, sweep length or
 * bounds change.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.FloatRange;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CompatUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.tools.ValueTimerTask;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCompetScoreBean;

public class SmartCompetitionCircleProgress extends FrameLayout {

    private ContentHolder mContentHolder;
    private ProgressDrawable mProgressDrawable;

    /**
     * Latest value from the timer, read by mSetProgress when the posted runnable runs.
     */
    private int mCurProgress;
    /**
     * doWork truncates each value to an int and posts mSetProgress instead of touching the
     * drawable itself, so drawable updates run from the view's message queue.
     */
    private ValueTimerTask mValueTimerTask = new ValueTimerTask() {
        @Override
        protected void doWork(float currentValue) {
            mCurProgress = (int) currentValue;
            post(mSetProgress);
        }
    };
    private Runnable mSetProgress = new Runnable() {
        @Override
        public void run() {
            mProgressDrawable.setProgress(mCurProgress);
        }
    };

    public SmartCompetitionCircleProgress(@NonNull Context context) {
        this(context, null);
    }

    public SmartCompetitionCircleProgress(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartCompetitionCircleProgress(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The background is cast to LayerDrawable below, so this resource must be a layer list
        // holding a layer with id item_progress; that layer is replaced by the ProgressDrawable.
        setBackgroundResource(R.drawable.lr_bg_smartcompetition_circle_progress);
        // One dimension resource pads all four sides equally, insetting the inflated content.
        int great = getResources().getDimensionPixelSize(R.dimen.lr_smartcompet_ringprog_padding);
        setPadding(great, great, great, great);
        LayerDrawable drawable = (LayerDrawable) getBackground();
        ProgressDrawable progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(0xFF00E661);
        drawable.setDrawableByLayerId(R.id.item_progress, progressDrawable);
        mProgressDrawable = progressDrawable;

        mValueTimerTask.setStep(1);

        // The holder is chosen once here, and a later change of login role does not swap it. Its
        // constructor inflates its own layout into this view.
        if (LoginManager.getInstance().isParent()) {
            mContentHolder = new ContentHolderParent(this);
        } else {
            mContentHolder = new ContentHolderStu(this);
        }
        CompatUtil.supportClipPath(this);
    }

    private static abstract class ContentHolder {
        abstract void bindData(SmartCompetScoreBean.StuInfo stuInfo);
    }

    public void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
        mContentHolder.bindData(stuInfo);
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", 12 gives "12". In this file it is
     * called only with positive counts and totals.
     */
    private String formatLeast2Width(int value) {
        if (value > 9) {
            return String.valueOf(value);
        } else {
            return "0" + value;
        }
    }

    private class ContentHolderStu extends ContentHolder {

        private TextView mTvProgressRatio;
        private ImageView mIvPrizeIcon;
        private TextView mTvStatus;
        private TextView mTvExpire;

        ContentHolderStu(SmartCompetitionCircleProgress parent) {
            View contentView = inflate(parent.getContext(), R.layout.lr_view_smart_compet_circleprogchild_stu, parent);
            mTvProgressRatio = (TextView) contentView.findViewById(R.id.tv_progress_ratio);
            mIvPrizeIcon = (ImageView) contentView.findViewById(R.id.iv_prize_icon);
            mTvStatus = (TextView) contentView.findViewById(R.id.tv_status);
            mTvExpire = (TextView) contentView.findViewById(R.id.tv_expire);
        }

        @Override
        void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
            // No data or a non-positive total shows "00 / 00" and an empty ring; checking total
            // here also keeps the division below off zero.
            if (stuInfo == null || stuInfo.total <= 0) {
                mTvProgressRatio.setVisibility(VISIBLE);
                mIvPrizeIcon.setVisibility(GONE);
                mTvExpire.setVisibility(GONE);
                mTvStatus.setText(R.string.smart_compet_quality_no);
                mTvProgressRatio.setText("00 / 00");
                setProgress(0);
                return;
            }
            int stuRatio = stuInfo.count;
            int totalRatio = stuInfo.total;
            // A count at or above the total counts as complete: the prize icon and expiry line
            // replace the ratio text, a negative expireDay shows as 0, and the ring animates to
            // 100.
            if (stuRatio >= totalRatio) {
                mTvProgressRatio.setVisibility(GONE);
                mIvPrizeIcon.setVisibility(VISIBLE);
                mTvExpire.setVisibility(VISIBLE);
                mTvStatus.setText(R.string.smart_compet_quality_yes);
                mTvExpire.setText(String.format("%s天后失效", Math.max(0, stuInfo.expireDay)));
                setProgress(100, true);
            } else {
                mTvProgressRatio.setVisibility(VISIBLE);
                mIvPrizeIcon.setVisibility(GONE);
                mTvExpire.setVisibility(GONE);
                mTvStatus.setText(R.string.smart_compet_quality_no);

                // A zero or negative count shows "00 / total" and sets progress 0 directly.
                if (stuRatio <= 0) {
                    mTvProgressRatio.setText(String.format("00 / %s", formatLeast2Width(stuInfo.total)));
                    setProgress(0);
                } else {
                    // Spans are set before appending so they cover only the count, coloured and
                    // sized at 27 dp. Example: count 3, total 8 gives "03 / 08" and progress 3 / 8
                    // * 100 = 37.5, truncated to 37.
                    SpannableStringBuilder spanBuilder = new SpannableStringBuilder(formatLeast2Width(stuRatio));
                    spanBuilder.setSpan(new ForegroundColorSpan(0xFF00E762), 0, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new AbsoluteSizeSpan(27, true), 0, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spanBuilder.append(" / ");
                    spanBuilder.append(formatLeast2Width(stuInfo.total));
                    mTvProgressRatio.setText(spanBuilder);
                    setProgress((int) (stuRatio * 1d / totalRatio * 100), true);
                }
            }
        }
    }

    /**
     * Uses the same thresholds as the student holder, but also binds the avatar and name, changes
     * the status text colour per state and puts no size span on the count.
     */
    private class ContentHolderParent extends ContentHolder {

        private ImageView mIvAvatar;
        private TextView mTvName;
        private TextView mTvStatus;
        private TextView mTvProgressRatio;
        private TextView mTvExpire;

        ContentHolderParent(SmartCompetitionCircleProgress parent) {
            View contentView = inflate(parent.getContext(), R.layout.lr_view_smart_compet_circleprogchild_parent, parent);
            mIvAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            mTvName = (TextView) contentView.findViewById(R.id.tv_name);
            mTvStatus = (TextView) contentView.findViewById(R.id.tv_status);
            mTvProgressRatio = (TextView) contentView.findViewById(R.id.tv_progress_ratio);
            mTvExpire = (TextView) contentView.findViewById(R.id.tv_expire);
        }

        @Override
        void bindData(SmartCompetScoreBean.StuInfo stuInfo) {
            String icon;
            String name;
            if (stuInfo == null || stuInfo.total <= 0) {
                mTvStatus.setTextColor(0xFF999999);
                mTvStatus.setText(R.string.smart_compet_quality_no);
                mTvProgressRatio.setVisibility(VISIBLE);
                mTvExpire.setVisibility(GONE);
                mTvProgressRatio.setText("00 / 00");
                setProgress(0);
                // With no data at all the avatar and name come from the logged-in account's child;
                // with data but a non-positive total they still come from stuInfo.
                if (stuInfo == null) {
                    icon = LoginManager.getInstance().getChildrenStudentIcon();
                    name = LoginManager.getInstance().getChildrenStudentName();
                } else {
                    icon = stuInfo.icon;
                    name = stuInfo.stuName;
                }
            } else {
                icon = stuInfo.icon;
                name = stuInfo.stuName;

                int stuRatio = stuInfo.count;
                int totalRatio = stuInfo.total;
                if (stuRatio >= totalRatio) {
                    mTvProgressRatio.setVisibility(GONE);
                    mTvExpire.setVisibility(VISIBLE);
                    mTvStatus.setTextColor(0xFF212121);
                    mTvStatus.setText(R.string.smart_compet_quality_yes2);
                    mTvExpire.setText(String.format("%s天后失效", Math.max(0, stuInfo.expireDay)));
                    setProgress(100, true);
                } else {
                    mTvStatus.setTextColor(0xFF757575);
                    mTvStatus.setText(R.string.smart_compet_quality_no);
                    mTvProgressRatio.setVisibility(VISIBLE);
                    mTvExpire.setVisibility(GONE);
                    if (stuRatio <= 0) {
                        mTvProgressRatio.setText(String.format("00 / %s", formatLeast2Width(stuInfo.total)));
                        setProgress(0);
                    } else {
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(formatLeast2Width(stuRatio));
                        spanBuilder.setSpan(new ForegroundColorSpan(0xFF00E762), 0, spanBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spanBuilder.append(" / ");
                        spanBuilder.append(formatLeast2Width(stuInfo.total));
                        mTvProgressRatio.setText(spanBuilder);
                        setProgress((int) (stuRatio * 1d / totalRatio * 100), true);
                    }
                }
            }
            ImageManager.bindImage(mIvAvatar, icon, ImageManager.getCommonProvider().getCircleAvatarOption());
            mTvName.setText(name);
        }
    }

    public void setStartDegree(@FloatRange(from = 0, to = 360) float degree) {
        mProgressDrawable.setStartDegre(degree);
    }

    public void setLengthDegree(@FloatRange(from = 0, to = 360) float degree) {
        mProgressDrawable.setLengthDegre(degree);
    }

    /**
     * A ColorDrawable whose fill is limited at draw time to a pie wedge: centre, out to the start
     * point, along the arc and back. Angles are degrees counterclockwise from the right-hand
     * middle of the bounds, so the default 270 starts at the bottom and a 360 length covers the
     * whole circle at full progress.
     */
    private static class ProgressDrawable extends ColorDrawable {

        private RectF mRectF = new RectF();
        private float mStartDegre = 270;
        private float mLengthDegre = 360;

        private int mProgress;

        private Path mArcPath;
        private float[] mPointTmp;
        private boolean mNeedCalculateStartPoint = false;

        /**
         * The first call seeds the bottom-centre point, which matches the default 270 start. A
         * recalculation only happens after setStartDegre or a bounds change.
         */
        private void calculateStartPoint() {
            if (mPointTmp == null) {
                mPointTmp = new float[2];
                mPointTmp[0] = mRectF.centerX();
                mPointTmp[1] = mRectF.bottom;
            }
            if (!mNeedCalculateStartPoint) {
                return;
            }
            // The four axis angles are matched exactly so bound edges are used directly; 0 and 360
            // both map to the right-hand middle.
            if (Float.compare(mStartDegre, 0) == 0 || Float.compare(mStartDegre, 360) == 0) {
                mPointTmp[0] = mRectF.right;
                mPointTmp[1] = mRectF.centerY();
            } else if (Float.compare(mStartDegre, 90) == 0) {
                mPointTmp[0] = mRectF.centerX();
                mPointTmp[1] = mRectF.top;
            } else if (Float.compare(mStartDegre, 180) == 0) {
                mPointTmp[0] = mRectF.left;
                mPointTmp[1] = mRectF.centerY();
            } else if (Float.compare(mStartDegre, 270) == 0) {
                mPointTmp[0] = mRectF.centerX();
                mPointTmp[1] = mRectF.bottom;
            } else {
                // Other angles use cosine and sine, subtracting the sine because screen y grows
                // downward. Example with bounds 0,0,200,200 at 45 degrees: halfDiff 100, x = 100 +
                // 70.7 = 170.7, y = 100 - 70.7 = 29.3, the upper right.
                float halfDiff = mRectF.centerX();
                double startRadians = Math.PI * mStartDegre / 180;
                mPointTmp[0] = (float) (mRectF.left + halfDiff + Math.cos(startRadians) * halfDiff);
                mPointTmp[1] = (float) (mRectF.top + halfDiff - Math.sin(startRadians) * halfDiff);
            }
            mNeedCalculateStartPoint = false;
        }

        /**
         * Rebuilds the wedge in place. An empty rect or zero progress leaves the path empty, and
         * nothing is built until setProgress first creates the path.
         */
        private void updatePath() {
            if (mArcPath == null) {
                return;
            }
            mArcPath.reset();
            if (mRectF.isEmpty() || mProgress == 0) {
                return;
            }
            // A complete circle is added as an oval rather than as an arc joined to the centre by
            // lines.
            if (mProgress == 100 && Float.compare(mLengthDegre, 360) == 0) {
                mArcPath.addOval(mRectF, Path.Direction.CW);
            } else {
                mArcPath.moveTo(mRectF.centerX(), mRectF.centerY());

                calculateStartPoint();
                mArcPath.lineTo(mPointTmp[0], mPointTmp[1]);

                // arcTo measures angles clockwise on screen, so 360 - start converts the
                // counterclockwise start, and the sweep scales the length by progress. Example:
                // start 270, length 360, progress 25 gives an arcTo start of 90, the bottom, with
                // a 90-degree sweep.
                mArcPath.arcTo(mRectF,
                        360 - mStartDegre,
                        mLengthDegre * (mProgress / 100f));

                mArcPath.close();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // With no path yet or zero progress nothing is drawn, not even the colour.
            if (mArcPath == null || mProgress == 0) {
                return;
            }
            int count = canvas.save();
            canvas.clipPath(mArcPath);
            super.draw(canvas);
            canvas.restoreToCount(count);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // New bounds move the start point, so it is flagged for recalculation before the path
            // is rebuilt.
            mRectF.setEmpty();
            mRectF.set(bounds);
            mNeedCalculateStartPoint = true;
            updatePath();
        }

        /**
         * Values are clamped to 0..100, and repeating the current value returns early without a
         * rebuild or invalidate. The path is created lazily on the first real change.
         */
        public void setProgress(@IntRange(from = 0, to = 100) int progress) {
            progress = Math.max(0, Math.min(100, progress));
            if (progress == mProgress) {
                return;
            }
            mProgress = progress;

            if (mArcPath == null) {
                mArcPath = new Path();
            }
            updatePath();
            invalidateSelf();
        }

        public void setStartDegre(@FloatRange(from = 0, to = 360) float startDegre) {
            mStartDegre = startDegre;
            mNeedCalculateStartPoint = true;
            updatePath();
            invalidateSelf();
        }

        public void setLengthDegre(@FloatRange(from = 0, to = 360) float lengthDegre) {
            mLengthDegre = lengthDegre;
            updatePath();
            invalidateSelf();
        }
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        setProgress(progress, false);
    }

    /**
     * Any running animation is stopped first so its posted values cannot overwrite the new target.
     * Without animation, or for 0 or less, the value goes straight to the drawable, which clamps
     * it.
     */
    public void setProgress(@IntRange(from = 0, to = 100) int progress, boolean useAnim) {
        mValueTimerTask.stopTimer();
        if (!useAnim || progress <= 0) {
            mCurProgress = progress;
            mProgressDrawable.setProgress(progress);
            return;
        }
        // In the animated case the timer is given 0 and the target as its start and stop values,
        // using the step of 1 set in init, and mCurProgress is reset to 0.
        mValueTimerTask.setStartValue(0);
        mValueTimerTask.setStopValue(progress);
        mValueTimerTask.startTimer(0, 10);
        mCurProgress = 0;
    }
}
