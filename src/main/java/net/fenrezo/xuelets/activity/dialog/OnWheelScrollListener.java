package net.fenrezo.xuelets.activity.dialog;

/**
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {

	/**
	 * 滚动开始调用
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 完成滚动后调用
	 */
	void onScrollingFinished(WheelView wheel);
}
