/*
 * Shows a paged list of tasks for either the user's own class (no "elite" extra, actionType "1")
 * or a school chosen elsewhere ("elite" holds its id, actionType "2"), with a header describing
 * the class. onCreate fires the first load. The list's refresh callback reloads from "0", and its
 * load-more callback pages on from yun_lasttime; both go through getReappear, whose callback fills
 * the adapter and the header. The subject filter is chosen in CourseActivity under request 42 and
 * kept in allText and courseId, which the pull methods read to pick the subject id. Tapping a task
 * opens a parent, student or teacher detail screen, built from the stored response.
 */
package net.fenrezo.xuelets.activity.reappearclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForParentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForStudentActivity;
import net.fenrezo.xuelets.activity.homework.HomeworkDetailForTeacherActivity;
import net.fenrezo.xuelets.activity.yunstuday.PrestigiousAboutSchoolActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.M_TaskItem;
import net.fenrezo.xuelets.view.HomeworkView;
import net.fenrezo.xuelets.view.HomeworkView.HomeworkViewListener;
import net.fenrezo.xuelets.view.ResourceView;

/**
 * Implements HomeworkViewListener so task rows can report taps; only onShowDetail and onStartStudy
 * act on them.
 */
public class ReappearActivity extends BaseActivity implements HomeworkViewListener {
	public static final String TAG = "课堂重现和名校课堂";
	VPullListView reappear_list;//列表
	ReappearAdapter yunsAdapter;//适配器
	ImageView image;//学校图片
	TextView classText;//班名字
	Button numperiod;//几期
	TextView numStudent;//学生数量
	TextView about_text;//关于学校
	TextView classTeacher;//班主任
	/**
	 * A null value selects the own-class mode in every branch below; it is set from the intent in
	 * initParams.
	 */
	String elite;//学校的ID
	/**
	 * Subject id returned by CourseActivity; it is sent only while allText shows something other
	 * than "全部".
	 */
	private String courseId;
	private TextView allText;
	/**
	 * Holds the first response, or the latest one that carried a header. The detail handlers
	 * require it to be non-null and read the class id and name from it.
	 */
	RE_GetReappear re_getReappear;
	RelativeLayout relative;
	TextView title;
	/**
	 * Publish time of the last loaded task, sent as lastTime on load-more; "0" asks for a fresh
	 * first page.
	 */
	String yun_lasttime = "0";
	private TextView filterEdt;//筛选
	private String subject;//科目名字
	/**
	 * Class id from the latest header, forwarded to CourseActivity; it is null until a response
	 * with a header arrives.
	 */
	String classId;
	
