/*
 * Lists the current user's classes so one can be picked and returned to the caller. The list loads
 * once on create, and for teachers a "教师圈" entry with class id "-1" is put first. Tapping a row
 * returns that class under "checkClass" with result code 1. Every way of leaving the screen
 * finishes with the slide-down exit animation, matching the push-up entry used by show.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.SelectClassAdapter;
import net.fenrezo.xuelets.ui.model.M_Class;
import net.fenrezo.xuelets.ui.model.re.RE_FindTeacherClassAndSubject;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class SelectClassActivity extends XLBaseActivity implements AdapterView.OnItemClickListener {

    private ListView mLv_select_class;
    private SelectClassAdapter adapter;
    private List<M_Class> mClassList;
    /**
     * Result code sent back with the chosen class. The caller must check for 1, not RESULT_OK.
     */
    private static final int RESULT_CODE = 1;

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mLv_select_class = (ListView) bindView(R.id.lv_select_class);
        bindViewWithClick(R.id.bt_title_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_select_class);
        initData();
    }

    private void initData() {
        // The adapter is created before the response arrives. The callback fills it later, so the
        // list stays empty until then.
        mClassList = new ArrayList<>();
        findTeacherClassAndSubject();
        adapter = new SelectClassAdapter(this);
        mLv_select_class.setAdapter(adapter);
        mLv_select_class.setOnItemClickListener(this);
    }

    private void findTeacherClassAndSubject() {
        displayLoadingDlg("加载中...");
        Api.ready().findTeacherClassAndSubject(new ReqCallBack<RE_FindTeacherClassAndSubject>() {
            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject response) {
                dismissLoadingDlg();
                // A null class list becomes empty. After that, a teacher still gets the "-1" entry
                // at index 0, so the list is never empty for teachers.
                mClassList = response.getClasses();
                if (mClassList == null) mClassList = new ArrayList<>();
                if (XLLoginHelper.getInstance().isTeacher()) {
                    M_Class mc = new M_Class();
                    mc.setClassname("教师圈");
                    mc.setClassid("-1");
                    mClassList.add(0, mc);
                }
                // The adapter gets the same order as mClassList, which lets onItemClick index
                // mClassList directly by row position.
                adapter.addAll(mClassList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // On failure only the dialog is closed. The list stays empty and there is no
                // retry.
                dismissLoadingDlg();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                overridePendingTransition(0, R.anim.slide_down_out);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RelativeLayout rl = (RelativeLayout) view;
        if (rl != null) {
            // Makes the second child of the tapped row visible before the screen closes.
            ImageView iv = (ImageView) rl.getChildAt(1);
            iv.setVisibility(View.VISIBLE);
        }
        Intent intent = new Intent();
        // The row position indexes mClassList, which matches the adapter order. The chosen M_Class
        // is passed as a Parcelable.
        intent.putExtra("checkClass", (Parcelable) mClassList.get(position));
        setResult(RESULT_CODE, intent);
        finish();
        overridePendingTransition(0, R.anim.slide_down_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide-down exit. Only Back is consumed here; other keys
        // go to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Only the first key-down finishes the screen. Auto-repeat events while Back is held are
        // consumed without closing it again.
        if (event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(0, R.anim.slide_down_out);
        }
        return true;
    }

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SelectClassActivity.class);
        // The push-up entry animation pairs with the slide-down exit used when the screen
        // finishes.
        activity.overridePendingTransition(R.anim.push_up_in, 0);
    }

    public static void show(Fragment fragment, int requestCode) {
        show(fragment, requestCode, new Intent(), SelectClassActivity.class);
        // The fragment must be attached to an activity, because its activity is used for the entry
        // animation.
        fragment.getActivity().overridePendingTransition(R.anim.push_up_in, 0);
    }
}
