/*
 * Screen for composing and publishing an extra-work homework task. The user picks classes, writes
 * a required description, and can attach a recorded audio clip plus images or videos in an upload
 * grid. The user also chooses a publish date, a finish-day count and the accepted submission
 * types. Each picker is started for a result, and onActivityResult merges the returned data into
 * shared fields (classids/classnames, resourceHelpers, audioFile/audio, add_count). On publish,
 * local files first go through BlockUploadActivity (request 26), and its result re-enters
 * tryToPublish. Otherwise tryToPublish runs at once, builds the request strings and JSON, and
 * hands them to publishTask.
 */
package net.fenrezo.xuelets.activity.extraWork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.manager.XLMediaPlayerManager;
import net.fenrezo.commons.manager.XLMediaPlayerManager.AudioListener;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.common.FileTypeActivity;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.common.VideoSelectActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.activity.yuneducation.SelectClassForYunActivity;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter;
import net.fenrezo.xuelets.adapters.ResourceForYunPanAdapter.YunPanAdapterListener;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_GetTime;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateNewExtraWorkActivity extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, TextWatcher, AudioListener,
        YunPanAdapterListener {

	/**
	 * Sent as the type argument of every publishTask call made by tryToPublish.
	 */
	private static final String TYPE_EXTRA_WORK = "8";

	private View submit_types;
	private View audio_view;
	private View select;
	private View v_resources;

	TextView send_time;
	private TextView audio_time;
	private TextView class_count;
	private TextView count;
	private TextView title_right;

	private ImageButton audio_del;

	private EditText content;

	private CheckBox yun_pan_resource;
	private CheckBox upload_resource;
	private CheckBox submit_null;
	private CheckBox submit_photo;
	private CheckBox submit_audio;
	private CheckBox submit_video;
	private CheckBox submit_1day;
	private CheckBox submit_3day;
	private CheckBox submit_5day;

	private CustomGridView yun_pan_resource_list;
	private CustomGridView upload_resource_list;

	/**
	 * Filled from the launching intent in initParams and rebuilt from the upload adapter on each
	 * publish press. It is then replaced by the list BlockUploadActivity returns, and tryToPublish
	 * reads it to sort resources into disk ids and accessories.
	 */
	private ArrayList<ResourceHelper> resourceHelpers;
	/**
	 * Parallel to classnames: tryToPublish reads classnames[i] for each index of classids, so both
	 * arrays must have the same length. Both are replaced together only when the class selector
	 * returns both.
	 */
	private String classids[] = null;
	private String classnames[] = null;

	/**
	 * Millisecond value of the date confirmed in the picker's positive button. While null,
	 * updateviews labels the send time as immediate.
	 */
	Long send_time_select = null;
	/**
	 * Holds "0" until a date is picked, then a yyyy-MM-dd string. tryToPublish sends immediate="1"
	 * only while it is still "0".
	 */
	String publishTime = "0";
	private String fileType = "0";

	/**
	 * audioFile is the local recording from request 52. audio is the uploaded form returned under
	 * request 26. The delete button clears both.
	 */
	private File audioFile = null;
	private M_Resource audio = null;

	private ResourceForYunPanAdapter resourceForUploadAdapter;

	/**
	 * Last date picked; month is stored 1-based (Calendar month + 1).
	 */
	int select_year = 0;
	int select_month = 0;
	int select_day = 0;

	/**
	 * True only with at least one class and a non-empty description. It only tints the publish
	 * button; onClick repeats both checks with their own toasts.
	 */
	private boolean checkAllInput() {
		return classids != null && classids.length != 0
				&& !TextUtils.isEmpty(content.getText().toString());
	}

	/**
	 * selected_count comes from the adapter's selection list size. add_count holds what the
	 * adapter reports for path-only resources. Their sum is capped by max when max is above zero.
	 */
	private int selected_count = 0;
	private int add_count = 0;
	private int max = 9;

	RE_GetTime re_getTime = null;

	/**
	 * Fetches server time into re_getTime for use as the date picker's minimum. A failure is
	 * ignored, leaving re_getTime null so the picker falls back to the device date.
	 */
	private void getTime() {
		XLApiHelper.getInstance(this).api_getTime(
				new ReqCallBack<RE_GetTime>() {
					@Override
					public void onReqSuccess(RE_GetTime result) {
						re_getTime = result;
					}

					@Override
					public void onReqFailed(String errorMsg) {
					}
				});
	}

	// 上传资源
	private void initUploadResource() {
		// The adapter is created once and reused. removeAll drops earlier entries before the two
		// placeholders are added.
		if (resourceForUploadAdapter == null) {
			resourceForUploadAdapter = new ResourceForYunPanAdapter(this);
		}
		resourceForUploadAdapter.setListener(this);
		resourceForUploadAdapter.removeAll();
		// Placeholders carry only a filetype and no path. The adapter click callback uses that
		// empty path to open the image or video picker.
		M_Resource image = new M_Resource();
		image.setFiletype("image");
		resourceForUploadAdapter.addResource(image);
		M_Resource video = new M_Resource();
		video.setFiletype("video");
		resourceForUploadAdapter.addResource(video);

		upload_resource_list.setAdapter(resourceForUploadAdapter);
	}

	private void publishTask(String title, String type, String diskIds, // 云盘资源，英文逗号分隔
	                         String publishTime, // 发布时间 时间戳
	                         String immediate,// 是否立即发布 0否1是
	                         String finishDay, // 完成天数
	                         String blocks, // 提交类型 1拍照 2录音 4视频，可以叠加
	                         String desc, // 作业描述
	                         String title_url,
	                         String new_diskids, Map audios, String status,
	                         JSONArray jarray, JSONArray jquickUploadedFiles, String requiredDesc) {

		// Both callbacks dismiss the loading dialog. Only success sets result 1 and closes the
		// screen; failure leaves the form in place so publishing can be retried.
		displayLoadingDlg("发布中...");
		XLApiHelper.getInstance(this).publishTask(title, type, diskIds,
				publishTime, immediate, finishDay, blocks, desc, title_url,
				new_diskids, audios, status, jarray, jquickUploadedFiles,  requiredDesc,
				new ReqCallBack<RE_Result>() {
					@Override
					public void onReqFailed(String errorMsg) {
						dismissLoadingDlg();
						showToast("发布失败");
					}

					@Override
					public void onReqSuccess(RE_Result result) {
						dismissLoadingDlg();
						showToast("发布成功");
						setResult(1);
						finish();
					}
				});
	}

	/**
	 * Starts this screen for a result with an empty intent, using the BaseActivity show helper.
	 */
	public static void show(Activity context, int requestCode) {
		Class<?> cls = CreateNewExtraWorkActivity.class;
		Intent intent = new Intent();
		show(context, requestCode, intent, cls);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes pair with starts in this class: 21 class selector, 18 image picker, 24
		// video picker, 52 recorder, 26 block upload.
		switch (requestCode) {
			case 21:
				switch (resultCode) {
					case 1:
						String classids[] = data.getStringArrayExtra("classids");
						String classnames[] = data.getStringArrayExtra("classnames");
						// Only a result carrying both arrays replaces the selection; otherwise the
						// earlier classes are kept.
						if (classids != null && classnames != null) {
							this.classids = classids;
							this.classnames = classnames;
						}
						updateviews();
						break;
				}
				break;
			case 18:
				if (resultCode > 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ResourceHelper> selected_image_helpers = (ArrayList<ResourceHelper>) data
							.getSerializableExtra("imagehelpers");
					if (selected_image_helpers != null) {
						// add_count keeps only the value returned by the last addResourcePathOnly
						// call, so it reflects what the adapter reports after the final addition.
						for (ResourceHelper rh : selected_image_helpers) {
							add_count = resourceForUploadAdapter
									.addResourcePathOnly(rh.toResource());
						}
					}
					// Re-setting the adapter refreshes the grid. updateResources then rewrites the
					// count label and the other views.
					upload_resource_list.setAdapter(resourceForUploadAdapter);
					updateResources();
				}
				break;
			case 23:
				if (resultCode > 0) {
					String path = data.getStringExtra("path");
					File pathFile = new File(path);
					// Missing or zero-length files are skipped, but the grid and counters are
					// still refreshed.
					if (pathFile.exists() && pathFile.length() > 0) {
						M_Resource resource = new M_Resource();
						resource.setPath(pathFile);
						resource.setFiletype("5");
						add_count = resourceForUploadAdapter.addResourcePathOnly(resource);
					}
					upload_resource_list.setAdapter(resourceForUploadAdapter);
					updateResources();
				}
				break;
			case 24:
				if (resultCode > 0) {
					@SuppressWarnings("unchecked")
					ArrayList<ResourceHelper> selected_image_helpers = (ArrayList<ResourceHelper>) data
							.getSerializableExtra("imagehelpers");
					if (selected_image_helpers != null) {
						for (ResourceHelper rh : selected_image_helpers) {
							add_count = resourceForUploadAdapter
									.addResourcePathOnly(rh.toResource());
						}
					}
					upload_resource_list.setAdapter(resourceForUploadAdapter);
					updateResources();
				}
				break;
			case 52:
				switch (resultCode) {
					case 1:
						String filepath = data.getStringExtra("path");
						File file = new File(filepath);
						// Only a non-empty recording is kept. The duration label is cleared here
						// and filled asynchronously through updateAudioDuration.
						if (file.exists()) {
							if (file.length() > 0) {
								audioFile = file;
								audio_view.setVisibility(View.VISIBLE);
								audio_del.setVisibility(View.VISIBLE);
								audio_time.setText("");
								XLMediaPlayerManager.getInstance()
										.getAudioDuration(file,
												CreateNewExtraWorkActivity.this);
							}
						}
						break;
				}
				break;
			case 26:
				if (resultCode > 0) {
					// Upload result: an audio entry without a file key aborts with a failure
					// toast. Every resource must also have a file key or a disk id, and any one
					// lacking both aborts the same way. Only when all pass does publishing
					// continue.
					@SuppressWarnings("unchecked")
					ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data
							.getSerializableExtra("audio");
					if (audios != null && audios.size() > 0) {
						audio = audios.get(0).toResource();
						if (TextUtils.isEmpty(audios.get(0).getFilekey())) {
							showToast("上传失败");
							return;
						}
					}
					resourceHelpers = (ArrayList<ResourceHelper>) data
							.getSerializableExtra("ResourceHelpers");
					if (resourceHelpers != null) {
						for (ResourceHelper helper : resourceHelpers) {
							if (TextUtils.isEmpty(helper.getFilekey())
									&& TextUtils.isEmpty(helper.getDiskId())) {
								showToast("上传失败");
								return;
							}
						}
					}
					tryToPublish();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.span_item_new_title_two:
				setResult(RESULT_CANCELED);
				finish();
				break;
			// Class selection is checked before the description, so with both missing only the
			// class toast appears.
			case R.id.span_item_new_title_three:
				if (classids == null || classids.length == 0) {
					showToast("请选择班级");
					return;
				}
				if (TextUtils.isEmpty(content.getText().toString())) {
					showToast("请输入作业内容");
					return;
				}

				// Rebuilds the list from the adapter's added resources on every press, discarding
				// any list passed in the launching intent.
				resourceHelpers = new ArrayList<ResourceHelper>();
				if (resourceForUploadAdapter != null) {
					ArrayList<M_Resource> list = resourceForUploadAdapter
							.getResourcesForAdded();
					for (M_Resource r : list) {
						ResourceHelper rh = new ResourceHelper();
						rh.setResource(r);
						resourceHelpers.add(rh);
					}
				}
				ArrayList<ResourceHelper> upload_helpers = new ArrayList<ResourceHelper>();
				ArrayList<ResourceHelper> upload_audio_helpers = new ArrayList<ResourceHelper>();
				if (resourceHelpers != null) {
					for (ResourceHelper helper : resourceHelpers) {
						// Resources without a disk id are not in cloud storage yet and need
						// uploading.
						if (TextUtils.isEmpty(helper.getDiskId())) {
							upload_helpers.add(helper);
						}
					}
				}
				// The recording is wrapped as a resource with filetype "5", matching how request
				// 23 adds files.
				if (audioFile != null) {
					M_Resource audio = new M_Resource();
					audio.setPath(audioFile);
					audio.setFiletype("5");
					ResourceHelper rh = new ResourceHelper();
					rh.setResource(audio);
					upload_audio_helpers.add(rh);
				}
				// Any local file or recording detours through BlockUploadActivity; publishing then
				// resumes in onActivityResult case 26. With nothing to upload, the task is
				// published directly.
				if (upload_helpers.size() > 0 || upload_audio_helpers.size() > 0) {
					BlockUploadActivity.show(this, 26,
							resourceHelpers, upload_audio_helpers);
				} else {
					tryToPublish();
				}
				break;
			case R.id.sach_send_time:
				showDatePicker();
				break;
			case R.id.sach_layout1:
				SelectClassForYunActivity.show(this, 21, classids);
				break;
			case R.id.audio_del:
				audioFile = null;
				audio = null;
				updateviews();
				break;
			case R.id.start_record:// 开始录音
				RecordAudioActivity.show(this, 52, false);
				break;
			case R.id.upload_resource: // 上传资源
				// Makes the upload tab the checked one and shows only the upload grid.
				yun_pan_resource.setChecked(false);
				if (!upload_resource.isChecked()) {
					upload_resource.setChecked(true);
				}
				select.setVisibility(View.GONE);
				yun_pan_resource_list.setVisibility(View.GONE);
				upload_resource_list.setVisibility(View.VISIBLE);
				break;
			case R.id.corket_check_allNull:
				// The submission-type panel shows only while this box is checked. tryToPublish
				// also sends requiredDesc "0" when checked and "1" otherwise.
				submit_types.setVisibility(submit_null.isChecked()?View.VISIBLE:View.GONE);
				break;
			case R.id.corket_check_1day:
				// The three day boxes behave as a radio group: each click checks itself and
				// unchecks the other two. initViews checks 1 day by default.
				submit_1day.setChecked(true);
				submit_3day.setChecked(false);
				submit_5day.setChecked(false);
				break;
			case R.id.corket_check_3day:
				submit_3day.setChecked(true);
				submit_1day.setChecked(false);
				submit_5day.setChecked(false);
				break;
			case R.id.corket_check_5day:
				submit_5day.setChecked(true);
				submit_3day.setChecked(false);
				submit_1day.setChecked(false);
				break;
			case R.id.peiying_add_resource:
				v_resources.setVisibility(View.VISIBLE);
				break;
			case R.id.select_parent:
				FileTypeActivity.show(this, 34);
				break;
			case R.id.cancel:
				v_resources.setVisibility(View.GONE);
				break;
			case R.id.select_confirm:
				v_resources.setVisibility(View.GONE);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	private void tryToPublish() {
		String finishDay;
		String blocks;
		String new_diskids = "";
		String diskids = "";

		// Publish mode comes from publishTime: an untouched "0" means immediate="1", and a picked
		// date means "0".
		String publishTimeSave = publishTime;
		String immediate = "0".equals(publishTimeSave) ? "1" : "0";
		String finishDayTmp = publishTimeSave;
		// Checked boxes resolve in the order 5, then 3, then 1. finishDay is empty if none is
		// checked.
		if (submit_5day.isChecked()) {
			finishDay = "5";
		} else {
			if (submit_3day.isChecked()) {
				finishDay = "3";
			} else if (submit_1day.isChecked()) {
				finishDay = "1";
			} else {
				finishDay = "";
			}
		}
		String desc = content.getText().toString();

		String title_url = "";

		JSONArray jaccessory = new JSONArray();
		JSONArray jarray = new JSONArray();

		// Submission types are summed as flags: photo 1, audio 2, video 4. For example, photo plus
		// video gives 1 + 4 = 5.
		int nblocks = 0;
		if (submit_photo.isChecked()) {
			nblocks = 1;
		}
		if (submit_audio.isChecked()) {
			nblocks = nblocks + 2;
		}

		if (submit_video.isChecked()) {
			nblocks = nblocks + 4;
		}

		blocks = nblocks + "";

		if (resourceHelpers != null) {
			for (ResourceHelper rh : resourceHelpers) {
				M_Resource r = rh.toResource();
				// Disk-id resources are split by whether a filetype is set: with one they go to
				// new_diskids, without one to diskids. Each list is comma-joined, so ids a then b
				// become "a,b". Resources that only have a file key become JSON accessories.
				if (!TextUtils.isEmpty(r.getDiskId())) { // 已经上传到云盘
					if (!TextUtils.isEmpty(r.getFiletype())) {
						if (!TextUtils.isEmpty(new_diskids)) {
							new_diskids += ",";
						}
						new_diskids += r.getDiskId();
					} else {
						if (!TextUtils.isEmpty(diskids)) {
							diskids += ",";
						}
						diskids += r.getDiskId();
					}
				} else if (!TextUtils.isEmpty(r.getFilekey())) {
					jaccessory.put(r.toJson());
				}
			}
		}

		// One object per class pairs classId with className at the same index. A JSONException is
		// only printed and the object is still appended.
		for (int i = 0; i < classids.length; i++) {
			JSONObject json = new JSONObject();
			try {
				json.put("classId", classids[i]);
				json.put("className", classnames[i]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jarray.put(json);
		}
		// finishDayTmp holds the publishTime string, which is parsed here to milliseconds and sent
		// as the publishTime argument.
		long ltime = DatetimeUtils.transferDateToLong("yyyy-MM-dd",finishDayTmp);
		Map audiosMap = null;
		// The audio map is sent only when an uploaded audio came back from BlockUploadActivity.
		if(audio != null){
			audiosMap = audio.toMap();
		}
		// Title and title_url are sent empty and status is fixed at "0". jaccessory goes in as the
		// quick-uploaded files list.
		publishTask("", TYPE_EXTRA_WORK, diskids, ltime + "",
				immediate, finishDay, blocks, desc, title_url,
				new_diskids, audiosMap,  "0", jarray, jaccessory, submit_null.isChecked()?"0":"1");
	}

	private void updateResources() {
		// The count label shows the sum of added and selected resources, e.g. 3 + 2 shows "5".
		count.setText((add_count + selected_count + ""));
		updateviews();
	}

	@SuppressWarnings("deprecation")
	private void updateviews() {
		if (checkAllInput()) {
			title_right
					.setTextColor(getResources().getColor(R.color.main_color));
		} else {
			title_right.setTextColor(getResources()
					.getColor(R.color.text_color_9));
		}

		if (audioFile != null) {
			audio_view.setVisibility(View.VISIBLE);
			audio_del.setVisibility(View.VISIBLE);
		} else {
			audio_view.setVisibility(View.GONE);
			audio_del.setVisibility(View.GONE);
		}

		if (send_time_select != null) {
			send_time.setText(DatetimeUtils.transferLongToDate("yyyy-MM-dd",
					send_time_select));
		} else {
			send_time.setText("立即发布");
		}

		if (classids == null || classids.length == 0) {
			class_count.setText("0");
		} else {
			class_count.setText(classids.length + "");
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void afterTextChanged(Editable s) {
		// Applies the same colour rule as updateviews on each edit of the description field, the
		// only view this watcher is registered on.
		if (checkAllInput()) {
			title_right
					.setTextColor(getResources().getColor(R.color.main_color));
		} else {
			title_right.setTextColor(getResources()
					.getColor(R.color.text_color_9));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	protected void initParams() {
		// Reads any resources passed by the caller; the publish button later rebuilds this list
		// from the upload adapter.
		resourceHelpers = (ArrayList<ResourceHelper>) this.getIntent()
				.getSerializableExtra("resources");
	}

	@Override
	protected void initViews() {
		// Views bound with bindViewWithClick route their clicks to onClick, which dispatches on
		// the view id.
		View layout1 = bindViewWithClick(R.id.sach_layout1);
		View layout2 = bindView(R.id.sach_layout2);
		View layout3 = bindView(R.id.sach_layout3);
		View layout4 = bindView(R.id.sach_layout4);
		View layout9 = bindView(R.id.sach_layout9);
		View add_resource = bindViewWithClick(R.id.peiying_add_resource);

		class_count = bindView(R.id.sach_count);
		content = bindView(R.id.corket_content);
		// The touch listener lets the description scroll inside a scrolling parent; see onTouch.
		content.setOnTouchListener(this);
		audio_view = bindViewWithClick(R.id.audio_view);
		audio_time = bindView(R.id.audio_time);
		audio_del = bindViewWithClick(R.id.audio_del);
		ImageButton start_record = bindViewWithClick(R.id.start_record);

		submit_types = bindView(R.id.type_layout);
		submit_photo = bindViewWithClick(R.id.corket_check_photo);
		submit_audio = bindViewWithClick(R.id.corket_check_audio);

		submit_video = bindViewWithClick(R.id.corket_check_video);
		submit_null = bindViewWithClick(R.id.corket_check_allNull);
		View layout6 = bindView(R.id.sach_layout6);
		send_time = bindViewWithClick(R.id.sach_send_time);
		submit_1day = bindViewWithClick(R.id.corket_check_1day);
		submit_3day = bindViewWithClick(R.id.corket_check_3day);
		submit_5day = bindViewWithClick(R.id.corket_check_5day);
		submit_1day.setChecked(true);

		TextView title_one = bindViewWithClick(R.id.span_item_new_title_one);
		TextView title_two = bindViewWithClick(R.id.span_item_new_title_two);
		title_right = bindViewWithClick(R.id.span_item_new_title_three);

		title_one.setText("课外作业");
		title_two.setText("取消");
		title_right.setText("发布");

		title_one.setVisibility(View.VISIBLE);
		title_two.setVisibility(View.VISIBLE);
		title_right.setVisibility(View.VISIBLE);

		count = bindView(R.id.resource_count);

		content.addTextChangedListener(this);
		TextView resource_hint = bindView(R.id.resource_hint);

		layout1.setVisibility(View.VISIBLE);
		layout2.setVisibility(View.VISIBLE);
		layout6.setVisibility(View.VISIBLE);
		layout3.setVisibility(View.GONE);
		layout4.setVisibility(View.VISIBLE);
		layout9.setVisibility(View.VISIBLE);
		add_resource.setVisibility(View.VISIBLE);

		resource_hint.setText("请选择资源");
		content.setHint("请填写本次作业的描述内容（必填）");

		v_resources = bindViewWithClick(R.id.peiying_resources_layout);
		// The resource panel stays hidden until the add-resource button is pressed.
		v_resources.setVisibility(View.GONE);

		select = bindViewWithClick(R.id.select_parent);
		TextView yunpan_hint = bindView(R.id.select_hint);
		yunpan_hint.setVisibility(View.VISIBLE);
		yunpan_hint.setText("选择资源");
		ImageButton cancel = bindViewWithClick(R.id.cancel);
		cancel.setVisibility(View.VISIBLE);
		cancel.setImageResource(R.drawable.corket_select);

		TextView select_confirm = bindViewWithClick(R.id.select_confirm);
		select_confirm.setText("确定");
		select_confirm.setVisibility(View.VISIBLE);

		yun_pan_resource = bindViewWithClick(R.id.yun_pan_resource);
		upload_resource = bindViewWithClick(R.id.upload_resource);

		yun_pan_resource_list = bindView(R.id.select_resource_list);
		upload_resource_list = bindView(R.id.corket_select_gridview);

		// Must run after upload_resource_list is bound, since it sets the adapter on that grid.
		initUploadResource();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_new_extra_work);
		// updateviews dereferences title_right and the other views bound in initViews, so they
		// must already be bound here.
		updateviews();
		getTime();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Parent interception is disabled while the description is touched and re-enabled on
		// ACTION_UP. Returning false lets the text field still handle the event itself.
		if (v == content) {
			// 触摸输入框时禁止父布局拦截滑动
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					// 允许父布局重新拦截滑动
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
			}
		}
		return false;
	}

	@Override
	public void updateAudioDuration(int duration) {
		// duration is in milliseconds. For example, 75000 gives 1 min 15 s and shows 1'15"; 9000
		// has no minute part and shows 9".
		int min = duration / 1000 / 60;
		int sec = duration / 1000 % 60;
		String audiofile_duration = "";
		if (min > 0) {
			audiofile_duration = min + "'";
		}
		audiofile_duration += sec + "\"";
		audio_time.setText(audiofile_duration);
	}

	private void showDatePicker() {
		// The dialog opens on today's device date. The minimum date is the server date once
		// getTime has succeeded, otherwise today's device date, formatted and parsed back to
		// milliseconds.
		Calendar ca = Calendar.getInstance();
		int mYear = ca.get(Calendar.YEAR);
		int mMonth = ca.get(Calendar.MONTH);
		int mDay = ca.get(Calendar.DAY_OF_MONTH);

		// Calendar.MONTH 从 0 开始
		String date = String.format("%04d-%02d-%02d", mYear, mMonth + 1, mDay);

		String minDate = date;
		if (re_getTime != null) {
			minDate = DatetimeUtils.transferLongToDate("yyyy-MM-dd",
					re_getTime.getTime());
		}

		DatePickerDialog dialog = new DatePickerDialog(this,
				CreateNewExtraWorkActivity.this, mYear, mMonth, mDay);

		dialog.getDatePicker().setMinDate(
				DatetimeUtils.transferDateToLong("yyyy-MM-dd", minDate));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DatePickerDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定
						DatePicker dp = ((DatePickerDialog) dialog)
								.getDatePicker();

						select_year = dp.getYear();
						// DatePicker months are 0-based, so index 0 becomes "01" in the stored
						// string.
						select_month = dp.getMonth() + 1;
						select_day = dp.getDayOfMonth();

						String date = String.format("%04d-%02d-%02d",
								select_year, select_month, select_day);

						// Sets the publishTime string, the label and send_time_select together, so
						// tryToPublish and updateviews agree on the chosen date.
						publishTime = date;
						send_time.setText(date);
						send_time_select = DatetimeUtils.transferDateToLong(
								"yyyy-MM-dd", date);
					}
				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DatePickerDialog.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Picker", "Cancel!");
					}
				});

		dialog.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Updates publishTime and the label like the positive button, but leaves send_time_select
		// untouched.
		select_year = year;
		select_month = monthOfYear + 1;
		select_day = dayOfMonth;

		publishTime = String.format("%04d-%02d-%02d", select_year,
				select_month, select_day);
		send_time.setText(publishTime);
	}

	@Override
	public void onClick(ResourceForYunPanAdapter adapter, ResourceView view) {
		// 没有本地路径的占位资源，按类型打开图片或视频选择
		M_Resource r = view.getResource();
		// Only the path-less placeholders open a picker. The picker limit is max - selected_count
		// - add_count; with 9, 2 and 3 it allows 4, and at 0 or below only a toast appears. When
		// max is 0 or below, -1 is passed instead.
		if (r != null && TextUtils.isEmpty(r.getPath())) {
			if ("image".equals(r.getFiletype())) {
				if (max > 0) {
					int max_real = max - selected_count - add_count;
					if (max_real > 0) {
						ImageSelectActivity.show(this, 18, max_real);
					} else {
						showToast("最多选择" + max + "个附件");
					}
				} else {
					ImageSelectActivity.show(this, 18, -1);
				}
			} else if ("video".equals(r.getFiletype())) {
				if (max > 0) {
					int max_real = max - selected_count - add_count;
					if (max_real > 0) {
						VideoSelectActivity.show(this, 24, max_real);
					} else {
						showToast("最多选择" + max + "个附件");
					}
				} else {
					VideoSelectActivity.show(this, 24, -1);
				}
			}
		}
	}

	@Override
	public boolean onSelectedChanged(List<String> selects, ResourceView view,
	                                 boolean isUploadResource) {
		// For upload resources, a total above max (when max is positive) shows a toast and returns
		// false. Otherwise it returns true, and non-upload selections always return false; counts
		// are refreshed in every case.
		selected_count = selects.size();
		if (isUploadResource) {
			if (selected_count + add_count > max && max > 0) {
				showToast("最多选择" + max + "个附件");
				updateResources();
				return false;
			}
			updateResources();
			return true;
		}
		updateResources();
		return false;
	}

	@Override
	public boolean onDelete(ResourceForYunPanAdapter adapter, ResourceView view) {
		// After a delete in the upload grid, add_count is re-read from the adapter's path-only
		// size and the grid is rebound. The method always returns false.
		if (adapter == resourceForUploadAdapter) {
			upload_resource_list.setAdapter(adapter);
			add_count = adapter.getPathOnlySize();
		}
		updateResources();
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
