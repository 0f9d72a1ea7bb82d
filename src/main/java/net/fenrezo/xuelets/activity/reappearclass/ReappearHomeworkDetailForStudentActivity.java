/*
 * Shows one homework's details on two tabs, the question tab and the finish-detail tab. show packs
 * workId, workType and publishUserId into an intent, onCreate reads them back, and initViews binds
 * the views and opens the question tab, which starts the detail fetch. Each tab loads its data
 * once, guarded by a flag, through a background task. Each task's pre and post callbacks on this
 * activity show and dismiss a loading dialog. The detail callback fills the publisher header, the
 * content text, the optional audio, the required submission types and the count, deadline, subject
 * and unit.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.commons.widget.vpullscrollview.VPullScrollView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_GetCloudWorkDetail;
import net.fenrezo.xuelets.asynctask.Task_GetWorkCommunation;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_User;
import net.fenrezo.xuelets.model.re.RE_GetCloudWorkDetail;
import net.fenrezo.xuelets.model.re.RE_GetWorkCommunation;
import net.fenrezo.xuelets.ui.AudioPlayControl;
import net.fenrezo.xuelets.utils.DatetimeUtils;

/**
 * Implements both task listener interfaces, so each fetch started here reports its start and its
 * result back to this activity's onPre and onPost methods.
 */
public class ReappearHomeworkDetailForStudentActivity extends BaseActivity implements Task_GetCloudWorkDetail.GetCloudWorkDetailListener, Task_GetWorkCommunation.GetWorkCommunationListener{

	public static final String TAG = "查看详情";
	/**
	 * One-shot flags, one per tab. Each is set the first time its tab's fetch starts and is never
	 * reset, so later tab clicks keep what is already shown instead of fetching again.
	 */
	protected boolean items_inited = false;
	protected boolean status_inited = false;
	protected TextView title;
	protected TextView title_left;
	protected TextView title_right;
	protected View select_pan;
	protected CheckBox chk_finish_detail;
	protected CheckBox chk_homework_question;
	protected VPullListView finish_detail;
	protected VPullScrollView homework_question;
	
	protected ImageView head;
	protected TextView username;
	protected TextView duty;
	protected TextView time;
	protected ImageButton edit;
	
	protected View content_for_other;
	protected TextView homework_content_2_lines;
	protected TextView homework_content_2_lines_for_english;
	protected TextView show_all_content;
	protected TextView homework_content_total;
	protected TextView homework_content_total_for_english;
	protected TextView show_all_content_for_english;
	
	protected View content_for_english;
	protected TextView english_words;
	
	protected View submit_type_view;
	protected TextView submit_audio;
	protected TextView submit_photo;
	protected TextView submit_video;
	
	protected AudioPlayControl homework_audio;
	
	protected TextView amount;
	protected TextView deadline;
	protected TextView course;
	protected TextView lesson;
	
	protected Button submit;
	protected Intent intent;
	
	protected String workId;
	protected String workType;
	protected String publishUserId;
	
	protected String classId = "";
	
	protected Task_GetCloudWorkDetail task_getCloudWorkDetail;
	protected Task_GetWorkCommunation task_getWorkCommunation;
	