	/**
	 * 获取服务器传过来的内容
	 * @param userId
	 * @param eliteId
	 * @param subjectId
	 * @param actionType
	 * @param lastTime
	 */
	private void getReappear(String userId,String eliteId,String subjectId,String actionType, final String lastTime) {
		// A lastTime of "0" marks a fresh load. In the callback the adapter is then emptied and
		// reattached instead of appended to.
		final boolean isFirstLoad = "0".equals(lastTime);
		displayLoadingDlg("加载中...");
		XLApiHelper.getInstance(this).getClassesReappear(userId,eliteId, subjectId,actionType,lastTime, new ReqCallBack<RE_GetReappear>() {

			@Override
			@SuppressLint("SetTextI18n")
			public void onReqSuccess(RE_GetReappear result) {
				reappear_list.onRefreshComplete();
				dismissLoadingDlg();
				
				// Replaces the stored response only when the new one brings a header. Pages that
				// arrive without one therefore don't wipe the class data that the detail handlers
				// use.
				if (re_getReappear == null || result.getSchoolAndClass() != null) {
					re_getReappear=result;
				}
				if (reappear_list != null) {
					if(isFirstLoad){
						yunsAdapter.removeAll();
					}
					if (result.getTaskItems() != null
							&& result.getTaskItems().size() > 0) {
						yunsAdapter.addTaskItems(result.getTaskItems());
						// The last item's publish time is the cursor for the next pull-up. For
						// example, after a page ending in a task published at T, the next
						// load-more sends T; an empty page leaves the cursor unchanged.
						M_TaskItem taskItem=result.getTaskItems().get(result.getTaskItems().size() - 1);
						yun_lasttime = taskItem.getPublishTime();//得到最后一条的时间记录
					
					}
					if (result.getSchoolAndClass() != null) {
						classId=result.getSchoolAndClass().getClassId();//得到班级的班级Id
						Log.d("Tag", "-----------------------------------------"+elite+"--------------------");
						relative.setVisibility(View.VISIBLE);
						// Own-class header: title, class name, years, student count and head
						// teacher. elite is made empty here and set back to null at the end, so
						// after this block it still selects actionType "1".
						if (elite==null) {
							elite="";
							if (XLLoginHelper.getInstance().isStudent()) {
								title.setText("课堂重现");
							}else {
								// Non-students see the "FilterName" extra, when present, appended to the title.
								String filterName = getIntent().getStringExtra("FilterName");
								title.setText(filterName != null ? "课堂重现 |  "+filterName : "课堂重现");
							}
							about_text.setVisibility(View.GONE);
							if(result.getSchoolAndClass().getSchoolImg()!=null){
								loadImage(image, result.getSchoolAndClass().getSchoolImg());
							}
							if (result.getSchoolAndClass().getClassName()!=null) {
								classText.setText(result.getSchoolAndClass().getClassName());
							}
							if (result.getSchoolAndClass().getYears()!=null) {
							numperiod.setText(result.getSchoolAndClass().getYears()+"届");
							}
							if (result.getSchoolAndClass().getUserCount()!=null) {
								numStudent.setText(result.getSchoolAndClass().getUserCount()+"学生  |");
							}
							if (result.getSchoolAndClass().getChargeName()!=null) {
								classTeacher.setText("班主任: "+result.getSchoolAndClass().getChargeName());
							} else {
								classTeacher.setText("班主任: 无");
							
							}
							elite=null;
						}else {
							// School header: the years button is hidden, the class name becomes
							// the title, and the head teacher and school name fill the lines
							// below.
							numperiod.setVisibility(View.GONE);
							if(result.getSchoolAndClass().getSchoolImg()!=null){
								loadImage(image, result.getSchoolAndClass().getSchoolImg());
							}
							if (result.getSchoolAndClass().getClassName()!=null) {
								title.setText(result.getSchoolAndClass().getClassName());
							}
							if (result.getSchoolAndClass().getChargeName()!=null) {
								classText.setText("班主任: "+result.getSchoolAndClass().getChargeName());
							} else {
								classText.setText("班主任: 无");
							}
							if (result.getSchoolAndClass().getSchoolName()!=null) {
								numStudent.setText("所属学校: "+result.getSchoolAndClass().getSchoolName());
							}
						}
						Log.d("Tag", "getSchoolImg():"+result.getSchoolAndClass().getSchoolImg()+"       getClassName():"+result.getSchoolAndClass().getClassName()+
								"     getYears():"+result.getSchoolAndClass().getYears()+"         getChargeName():"+result.getSchoolAndClass().getChargeName()+
								"           getUserCount():"+result.getSchoolAndClass().getUserCount());
					}
					
					// The adapter is reattached only after a fresh load; pages added by load-more
					// rely on addTaskItems alone.
					if (isFirstLoad) {
						reappear_list.setAdapter(yunsAdapter);
					}
				}
				
			}

			@Override
			public void onReqFailed(String errorMsg) {
				// Failure only stops the refresh indicator and the dialog; the list, header and
				// cursor stay as they were.
				reappear_list.onRefreshComplete();
				dismissLoadingDlg();

			}
		});	
	}
	
