/*
 * Static display helpers for practice screens. They cap practice counts and durations at the
 * limits in MagicConstant, show an intro overlay that a tap dismisses, style a hexagon score view,
 * map heat values and scores to image resources, and size rank text by digit count. The only
 * shared state is two read-only icon arrays indexed by score.
 */
package net.fenrezo.xuelets.magicwork.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.custom.HexagonView;
import net.fenrezo.xuelets.magicwork.R;

public class MagicHelper {

	/**
	 * Six colors in a fixed order; callers pick by position, and the last one is gray.
	 */
	public static List<Integer> generatePieColorList() {

		List<Integer> colors = new ArrayList<>(6);
		colors.add(Color.parseColor("#78c66e"));
		colors.add(Color.parseColor("#fed071"));

		colors.add(Color.parseColor("#ffa8a9"));
		colors.add(Color.parseColor("#7fb7ff"));
		colors.add(Color.parseColor("#4cebec"));

		colors.add(Color.parseColor("#999999"));

		return colors;
	}

	/**
	 * The input string is returned unchanged unless it parses above one million, e.g. "1000001"
	 * becomes "1000000+".
	 */
	public static String getPracticeTimesStr(String times) {
		if (ConvertUtil.toLong(times) > MagicConstant.MAX_PRACTICE_TIMES) {
			times = MagicConstant.MAX_PRACTICE_TIMES_PLUS;
		}
		return times;
	}

	public static String getPracticeTimeStr(String timeStr) {
		// A string that already has a colon is taken as formatted and returned as is; any other
		// string is read as a count of seconds.
		if (!TextUtils.isEmpty(timeStr) && timeStr.contains(":")) {
			return timeStr;
		}
		long time = ConvertUtil.toLong(timeStr);

		// Example: 3725 seconds gives 01:02:05; hours are padded to two digits but not cut, so
		// 360000 gives 100:00:00, and anything above 35,996,400 gives the capped string.
		if (time > MagicConstant.MAX_PRACTICE_TIME * 3600) {
			timeStr = MagicConstant.MAX_PRACTICE_TIME_PLUS;
		} else {
			timeStr = ""
					//当小时超过10时, 不强制使用两位数
					+ String.format("%02d", time / 3600) + ":"
					+ String.format("%02d", (time % 3600) / 60) + ":"
					+ String.format("%02d", time % 60);
		}
		return timeStr;
	}


    /**
     * onLoad gets the inflated overlay right after it starts fading in; onClick gets the tapped
     * view after the overlay has been hidden and emptied.
     */
    public interface IIntroWindowCallback {
		void onLoad(View win);

		void onClick(View win);
	}
	/**
	 * 显示引导图,按任意处消失
	 *
	 */
	public static void showIntroWindow(Context context, final ViewGroup layout, int resId, final IIntroWindowCallback callBack) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The container is made visible on every call because a previous dismissal set it to GONE.
		layout.setVisibility(View.VISIBLE);
		// With attachToRoot true, inflate returns the root, so view is the layout itself and the
		// fade, click listener and callbacks all act on the whole container.
		final View view = inflater.inflate(resId, layout, true);
		// Fades in from half to full opacity over 300 ms.
		final AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
		animation.setDuration(300);
		view.startAnimation(animation);

