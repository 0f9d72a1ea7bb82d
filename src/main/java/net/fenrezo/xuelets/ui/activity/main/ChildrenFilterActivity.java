/*
 * Lets a logged-in parent pick one of their children from a list and returns the choice to the
 * calling screen. onCreate loads the children for the current user id. A successful, non-empty
 * reply fills the list through setData, with the id passed in the "str" extra drawn as selected.
 * Tapping a row stores that child as the current child in LoginManager and passes it to
 * BusinessHelper. The screen then finishes with RESULT_OK and the child's name under "mstr".
 */
package net.fenrezo.xuelets.ui.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.constant.BusinessHelper;
import net.fenrezo.xuelets.ui.adapters.ChildrenAdapter;
import net.fenrezo.android.common.login.model.RE_GetChildByParentId;
import net.fenrezo.xuelets.utils.Api;

public class ChildrenFilterActivity extends XLBaseActivity {

    public static final String TAG = "孩子筛选";

    private List<M_Child> mChildses;
    private ChildrenAdapter childrenAdapter;
    private ListView mListView;
    /**
     * Student id drawn as selected. initViews fills it from the "str" extra; it becomes null when
     * the screen was opened without that extra, since getStringExtra returns null for a missing
     * key.
     */
    private String tSelectId = "";

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ChildrenFilterActivity.class);
    }

    /**
     * Puts the given child id under "str" so the list can mark that child as selected.
     */
    public static void show(Activity activity, int requestCode, String id) {
        Intent intent = new Intent();
        intent.putExtra("str", id);
        show(activity, requestCode, intent, ChildrenFilterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chlidrenfliter_list);
        getChildrenForParents(LoginManager.getInstance().getUserId());
    }

    private void getChildrenForParents(String parentId) {
        displayLoadingDlg("正在加载中.....");
        // The loading dialog is dismissed in both callbacks, so it stays up until the request ends
        // either way.
        Api.ready.getChildByParentId(LoginManager.getInstance().getUserId())
                .requestV2(this, new ReqCallBackV2<RE_GetChildByParentId>() {
                    @Override
                    public void onReqSuccess(RE_GetChildByParentId result) {
                        dismissLoadingDlg();
                        mChildses = result.getChilds();
                        // A null or empty list leaves the list view without an adapter and shows a
                        // toast instead.
                        if (mChildses != null && !mChildses.isEmpty()) {
                            setData();
                        } else {
                            showToast("此用户没有孩子");
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // On failure setData is still called, building the adapter from whatever
                        // mChildses holds at that moment.
                        dismissLoadingDlg();
                        setData();
                    }
                });
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {

        tSelectId = getIntent().getStringExtra("str");


        TextView left = (TextView) bindViewWithClick(R.id.title_left_text);
        left.setVisibility(View.VISIBLE);
        left.setText("取消");
        TextView title = (TextView) bindView(R.id.title_text);
        title.setText("孩子筛选");
        title.setVisibility(View.VISIBLE);
        mListView = (ListView) findViewById(R.id.mChildrenlistView);
        mListView.setDividerHeight(0);
    }

    private void setData() {
        childrenAdapter = new ChildrenAdapter(this, mChildses);
        childrenAdapter.settSelect(tSelectId);
        mListView.setAdapter(childrenAdapter);

        // The listener reads mChildses by position, so it relies on the adapter showing the same
        // list in the same order.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                M_Child m_child = mChildses.get(position);
                childrenAdapter.settSelect(m_child.getStudentId());
                childrenAdapter.notifyDataSetChanged();
                // The new child becomes current and dependent contacts are updated before the
                // result is set and the screen closes.
                LoginManager.getInstance().setCurChild(m_child);
                BusinessHelper.onUpdateContactOnChildChange(m_child);
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putString("mstr", m_child.getStudentName());
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled by returning true. Only the first back event, not its
        // auto-repeats, closes the screen, and no result is set, so the caller sees
        // RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The cancel title text closes without a result; other views go to the base class handler.
        switch (v.getId()) {
            case R.id.title_left_text:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
