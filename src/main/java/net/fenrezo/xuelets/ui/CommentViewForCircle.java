/*
 * The comment bar under a moments-circle post. init binds the comment container, rebuilds the
 * delete popup and lists at most three evaluations as CommentViewForMomentCircle rows. When there
 * are four or more, it adds a load-more row that opens CircleDetailActivity. Tapping a row whose
 * canDelete is not "0" stores that row and opens the bottom popup; confirming runs
 * Task_UnCommentCircle. A result with state "1" closes the popup, shows a toast, hands the
 * evaluation to XLMainCtrolCenter and tells OnDeleteListener. init must run before any tap, since
 * it supplies the login, post and position those steps use.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.momentscircle.CircleDetailActivity;
import net.fenrezo.xuelets.asynctask.Task_UnCommentCircle;
import net.fenrezo.xuelets.ui.model.circle.M_Evaluation;
import net.fenrezo.xuelets.ui.model.M_PostInfo;
import net.fenrezo.xuelets.ui.model.re.RE_Login;
import net.fenrezo.xuelets.utils.UIUtils;
import net.fenrezo.xuelets.utils.XLMainCtrolCenter;

public class CommentViewForCircle extends LinearLayout implements
		View.OnClickListener, Task_UnCommentCircle.CommentCircleListListener {
	private LinearLayout mll_coment;
	private Context mContext;
	private View view_load_more;
	private View.OnClickListener commentOnItemClickListener;
	private M_PostInfo mPostInfo;
	private M_Evaluation evaluation;
	private PopupWindow popDelete;
	private LinearLayout ll_popup_delete;
	private Task_UnCommentCircle mTask_UnCommentCircle;
	/**
	 * Id of the last tapped deletable comment; read by the confirm button and passed to
	 * OnDeleteListener.
	 */
	private String commentId;
	private OnDeleteListener onDeleteListener;
	private RE_Login login;
	/**
	 * List position of the post, passed to the detail screen and to XLMainCtrolCenter.
	 */
	private int position;

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		this.onDeleteListener = onDeleteListener;
	}

	public CommentViewForCircle(Context context) {
		super(context);
		mContext = context;
		// Passing this as root attaches the layout's children directly to this view.
		LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bar,
				this);
	}

	public CommentViewForCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(getContext()).inflate(R.layout.view_comment_bar,
				this);
	}

	public void init(RE_Login login, M_PostInfo mPostInfo,
			List<M_Evaluation> evaluations,
			View.OnClickListener commentOnItemClickListener, int postion) {
		// Views are bound before the list is built because setConmmentLayout fills mll_coment. The
		// other fields are stored afterwards, which works since they are only read on taps.
		initView();
		setConmmentLayout(evaluations);
		this.commentOnItemClickListener = commentOnItemClickListener;
		this.mPostInfo = mPostInfo;
		this.login = login;
		this.position = postion;
	}

	private void initView() {
		mll_coment = (LinearLayout) findViewById(R.id.llComment);
		InitDeletePopupWindow();
		// 初始化加载更多
		view_load_more = View.inflate(UIUtils.getContext(),
				R.layout.item_view_load_more, null);
	}

	/**
	 * 添加评论列表
	 */
	@SuppressLint("InflateParams")
	private void setConmmentLayout(List<M_Evaluation> evaluations) {
		mll_coment.removeAllViews();
		if (evaluations != null && !evaluations.isEmpty()) {

			int size = evaluations.size();
			// Caps the rows at three: 2 evaluations give 2 rows, and 5 give 3 rows plus load-more.
			int length = size >= 3 ? 3 : size;

			for (int i = 0; i < length; i++) {
				CommentViewForMomentCircle view = CommentViewForMomentCircle
						.create(mContext);
				view.init();
				M_Evaluation pic = evaluations.get(i);
				view.setData(pic);
				// The tag carries the evaluation that onClick reads back.
				view.setTag(pic);
				view.setOnClickListener(this);
				mll_coment.addView(view);
			}
			if (size >= 4) {
				mll_coment.addView(view_load_more);
				// The load-more row has its own click listener, so onClick, which casts tags to
				// M_Evaluation, never sees this Integer tag.
				view_load_more.setTag(-1);
				view_load_more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						goToCommentDetail();
					}
				});
			}
		}

	}

	/**
	 * 跳转至评论详情
	 */
	private void goToCommentDetail() {
		Intent intent = new Intent(mContext, CircleDetailActivity.class);
		intent.putExtra("postId", mPostInfo.getPostId());
		intent.putExtra("schoolId", mPostInfo.getSchoolId());
		intent.putExtra("position", position);
		// Needed because mContext need not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	@SuppressLint("InflateParams")
	public void InitDeletePopupWindow() {
		popDelete = new PopupWindow((View) CommentViewForCircle.this);
		View view = View.inflate(UIUtils.getContext(),
				R.layout.item_popupwindow_delete_noticestudent, null);
		ll_popup_delete = (LinearLayout) view
				.findViewById(R.id.ll_popup_delete);
		popDelete.setWidth(LayoutParams.MATCH_PARENT);
		popDelete.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background lets the focusable, outside-touchable popup close on outside taps.
		popDelete.setBackgroundDrawable(new BitmapDrawable());
		popDelete.setFocusable(true);
		popDelete.setOutsideTouchable(true);
		// Replaces the content view given to the constructor with the inflated delete layout.
		popDelete.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent_delete_notificationstudent);
		LinearLayout tvConfirmDelete = (LinearLayout) view
				.findViewById(R.id.item_popupwindows_confirm_delete);
		LinearLayout tvCancle = (LinearLayout) view
				.findViewById(R.id.item_popupwindows_delete_cancle);

		// Tapping the area around the buttons closes the popup just like cancel.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDelete.dismiss();
				ll_popup_delete.clearAnimation();
			}
		});

		tvCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popDelete.dismiss();
				ll_popup_delete.clearAnimation();
			}
		});
		tvConfirmDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unComment(login.getUser().getUserid(), login.getToken(),
						commentId, mPostInfo.getSchoolId());
			}
		});
	}

	/**
	 * 删除评论
	 */
	private void unComment(String userId, String token, String commentId,
			String schoolId) {
		// A previous delete that is still running is cancelled, so only the latest request's
		// result gets handled.
		if (mTask_UnCommentCircle != null && !mTask_UnCommentCircle.isCancelled()) {
			mTask_UnCommentCircle.cancel(true);
		}
		mTask_UnCommentCircle = new Task_UnCommentCircle();
		mTask_UnCommentCircle.setListener(this);
		mTask_UnCommentCircle.execute(userId, token, commentId, schoolId);
	}

	@Override
	public void onPreUnComment() {

	}

	@Override
	public void onPostUnComment(RE_Result result) {
		// Any other outcome, including a null result, leaves the popup open and shows nothing.
		if (result != null && "1".equals(result.getState())) {
			popDelete.dismiss();
			Toast.makeText(UIUtils.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
			XLMainCtrolCenter.getInstance(mContext).autoUpdate(evaluation, position,
					XLMainCtrolCenter.UpdataType.COMMENTDELETE);
			if (onDeleteListener != null) {
				onDeleteListener.onDelteOk(commentId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		evaluation = (M_Evaluation) v.getTag();
		// Deletion is offered for every value except "0", including a null flag.
		if (!"0".equals(evaluation.getCanDelete())) {
			commentId = evaluation.getCommentId();
			popDelete.showAtLocation(CommentViewForCircle.this, Gravity.BOTTOM,
					0, 0);
		}
	}

	public interface OnDeleteListener {
		public void onDelteOk(String commentId);
	}
}
