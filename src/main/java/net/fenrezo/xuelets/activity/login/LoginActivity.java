/*
 * Runs the sign-in screen: it fills the account and password fields from stored settings and saved
 * logins, checks the input, and sends the request through the API helper. The request callback
 * routes the user to the next screen by account status and role. Three failed requests reveal a
 * verification panel, whose typed text is compared with the code image that a background task
 * draws into the shared `code` field. Saved logins from the local database fill a drop-down popup
 * under the account field, where rows can be picked or deleted. A timer polls input-method state
 * every 100 ms until the activity is destroyed.
 */
package net.fenrezo.xuelets.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.DisplayUtil;
import net.fenrezo.commons.tools.security.Code;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.main.MainActivity;
import net.fenrezo.xuelets.activity.setting.ParentInitActivity;
import net.fenrezo.xuelets.activity.setting.UserInitActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.helper.XLSqlLiteUtils;
import net.fenrezo.xuelets.model.M_Login;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.ui.ClearEditText;
import net.fenrezo.xuelets.ui.ClearEditText.ClearEditTextListener;
import net.fenrezo.xuelets.ui.ResizeRelativeLayout;
import net.fenrezo.xuelets.ui.ResizeRelativeLayout.ResizeListener;
import net.fenrezo.xuelets.view.LoginInfoView;
import net.fenrezo.xuelets.view.LoginInfoView.LoginInfoViewListener;

