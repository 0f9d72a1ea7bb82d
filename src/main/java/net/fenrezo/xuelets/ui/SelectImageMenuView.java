/*
 * Menu entry that pairs a displayed name with a key string. create inflates item_select_image_menu
 * and calls setData, which binds the text view before setting the name and storing the key. A
 * click on the entry passes this view to the listener, so the caller reads getKey or getText to
 * learn which entry was chosen.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class SelectImageMenuView extends LinearLayout implements View.OnClickListener {

	protected TextView					tv;
	protected SelectImageMenuViewListener	listener;
	protected String key;

	public static SelectImageMenuView create(Context context, String key, String name) {
		SelectImageMenuView view = (SelectImageMenuView) LayoutInflater.from(context).inflate(R.layout.item_select_image_menu, null);
		view.setData(key, name);
		return view;
	}

	public SelectImageMenuView(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SelectImageMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public SelectImageMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SelectImageMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void init() {
		tv = (TextView) findViewById(R.id.tv);
		setOnClickListener(this);
	}

	/**
	 * Reads back the displayed name rather than a stored field, so tv must already be bound by
	 * setData.
	 */
	public String getText() {
		return tv.getText().toString();
	}

	/**
	 * Binds the text view first, so this call must come before getText.
	 */
	public SelectImageMenuView setData(String key, String name) {
		init();
		tv.setText(name);
		this.key = key;
		return this;
	}

	public String getKey() {
		return key;
	}
	
	public SelectImageMenuView setListener(SelectImageMenuViewListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(SelectImageMenuView.this);
		}
	}

	public interface SelectImageMenuViewListener {
		abstract void onClick(SelectImageMenuView menuView);
	}
}
