/*
 * Lets a student hand in homework as text plus, depending on a submit type, a recorded audio clip,
 * one video and images. submitType works as three flags (1 images, 2 audio, 4 video): updateViews
 * reads them to show sections and set the image limit, and the submit buttons check the same flags
 * before asking for confirmation. After confirmation (request 51), commit sends files not yet on
 * the server to an upload screen (request 26). Once those return with file keys, the text and all
 * resource JSON are posted through commitCloudWork. Picker results (18 images, 24 video, 23 audio)
 * change the shared fields and redraw through updateViews.
 */
package net.fenrezo.xuelets.activity.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.BlockUploadActivity;
import net.fenrezo.xuelets.activity.common.DialogActivity;
import net.fenrezo.xuelets.activity.common.ImageSelectActivity;
import net.fenrezo.xuelets.activity.common.VideoSelectActivity;
import net.fenrezo.xuelets.activity.record.RecordAudioActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.manager.XLMediaPlayerHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.view.AudioPlayControl;
import net.fenrezo.xuelets.view.MultiResourceView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.ResourceView.ResourceViewListener;

import org.json.JSONArray;

/**
 * 提交作业页面
 * 
 */
public class SubmitHomeworkActivity extends BaseActivity implements ResourceViewListener {
	/**
	 * Read from the launching intent in initParams and passed back unchanged to commitCloudWork.
	 */
	private String workId, workType, score, challengeId;
	/**
	 * Sum of flags: 1 asks for images, 2 for audio, 4 for video, 0 for text only. Example: 5 gives
	 * 5/4 = 1 (video), 5%4/2 = 0 (no audio), 5%2 = 1 (images).
	 */
	private int submitType = 0;
	/**
	 * When true, every per-type requirement is skipped and submitType becomes 7, but at least one
	 * of text, audio, images or video must be present.
	 */
	private boolean submitnull;

	private EditText content;

	private View resources_view;

	/* 音频相关控件 */
	private ImageButton add_audio;
	private AudioPlayControl audio;
	private ImageButton del;
	private View audio_submit_view_line, audio_submit_view;

	/* 图片视频相关控件 */
	private MultiResourceView multiresource;
	private View other_submit_view_line, other_submit_view;

	private TextView title, title_left, title_right;
	private Button submit;

	private Intent intent;

	/**
	 * Set only from a recording that exists and is non-empty; null means no audio, and updateViews
	 * then shows the add button instead of the player.
	 */
	private File audioFile = null;
	/**
	 * Stays null until the first image pick. Entries that already carry a disk id are sent as JSON
	 * without uploading; the rest go to the upload screen.
	 */
	private List<M_Resource> resources = null;
	/**
	 * At most one video; a new pick replaces it.
	 */
	private M_Resource video = null;
	/**
	 * Image limit, overwritten by updateViews for each submit type; 0 hides the add-image tile and
	 * blocks the picker.
	 */
	private int max = 7;

	/**
	 * Splits pending media into two lists: images without a disk id plus the video, and the
	 * recording on its own. Both lists are handed to the upload screen.
	 */
	private void commit() {
		ArrayList<ResourceHelper> helpers = new ArrayList<ResourceHelper>();
		ArrayList<ResourceHelper> audios = new ArrayList<ResourceHelper>();

		if (resources != null) {
			for (M_Resource resource : resources) {
				if (TextUtils.isEmpty(resource.getDiskId())) {
					ResourceHelper helper = new ResourceHelper();
					helper.setResource(resource);
					helpers.add(helper);
				}
			}
		}

		// The recording is wrapped as a resource of filetype "5" and kept apart from the images
		// and video.
		if (audioFile != null) {
			M_Resource resource = new M_Resource();
			resource.setPath(audioFile);
			resource.setFiletype("5");

			ResourceHelper helper = new ResourceHelper();
			helper.setResource(resource);
			audios.add(helper);
		}

		if (video != null) {
			ResourceHelper helper = new ResourceHelper();
			helper.setResource(video);
			helpers.add(helper);
		}

		// Anything to upload goes through the upload screen first, whose result returns as request
		// 26. With nothing to upload, the text is committed at once with only the images that
		// already carry a disk id, or no resource array if there are none.
		if (helpers.size() > 0 || audios.size() > 0) {
			BlockUploadActivity.show(this, 26, helpers, audios);
		} else {
			JSONArray uploaded = uploadedResources();
			commitCloudWork(workId, workType, content.getText().toString(), challengeId, score,
					uploaded.length() > 0 ? uploaded : null);
		}
	}

