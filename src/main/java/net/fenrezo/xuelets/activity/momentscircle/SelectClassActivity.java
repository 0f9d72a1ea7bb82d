/*
 * Lists the classes the current user can pick from and returns the chosen M_Class to the caller.
 * The list comes from findTeacherClassAndSubject. Teachers also get a "教师圈" entry with id "-1" at
 * the top. Tapping a row shows an image in that row, sets result code 1 with the class under
 * "checkClass", and closes with the slide-down animation. The back button and back key close with
 * the same animation and set no result.
 */
package net.fenrezo.xuelets.activity.momentscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.SelectClassAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Class;
import net.fenrezo.xuelets.model.re.RE_FindTeacherClassAndSubject;

public class SelectClassActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Callers check for 1, which is not Activity.RESULT_OK.
     */
    private static final int RESULT_CODE = 1;
    private ListView mLv_select_class;
    SelectClassAdapter adapter;
    /**
     * Holds the same items in the same order as the adapter, so onItemClick can read
     * mClassList.get(position).
     */
    List<M_Class> mClassList;

    private void findTeacherClassAndSubject() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).findTeacherClassAndSubject(new ReqCallBack<RE_FindTeacherClassAndSubject>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the list stays empty and no message is shown.
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_FindTeacherClassAndSubject result) {
                dismissLoadingDlg();
                mClassList = result.getClasses();
                if (mClassList == null) {
                    mClassList = new ArrayList<>();
                }
                if (XLLoginHelper.getInstance().isTeacher()) {
                    M_Class mc = new M_Class();
                    mc.setClassname("教师圈");
                    mc.setClassid("-1");
                    // Inserted at index 0, so the teacher entry comes first and every class shifts
                    // down one place, in step with what the adapter receives.
                    mClassList.add(0, mc);
                }
                // addAll appends to whatever the adapter already holds.
                adapter.addAll(mClassList);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        mClassList = new ArrayList<>();
        findTeacherClassAndSubject();
        adapter = new SelectClassAdapter(this);
        mLv_select_class.setAdapter(adapter);
        mLv_select_class.setOnItemClickListener(this);
    }

    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), SelectClassActivity.class);
        // Called right after starting the activity so the new screen slides up from the bottom.
        activity.overridePendingTransition(R.anim.activity_open_from_bottom, 0);
    }

    public static void show(Fragment fragment, int requestCode) {
        show(fragment, requestCode, new Intent(), SelectClassActivity.class);
        // Goes through the fragment's host activity, so the fragment has to be attached.
        fragment.getActivity().overridePendingTransition(R.anim.activity_open_from_bottom, 0);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mLv_select_class = (ListView) bindView(R.id.lv_select_class);
        bindViewWithClick(R.id.iv_back);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                // The closing animation mirrors the bottom-up opening.
                overridePendingTransition(0, R.anim.activity_close_from_bottom);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_class);
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // child views are indexed relative to the first visible item
        RelativeLayout layout = (RelativeLayout) parent.getChildAt(position - parent.getFirstVisiblePosition());
        // getChildAt returns null for a row scrolled off screen. Otherwise the row's second child
        // is cast to ImageView and made visible.
        if (layout != null) {
            ImageView imageView = (ImageView) layout.getChildAt(1);
            imageView.setVisibility(View.VISIBLE);
        }

        Intent intent = new Intent();
        // The class is passed as an Intent extra, so M_Class must be Serializable or Parcelable
        // for this putExtra call to compile.
        intent.putExtra("checkClass", mClassList.get(position));
        setResult(RESULT_CODE, intent);
        this.finish();
        overridePendingTransition(0, R.anim.activity_close_from_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes. Back is consumed here; other keys go to the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // A repeat count of 0 marks the initial press, so holding the key does not call finish
        // again.
        if (event.getRepeatCount() == 0) {
            this.finish();
            overridePendingTransition(0, R.anim.activity_close_from_bottom);
        }
        // Returning true keeps the default back handling from running, so this screen always
        // closes with the slide-down animation.
        return true;
    }
}
