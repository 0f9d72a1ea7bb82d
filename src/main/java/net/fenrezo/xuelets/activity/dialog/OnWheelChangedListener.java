package net.fenrezo.xuelets.activity.dialog;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {

	/**
	 * 在滚轮改变时发出
	 * @param wheel 改变滚轮
	 * @param oldValue 循环改变前的滚轮项目索引
	 * @param newValue 循环改变后的滚轮项目索引
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