	/**
	 * Builds JSON for images already on the server (non-empty disk id). Returns an empty array,
	 * never null, so callers can append to it.
	 */
	private JSONArray uploadedResources() {
		JSONArray array = new JSONArray();
		if (resources != null) {
			for (M_Resource resource : resources) {
				if (!TextUtils.isEmpty(resource.getDiskId())) {
					array.put(resource.toJson());
				}
			}
		}
		return array;
	}

	/**
	 * Shows a loading dialog and posts the work. On failure the screen stays open with its
	 * content, so the user can submit again.
	 */
	private void commitCloudWork(String id, String typeid, String s, String challengeId, String score, JSONArray array) {
		displayLoadingDlg("提交中...");
		XLApiHelper.getInstance(this).commitCloudWork(id, typeid, s, challengeId, score, null, array,
				new ReqCallBack<RE_Result>() {

					@Override
					public void onReqFailed(String errorMsg) {
						dismissLoadingDlg();
						showToast("提交失败");
					}

					@Override
					public void onReqSuccess(RE_Result realResult) {
						dismissLoadingDlg();
						showToast("提交成功");
						// Result 1 tells the caller the work was handed in; cancelling returns
						// RESULT_CANCELED instead.
						setResult(1);
						finish();
					}
				});
	}

	/**
	 * Starts this screen for a result with request code what; the extra keys here must match those
	 * read in initParams.
	 */
	public static void show(Activity activity, int what, String id, String typeid, String challengeId, String score,
			int type, boolean submitnull) {
		Intent intent = new Intent();
		intent.putExtra("workId", id);
		intent.putExtra("workType", typeid);
		intent.putExtra("challengeId", challengeId);
		intent.putExtra("score", score);
		intent.putExtra("submitType", type);
		intent.putExtra("submitnull", submitnull);
		show(activity, what, intent, SubmitHomeworkActivity.class);
	}

