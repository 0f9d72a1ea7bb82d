/*
 * Lets a parent pick one of their children and hands the choice back to the caller. onCreate sets
 * the layout and starts fetching the logged-in parent's children through XLApiHelper. initViews
 * reads the preselected id and sets up the title bar and ListView. setData binds the fetched
 * children to ChildrenAdapter; tapping a child stores it as current in XLLoginHelper and finishes
 * with RESULT_OK. The cancel text and the back key finish without a result.
 */
package net.fenrezo.xuelets.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.ChildrenAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Child;
import net.fenrezo.xuelets.model.re.RE_GetChildByParentId;

/**
 * 选择学生
 */
public class ChildrenFilterActivity extends BaseActivity {
    public static final String TAG = "孩子筛选";
    ChildrenAdapter childrenAdapter;
    List<M_Child> mChildses;
    private ListView mListView;
    /**
     * Id that the adapter highlights; initViews overwrites this default with the "str" extra,
     * which is null when the first show overload was used.
     */
    private String tSelectId = "";

    public static void show(Activity act, int requestCode) {
        show(act, requestCode, new Intent(), ChildrenFilterActivity.class);
    }

    /**
     * The click handler later passes getStudentId to the same settSelect, so tStr is matched as a
     * student id.
     */
    public static void show(Activity act, int requestCode, String tStr) {
        Intent i = new Intent();
        i.putExtra("str", tStr);
        show(act, requestCode, i, ChildrenFilterActivity.class);
    }




    @Override
    protected void initParams() {
    }


    @Override
    protected void initViews() {
        tSelectId=getIntent().getStringExtra("str");
        TextView tvRight = bindViewWithClick(R.id.tx_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("取消");
        TextView tvCenter = bindView(R.id.tx_center);
        tvCenter.setText("孩子筛选");
        tvCenter.setVisibility(View.VISIBLE);
        mListView = findViewById(R.id.lv_all_student);
        mListView.setDividerHeight(0);
    }

    private void getChildrenForParents(String userId) {
        displayLoadingDlg("正在加载中.....");
        // The request is keyed on the logged-in user id read from XLLoginHelper.
        XLApiHelper.getInstance(this).getChildByParentId(XLLoginHelper.getInstance().getUserId(),
                new ReqCallBack<RE_GetChildByParentId>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        setData();

                    }

                    @Override
                    public void onReqSuccess(RE_GetChildByParentId result) {
                        dismissLoadingDlg();
                        mChildses = result.getChilds();
                        // When no children come back, only a toast is shown: no adapter is set, so
                        // no item can be tapped.
                        if (mChildses == null || mChildses.isEmpty()) {
                            showToast("此用户没有孩子");
                        } else {
                            setData();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_right:
                // Finishing without setResult makes the caller receive RESULT_CANCELED.
                finish();
                break;
            default:
                super.onClick(v);
        }
    }

    /**
     * Needs mListView already bound by initViews; each call builds a new adapter and replaces the
     * previous one.
     */
    final void setData() {

        childrenAdapter = new ChildrenAdapter(this, mChildses);
        childrenAdapter.settSelect(tSelectId);
        mListView.setAdapter(childrenAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mChildses directly, the same list the adapter was built from.
                M_Child mChild = mChildses.get(position);
                childrenAdapter.settSelect(mChild.getStudentId());
                childrenAdapter.notifyDataSetChanged();
                XLLoginHelper.getInstance().setCurChild(mChild);
                Intent returnI = new Intent();
                Bundle bundle = new Bundle();
                // The caller receives only the child's name under "mstr"; the chosen student id
                // reaches other code through setCurChild.
                bundle.putString("mstr", mChild.getStudentName());
                returnI.putExtras(bundle);
                setResult(RESULT_OK, returnI);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_all);
        // The fetch starts right after the layout is set, and its callbacks fill the list
        // asynchronously.
        getChildrenForParents(XLLoginHelper.getInstance().getUserId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, when not a repeat, finishes without a result, like cancel; returning true for
        // every key keeps all keys from the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();
        }
        return true;
    }
}
