/*
 * Shows the face-photo student list for one class. The class passed in the intent becomes the
 * title and is handed to a single FaceManagerStuFragment placed in the root container. initParams
 * must run before initViews, which reads the class.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.FaceManagerStuFragment;
import net.fenrezo.app.oa.model.CheckOnClassDTO;

public class FaceManagerStuListActivity extends XLBaseActivity {

    private static final String PARAM_CLASS_BEAN = "PARAM_CLASS_BEAN";

    private XLActionbarLayout mActionbarLayout;

    private CheckOnClassDTO mCurClassBean;

    /**
     * Started without a request code, so nothing is returned to the caller.
     */
    public static void start(Context context, CheckOnClassDTO classDTO) {
        Intent intent = new Intent(context, FaceManagerStuListActivity.class);
        intent.putExtra(PARAM_CLASS_BEAN, classDTO);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mCurClassBean = (CheckOnClassDTO) getIntent().getSerializableExtra(PARAM_CLASS_BEAN);
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.actionBar_faceManagerStu);
        mActionbarLayout.setTitle(mCurClassBean.className);

        // The generator ignores its key and always builds the same fragment for the current class,
        // so changeFragment(0) shows that one fragment.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_faceManagerStu_root, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer key) {
                return FaceManagerStuFragment.newInstance(1, mCurClassBean);
            }
        }.changeFragment(0);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled here; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_manager_stu_list);
        StatusBarUtil.setTranslucent(this);
    }
}
