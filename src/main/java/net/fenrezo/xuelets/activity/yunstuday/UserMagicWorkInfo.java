/*
 * Shows the current student's score-booster work grouped by subject, with one swipeable page per
 * subject. initViews sets up the title bar, then starts Task_GetUserMagicWorkInfo with the login
 * credentials and the chosen student id. The activity receives the result through its
 * ITaskListener callbacks: onPreExecute shows a loading dialog and onPostExecute dismisses it.
 * onPostExecute then either hands the subject list to bindData, which builds the pager and
 * indicator, or shows the empty placeholder. The fragment list mTabContents is filled by bindData
 * and read directly by the pager adapter.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.ITaskListener;
import net.fenrezo.xuelets.asynctask.Task_GetUserMagicWorkInfo;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.fragment.UserMagicWorkInfoFragment;
import net.fenrezo.xuelets.model.M_MagicWorkInfo;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkInfos;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.ui.ViewPagerIndicator;

public class UserMagicWorkInfo extends BaseActivity implements
		ITaskListener<RE_GetMagicWorkInfos> {

	public static final String TAG = "云学习-用户提分宝分类信息";

	/**
	 * Starts this screen for a result with an empty intent, because the screen needs no extras and
	 * works out the student itself from App state.
	 */
	public static void show(Activity activity, int requestCode) {
		Intent intent = new Intent();
		show(activity, requestCode, intent, UserMagicWorkInfo.class);
	}

	private ImageView imgBackNav;
	private TextView tvBarText;
	private ViewPager mViewPager;
	private ViewPagerIndicator mIndicator;
	/**
	 * This list backs the pager adapter; page i is the fragment for subject i in the order the
	 * server returned the subjects.
	 */
	private List<Fragment> mTabContents = new ArrayList<Fragment>();
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView("USER_MAGIC_WORK_INFO");
	}

	@Override
	protected void initViews() {
		imgBackNav = bindViewWithClick(R.id.title_left_button);
		tvBarText = bindView(R.id.title_text);
		tvBarText.setText("提分宝");
		imgBackNav.setVisibility(View.VISIBLE);
		imgBackNav.setImageResource(R.mipmap.btn_title_back);
		tvBarText.setVisibility(View.VISIBLE);

		mViewPager = (ViewPager) findViewById(R.id.user_magicwork_info_view_pager);
		mIndicator = (ViewPagerIndicator) findViewById(R.id.user_magicwork_info_indicator);

		// The request always authenticates as the logged-in user. The queried student is the child
		// id from App when one is set; otherwise it is the logged-in user's own id. For example, a
		// non-empty child id "S1" queries S1, and an empty one queries the user's own id.
		RE_Login entity = getApp().getLoginInfo();
		String studentId = "";
		if (TextUtils.isEmpty(App.getChildrenStudentId())) {
			studentId = entity.getUser().getUserid();
		} else {
			studentId = App.getChildrenStudentId();
		}
		new Task_GetUserMagicWorkInfo(this).execute(entity.getUser().getUserid(), entity.getToken(), studentId);
	}

	/**
	 * Builds the tab titles and the fragments in the same loop, so title index i always matches
	 * page index i. Each fragment receives its subject's name and work items.
	 */
	void bindData(List<M_MagicWorkInfo> list) {
		List<String> subjectNameList = new ArrayList<String>();
		for (M_MagicWorkInfo entity : list) {
			subjectNameList.add(entity.getSubjectName());
			mTabContents.add(UserMagicWorkInfoFragment.newInstance(
					entity.getSubjectName(), entity.getWorkInfos()));
		}
		
		// The adapter reads mTabContents live, so its count and pages are whatever bindData has
		// added by the time the pager asks.
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mTabContents.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mTabContents.get(position);
			}

		};
		mViewPager.setAdapter(mAdapter);

		// The indicator is shown and bound only when there are two or more subjects. With a single
		// subject the pager shows that one page and the indicator stays in whatever state the
		// layout gave it.
		if (subjectNameList.size() > 1) {
			mIndicator.setVisibility(View.VISIBLE);
			mIndicator.BindData(subjectNameList);
			mIndicator.setViewPager(mViewPager, 0);
		}

	}

	@Override
	public void onClick(View v) {
		int senderID = v.getId();
		switch (senderID) {
		case R.id.title_left_button:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPreExecute() {
		displayLoadingDlg(R.string.notify_Loading);
	}

	@Override
	public void onPostExecute(RE_GetMagicWorkInfos re_getMagicWorkInfos) {
		dismissLoadingDlg();
		// Treats a null response, a null list and an empty list the same way, so each of these
		// falls through to the placeholder branch.
		boolean hasData = re_getMagicWorkInfos != null
				&& re_getMagicWorkInfos.getMagicWorkInfos() != null
				&& re_getMagicWorkInfos.getMagicWorkInfos().size() > 0;
		if (hasData) {
			bindData(re_getMagicWorkInfos.getMagicWorkInfos());
		} else {
			View view = bindView(R.id.empty_place_holder);
			view.setVisibility(View.VISIBLE);
			((TextView) view
					.findViewById(R.id.empty_place_holder_description))
					.setText("暂无数据");
			// Hides the indicator so no empty tab strip sits above the placeholder.
			mIndicator.setVisibility(View.GONE);
		}
	}
}
