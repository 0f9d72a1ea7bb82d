/*
 * Hosts one manage fragment, picked by a type code, inside fl_manage_root, and swaps it with a
 * comment fragment when a SelectUserEvent arrives on the event bus. The static start helpers put
 * the type, school id and name, total count and filter helper into the intent. initParams reads
 * these back, or only the type when opened from a notification. It falls back to the logged-in
 * school id for school roles and then checks permission. initViews adds the manage fragment. Event
 * type 1 hides it behind a newly built comment fragment, and event type 2 removes that fragment
 * and shows the manage fragment again.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.fragment.BlackboardManageFragment;
import net.fenrezo.app.schoolmanage.fragment.ManageStudentFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachingCommentFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachingManageFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachingPlanCommentFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachingPlanManageFragment;
import net.fenrezo.app.schoolmanage.fragment.ThingCommentBaseFragment;
import net.fenrezo.app.schoolmanage.fragment.ThinksCommentFragment;
import net.fenrezo.app.schoolmanage.fragment.ThinksManageFragment;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.util.BlackBoardFilterHelper;
import net.fenrezo.app.schoolmanage.util.TeachingFilterHelper;
import net.fenrezo.app.schoolmanage.util.TeachingPlanFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThingFilterHelper;
import net.fenrezo.app.schoolmanage.util.ThinksFilterHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@Route("manage/teachManage")
public class ThingManageActivity extends XLBaseNotifySwipeBackActivity {

    /**
     * Key for the type code, read from intent extras or, when opened from a notification, from the
     * notification params as a string.
     */
    public static final String TYPE = "TYPE";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_SCHOOL_NAME = "PARAM_SCHOOL_NAME";
    public static final String PARAM_TOTAL_COUNT = "PARAM_TOTAL_COUNT";
    public static final String PARAM_FILTER = "PARAM_FILTER";
    /**
     * Codes 1 to 4 pick the manage fragment in createMainFragment; any other value falls through
     * to ManageStudentFragment and skips checkAuth.
     */
    public static final int TEACHING_PLAN = 1;
    public static final int TEACHING = 2;
    public static final int BLACKBOARD = 3;
    public static final int THINKS = 4;

    /**
     * Set only from the intent's serializable extra, so it stays null when the screen is opened
     * from a notification or through start().
     */
    private ThingFilterHelper mFilterHelper;
    private String mSchoolId;
    private String mSchoolName;
    /**
     * Read with a default of 0, so startTeaching, which never puts a count, leaves it at 0.
     */
    private int mTotalCount;
    /**
     * Built once and then reused across swaps; hidden, not removed, while a comment fragment is
     * shown.
     */
    private Fragment mManageFragment;
    /**
     * At most one comment fragment at a time; it is removed before another is added and when the
     * manage fragment returns.
     */
    private Fragment mSelectFragment;
    private int type;

    /**
     * All four known type codes need canViewTeachingCheck; without it the user gets a toast and
     * the activity closes with the alpha transition, e.g. type 3 without permission finishes at
     * once.
     */
    private void checkAuth() {
        if ((type == ThingManageActivity.TEACHING_PLAN || type == ThingManageActivity.TEACHING || type == ThingManageActivity.BLACKBOARD || type == ThingManageActivity.THINKS)
                && !TeachAuthUtil.canViewTeachingCheck()) {
            ToastUtil.xToast("无访问权限");
            alphaTransOut();
            finish();
        }
    }

    /**
     * Maps 20, 21 and 22 to the plan, teaching and thinks comment fragments and casts the filter
     * helper to the matching subtype, so the event must carry that subtype; any other code returns
     * null, which setSelectFragment ignores.
     */
    private Fragment createFragment(int fragmentType, ThingFilterHelper filterHelper, ManageParameterModel model) {
        ThingCommentBaseFragment fragment = null;
        switch (fragmentType) {
            case 20:
                fragment = TeachingPlanCommentFragment.newInstance((TeachingPlanFilterHelper) filterHelper, model);
                break;
            case 21:
                fragment = TeachingCommentFragment.newInstance((TeachingFilterHelper) filterHelper, model);
                break;
            case 22:
                fragment = ThinksCommentFragment.newInstance((ThinksFilterHelper) filterHelper, model);
                break;
        }
        return fragment;
    }

    /**
     * Each branch converts the shared filter helper to its own subtype; only the plan and thinks
     * screens also get mTotalCount.
     */
    private Fragment createMainFragment(int type) {
        switch (type) {
            case TEACHING_PLAN:
                return TeachingPlanManageFragment.newInstance(mSchoolId, mSchoolName, mTotalCount, TeachingPlanFilterHelper.convertToTeachingPlanFilterHelper(this.mFilterHelper));
            case TEACHING:
                return TeachingManageFragment.newInstance(mSchoolId, mSchoolName, TeachingFilterHelper.convertToTeachingFilterHelper(this.mFilterHelper));
            case BLACKBOARD:
                return BlackboardManageFragment.newInstance(mSchoolId, mSchoolName, BlackBoardFilterHelper.convertToBlackBoardFilterHelper(this.mFilterHelper));
            case THINKS:
                return ThinksManageFragment.newInstance(mSchoolId, mSchoolName, mTotalCount, ThinksFilterHelper.convertToThinksFilterHelper(this.mFilterHelper));
        }
        return ManageStudentFragment.newInstance();
    }

    /**
     * Puts no extras, so type defaults to TEACHING_PLAN and the school id comes only from the
     * school-role fallback.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ThingManageActivity.class);
        context.startActivity(intent);
    }

    public static void startBlackboard(Context context, String schoolId, String schoolName, int totalCount, ThingFilterHelper filterHelper) {
        Intent intent = new Intent(context, ThingManageActivity.class);
        intent.putExtra(TYPE, BLACKBOARD);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        intent.putExtra(PARAM_TOTAL_COUNT, totalCount);
        // Stored as a serializable extra and read back with getSerializableExtra in initParams.
        intent.putExtra(PARAM_FILTER, filterHelper);
        context.startActivity(intent);
    }

    /**
     * Unlike the other helpers this puts no total count, as TeachingManageFragment takes none.
     */
    public static void startTeaching(Context context, String schoolId, String schoolName, ThingFilterHelper filterHelper) {
        Intent intent = new Intent(context, ThingManageActivity.class);
        intent.putExtra(TYPE, TEACHING);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        intent.putExtra(PARAM_FILTER, filterHelper);
        context.startActivity(intent);
    }

    public static void startTeachingPlan(Context context, String schoolId, String schoolName, int totalCount, ThingFilterHelper filterHelper) {
        Intent intent = new Intent(context, ThingManageActivity.class);
        intent.putExtra(TYPE, TEACHING_PLAN);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        intent.putExtra(PARAM_TOTAL_COUNT, totalCount);
        intent.putExtra(PARAM_FILTER, filterHelper);
        context.startActivity(intent);
    }

    public static void startThinks(Context context, String schoolId, String schoolName, int totalCount, ThingFilterHelper filterHelper) {
        Intent intent = new Intent(context, ThingManageActivity.class);
        intent.putExtra(TYPE, THINKS);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        intent.putExtra(PARAM_TOTAL_COUNT, totalCount);
        intent.putExtra(PARAM_FILTER, filterHelper);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The notification path sets only the type, parsing the string param with TEACHING_PLAN as
        // the fallback; school id, name, count and filter stay unset.
        if (mIsFromNotification) {
            type = ConvertUtil.toInt(getNotifyParam(TYPE), TEACHING_PLAN);
        } else {
            type = getIntent().getIntExtra(TYPE, TEACHING_PLAN);
            mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
            mSchoolName = getIntent().getStringExtra(PARAM_SCHOOL_NAME);
            mTotalCount = getIntent().getIntExtra(PARAM_TOTAL_COUNT, 0);
            mFilterHelper = (ThingFilterHelper) getIntent().getSerializableExtra(PARAM_FILTER);
        }

        // A missing school id is filled from the login only for school-role users; other roles
        // keep an empty or null id.
        if (TextUtils.isEmpty(mSchoolId) && LoginManager.getInstance().isSchoolRole()) {
            mSchoolId = LoginManager.getInstance().getSchoolId();
        }
        // Runs last so it sees the final type.
        checkAuth();
    }

    @Override
    protected void initViews() {
        setManageFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_manage);
        StatusBarUtil.setTranslucent(this);
        // Registration pairs with the unregister in onDestroy, which runs before super so no event
        // reaches a torn-down activity.
        EventBusManager.register(this);
    }

    @Override
    protected void onDestroy() {
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    /**
     * Event type 1 shows a comment fragment, type 2 returns to the manage screen, and any other
     * type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChange(SelectUserEvent event) {
        switch (event.getType()) {
            case 1:
                // The event's getDate() value is passed as the ManageParameterModel for the new
                // fragment.
                setSelectFragment(createFragment(event.getFragmentType(), event.getThingFilterHelper(), event.getDate()));
                break;
            case 2:
                setManageFragment();
                break;
        }
    }

    /**
     * Drops the tracked select fragment. The manage fragment is built only on the first call.
     * Later calls reuse the same instance and touch it again only when it reports detached or hidden.
     */
    public void setManageFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (this.mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            this.mSelectFragment = null;
        }

        if (this.mManageFragment == null) {
            this.mManageFragment = createMainFragment(type);
            transaction.add(R.id.fl_manage_root, this.mManageFragment);
        } else if (this.mManageFragment.isDetached()) {
            transaction.attach(this.mManageFragment);
        } else if (this.mManageFragment.isHidden()) {
            transaction.show(this.mManageFragment);
        }
        transaction.commit();
        // Runs the transaction at once so the fragments are in place when the method returns.
        fm.executePendingTransactions();
    }

    /**
     * A null argument, e.g. from an unknown fragmentType, leaves the screen unchanged. Otherwise
     * it hides the manage fragment so its state survives, replaces any previous comment fragment,
     * and adds the new one to the same container.
     */
    public void setSelectFragment(@Nullable Fragment selectFragment) {
        if (selectFragment == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mManageFragment != null) {
            transaction.hide(mManageFragment);
        }
        if (mSelectFragment != null) {
            transaction.remove(mSelectFragment);
            mSelectFragment = null;
        }

        mSelectFragment = selectFragment;
        transaction.add(R.id.fl_manage_root, mSelectFragment, "");
        transaction.commit();
        fm.executePendingTransactions();
    }

}