	/**
	 * 点击下拉刷新调用
	 */
	final void getReappearWayPullDown() {
		// Reloads from "0". The mode is actionType "1" without elite and "2" with it. The user id
		// is the student's own id, or the child student's id for any other role. The subject is ""
		// while allText reads "全部", and courseId otherwise; for example, a parent who filtered to
		// a subject sends the child id, elite, courseId, the mode and "0".
		if (elite==null) {
			if (allText.getText().equals("全部")) {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,"","1","0");
				}else {
					getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,"","1","0");

				}
			}else {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,courseId,"1","0");
				}else {
					getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,courseId,"1","0");

				}
				Log.d("Tog", "--------------------------  elite: "+elite+"---------- App.getChildrenStudentId():"+XLLoginHelper.getInstance().getChildrenStudentId());
			}
			
		}else {
			if (allText.getText().equals("全部")) {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,"","2","0");
					} else {
				getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,"","2","0");

					}
				Log.d("Tog", "++++++++++++++++++++++++++++elite: "+elite+"++++++++++++App.getChildrenStudentId():"+XLLoginHelper.getInstance().getChildrenStudentId());
			} else {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,courseId,"2","0");
				}else {
					getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,courseId,"2","0");

				}
				Log.d("Tog", "--------------------------  elite: "+elite+"---------- App.getChildrenStudentId():"+XLLoginHelper.getInstance().getChildrenStudentId());

			}
		}
		
	}
	/**
	 * 点击上拉刷新的时候调用
	 */
	final void getReappearWayPullUp() {
		// Picks the user, mode and subject the same way as the pull-down, but passes yun_lasttime
		// so the server returns the page after the last loaded task.
		if (elite==null) {
			if (allText.getText().equals("全部")) {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,"","1",yun_lasttime);
				}else {
					
				getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,"","1",yun_lasttime);
				
				}
			}else {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,courseId,"1",yun_lasttime);
				}else {
					 getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,courseId,"1",yun_lasttime);

				}
				
			}
		}else {
			if (allText.getText().equals("全部")) {
				if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,"","2",yun_lasttime);
				}else {
					getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,"","2",yun_lasttime);
				}
			}else {
					if (XLLoginHelper.getInstance().isStudent()) {
					getReappear(XLLoginHelper.getInstance().getUserId(),elite,courseId,"2",yun_lasttime);
				}else {
					 getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,courseId,"2",yun_lasttime);

				}
			}
		}
	}
	
	
	
	/**
	 * 初始化下拉刷新
	 */
	private void init_Reappear() {
		// Wires the list's pull-to-refresh to a fresh reload and its load-more to the next page.
		reappear_list.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// pulldown
				getReappearWayPullDown();
			}

			@Override
			public void onLoadMore() {
				// pullup
				getReappearWayPullUp();
			}

		});

	}
	
	
	
	
	
	
	/**
	 * Starts the screen with the school id as the "elite" extra; a null id gives the own-class
	 * mode.
	 */
	public static void show(Activity activity,int requestCode,String elite){
		Intent intent =new Intent();
		intent.putExtra("elite", elite);
		show(activity,requestCode,intent, ReappearActivity.class);
	}
	
	
	
	
	@Override
	protected void initParams() {
		// onCreate's first load branches on this value, so it must be set before that load runs.
		elite=getIntent().getStringExtra("elite");//获取学校Id
	}
	
	
	@Override
	protected void initViews() {
		yunsAdapter=new ReappearAdapter(this, this);
		reappear_list=(VPullListView) bindView(R.id.reappear_rightlist);
		allText = (TextView) bindView(R.id.subjectName_x);
		reappear_list.setAdapter(yunsAdapter);
		bindViewWithClick(R.id.reappear_back);
		image=(ImageView) bindView(R.id.ic_school_photo);
		classText=(TextView) bindView(R.id.class_name);
		numperiod=(Button) bindView(R.id.class_num);
		classTeacher=(TextView) bindView(R.id.reappear_class_teacher);
		numStudent=(TextView) bindView(R.id.class_student);
		filterEdt=(TextView) bindView(R.id.filter_subject);
		title =(TextView) bindView(R.id.title);
		relative=(RelativeLayout) bindView(R.id.reappear_bj_top);
		// The about-school label is clickable, but the own-class header code hides it.
		about_text = (TextView) bindViewWithClick(R.id.reappear_school_id);
		// Opens the subject filter in CourseActivity.
		bindViewWithClick(R.id.reappear_class_id);
		init_Reappear();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Reloads only when CourseActivity returned data, which happens on "完成"; cancel returns
		// none. If "全部" was chosen, allText reads "全部" again and the reload sends an empty
		// subject.
		case 42:
			//调用下拉刷新
			if (data!=null) {
				subject = data.getExtras().getString("subjectName");
				courseId=data.getExtras().getString("course");
				allText.setText( subject);
				getReappearWayPullDown();//调用下拉刷新
			}
			
			break;
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reappear_layout);
		//等于null时，是获取的一般的课堂重现的
		if (elite==null) {
			// The first load always starts from "0", with the user id chosen by role as in the
			// pull-down.
			if (XLLoginHelper.getInstance().isStudent()) {
				getReappear(XLLoginHelper.getInstance().getUserId(),null,"","1","0");
		}else {
			
			//等于1时，是调用的是一般的课堂重现
			getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),null,"","1","0");
		}	
		}else {
			//当不等于null时，传进来的是学校的ID,调用的是名校课堂
			if (XLLoginHelper.getInstance().isStudent()) {
				getReappear(XLLoginHelper.getInstance().getUserId(),elite,"","2","0");
			} else {
				
				getReappear(XLLoginHelper.getInstance().getChildrenStudentId(),elite,"","2","0");
			}
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reappear_back:
			finish();
			break;
		case R.id.reappear_school_id://关于学校
			// Opens the about page for the current elite id.
			PrestigiousAboutSchoolActivity.show(this,0,elite);
			break;
		case R.id.reappear_class_id:
			Intent intent = new Intent(this,CourseActivity.class);
			// classId comes from the latest header, so before any header has loaded it is null.
			intent.putExtra("classId", classId);
			startActivityForResult(intent, 42);
			break;
		default:
			super.onClick(v);
			break;
		}
	
		
		super.onClick(v);
	}
	@Override
	public void onShowDetail(HomeworkView view) {
		// Ignored until a response is stored. In own-class mode it opens the parent or student
		// detail for the task, passing the child's id or the user's own id. In school mode it
		// opens the teacher detail with a one-class list built from the stored header.
		if (re_getReappear!=null) {
		
		if (elite==null) {
			if (XLLoginHelper.getInstance().isParent()) {
				HomeworkDetailForParentActivity.show(this, 0, view.getTaskItem().getTaskid()
						, view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(),XLLoginHelper.getInstance().getChildrenStudentId());
			} else {
				HomeworkDetailForStudentActivity.show(this, 0, view.getTaskItem().getTaskid()
						, view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(),XLLoginHelper.getInstance().getUserId());
			}
			} else {
			ArrayList<M_Class> classes = new ArrayList<>();
			M_Class M_Cla=new M_Class();
			M_Cla.setClassid(re_getReappear.getSchoolAndClass().getClassId());
			M_Cla.setClassname(re_getReappear.getSchoolAndClass().getClassName());
			classes.add(M_Cla);
			HomeworkDetailForTeacherActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), classes);
		}
			
		}
	}

	
	@Override
	public void onStartStudy(HomeworkView view) {
		// Routes exactly like onShowDetail.
		if (re_getReappear!=null) {
		if (elite==null) {
			if (XLLoginHelper.getInstance().isParent()) {
				HomeworkDetailForParentActivity.show(this, 0, view.getTaskItem().getTaskid()
						, view.getTaskItem().getTaskType(), view.getTaskItem().getUserId(),XLLoginHelper.getInstance().getChildrenStudentId());
			} else {
				HomeworkDetailForStudentActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(),  view.getTaskItem().getUserId(),XLLoginHelper.getInstance().getUserId());
			}
			} else {
			ArrayList<M_Class> classes = new ArrayList<>();
			M_Class M_Cla=new M_Class();
			M_Cla.setClassid(re_getReappear.getSchoolAndClass().getClassId());
			M_Cla.setClassname(re_getReappear.getSchoolAndClass().getClassName());
			classes.add(M_Cla);
			HomeworkDetailForTeacherActivity.show(this, 0, view.getTaskItem().getTaskid(), view.getTaskItem().getTaskType(), classes);
		}
			
		}
	}
	/**
	 * The remaining listener callbacks do nothing on this screen.
	 */
	@Override
	public void onAudio(HomeworkView view) {
		
	}
	@Override
	public void onCheck(HomeworkView view) {
		
	}
	@Override
	public void onResourceClick(HomeworkView view, ResourceView sourceView) {
		
	}
	@Override
	public void onQuickCheck(HomeworkView view) {
		
	}
	@Override
	public void onClick(HomeworkView view) {
		
	}
	@Override
	public void onEdit(HomeworkView view) {
		
	}
	@Override
	public void onClasses(HomeworkView view) {
		
	}
	

}
