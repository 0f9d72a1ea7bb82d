/*
 * Hosts the circle screen: one MainCircleFragment in the content frame, a tab bar, a title bar and
 * a floating action button managed by SpaceFabHelper. The IMainFragmentListener getters hand these
 * views and the fab to the fragment side, and doAction lets callers toggle the tab bar. Upload
 * fragments stay registered with the IUpload fetcher for the activity's lifetime. Leaving through
 * back or the title's left image goes through finishActual, which asks for confirmation while
 * uploads are still running.
 */
package net.fenrezo.space.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import route.compiler.annotation.Route
import net.fenrezo.android.common.base.XLBaseFragment
import net.fenrezo.android.common.router.XLBaseNotifyActivity
import net.fenrezo.android.common.router.XLRouteParameter
import net.fenrezo.android.common.tools.XLAlertPopup
import net.fenrezo.android.common.upload.business.imp.IUpload
import net.fenrezo.android.common.widget.XLActionbarLayout
import net.fenrezo.android.common.widget.XLTabLayoutV2
import net.fenrezo.android.extension.base.IMainFabStub
import net.fenrezo.android.extension.base.IMainFragmentListener
import net.fenrezo.android.ui.tools.FragmentSwitcher
import net.fenrezo.android.ui.widget.custom.BadgeFab
import net.fenrezo.app.space.R
import net.fenrezo.space.fragment.MainCircleFragment
import net.fenrezo.space.util.SpaceFabHelper

@Route("circle/index")
class MainCircleActivity : XLBaseNotifyActivity(), IMainFragmentListener, SpaceFabHelper.SpaceFabInterface {
    /**
     * Start position; it stays 0 unless the activity was opened from a notification carrying
     * PARAM_POS.
     */
    var mInitPos: Int = 0

    lateinit var mVwShadow: View
    lateinit var mFLTitle: XLActionbarLayout
    lateinit var mSpaceFabHelper: SpaceFabHelper
    lateinit var mMainCircleFragment: MainCircleFragment
    lateinit var mFLTab: XLTabLayoutV2

    override fun doAction(arg: String?, value: Any?): Boolean {
        if (arg == "ACTION_SPACE_VISIBLE_CHANGE") {
            // The cast throws if this action's value is not a Boolean. True means a contained
            // fragment is showing, so the tab bar is hidden; false shows it again. The event still
            // reaches the base class either way.
            val isContainFragmentState = value as Boolean
            mFLTab.visibility = if (isContainFragmentState) View.GONE else View.VISIBLE
        }

        return super.doAction(arg, value)
    }

    override fun initParams() {
        super.initParams()
        if (mIsFromNotification) {
            // A missing PARAM_POS falls back to "0", while a non-numeric value makes parseInt
            // throw.
            val sPosition = getNotifyParam("PARAM_POS")
            //校邻圈，人人话题，要开始显示人人话题
            mInitPos = Integer.parseInt(sPosition ?: "0")
        }
    }

    override fun initViews() {
        mFLTab = bindView(R.id.tab_mainCircle) as XLTabLayoutV2

        mFLTitle = bindView(R.id.fl_mainCircle_title) as XLActionbarLayout
        mVwShadow = bindView(R.id.vw_mainCircle_shadow)
        // generateFragment ignores the position, and only position 0 is ever requested, so the
        // switcher holds a single fragment instance.
        val fragmentSwitcher = object : FragmentSwitcher<Int, MainCircleFragment>(
                supportFragmentManager, R.id.fl_mainCircle_content) {
            override fun generateFragment(position: Int?): MainCircleFragment {
                return MainCircleFragment.newInstance()
            }
        }
        fragmentSwitcher.changeFragment(0)
        // Read after changeFragment so the field refers to the fragment just created.
        mMainCircleFragment = fragmentSwitcher.currentFragment
        mSpaceFabHelper = SpaceFabHelper(this, bindView(R.id.fab_mainCircle) as BadgeFab)
        mSpaceFabHelper.changeFab()


        // mInitPos is consulted only here, so it must already be set when initViews runs for the
        // jump to take effect.
        if (mInitPos == XLRouteParameter.SPACE_POS_RENREN) {
            mMainCircleFragment.slideToSpaceRenRen()
        }
    }

    override fun getFab(requester: Any?): IMainFabStub {
        return mSpaceFabHelper.getFab(requester)
    }

    override fun getFabColor(colorRes: Int): Int {
        return resources.getColor(colorRes)
    }

    override fun getTabLayout(): XLTabLayoutV2 {
        return mFLTab
    }

    override fun getCurrentFragment(): XLBaseFragment {
        return mMainCircleFragment
    }

    override fun getXLActionbarLayout(): XLActionbarLayout {
        return mFLTitle
    }

    override fun getShadowTopView(): View {
        return mVwShadow
    }

    override fun getCurrentPageId(): String {
        return "空间"
    }

    override fun setActionBarLayout(childTabPosition: Int) {

    }

    override fun onBackPressed() {
        // The fab helper gets the first chance to consume back; the exit path runs only if it
        // declines.
        if (mSpaceFabHelper.onBackPressed()) {
            return
        }

        finishActual()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when {
            v?.id == R.id.title_left_image -> finishActual()
        }
    }

    fun finishActual() {
        // With zero running upload tasks the activity closes at once. Otherwise a confirmation
        // popup anchored to the title bar is shown.
        if (IUpload.Fetcher.getInstance().taskManager.concurrentCount() <= 0) {
            finish()
            return
        }
        XLAlertPopup.Builder(this, mFLTitle)
                .setContent("有任务在进行，是否退出")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(object : XLAlertPopup.IDialogClickListener {
                    override fun onClick(view: View, isCancel: Boolean) {
                        // The activity finishes only when the listener reports isCancel as true;
                        // any other click leaves it open.
                        if (isCancel) {
                            finish()
                        }
                    }
                })
                .build()
                .show()
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MainCircleActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_circle_activity)
        // The hex literal exceeds Int range, so Kotlin types it as Long. toInt keeps the low 32
        // bits as the ARGB colour int.
        setStatusBarColor(0xFF4285F4.toInt())

        IUpload.Fetcher.getInstance().registerFragment(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in onCreate, then clears the fetcher's state.
        IUpload.Fetcher.getInstance().unRegisterFragment(supportFragmentManager)
        IUpload.Fetcher.getInstance().clear()
    }
}