	/**
	 * Recomputes section visibility, the image limit and the tile list from the current fields.
	 * Every picker result and deletion calls it, so it must stay cheap and repeatable.
	 */
	private void updateViews() {
		// Made visible first because only type 0 hides the whole resource area.
		resources_view.setVisibility(View.VISIBLE);
		switch (submitType) {
		case 0:
			// 不需要提交录音
			resources_view.setVisibility(View.GONE);
			audio_submit_view_line.setVisibility(View.GONE);
			audio_submit_view.setVisibility(View.GONE);
			other_submit_view.setVisibility(View.GONE);
			other_submit_view_line.setVisibility(View.GONE);
			max = 0;
			break;
		case 1:
			audio_submit_view_line.setVisibility(View.GONE);
			audio_submit_view.setVisibility(View.GONE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 9;
			break;
		case 2:
			audio_submit_view_line.setVisibility(View.VISIBLE);
			audio_submit_view.setVisibility(View.VISIBLE);
			other_submit_view.setVisibility(View.GONE);
			other_submit_view_line.setVisibility(View.GONE);
			max = 0;
			break;
		case 3:
			audio_submit_view_line.setVisibility(View.VISIBLE);
			audio_submit_view.setVisibility(View.VISIBLE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 8;
			break;
		case 4:
			audio_submit_view_line.setVisibility(View.GONE);
			audio_submit_view.setVisibility(View.GONE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 0;
			break;
		case 5:
			audio_submit_view_line.setVisibility(View.GONE);
			audio_submit_view.setVisibility(View.GONE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 8;
			break;
		case 6:
			audio_submit_view_line.setVisibility(View.VISIBLE);
			audio_submit_view.setVisibility(View.VISIBLE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 0;
			break;
		case 7:
			audio_submit_view_line.setVisibility(View.VISIBLE);
			audio_submit_view.setVisibility(View.VISIBLE);
			other_submit_view.setVisibility(View.VISIBLE);
			other_submit_view_line.setVisibility(View.VISIBLE);
			max = 7;
			break;
		}

		if (audioFile != null) {
			audio.setVisibility(View.VISIBLE);
			del.setVisibility(View.VISIBLE);
			add_audio.setVisibility(View.INVISIBLE);
			audio.setUrl(audioFile.getPath());
		} else {
			audio.setVisibility(View.GONE);
			del.setVisibility(View.GONE);
			add_audio.setVisibility(View.VISIBLE);
		}

		// Tile order is the video slot, then the add-image placeholder, then the chosen images.
		List<M_Resource> res = new LinkedList<M_Resource>();

		if (video != null) {
			res.add(video);
		} else if (submitType / 4 == 1) {
			M_Resource r = new M_Resource();
			r.setFiletype("video");
			res.add(r);
		}

		// Example: with max 9, the placeholder shows for 0 to 8 images and disappears at 9. With
		// max 0 it never shows.
		if ((resources == null || resources.size() < max) && max > 0) {
			M_Resource r = new M_Resource();
			r.setFiletype("image");
			res.add(r);
		}

		if (resources != null) {
			for (M_Resource r : resources) {
				res.add(r);
			}
		}

		multiresource.setResourcesWithType(res, 4);
	}

	@Override
	protected void initParams() {
		intent = getIntent();
		workId = intent.getStringExtra("workId");
		workType = intent.getStringExtra("workType");
		score = intent.getStringExtra("score");
		submitType = intent.getIntExtra("submitType", 0);
		challengeId = intent.getStringExtra("challengeId");
		submitnull = intent.getBooleanExtra("submitnull", false);

		// Type 7 shows audio, video and image sections with a limit of 7 images.
		if (submitnull) // 无限制提交
			submitType = 7;
	}

	@Override
	protected void initViews() {

		title = (TextView) bindViewWithClick(R.id.title);
		title_left = (TextView) bindViewWithClick(R.id.btn_left);
		title_right = (TextView) bindViewWithClick(R.id.btn_right);

		title.setText("交作业");
		title_left.setText("取消");
		title_right.setText("提交");

		title.setVisibility(View.VISIBLE);
		title_left.setVisibility(View.VISIBLE);
		title_right.setVisibility(View.VISIBLE);

		content = (EditText) bindView(R.id.text);
		// Routed to onTouch so the text field keeps its own drag gestures.
		content.setOnTouchListener(this);

		add_audio = (ImageButton) bindViewWithClick(R.id.add_audio);
		audio = (AudioPlayControl) bindView(R.id.audio);
		del = (ImageButton) bindViewWithClick(R.id.del);

		multiresource = (MultiResourceView) bindView(R.id.multiresource);
		submit = (Button) bindViewWithClick(R.id.submit);

		multiresource.setListener(this);

		audio_submit_view_line = (View) bindView(R.id.audio_submit_view_line);
		audio_submit_view = (View) bindView(R.id.audio_submit_view);
		other_submit_view_line = (View) bindView(R.id.other_submit_view_line);
		other_submit_view = (View) bindView(R.id.other_submit_view);

		resources_view = (View) bindView(R.id.resources_view);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Picked images are appended, and the list is created on first use.
		case 18:
			if (resultCode > 0) {
				ArrayList<ResourceHelper> infoList = (ArrayList<ResourceHelper>) data
						.getSerializableExtra("imagehelpers");
				if (infoList != null) {
					for (ResourceHelper info : infoList) {
						if (resources == null) {
							resources = new LinkedList<M_Resource>();
						}
						resources.add(info.toResource());
					}
				}

				updateViews();
			}

			break;
		// Only the first returned video is kept.
		case 24:
			if (resultCode > 0) {
				ArrayList<ResourceHelper> videoList = (ArrayList<ResourceHelper>) data
						.getSerializableExtra("imagehelpers");
				if (videoList != null && videoList.size() > 0) {
					video = videoList.get(0).toResource();
				}

				updateViews();
			}

			break;
		case 23:// 录音完成
			if (resultCode > 0) {
				String audiourl = data.getStringExtra("path");
				File file = new File(audiourl);
				// A missing or zero-length file is ignored and any earlier recording stays.
				if (file.exists() && file.length() > 0) {
					audioFile = file;
				}

				updateViews();
			}

			break;
		// Upload finished: already-stored images come first, then the audio, then the uploaded
		// images and video, each converted to JSON.
		case 26:
			if (resultCode > 0) {
				@SuppressWarnings("unchecked")
				ArrayList<ResourceHelper> audios = (ArrayList<ResourceHelper>) data.getSerializableExtra("audio");
				@SuppressWarnings("unchecked")
				ArrayList<ResourceHelper> resours = (ArrayList<ResourceHelper>) data.getSerializableExtra("ResourceHelpers");

				JSONArray array = uploadedResources();

				if (audios != null && audios.size() > 0) {
					// If an item came back without a file key, the method returns without
					// submitting and without a message.
					if (TextUtils.isEmpty(audios.get(0).getFilekey())) {
						return;
					} else {
						array.put(audios.get(0).toResource().toJson());
					}
				}

				if (resours != null) {
					for (ResourceHelper h : resours) {
						if (TextUtils.isEmpty(h.getFilekey())) {
							return;
						} else {
							array.put(h.toResource().toJson());
						}
					}
				}

				commitCloudWork(workId, workType, content.getText().toString(), challengeId, score, array);
			}
			break;
		// Only result code 2 from the confirmation dialog leads to commit; any other result sends
		// nothing.
		case 51:
			if (resultCode == 2) {
				commit();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(ResourceView view) {
		// Tiles are told apart by filetype: the add-image placeholder opens the image picker and
		// the video placeholder opens the video picker.
		if ("image".equals(view.getResource().getFiletype())) {
			int size = 0;
			if (resources != null) {
				size += resources.size();
			}

			// The picker gets the remaining room. Example: max 8 with 3 images allows 5 more; at 8
			// nothing opens.
			if (size < max) {
				ImageSelectActivity.show(this, 18, max - size);
			}
		} else if ("video".equals(view.getResource().getFiletype())) {
			VideoSelectActivity.show(this, 24, 1);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_audio:
			RecordAudioActivity.show(this, 23, false);
			break;
		case R.id.del:
			// Playback is stopped before the file reference is dropped, so the player does not
			// keep playing a removed clip.
			XLMediaPlayerHelper.getInstance(this).stopMedia();
			audioFile = null;
			updateViews();
			break;
		case R.id.btn_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_right:
		case R.id.submit:
			// Checks run in a fixed order (video, audio, images, text) and only the first missing
			// item is reported. Each check is skipped when submitnull is set.
			if (video == null && submitType / 4 == 1 && !submitnull) {
				showToast("请添加视频");
			} else if (audioFile == null && submitType % 4 / 2 == 1 && !submitnull) {
				showToast("请添加音频");
			} else if ((resources == null || resources.size() == 0) && submitType % 2 == 1 && !submitnull) {
				showToast("请添加图片");
			} else if (isViewEmpty(content) && !submitnull && submitType == 0) {
				showToast("请输入内容");
			} else if (submitnull
					&& isViewEmpty(content)
					&& audioFile == null
					&& (resources == null || resources.size() == 0)
					&& video == null) {
				showToast("请至少添加一种提交内容");
			} else {
				// 弹出对话框
				DialogActivity.show(this, 51, "确认把作业交给老师？", "请认真确认交给老师的作业，", "交作业后将无法再修改！",
						"取消", -1, "确定", -1);
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_homework_layout);
		updateViews();
	}

	@Override
	public void onDelete(ResourceView view) {
		// Filetype "4" clears the video and "6" removes an image. Any other tile only triggers a
		// redraw.
		if ("4".equals(view.getResource().getFiletype())) {
			// 删除的是视频
			video = null;
		} else if ("6".equals(view.getResource().getFiletype())) {
			// Removes by matching the tile's resource object in the list.
			resources.remove(view.getResource());
		}

		updateViews();
	}

	@Override
	public void onCheckedChanged(ResourceView view, boolean isChecked) {

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While the finger is down on the text field, the parent may not take over the touch; this
		// is released on ACTION_UP.
		if (view == content) {
			view.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				view.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		// Returning false leaves the event for the field's own handling.
		return false;
	}
}