	/**
	 * Packs the three ids into an intent under the keys onCreate reads back. reCode is passed on
	 * to BaseActivity.show together with the intent and this class.
	 */
	public static void show(Activity activity, int reCode, String workId, String workType, String publishUserId){
		Intent intent = new Intent();
		intent.putExtra("publishUserId", publishUserId);
		intent.putExtra("workId", workId);
		intent.putExtra("workType", workType);
		BaseActivity.show(activity, reCode, intent, ReappearHomeworkDetailForStudentActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		intent = getIntent();
		
		// The extras are stored in fields before setContentView. init_items passes workId,
		// workType and publishUserId to the detail request, so these fields must hold them by the
		// time the views are set up.
		publishUserId = intent.getStringExtra("publishUserId");
		workId = intent.getStringExtra("workId");
		workType = intent.getStringExtra("workType");
		setContentView("REAPPEARHOMEWORKDETAILFORSTUDENT");
	}
	
	@Override
	protected void initViews() {
		title = (TextView)bindViewWithClick(R.id.title_text);
		title_left = (TextView)bindViewWithClick(R.id.title_left_text);
		title_right = (TextView)bindViewWithClick(R.id.title_right_text);
		title .setText("写作业");
		title_left.setText("返回");
		title_right.setText("提交");
		title.setVisibility(View.VISIBLE);
		title_left.setVisibility(View.VISIBLE);
		
		select_pan = (View)bindView(R.id.select_pan);
		chk_finish_detail = (CheckBox)bindViewWithClick(R.id.chk_finish_detail);
		chk_homework_question = (CheckBox)bindViewWithClick(R.id.chk_homework_question);
		
		finish_detail = (VPullListView)bindView(R.id.finish_detail);
		homework_question = (VPullScrollView)bindView(R.id.homework_question);
		// The question pane is a scroll view with its pull-to-refresh turned off.
		homework_question.setCanRefresh(false);
		
		finish_detail.setVisibility(View.VISIBLE);
		chk_finish_detail.setChecked(true);
		chk_homework_question.setChecked(false);
		homework_question.setVisibility(View.GONE);
		
		
		head = (ImageView)bindView(R.id.head);
		username = (TextView)bindView(R.id.username);
		duty = (TextView)bindView(R.id.duty);
		time = (TextView)bindView(R.id.time);
		edit = (ImageButton)bindViewWithClick(R.id.edit);
		
		content_for_other = (View)bindView(R.id.content_for_other);
		homework_content_2_lines = (TextView)bindView(R.id.homework_content_2_lines);
		homework_content_2_lines_for_english = (TextView)bindView(R.id.homework_content_2_lines_for_english);
		show_all_content = (TextView)bindViewWithClick(R.id.show_all_content);
		homework_content_total = (TextView)bindView(R.id.homework_content_total);
		homework_content_total_for_english = (TextView)bindView(R.id.homework_content_total_for_english);
		
		show_all_content_for_english = (TextView)bindViewWithClick(R.id.show_all_content_for_english);
		
		content_for_english = (View)bindView(R.id.content_for_english);
		english_words = (TextView)bindView(R.id.english_words);
		
		submit_type_view = (View)bindView(R.id.submit_type_view);
		submit_audio = (TextView)bindView(R.id.submit_audio);
		submit_photo = (TextView)bindView(R.id.submit_photo);
		submit_video = (TextView)bindView(R.id.submit_video);
		
		homework_audio = (AudioPlayControl)bindView(R.id.homework_audio);
		
		amount = (TextView)bindView(R.id.amount);
		deadline = (TextView)bindView(R.id.deadline);
		course = (TextView)bindView(R.id.course);
		lesson = (TextView)bindView(R.id.lesson);
		
		// These settings override the ones made just after binding the tabs, so the screen opens
		// on the question tab, which matches the init_items call at the end.
		chk_finish_detail.setChecked(false);
		chk_homework_question.setChecked(true);
		finish_detail.setVisibility(View.GONE);
		homework_question.setVisibility(View.VISIBLE);
		
		submit = (Button)bindViewWithClick(R.id.submit);
		
		init_items();
	}
	
	@Override
	public void onClick(View v){
		switch (v.getId()) {
		// Leaving through the left title returns RESULT_CANCELED for the caller's request code.
		case R.id.title_left_text:
			setResult(RESULT_CANCELED);
			finish();
			break;
		// Each tab click checks its own box and unchecks the other by hand, shows its pane, hides
		// the other and then loads its data. The load runs only on the tab's first visit because
		// of the flags.
		case R.id.chk_finish_detail:
			chk_finish_detail.setChecked(true);
			chk_homework_question.setChecked(false);
			finish_detail.setVisibility(View.VISIBLE);
			homework_question.setVisibility(View.GONE);
			init_status();
			break;
		case R.id.chk_homework_question:
			chk_finish_detail.setChecked(false);
			chk_homework_question.setChecked(true);
			finish_detail.setVisibility(View.GONE);
			homework_question.setVisibility(View.VISIBLE);
			init_items();
			break;
		case R.id.submit:
			break;
		// Ids not handled here go to BaseActivity. These include the right title, the edit button
		// and both show-all links, which are bound with click handling.
		default:
			super.onClick(v);
			break;
		}	
	}
	
	/**
	 * Starts the detail fetch with the logged-in user's id and token, and publishUserId fills the
	 * examType slot of getWorkItems. The flag is set as soon as the task starts, whatever its
	 * outcome, so switching tabs does not repeat the request.
	 */
	protected void init_items(){
		M_User user = getApp().getLoginInfo().getUser();
		if(!items_inited){
			getWorkItems(user.getUserid(),getApp().getLoginInfo().getToken(), workId, workType, publishUserId);
			items_inited = true;
		}
	}
	
	/**
	 * Same pattern as init_items for the finish status, with a fixed timeline of "0".
	 */
	protected void init_status(){
		M_User user = getApp().getLoginInfo().getUser();
		if(!status_inited){
			getWorkFinishStatus(user.getUserid(),getApp().getLoginInfo().getToken(), workId, workType, publishUserId, "0");
			status_inited = true;
		}
	}
	
	/**
	 * Cancels a previous detail task that is still live, then starts a new one. The array keeps
	 * the positional order userid, token, workId, workType, examType.
	 */
	protected void getWorkItems(String userid, String token, String workId, String workType, String examType){
		if(task_getCloudWorkDetail!=null && !task_getCloudWorkDetail.isCancelled()){
			task_getCloudWorkDetail.cancel(true);
		}
		task_getCloudWorkDetail = new Task_GetCloudWorkDetail();
		task_getCloudWorkDetail.setListener(this);
		task_getCloudWorkDetail.execute(new String[]{userid, token, workId, workType, examType});
	}
	
	/**
	 * Works like getWorkItems, with timeline appended as the sixth array element.
	 */
	protected void getWorkFinishStatus(String userid, String token, String workId, String workType, String examType, String timeline){
		if(task_getWorkCommunation!=null && !task_getWorkCommunation.isCancelled()){
			task_getWorkCommunation.cancel(true);
		}
		task_getWorkCommunation = new Task_GetWorkCommunation();
		task_getWorkCommunation.setListener(this);
		task_getWorkCommunation.execute(new String[]{userid, token, workId, workType, examType, timeline});
	}
	
	/**
	 * Submission code chosen in onPostGetCloudWorkDetail from requireCommitType, following the
	 * legend there. It stays 0 when the type is not one of "1" to "7".
	 */
	int submitType = 0;
	
	@Override
	public void onPreGetCloudWorkDetail() {
		displayLoadingDlg("加载中...");
	}
	@Override
	public void onPostGetCloudWorkDetail(RE_GetCloudWorkDetail result) {
		// The dialog is dismissed first, so it closes even when the result is null or not a
		// success.
		dismissLoadingDlg();
		
		if(result != null){
			// Only a checkResultState value of 1 fills the views; any other value leaves them
			// unchanged.
			switch (checkResultState(result)) {
			case 1:
				username.setText(result.getPubInfo().getUserName());
				duty.setText(result.getPubInfo().getUserPosition());
				loadImage("head", head, result.getPubInfo().getUserIcon());
				// publishTime is parsed as a long, and Long.parseLong throws NumberFormatException
				// on a null or non-numeric value. The number is formatted as yyyy-MM-dd HH:mm
				// before transferDateTimeForSB reformats it.
				time.setText(DatetimeUtils.transferDateTimeForSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm",Long.parseLong(result.getPubInfo().getPublishTime()))));
				// The same content goes to the short and full views of both layouts, so whichever
				// layout is made visible below already holds it.
				homework_content_2_lines.setText(result.getPubInfo().getContent());
				homework_content_2_lines_for_english.setText(result.getPubInfo().getContent());
				homework_content_total.setText(result.getPubInfo().getContent());
				homework_content_total_for_english.setText(result.getPubInfo().getContent());
				english_words.setText(result.getPubInfo().getEnglishWords());
				
				// workType "7" selects the English layout with its word list. Every other value,
				// null included, selects the other layout.
				if("7".equals(workType)){			    	
			    	content_for_english.setVisibility(View.VISIBLE);
			    	content_for_other.setVisibility(View.GONE);   
			    }else{		    	
			    	content_for_english.setVisibility(View.GONE);
			    	content_for_other.setVisibility(View.VISIBLE);	
			    }
				// The audio player gets a URL and is shown only when the tape URL is non-empty;
				// otherwise it is hidden.
				if(!TextUtils.isEmpty(result.getPubInfo().getTapeFileUrl())){
					homework_audio.setUrl(result.getPubInfo().getTapeFileUrl());
			    	homework_audio.setVisibility(View.VISIBLE);
			    }else{
			    	homework_audio.setVisibility(View.GONE);
			    }
				// The row is shown first and is hidden again below only when the type matches none
				// of the codes.
				submit_type_view.setVisibility(View.VISIBLE);
				// 0:未定义，1:拍照，2:录音，3:拍照+录音，4:录像，5:拍照+录像，6:录音+录像，7:拍照+录音+录像
				submitType = 0;
				// Each code from "1" to "7" shows its matching subset of photo, audio and video.
				// For example, "5" shows photo and video, hides audio and sets submitType to 5.
				// Any other value, null included, hides the whole submit type row.
				if("1".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.VISIBLE);
					submit_audio.setVisibility(View.GONE);
					submit_video.setVisibility(View.GONE);
					submitType = 1;
				}else if("2".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.GONE);
					submit_audio.setVisibility(View.VISIBLE);
					submit_video.setVisibility(View.GONE);
					submitType = 2;
				}else if("3".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.VISIBLE);
					submit_audio.setVisibility(View.VISIBLE);
					submit_video.setVisibility(View.GONE);
					submitType = 3;
				}else if("4".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.GONE);
					submit_audio.setVisibility(View.GONE);
					submit_video.setVisibility(View.VISIBLE);
					submitType = 4;
				}else if("5".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.VISIBLE);
					submit_audio.setVisibility(View.GONE);
					submit_video.setVisibility(View.VISIBLE);
					submitType = 5;
				}else if("6".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.GONE);
					submit_audio.setVisibility(View.VISIBLE);
					submit_video.setVisibility(View.VISIBLE);
					submitType = 6;
				}else if("7".equals(result.getPubInfo().getRequireCommitType())){
					submit_photo.setVisibility(View.VISIBLE);
					submit_audio.setVisibility(View.VISIBLE);
					submit_video.setVisibility(View.VISIBLE);
					submitType = 7;
				}else{
					submit_type_view.setVisibility(View.GONE);
				}
				// Appends the counter 道, so a count of 5 shows as 5道.
				amount.setText(result.getPubInfo().getWorkItemNum() + "道");
				deadline.setText(result.getPubInfo().getRequireCommitTime());
				course.setText(result.getPubInfo().getSubjectName());
				lesson.setText(result.getPubInfo().getUnitName());
				
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onPreGetWorkCommunation() {
		// Shows the loading dialog that onPostGetWorkCommunation dismisses.
		displayLoadingDlg("加载中...");
	}
	@Override
	public void onPostGetWorkCommunation(RE_GetWorkCommunation result, boolean isnew) {
		checkResultState(result);
		// Closes the dialog opened in onPreGetWorkCommunation, after checkResultState has run on
		// the result.
		dismissLoadingDlg();
	}
	
	
}
