/*
 * Scales views laid out against a 360 x 640 dp design to fit the real screen. findLayoutViewById
 * finds a view and multiplies its pixel text size, its fixed width and height and its margins by
 * getMinScale, the smaller of the width and height ratios. The other helpers read display metrics
 * or pad numbers. Each call scales the view's current values, so a second call on the same view
 * applies the factor again.
 */
package net.fenrezo.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * [自适应屏幕宽高]
 * 
 */
public class TextSizeUtil {
	
	public static View findLayoutViewById(int id, Activity act) {
		View view = act.getWindow().getDecorView();
		return findLayoutViewById(id, view);
	}

	public static View findLayoutViewById(int id, View view) {
		Context ctx = view.getContext();
		// Example: a 1080 x 2340 screen at density 2.75 gives scaleW = 1080 / 990 ≈ 1.09 and
		// scaleH = 2340 / 1760 ≈ 1.33, so resize ≈ 1.09 and a 42 px text becomes about 45.8 px.
		float resize = getMinScale(ctx);

		View v = view.findViewById(id);
		if (v instanceof TextView)
			((TextView) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					((TextView) v).getTextSize() * resize);
		else if (v instanceof Button) {
			((Button) v).setTextSize(TypedValue.COMPLEX_UNIT_PX,
					((Button) v).getTextSize() * resize);
		}
		android.view.ViewGroup.LayoutParams lpst = v.getLayoutParams();
		// Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative
		// constants, pass through unchanged, as do zero sizes. The int cast truncates, so 100 px
		// at 1.09 becomes 109.
		if (lpst.height > 0)
			lpst.height = (int) (lpst.height * resize);
		if (lpst.width > 0)
			lpst.width = (int) (lpst.width * resize);
		v.setLayoutParams(lpst);

		// 按布局参数的类型判断，而不是按View的类型
		if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			setMargin(v, 1, ctx);
		} else if (v.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams) {
			setMargin(v, 0, ctx);
		} else if (v.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
			setMargin(v, 2, ctx);
		}
		return v;
	}

	/**
	 * 获取与设计图的最大比例（用于调整字体大小）
	 * 
	 * @param context
	 * @return
	 */
	public static float getMaxScale(Context context) {
		/**
		 * app页面布局基于 360 * 640 的设计图，
		 * 设计图中的尺寸为dp，所以此处有（360 * mDensity）
		 */
		float scaleW = getmWidth(context) / (360 * getmDensity(context));
		float scaleH = getmHeight(context) / (640 * getmDensity(context));
		// Uses the same two ratios as getMinScale but takes the larger one, giving about 1.33 in
		// the 1080 x 2340, density 2.75 example.
		float resize = Math.max(scaleW, scaleH);

		return resize;
	}

	/**
	 * 获取和设计图的最小比例（用于比例适配布局大小）
	 * 
	 * @param context
	 * @return
	 */
	public static float getMinScale(Context context) {
		/**
		 * app页面布局基于 360 * 640 的设计图，
		 * 设计图中的尺寸为dp，所以此处有（360 * mDensity）
		 */
		float scaleW = getmWidth(context) / (360 * getmDensity(context));
		float scaleH = getmHeight(context) / (640 * getmDensity(context));
		float resize = Math.min(scaleW, scaleH);

		return resize;
	}

	/**
	 * 获取手机屏幕分辨率密度
	 * 
	 * @param context
	 * @return
	 */
	public static float getmDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * 获取屏幕高度（像素）
	 * 
	 * @param context
	 * @return
	 */
	public static int getmHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取屏幕宽度（像素）
	 * 
	 * @param context
	 * @return
	 */
	public static int getmWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取X轴像素密度比例
	 * 
	 * @param context
	 * @return
	 */
	public static float getmXDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Divides the physical dpi of the axis by the default density of 160, so a 480 dpi axis
		// gives 3.0.
		return (dm.xdpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * 获取Y轴像素密度比例
	 * 
	 * @param context
	 * @return
	 */
	public static float getmYDensity(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (dm.ydpi / DisplayMetrics.DENSITY_DEFAULT);
	}

	/**
	 * type chooses which layout params class to cast to: 0 linear, 1 relative, 2 frame. Any other
	 * value leaves lpst null and changes nothing. Each margin is multiplied by getMinScale and
	 * truncated to an int, then the params are set back on the view.
	 */
	private static void setMargin(View v, int type, Context ctx) {
		android.view.ViewGroup.MarginLayoutParams lpst = null;
		switch (type) {
		case 0:
			lpst = (LinearLayout.LayoutParams) v.getLayoutParams();
			break;
		case 1:
			lpst = (RelativeLayout.LayoutParams) v.getLayoutParams();
			break;
		case 2:
			lpst = (FrameLayout.LayoutParams) v.getLayoutParams();
			break;
		}

		if (lpst != null) {
			lpst.setMargins((int) (lpst.leftMargin * TextSizeUtil
					.getMinScale(ctx)),
					(int) (lpst.topMargin * TextSizeUtil.getMinScale(ctx)),
					(int) (lpst.rightMargin * TextSizeUtil.getMinScale(ctx)),
					(int) (lpst.bottomMargin * TextSizeUtil.getMinScale(ctx)));

			v.setLayoutParams(lpst);
		}
	}
	
	/**
	 * 格式化时间
	 * @param timecount
	 * @return
	 */
	public static String timeFormat(int timecount) {
		// Pads only 0 through 9 with a leading zero, so 7 gives "07" while 12 and -3 come back as
		// "12" and "-3".
		return timecount < 10 && timecount >=0 ? "0" + timecount : String
				.valueOf(timecount);
	}

}