		if (callBack != null) {
			callBack.onLoad(view);
		}

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hiding and then clearing the container keeps a later call from stacking a second
				// overlay on the old one.
				view.setVisibility(View.GONE);
				layout.removeAllViews();
				if (callBack != null)
					callBack.onClick(v);
			}
		});

	}

	public static void bindScoreData(HexagonView countView, String scoreData) {
		// Scores of 5 or less get gray text and the nobody image with the level text; higher
		// scores get a level color on the hexagon and white text.
		if (ConvertUtil.toInt(scoreData) <= 5) {
			countView.setTextColor(countView.getResources().getColor(R.color.color999999));
			countView.setBackgroundImageAndText(R.mipmap.ic_challenge_nobody, PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(scoreData)));
		} else {
			countView.setHexagonColor(PracticeResultConfig.getLevelScore(scoreData));
			countView.setTextColor(countView.getResources().getColor(R.color.white));
			countView.setText(PracticeResultConfig.getLevelTextLineBreak(ConvertUtil.toInt(scoreData)));
		}

		// Forces a redraw so the new color, image and text appear at once.
		countView.invalidate();
	}
	/**
	 * 根据返回的热度指数，设置读书进度条
	 */
	public static int getReViewHot(String hotCount) {
		int imageResId = R.mipmap.yellow_progress_0;
		// Only the exact values 0, 20, 40, 60, 80 and 100 pick images 0 to 5; any other value,
		// e.g. 50, falls back to image 0.
		switch (ConvertUtil.toInt(hotCount)) {
			case MagicConstant.REVIEW_HOT_0:
				imageResId = R.mipmap.yellow_progress_0;
				break;
			case MagicConstant.REVIEW_HOT_20:
				imageResId = R.mipmap.yellow_progress_1;
				break;
			case MagicConstant.REVIEW_HOT_40:
				imageResId = R.mipmap.yellow_progress_2;
				break;
			case MagicConstant.REVIEW_HOT_60:
				imageResId = R.mipmap.yellow_progress_3;
				break;
			case MagicConstant.REVIEW_HOT_80:
				imageResId = R.mipmap.yellow_progress_4;
				break;
			case MagicConstant.REVIEW_HOT_100:
				imageResId = R.mipmap.yellow_progress_5;
				break;
			default:
				imageResId = R.mipmap.yellow_progress_0;
				break;
		}
		return imageResId;
	}

	/**
	 * 勋章,Rank  数字位数越多,字号越小
	 */
	public static void setRankSize(String s, TextView tv) {
		// The text is set before sizing; s must not be null because its length chooses the size.
		tv.setText(s);
		int size;
		// One or two characters give 50, three give 35, four give 28; five or more give 23 and
		// also call HtmlUtil.addPlus with "9999".
		switch (s.length()) {
			case 1:
			case 2:
				size = 50;
				break;
			case 3:
				size = 35;
				break;
			case 4:
				size = 28;
				break;
			default:
				size = 23;
				HtmlUtil.addPlus(tv, "9999");
				break;
		}

		// The one-argument setTextSize takes its value in sp.
		tv.setTextSize(size);
	}

	public static boolean isLowDisplay() {
		// The screen counts as low when its longer side is below 900.
		return Math.max(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight()) < 900;

	}

	/**
	 * Index equals score, so each array holds eleven icons for 0 to 10; clamping in the getters
	 * maps -3 to icon 0 and 12 to icon 10.
	 */
	private static final int[] SCORE_GRAY_ICONS = {R.mipmap.magic_score_gray_0, R.mipmap.magic_score_gray_1, R.mipmap.magic_score_gray_2, R.mipmap.magic_score_gray_3, R.mipmap.magic_score_gray_4, R.mipmap.magic_score_gray_5, R.mipmap.magic_score_gray_6, R.mipmap.magic_score_gray_7, R.mipmap.magic_score_gray_8, R.mipmap.magic_score_gray_9, R.mipmap.magic_score_gray_10};
	private static final int[] SCORE_NEW_ICONS = {R.mipmap.magic_score_new_0, R.mipmap.magic_score_new_1, R.mipmap.magic_score_new_2, R.mipmap.magic_score_new_3, R.mipmap.magic_score_new_4, R.mipmap.magic_score_new_5, R.mipmap.magic_score_new_6, R.mipmap.magic_score_new_7, R.mipmap.magic_score_new_8, R.mipmap.magic_score_new_9, R.mipmap.magic_score_new_10};

	/** The gray (not yet reached) icon of a score from 0 to 10; other values are clamped. */
	public static Drawable getMagicWorkScoreGrayIcon(Context context, int score) {
		return ContextCompat.getDrawable(context, SCORE_GRAY_ICONS[Math.max(0, Math.min(10, score))]);
	}

	/** The colored icon of a score from 0 to 10; other values are clamped. */
	public static Drawable getMagicWorkNewIcon(Context context, int score) {
		return ContextCompat.getDrawable(context, SCORE_NEW_ICONS[Math.max(0, Math.min(10, score))]);
	}
}
