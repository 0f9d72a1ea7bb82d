/*
 * Lists the account's children in a dialog, ticks the current one, and switches to another child
 * when it is tapped. bindData fills the adapter, records the current child's student id in
 * checkedChildId and installs the click listener. A tap on a child other than LoginManager's
 * current student id calls changeChild, which shows a loading dialog and asks LoginManager to
 * switch. On success it stores the new child, refreshes the ticks through updateUI, posts a
 * ChangeChildEvent and closes. The fragment and activity overloads differ only in which host shows
 * the loading dialog and is handed to LoginManager.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;

public class ChangeChildDialog extends XLDialog {

    RecyclerView mRecycleChangeChild;
    private ChangeChildAdapter mChangeChildAdapter;
    private String checkedChildId;

    public ChangeChildDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.popwindow_change_child);
        mRecycleChangeChild = findViewById(R.id.recycle_change_child);
        // LinearLayoutManager defaults to a vertical list, one row per child.
        mRecycleChangeChild.setLayoutManager(new LinearLayoutManager(getContext()));
        mChangeChildAdapter = new ChangeChildAdapter(new ArrayList<>(4));
        mRecycleChangeChild.setAdapter(mChangeChildAdapter);
    }

	public void bindData(final XLBaseFragment fragment, List<M_Child> children) {
		// The adapter is cleared before the emptiness check, so an empty list leaves no rows and
		// keeps any listener set by an earlier call.
		mChangeChildAdapter.clear();
		if (CommonUtil.isEmpty(children)) {
			return;
		}
		mChangeChildAdapter.addAll(children);
		M_Child curChild = LoginManager.getInstance().getCurChild();
		// Falls back to an empty string when there is no current child, which keeps convert's
		// equals call off a null receiver.
		checkedChildId = curChild != null ? curChild.getStudentId() : "";
		mChangeChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				M_Child child = mChangeChildAdapter.getItem(position);
				// Compares against LoginManager's current student id rather than checkedChildId,
				// so tapping the child already in use starts no switch.
				if (!TextUtils.equals(child.getStudentId(), LoginManager.getInstance().getChildrenStudentId())) {
					changeChild(fragment, child);
				}
			}
		});
	}

	public void updateUI() {
		// Re-reads the id from LoginManager and rebinds every row, so the radio button is checked
		// only on the matching child.
		checkedChildId = LoginManager.getInstance().getChildrenStudentId();
		mChangeChildAdapter.notifyDataSetChanged();
	}

	private void changeChild(final XLBaseFragment fragment, final M_Child child) {
		fragment.displayLoadingDlg("切换中...");
		LoginManager.getInstance().changeChild(fragment, child.getStudentId(), new LoginManager.OnChangeChildCallBack() {
			@Override
			public void onChangeChild(boolean success) {
				// The loading dialog is dismissed on both outcomes; on failure the dialog stays
				// open with the same child ticked.
				fragment.dismissLoadingDlg();
				if (success) {
					LoginManager.getInstance().setCurChild(child);
					updateUI();
					new ChangeChildEvent(true).post();
					dismiss();
				}
			}
		});
	}


	public void bindData(final XLBaseActivity activity, List<M_Child> children) {
		mChangeChildAdapter.clear();
		if (CommonUtil.isEmpty(children)) {
			return;
		}
		mChangeChildAdapter.addAll(children);
		M_Child curChild = LoginManager.getInstance().getCurChild();
		checkedChildId = curChild != null ? curChild.getStudentId() : "";
		mChangeChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				M_Child child = mChangeChildAdapter.getItem(position);
				if (!TextUtils.equals(child.getStudentId(), LoginManager.getInstance().getChildrenStudentId())) {
					changeChild(activity, child);
				}
			}
		});
	}

	private void changeChild(final XLBaseActivity activity, final M_Child child) {
		activity.displayLoadingDlg("切换中...");
		LoginManager.getInstance().changeChild(activity, child.getStudentId(), new LoginManager.OnChangeChildCallBack() {
			@Override
			public void onChangeChild(boolean success) {
				activity.dismissLoadingDlg();
				if (success) {
					LoginManager.getInstance().setCurChild(child);
					updateUI();
					new ChangeChildEvent(true).post();
					dismiss();
				}
			}
		});
	}

    /**
     * Declared as an inner class so that each row reads the dialog's current checkedChildId when
     * it is bound.
     */
    public class ChangeChildAdapter extends XLBaseAdapter<M_Child, XLBaseViewHolder> {

        public ChangeChildAdapter(List<M_Child> data) {
            super(R.layout.item_change_child, data);
        }

        @Override
        protected void convert(XLBaseViewHolder helper, M_Child item) {
            RadioButton rbChildSelected = helper.getView(R.id.rb_child_selected);
            boolean isChecked = checkedChildId.equals(item.getStudentId());
            rbChildSelected.setChecked(isChecked);
            // Made non-clickable so taps reach the row's item click listener and the radio state
            // follows checkedChildId alone.
            rbChildSelected.setClickable(false);
            // The name goes through StringUtil.ellipsize with a limit of 10 before it is shown.
            helper.setText(R.id.tv_level_name, StringUtil.ellipsize(item.getStudentName(), 10));
            ImageView ivLevel = (ImageView) helper.getView(R.id.iv_level_icon);
            String childrenHead = item.getStudentHead();
            ImageManager.bindImage(ChangeChildDialog.this.getContext(), ivLevel, childrenHead, ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
