/*
 * An Android screen for building or editing one group made of numbered child groups, and for
 * spreading a passed-in list of unassigned members across those children. Add mode starts with six
 * placeholder children; modify mode loads the existing children through Api.ready.viewGroup in
 * bindDatas. Members move between mUnassignMemberList and the children in two ways: through a
 * full-screen picker popup, and through the adapter's delete callbacks. Saving checks that every
 * member is placed, every non-empty child has a name and at least two non-empty children exist. It
 * then sends a create or edit request and finishes with RESULT_OK. initViews reads mGroupName and
 * mGroupChildList, so initParams must run before it.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.LearnGroupChildAddAdapter;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.LearnGroupChildBean;
import net.fenrezo.space.model.re.RE_GroupDetail;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.LearnGroupUtil;
import net.fenrezo.space.view.group.SelectGroupMemberView;

public class LearnGroupAddActivity extends XLBaseActivity implements LearnGroupChildAddAdapter.IGroupOperator
		, LoadingIndicatorView.IListener {
	/**
	 * Intent extra keys and the two mode values read back in initParams.
	 */
	private static final String PARAM_MODE = "param_mode";
	private static final String PARAM_GROUPID = "param_groupid";
	private static final String PARAM_CLASSID = "param_classid";
	private static final String PARAM_GROUP_NAME = "param_group_name";
	private static final int MODE_ADD = 1;
	private static final int MODE_MODIFY = 2;

	public static final String PARAM_MEMBER_LIST = "param_member_list";
	public static final int MAX_GROUP_CHILD_AMOUNT = 25;
	public static final int MIN_GROUP_CHILD_AMOUNT = 2;
	/**
	 * Six placeholder children are created in add mode (2 + 4).
	 */
	public static final int DEFAULT_GROUP_CHILD_AMOUNT = MIN_GROUP_CHILD_AMOUNT + 4;

	private int mActionMode = MODE_ADD;
	private String mClassId;
	private String mGroupId;
	private String mGroupName = "";
	@NonNull
	private List<LearnGroupChildBean> mGroupChildList;
	private RecyclerView mRecyclerView;
	private XLActionbarLayout mXlActionBarTitle;
	private EditText mEtGroupName;
	private TextView mTvGroupChildAmount;
	private View mAddGroupChildView;
	private LearnGroupChildAddAdapter mGroupAddAdapter;

	/**
	 * Members not in any child: shrinks when the picker assigns members, grows when a member or a
	 * whole child is deleted, and must be empty before saving.
	 */
	private List<GroupChildMemberBean> mUnassignMemberList;
	/**
	 * Non-null only while the picker popup exists; it blocks opening a second picker and is
	 * cleared when the window is dismissed.
	 */
	private SelectGroupMemberView mSelectGroupMemberView;

	/**
	 * The save request in flight; it is reset in both callbacks, so a new save can only be sent
	 * after the previous one answers.
	 */
	private XLCall mXLCall;
	private LoadingIndicatorView mLoadingIndicatorView;
	private View mRvContainer;

	/**
	 * Created lazily; holds IDs of server-side children that are to be removed in modify mode.
	 */
	private HashSet<String> mDeletedGroupChildId;

	/**
	 * Opens the screen in add mode; the caller gets RESULT_OK only after a successful create.
	 */
	public static void add(Activity activity, ArrayList<GroupChildMemberBean> memberList,
	                       String classId, String groupName, int requestCode) {
		Intent intent = new Intent(activity, LearnGroupAddActivity.class);
		intent.putExtra(PARAM_MODE, MODE_ADD);
		intent.putExtra(PARAM_MEMBER_LIST, memberList);
		intent.putExtra(PARAM_CLASSID, classId);
		intent.putExtra(PARAM_GROUP_NAME, groupName);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same as the Activity variant, but the result is delivered through the fragment's
	 * startActivityForResult.
	 */
	public static void add(Fragment fragment, ArrayList<GroupChildMemberBean> memberList,
	                       String classId, String groupName, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), LearnGroupAddActivity.class);
		intent.putExtra(PARAM_MODE, MODE_ADD);
		intent.putExtra(PARAM_MEMBER_LIST, memberList);
		intent.putExtra(PARAM_CLASSID, classId);
		intent.putExtra(PARAM_GROUP_NAME, groupName);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The passed list must hold only unassigned members; the group's current children are fetched
	 * later in bindDatas.
	 */
	public static void modify(Activity activity, ArrayList<GroupChildMemberBean> unAssignedMemberList,
	                          String classId, String groupId, String groupName, int requestCode) {
		Intent intent = new Intent(activity, LearnGroupAddActivity.class);
		intent.putExtra(PARAM_MODE, MODE_MODIFY);
		intent.putExtra(PARAM_MEMBER_LIST, unAssignedMemberList);
		intent.putExtra(PARAM_CLASSID, classId);
		intent.putExtra(PARAM_GROUPID, groupId);
		intent.putExtra(PARAM_GROUP_NAME, groupName);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space_activity_learn_group_add);
		setStatusBarColor(0xFF3E87FF);
	}

	@Override
	public void bindDatas() {
		if (mActionMode == MODE_MODIFY) {
			mEtGroupName.setEnabled(false);
			mLoadingIndicatorView.loading();
			Api.ready.viewGroup(mGroupId).requestV2(this, new ReqCallBackV2<RE_GroupDetail>() {
				@Override
				public void onReqFailed(String errorCode, String errorMessage) {
					mLoadingIndicatorView.error(errorCode, errorMessage);
				}

				@Override
				public void onReqSuccess(RE_GroupDetail reGroupDetail) {
					// A response without a wrapper is shown as a generic load error.
					if (reGroupDetail.wrapper == null) {
						mLoadingIndicatorView.error();
						return;
					}
					mLoadingIndicatorView.success();
					mEtGroupName.setText(reGroupDetail.wrapper.groupName);
					mEtGroupName.setEnabled(true);
					if (!CommonUtil.isEmpty(reGroupDetail.wrapper.groupChilds)) {
						mGroupAddAdapter.addAll(reGroupDetail.wrapper.groupChilds);
						// Members already placed in the loaded children are taken out of the
						// unassigned pool, so the pool only holds free members.
						LearnGroupUtil.removeAssignMember(mUnassignMemberList, reGroupDetail.wrapper.groupChilds);
					}
					updateGroupAmountUI();
					clickEventHandleFocus();
				}
			});
		} else {
			updateGroupAmountUI();
		}
	}

	@Override
	protected void initViews() {
		mXlActionBarTitle = (XLActionbarLayout) bindView(R.id.xl_action_bar_title);
		mXlActionBarTitle.getTitleLeftImageView().setOnClickListener(this);
		mXlActionBarTitle.getTitleRightTextView().setOnClickListener(this);
		mRvContainer = bindView(R.id.fl_rv_parent);

		mEtGroupName = (EditText) bindView(R.id.et_group_name);
		// Uses the name prepared in initParams, which falls back to a default when the extra is
		// missing.
		mEtGroupName.setText(mGroupName);
		// Losing focus with an empty name only warns; checkSaveData is what actually blocks
		// saving.
		mEtGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String groupName = String.valueOf(mEtGroupName.getText()).trim();
					if (TextUtils.isEmpty(groupName)) {
						ToastUtil.xToast("分组名称不能为空");
					}
				}
			}
		});

		mRecyclerView = (RecyclerView) bindView(R.id.rv_groups);
		// Touching the list runs onTouch, which clears focus and hides the keyboard.
		mRecyclerView.setOnTouchListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mGroupAddAdapter = new LearnGroupChildAddAdapter(mGroupChildList, this);
		mRecyclerView.setAdapter(mGroupAddAdapter);


		mTvGroupChildAmount = (TextView) bindView(R.id.tv_group_amount);
		mAddGroupChildView = bindViewWithClick(R.id.tv_group_add);
		UIUtils.trySetRippleBg(mAddGroupChildView);

		mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
		mLoadingIndicatorView.readyForWork(this, mRecyclerView, bindView(R.id.ll_group_des),
				mXlActionBarTitle.getTitleRightTextView());
	}

	@Override
	protected void initParams() {
		Intent intent = getIntent();
		// A missing mode extra means add mode.
		mActionMode = intent.getIntExtra(PARAM_MODE, MODE_ADD);
		mUnassignMemberList = (List<GroupChildMemberBean>) intent.getSerializableExtra(PARAM_MEMBER_LIST);
		mClassId = intent.getStringExtra(PARAM_CLASSID);
		mGroupName = intent.getStringExtra(PARAM_GROUP_NAME);
		if (mGroupName == null) {
			mGroupName = "分组";
		}
		// Add mode fills the list with numbered placeholders; modify mode starts empty and is
		// filled by the detail request.
		if (mActionMode == MODE_ADD) {
			initEmptyGroups(DEFAULT_GROUP_CHILD_AMOUNT);
		} else {
			mGroupId = intent.getStringExtra(PARAM_GROUPID);
			mGroupChildList = new ArrayList<>();
		}
	}

	/**
	 * Children are numbered from 1, so an amount of 6 gives names with numbers 1 to 6.
	 */
	private void initEmptyGroups(int amount) {
		List<LearnGroupChildBean> emptyGroupList = new ArrayList<>(amount);
		for (int i = 0; i < amount; i++) {
			emptyGroupList.add(createEmptyGroupChild(i + 1));
		}
		mGroupChildList = emptyGroupList;
	}

	private LearnGroupChildBean createEmptyGroupChild(int emptyIndex) {
		LearnGroupChildBean groupChildEmpty = new LearnGroupChildBean();
		// The index is inserted into the name, for example 3 yields a name containing "3".
		groupChildEmpty.groupChildName = String.format("第%s小组", emptyIndex);
		return groupChildEmpty;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open member picker, and only leaves the screen when none is
		// showing.
		if (mSelectGroupMemberView != null &&
				mSelectGroupMemberView.isShow()) {
			mSelectGroupMemberView.showOrHidden(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Every click except save clears focus first; save does this inside onSaveClick after
		// validation passes.
		if (id == R.id.title_left_image) {
			clickEventHandleFocus();
			finish();
		} else if (id == R.id.title_right_text) {
			onSaveClick();
		} else if (id == R.id.tv_group_add) {
			clickEventHandleFocus();
			onAddNewGroup();
		} else {
			clickEventHandleFocus();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		clickEventHandleFocus();
		return super.onTouch(v, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		clickEventHandleFocus();
		return super.onTouchEvent(event);
	}

	/**
	 * Requests focus on the count label so the name field can lose focus and run its empty-name
	 * check, then hides the keyboard.
	 */
	private void clickEventHandleFocus() {
		mTvGroupChildAmount.requestFocus();
		SoftKeyboardUtil.hideSoftKeyboard(this);
	}

	private void onAddNewGroup() {
		// At 25 children nothing is added; updateGroupAmountUI also hides the add button at that
		// size.
		if (mGroupChildList.size() >= MAX_GROUP_CHILD_AMOUNT) {
			return;
		}
		LearnGroupChildBean emptyChild = createEmptyGroupChild(findNewGroupIndex());
		mGroupChildList.add(emptyChild);
		mGroupAddAdapter.notifyDataSetChanged();
		// Scrolls to the new last row so the added child is visible.
		mRecyclerView.smoothScrollToPosition(mGroupAddAdapter.getItemCount() - 1);

		updateGroupAmountUI();
	}

	/**
	 * Starts from the current child count, takes the first run of ASCII digits in each name, keeps
	 * the largest value and returns it plus one. For names containing 1 and 7 with two children:
	 * max(2, 7) = 7, result 8. Names without digits are skipped, and any exception is logged,
	 * keeping the largest value found so far.
	 */
	private int findNewGroupIndex() {
		int nextGroupIndex = mGroupChildList.size();
		try {
			for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
				String childName = learnGroupChildBean.groupChildName;
				if (TextUtils.isEmpty(childName)) {
					continue;
				}
				StringBuilder intExp = new StringBuilder();
				boolean isAppend = false;
				for (char c : childName.toCharArray()) {
					// 48 to 57 are the character codes of '0' to '9'.
					if (c >= 48 && c <= 57) {
						isAppend = true;
						intExp.append(c);
					} else if (isAppend) {
						break;
					}
				}
				if (isAppend) {
					int i = ConvertUtil.toInt(intExp.toString());
					if (i > nextGroupIndex) {
						nextGroupIndex = i;
					}
				}
			}
		} catch (Exception e) {
			LogManager.e(e);
		}

		return nextGroupIndex + 1;
	}

	/**
	 * The three branches exclude each other: at 25 or more the add button is hidden; at 2 or fewer
	 * the delete buttons are hidden; in between both are shown again, so a drop from 25 to 24
	 * restores the add button.
	 */
	private void updateGroupAmountUI() {
		int currentSize = mGroupChildList.size();
		mTvGroupChildAmount.setText(String.format("共%s个小组", currentSize));
		if (currentSize >= MAX_GROUP_CHILD_AMOUNT) {
			mAddGroupChildView.setVisibility(View.INVISIBLE);
			mAddGroupChildView.setClickable(false);
		} else if (currentSize <= MIN_GROUP_CHILD_AMOUNT) {
			mGroupAddAdapter.setDeleteChildVisible(false);
		} else {
			mAddGroupChildView.setVisibility(View.VISIBLE);
			mAddGroupChildView.setClickable(true);
			mGroupAddAdapter.setDeleteChildVisible(true);
		}
	}

	private void onSaveClick() {
		if (!checkSaveData()) {
			return;
		}

		clickEventHandleFocus();
		String groupName = mEtGroupName.getText().toString().trim();
		List<LearnGroupChildBean> groupChildList = new ArrayList<>(mGroupChildList.size());
		for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
			// Children with no members are left out of the request.
			if (!learnGroupChildBean.isEmptyMemberChild()) {
				groupChildList.add(learnGroupChildBean);
			}
		}
		if (mActionMode == MODE_ADD) {
			createGroup(groupName, groupChildList);
		} else {
			modifyGroup(groupName, groupChildList);
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: unassigned pool, group name,
	 * names of non-empty children, then the count of non-empty children.
	 */
	private boolean checkSaveData() {
		//检测是否所有人分配
		if (!mUnassignMemberList.isEmpty()) {
			ToastUtil.xToast("尚有学生未分组，请完成所有学生分组。");
			return false;
		}
		//检测组名是否为空
		if (TextUtils.isEmpty(mEtGroupName.getText().toString().trim())) {
			ToastUtil.xToast("分组名称不能为空");
			mEtGroupName.requestFocus();
			SoftKeyboardUtil.showKeyboard(this, mEtGroupName);
			return false;
		}
		//检测小组名称是否为空
		int groupChildCount = 0;
		for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
			if (learnGroupChildBean.isEmptyMemberChild()) {
				//小组为空，即不保存该数据
				continue;
			}
			if (TextUtils.isEmpty(learnGroupChildBean.groupChildName)) {
				ToastUtil.xToast("小组名称不能为空");

				// Marks the unnamed child, puts the keyboard on the group name field, scrolls to
				// the child's row and rebinds it.
				learnGroupChildBean.focusChildName();
				mEtGroupName.requestFocus();
				SoftKeyboardUtil.showKeyboard(this, mEtGroupName);

				int focusIndex = mGroupAddAdapter.indexOf(learnGroupChildBean);
				mRecyclerView.scrollToPosition(focusIndex);
				mGroupAddAdapter.notifyItemChanged(focusIndex);
				return false;
			}
			groupChildCount++;
		}

		// Only named children with members count, so six children with two filled ones still pass.
		if (groupChildCount < MIN_GROUP_CHILD_AMOUNT) {
			ToastUtil.xToast("至少要分配两个小组");
			return false;
		}

		return true;
	}

	private void createGroup(String groupNane, @NonNull List<LearnGroupChildBean> groupChildList) {
		// The dialog is shown before the in-flight guard, so a repeated tap shows it again but
		// sends nothing.
		displayLoadingDlg();
		if (mXLCall != null) {
			return;
		}
		mXLCall = Api.ready.createGroup(mClassId, LearnGroupUtil.convertRQData(groupChildList), groupNane)
				.request(new ReqCallBack<RE_Result>() {
					@Override
					public void onReqFailed(String errorMsg) {
						mXLCall = null;
						dismissLoadingDlg();
						ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "创建分组失败" : errorMsg);
					}

					@Override
					public void onReqSuccess(RE_Result result) {
						mXLCall = null;
						dismissLoadingDlg();
						ToastUtil.xToastGreen("创建分组成功");
						finishOK();
					}
				});
	}

	private void modifyGroup(String groupNane, @NonNull List<LearnGroupChildBean> groupChildList) {
		// Besides the children to keep, the edit request carries the group ID and the IDs of
		// children to delete.
		displayLoadingDlg();
		if (mXLCall != null) {
			return;
		}
		mXLCall = Api.ready.editGroup(mClassId, getDeleteGroupChildIdList(groupChildList),
				LearnGroupUtil.convertRQData(groupChildList), mGroupId, groupNane)
				.request(new ReqCallBack<RE_Result>() {
					@Override
					public void onReqFailed(String errorMsg) {
						mXLCall = null;
						dismissLoadingDlg();
						ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "修改分组失败" : errorMsg);
					}

					@Override
					public void onReqSuccess(RE_Result result) {
						mXLCall = null;
						dismissLoadingDlg();
						ToastUtil.xToastGreen("修改分组成功");
						finishOK();
					}
				});
	}

	/**
	 * Collects the IDs of all current children, including empty ones dropped from the save list,
	 * plus IDs recorded by deleteGroupChild, then removes the IDs being saved. For children A
	 * (id1, members), B (id2, empty) and C (new), saving [A, C] gives [id2]. Returns null when no
	 * IDs remain, and the set is kept across save attempts.
	 */
	private List<String> getDeleteGroupChildIdList(@NonNull List<LearnGroupChildBean> groupChildList) {
		if (mDeletedGroupChildId == null) {
			mDeletedGroupChildId = new HashSet<>();
		}
		//将当前所有已有ID的小组添加
		for (LearnGroupChildBean learnGroupChildBean : mGroupChildList) {
			if (!TextUtils.isEmpty(learnGroupChildBean.groupChildId)) {
				mDeletedGroupChildId.add(learnGroupChildBean.groupChildId);
			}
		}
		//将保存传递的所有小组移除去
		for (LearnGroupChildBean learnGroupChildBean : groupChildList) {
			// New children have no ID; HashSet accepts the resulting remove of null.
			mDeletedGroupChildId.remove(learnGroupChildBean.groupChildId);
		}
		return CommonUtil.isEmpty(mDeletedGroupChildId) ? null : new ArrayList<>(mDeletedGroupChildId);
	}

	private void finishOK() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void addGroupMember(LearnGroupChildBean learnGroupChildBean, View focus) {
		clickEventHandleFocus();

		if (mUnassignMemberList.isEmpty()) {
			ToastUtil.xToast("暂无学生待分配");
			return;
		}
		if (mSelectGroupMemberView != null) {
			return;
		}
		showSelectPop(learnGroupChildBean, focus);
	}

	private void showSelectPop(LearnGroupChildBean learnGroupChildBean, View focus) {
		// The picker and its callbacks all work on the same pool object as the activity.
		final List<GroupChildMemberBean> unassignMemberList = mUnassignMemberList;
		new XLPopup.Builder(this, rootView)
				.setLayout(R.layout.pop_select_group_member)
				.setPopupCallback(new XLPopup.IPopupCallback() {
					@Override
					public void onLoad(View contentView, final PopupWindow window) {
						window.setFocusable(false);
						final SelectGroupMemberView selectGroupMemberView = (SelectGroupMemberView) contentView.findViewById(R.id.rl_selectGroup_member);
						selectGroupMemberView.setSelectCallBack(new SelectGroupMemberView.SelectCallBack() {
							@Override
							public void onSelect(List<GroupChildMemberBean> memberList) {
								// Chosen members join the child, leave the pool and the list is
								// redrawn.
								learnGroupChildBean.addMember(memberList);
								LearnGroupUtil.removeAssignMember(unassignMemberList, learnGroupChildBean);
								mGroupAddAdapter.notifyDataSetChanged();
							}
						});
						// The row that was tapped is passed in so the content can be lifted above
						// the growing picker.
						selectGroupMemberView.setAnimationCallBack(new SelectGroupMemberViewAnimationCallBack(focus, window));
						selectGroupMemberView.bindData(unassignMemberList);

						//点击空白处取消操作并收起选择窗口
						contentView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (selectGroupMemberView.isShow()) {
									selectGroupMemberView.showOrHidden(false);
								}
							}
						});

						window.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mSelectGroupMemberView = null;
							}
						});
						// Set last, once the picker is wired, so the back key and the reopen guard
						// see it.
						mSelectGroupMemberView = selectGroupMemberView;
					}
				})
				.build()
				.showFullScreen();
	}

	@Override
	public void deleteGroupMember(GroupChildMemberBean groupChildMemberBean) {
		if (groupChildMemberBean != null) {
			mUnassignMemberList.add(groupChildMemberBean);
		}
	}

	@Override
	public void deleteGroupChild(final LearnGroupChildBean learnGroupChildBean, int index) {
		clickEventHandleFocus();

		if (mGroupChildList.size() <= MIN_GROUP_CHILD_AMOUNT) {
			return;
		}
		//删除时需弹窗确认
		new XLAlertPopup.Builder(this, mTvGroupChildAmount)
				.setTitle("删除小组")
				.setContent("小组删除后将不能找回，您确定要删除吗？")
				.setNegativeText("取消")
				.setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
					@Override
					public void onClick(View popupContent, boolean confirm) {
						if (confirm) {
							mGroupAddAdapter.remove(learnGroupChildBean);
							updateGroupAmountUI();
							LearnGroupUtil.addAssignMember(mUnassignMemberList, learnGroupChildBean);
							if (mActionMode == MODE_MODIFY &&
									!learnGroupChildBean.isNewCreateChild()) {
								if (mDeletedGroupChildId == null) {
									mDeletedGroupChildId = new HashSet<>();
								}
								mDeletedGroupChildId.add(learnGroupChildBean.groupChildId);
							}
						}
					}
				})
				.build()
				.show();

	}

	@Override
	public void onErrorReLoadData() {
		bindDatas();
	}

	/**
	 * Scrolls content while the picker animates its height, so the tapped row stays above the
	 * picker, and puts the scroll back when it closes.
	 */
	private class SelectGroupMemberViewAnimationCallBack implements SelectGroupMemberView.AnimationCallBack {
		private PopupWindow mPopupWindow;
		/**
		 * Distance from the tapped view's bottom edge to the screen bottom; it is negative when
		 * the view is below the screen.
		 */
		private int mFocusScreenBottom;
		private int lastContentHeight;
		private boolean mJackupEnable = false;
		private boolean isContainerScrolled = false;
		private int mStartSy;

		/**
		 * A null view disables all lifting; mStartSy keeps the container's scroll so it can be
		 * restored.
		 */
		SelectGroupMemberViewAnimationCallBack(View focus, PopupWindow window) {
			mPopupWindow = window;
			if (focus != null) {
				mJackupEnable = true;
				int[] location = new int[2];
				focus.getLocationOnScreen(location);
				location[1] += focus.getMeasuredHeight();
				mFocusScreenBottom = DisplayUtil.getScreenHeight() - location[1];
				mStartSy = mRvContainer.getScrollY();
			}
		}

		@Override
		public void onAnimationUpdate(int selectViewHeight) {
			if (mPopupWindow == null ||
					!mJackupEnable) {
				return;
			}

			// Growing: only the part exceeding the gap is scrolled, and the gap then becomes the
			// height. With a gap of 300 and heights 350 then 500, it scrolls by 50 and then by
			// 150. A view below the screen scrolls the list smoothly instead of the container.
			if (selectViewHeight >= lastContentHeight) {
				if (selectViewHeight > mFocusScreenBottom) {
					int above = selectViewHeight - mFocusScreenBottom;

					if (mFocusScreenBottom < 0) {
						mRecyclerView.smoothScrollBy(0, above);
					} else {
						mRvContainer.scrollBy(0, above);
						isContainerScrolled = true;
					}

					mFocusScreenBottom = selectViewHeight;
				}
			} else {
				// Shrinking: the container scrolls back by the height drop, clamped at the start.
				// Start 0, scrollY 200: a drop from 500 to 100 gives -400, clamped to -200.
				if (isContainerScrolled) {
					int scrollY = mRvContainer.getScrollY();
					if (scrollY > mStartSy) {
						int below = selectViewHeight - lastContentHeight;
						if (scrollY + below < mStartSy) {
							below = mStartSy - scrollY;
						}
						mRvContainer.scrollBy(0, below);
					}
				}
			}
			lastContentHeight = selectViewHeight;

		}

		@Override
		public void onEnd() {
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
				mPopupWindow = null;
				mJackupEnable = false;
				if (isContainerScrolled && mRvContainer.getScrollY() != mStartSy) {
					mRvContainer.setScrollY(mStartSy);
				}
				isContainerScrolled = false;
			}
		}
	}


}