public class LoginActivity extends BaseActivity implements
		TextWatcher,
		OnCheckedChangeListener, ClearEditTextListener, ResizeListener, LoginInfoViewListener {
	
	protected ClearEditText cet_id,cet_password,cet_verificationCode;
	protected ImageView img_verificationCode,head,select;
	protected TextView tv_forgot_password;
	protected View v_verificationPan;
	protected CheckBox test;
	protected PopupWindow popupWindow;
	/**
	 * Created with the activity, so posted runnables run on the UI thread; the timer task relies
	 * on this to touch views.
	 */
	protected Handler handler = new Handler();
	/**
	 * Set by the background task in createVerificationCode; submitLogin reads it to check the
	 * typed code, and the panel only appears after the first image request has started.
	 */
	protected Code code;
	/**
	 * Counts failed requests; the third failure shows the verification panel, and nothing shown
	 * here resets it.
	 */
	protected int try_time = 0;
	
	protected Timer timer;
	protected TimerTask timerTask;
	
	/**
	 * Kept so a newer loadLogins call can cancel a run still in progress.
	 */
	protected PriorityAsyncTask<Object, String, List<M_Login>> task_loadLogins;
	protected ResizeRelativeLayout resize;
	
	/**
	 * The inflated saved-login list; while it is null, showSelect does nothing.
	 */
	protected View v_logins;
	
	private static final String VERIFICATION_CHARS = null;
	
	public static void show(Activity activity,int request_code){
		show(activity, request_code, new Intent(), LoginActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_login);
		// Starts drawing the first code image at once, so the panel has a code to compare against
		// when it is shown later.
		createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
		startKeyBoardListener();
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timerTask = null;
		super.onDestroy();
	}
	
	@Override
	protected void initViews() {
		img_verificationCode = (ImageView) bindViewWithClick(R.id.img_verificationCode);
		bindViewWithClick(R.id.tv_login);
		tv_forgot_password = (TextView) bindViewWithClick(R.id.tv_forgot_password);
		v_verificationPan = (View) bindView(R.id.v_verificationPan);
		cet_id = (ClearEditText) bindView(R.id.cet_id);
		cet_id.setClearEditTextListener(this);
		// The text listener is attached before the stored id is set below, so that setText already
		// triggers the saved-login lookup in afterTextChanged.
		cet_id.addTextChangedListener(this);
		cet_password = (ClearEditText) bindView(R.id.cet_password);
		cet_password.setClearEditTextListener(this);
		cet_verificationCode = (ClearEditText) bindView(R.id.cet_verificationCode);
		head = (ImageView) bindViewWithClick(R.id.img_headPic);
		String id = SettingUtil.getUserId();
		String password = SettingUtil.getUserPwd();
		if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(password)) {
			cet_id.setText(id);
			// Must come after the id is set: afterTextChanged has just replaced or cleared the
			// password, and this puts the stored one back.
			cet_password.setText(password);
		}
		test = (CheckBox) bindView(R.id.cb_test);
		test.setOnCheckedChangeListener(this);
		select = (ImageView) bindViewWithClick(R.id.img_select);
		// The saved-login list and popup are built only when the layout has the selector image.
		if (select != null) {
			loadLogins();
		}
		resize = (ResizeRelativeLayout) bindViewWithClick(R.id.rl_resize);
		if (resize != null) {
			resize.setResizeListener(this);
		}
	}

	@Override
	protected void initParams() {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Lookup is skipped when the layout has no head image.
		if (head == null) {
			return;
		}
		String id = cet_id.getText().toString();
		// Every edit of the id is looked up; with no matching row, the password is wiped so it
		// never belongs to another account.
		M_Login loginInfo = XLSqlLiteUtils.getInstance(this).getLoginInfo(id);
		if (loginInfo != null) {
			loadHead(loginInfo.getHead());
			cet_password.setText(loginInfo.getPassword());
		}else {
			head.setImageResource(R.drawable.img_default_portrait);
			cet_password.setText("");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_select:
			showSelect();
			break;
		case R.id.img_verificationCode:
			createVerificationCode(VERIFICATION_CHARS, img_verificationCode);
			break;
		case R.id.tv_forgot_password:
			ForgotPasswordActivity.show(this, 4, cet_id.getText().toString());
			break;
		case R.id.tv_login:
			submitLogin();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void onClear(ClearEditText view) {
		// Clearing the id also empties the password. Without a selector, the stored credentials
		// are wiped too, because no saved-login list exists to restore them.
		if (view == cet_id) {
			cet_password.setText("");
			if (select == null) {
				SettingUtil.setIsLogin(false);
				SettingUtil.setUserId("");
				SettingUtil.setUserPwd("");
			}
		}else if (view == cet_password) {
			SettingUtil.setIsLogin(false);
			SettingUtil.setUserPwd("");
		}
	}
	
	protected void createVerificationCode(final String chars,final ImageView img){
		// Draws the bitmap off the UI thread and sets it in onPostExecute on the UI thread. A null
		// bitmap leaves the old image in place.
		PriorityAsyncTask<Object, String, Bitmap> task = new PriorityAsyncTask<Object, String, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Object... params) {
				code = Code.getInstance();
				return code.createBitmap(chars);
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				if (result != null) {
					img.setImageBitmap(result);
				}
			}
		};
		task.setPriority(Priority.UI_TOP);
		task.executeOnExecutor(TaskManager.getExecutor());
	}
	
	protected void setTest(final String c){
		// Posted through the handler because the caller runs on the timer thread, not the UI
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CheckBox cb = (CheckBox) findViewById(R.id.cb_test);
				cb.setText(c);
			}
		});
	}
	
	protected void startKeyBoardListener(){
				// Both guards keep repeated calls from building a second task or timer. After
				// onDestroy, both fields are null again.
				if (timerTask == null) {
					timerTask = new TimerTask() {
						@Override
						public void run() {
							// Each tick writes "1" when no window decor exists yet, "2" when the
							// input-method service is missing, and "3" otherwise, into the test
							// checkbox.
							if (getWindow().peekDecorView() == null) {
								setTest("1");
							}else {
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								if (imm == null) {
									setTest("2");
								}else {
									setTest("3");
								}
							}
						}
					};
				}
				if (timer == null) {
					timer = new Timer();
					// The first run comes after 100 ms, then one every 100 ms, until onDestroy
					// cancels the timer.
					timer.schedule(timerTask, 100l, 100l);
				}
	}
	
	protected void submitLogin(){
		// Checks run in order and stop at the first failure. The code is only required while the
		// panel is visible.
		if (isViewEmpty(cet_id)) {
			showToast(R.string.login_tip_id);
		}else if (isViewEmpty(cet_password)) {
			showToast(R.string.login_tip_password);
		}else if (v_verificationPan.getVisibility() == View.VISIBLE && isViewEmpty(cet_verificationCode)) {
			showToast(R.string.login_tip_verification_code);
		}else if (v_verificationPan.getVisibility() == View.VISIBLE && !cet_verificationCode.getText().toString().toLowerCase().equals(code.getCode().toLowerCase())) {
			showToast(R.string.login_verification_code_error);
		}else {
			startLogin(cet_id.getText().toString(), cet_password.getText().toString());
		}
	}
	
	protected void startLogin(final String id,final String password){
		displayLoadingDlg(R.string.login_ing);
		XLApiHelper.getInstance(this).startLogin(id, password, new ReqCallBack<RE_Login>() {

			@Override
			public void onReqFailed(String errorMsg) {
				dismissLoadingDlg();
				if (!TextUtils.isEmpty(errorMsg)) {
					showToast(errorMsg);
				}else {
					showToast("登录失败,请检查网络之后重试");
				}
				// Only failed requests count here; a success response with no user shows a message
				// without counting.
				try_time++;
				if (try_time >= 3) {
					v_verificationPan.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onReqSuccess(RE_Login result) {
				dismissLoadingDlg();
				M_User user = result.getUser();
				if (user == null) {
					showToast("用户名或密码错误");
				}else {
					XLLoginHelper.getInstance().setLoginInfo(result);
					SettingUtil.setUserPwd(password);
					SettingUtil.setIsReadSwipeGesture(false);
					String schoolIsActive = user.getStatus();
					String dutyId = user.getDutyId();
					// Status "1" goes to the main screen. Status "0" stops teachers and students
					// with a message and no finish, so they stay here; other roles still continue.
					// Any other status routes by role to a setup screen, or to the main screen.
					if ("1".equals(schoolIsActive)) {
						MainActivity.show(LoginActivity.this, 2, R.layout.activity_main_normal, false);
					}else if ("0".equals(schoolIsActive)) {
						if ("TEACHER".equals(dutyId)) {
							showToast("很抱歉，您已离校");
							return;
						}
						if ("STUDENT".equals(dutyId)) {
							showToast("很抱歉，你已离校");
							return;
						}
						MainActivity.show(LoginActivity.this, 2, R.layout.activity_main_normal, false);
					}else if ("TEACHER".equals(user.getDutyId())) {
						UserInitActivity.show(LoginActivity.this, 11);
					}else if ("PARENT".equals(user.getDutyId())) {
						ParentInitActivity.show(LoginActivity.this, 63);
					}else if ("STUDENT".equals(user.getDutyId())) {
						UserInitActivity.show(LoginActivity.this, 63);
					}else {
						MainActivity.show(LoginActivity.this, 2, R.layout.activity_main_normal, false);
					}
					// Reached on every success path except the two early returns above.
					finish();
				}
			}
		});
	}
	
	protected void loadLogins(){
		// Cancels an earlier load still in progress before starting a new one.
		if (task_loadLogins != null && !task_loadLogins.isCancelled()) {
			task_loadLogins.cancel(true);
		}
		PriorityAsyncTask<Object, String, List<M_Login>> task = new PriorityAsyncTask<Object, String, List<M_Login>>() {
			@Override
			protected List<M_Login> doInBackground(Object... params) {
				return XLSqlLiteUtils.getInstance(LoginActivity.this).getLoginInfos();
			}
			@Override
			protected void onPostExecute(List<M_Login> result) {
				super.onPostExecute(result);
				// An empty or null result builds no list, so v_logins stays null and the popup
				// never opens.
				if (result == null || result.isEmpty()) {
					return;
				}
				v_logins = LayoutInflater.from(LoginActivity.this).inflate(R.layout.view_logininfos, null);
				LinearLayout lly_logins = (LinearLayout) v_logins.findViewById(R.id.lly_logins);
				LoginInfoView view = null;
				for (M_Login login : result) {
					//初始化帐号
					if (isViewEmpty(cet_id) && isViewEmpty(cet_password)){
						cet_id.setText(login.getUserId());
						cet_password.setText(login.getPassword());
					}
					view = LoginInfoView.create(LoginActivity.this);
					view.setData(login);
					view.setListener(LoginActivity.this);
					lly_logins.addView(view);
				}
				// One row gets 44 dp, and any larger count gets 88 dp. With three accounts the
				// list is 88 dp high, showing two rows that scroll.
				int height = DisplayUtil.dip2px(44);
				if (result.size() > 1) {
					height = DisplayUtil.dip2px(44) * 2;
				}
				ViewGroup.LayoutParams lp = v_logins.findViewById(R.id.sv_logins).getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
				}else {
					lp.height = height;
				}
				v_logins.findViewById(R.id.sv_logins).setLayoutParams(lp);
			}
		};
		task.setPriority(Priority.UI_TOP);
		task.executeOnExecutor(TaskManager.getExecutor());
	}
	
	protected void loadHead(String head_Url){
		if (head == null) {
			return;
		}
		// Shows the default portrait first, so the previous account's picture is not left up while
		// the new one loads.
		head.setImageResource(R.drawable.img_default_portrait);
		loadImage(head, head_Url);
	}
	
	@Override
	public void onDeleteClick(LoginInfoView view) {
		String id = view.getLogin().getUserId();
		LinearLayout lly_logins = (LinearLayout) v_logins.findViewById(R.id.lly_logins);
		lly_logins.removeView(view);
		XLSqlLiteUtils.getInstance(LoginActivity.this).delete(id);
		// Clears the fields and stored settings only when they hold the deleted account.
		if (id.equals(cet_id.getText().toString())) {
			cet_id.setText("");
			cet_password.setText("");
		}
		if (id.equals(SettingUtil.getUserId())) {
			SettingUtil.setIsLogin(false);
			SettingUtil.setUserId("");
			SettingUtil.setUserPwd("");
		}
		if (lly_logins.getChildCount() == 0) {
			// When the last row is gone, the popup and list are dropped only if the popup is
			// showing at that moment.
			if (popupWindow!= null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				popupWindow = null;
				v_logins = null;
			}
		}else if (lly_logins.getChildCount() == 1) {
			ViewGroup.LayoutParams lp = v_logins.findViewById(R.id.sv_logins).getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(44));
			}else {
				lp.height = DisplayUtil.dip2px(44);
			}
			v_logins.findViewById(R.id.sv_logins).setLayoutParams(lp);
		}
	}

	@Override
	public void onClick(LoginInfoView view) {
		// Setting the id already runs the lookup in afterTextChanged. The password and head are
		// then set again straight from the picked row.
		cet_id.setText(view.getLogin().getUserId());
		cet_password.setText(view.getLogin().getPassword());
		loadHead(view.getLogin().getHead());
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Any resize of the root layout closes the popup, so it is not left anchored at an old
		// position.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	protected void showSelect(){
		if (v_logins == null) {
			return;
		}
		int width = LayoutParams.MATCH_PARENT;
		// Built once and reused, holding the v_logins view it was created with. Passing true makes
		// the popup focusable.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(v_logins, width, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_window_background));
		}
		// Drops down under the account field, offset 20 dp downward.
		popupWindow.showAsDropDown(cet_id, 0, DisplayUtil.dip2px(20));
	}
}
