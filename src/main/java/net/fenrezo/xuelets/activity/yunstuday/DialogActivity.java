/*
 * Shows a single image whose drawable resource id comes from the launching Intent's "image" extra,
 * and closes when that image is tapped. Other clicks go to the base class.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;

public class DialogActivity extends BaseActivity {
	

	private ImageView imageView;

	public static void show(Activity activity, int requestCode) {
		Intent intent = new Intent();
		show(activity, requestCode, intent, DialogActivity.class);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PageEntry.DIALOG);
		// initViews is called here, right after the content view is set, so the bindings find
		// their views.
		initViews();
	}

	@Override
	protected void initViews() {
		getIntent();
		Bundle extras = getIntent().getExtras();
		imageView = bindViewWithClick(R.id.img);
		// Without extras the resource id is 0, which leaves the ImageView with no drawable.
		imageView.setImageResource(extras != null ? extras.getInt("image") : 0);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img:
			finish();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
}
