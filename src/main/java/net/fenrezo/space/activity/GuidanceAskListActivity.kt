/*
 * Shows questions in two swipeable tabs, one for open questions (ASK_STATE_RUNNING) and one for
 * finished ones (ASK_STATE_COMPLETE). The tab titles and the floating ask button depend on whether
 * the logged-in user is a teacher. The button starts GuidanceAskActivity with REQ_ASK. When that
 * screen returns RESULT_OK, onActivityResult tells the page now shown to refresh with
 * ACTION_REFRESH.
 */
package net.fenrezo.space.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import route.compiler.annotation.Route

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter
import net.fenrezo.android.common.base.XLBaseActivity
import net.fenrezo.android.common.base.XLBaseFragment
import net.fenrezo.android.common.login.LoginManager
import net.fenrezo.android.common.tools.StatusBarUtil
import net.fenrezo.android.common.widget.XLTabLayoutV2
import net.fenrezo.app.space.R
import net.fenrezo.space.fragment.GuidanceAskListFragment

/**
 * 答疑列表界面
 */
@Route("onLineAsk/List")
class GuidanceAskListActivity : XLBaseActivity() {


    /**
     * Request code that links the ask button's launch in onClick to the refresh check in
     * onActivityResult.
     */
    val REQ_ASK = 1

    private lateinit var mVpContent: ViewPager
    lateinit var mTabLayout: XLTabLayoutV2
    lateinit var mIvAskFab: ImageView


    lateinit var mContentAdapter: FixCountFragmentPagerAdapter<XLBaseFragment>


    override fun initParams() {
    }

    override fun initViews() {
        // Read once here, so the titles and button visibility below do not follow a later change
        // of login role.
        val teacher = LoginManager.getInstance().isTeacher

        mIvAskFab = bindViewWithClick(R.id.iv_guidanceAsk_fab) as ImageView
        mVpContent = bindView(R.id.vp_guidanceAsk_content) as ViewPager

        mTabLayout = bindView(R.id.tb_guidanceAsk_listTab) as XLTabLayoutV2

        // The page count is fixed at 2. Position 0 builds a fragment for ASK_STATE_RUNNING (0),
        // and any other position, here only 1, builds one for ASK_STATE_COMPLETE (1).
        mContentAdapter = object : FixCountFragmentPagerAdapter<XLBaseFragment>(supportFragmentManager, 2) {
            override fun createFragment(position: Int): XLBaseFragment {
                return GuidanceAskListFragment.newInstance(if (position == 0) ASK_STATE_RUNNING else ASK_STATE_COMPLETE)
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return if (position == 0) {
                    if (teacher) {
                        "待回问题"
                    } else {
                        "我的提问"
                    }
                } else {
                    if (teacher) {
                        "解答记录"
                    } else {
                        "提问记录"
                    }
                }
            }
        }

        mVpContent.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // For teachers the button was hidden below and must stay hidden on every page, so
                // the listener stops here.
                if (teacher) {
                    return
                }
                // Students see the ask button only on the open-questions page, position 0.
                mIvAskFab.visibility = if (position == 0) View.VISIBLE else View.GONE
            }
        })
        // Covers the first page shown, since onPageSelected is not called for it.
        if (teacher) {
            mIvAskFab.visibility = View.GONE
        }
        mVpContent.adapter = mContentAdapter
        mTabLayout.bindViewPager(mVpContent)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == REQ_ASK) {
            // Only the page being shown is refreshed. The !! throws if the adapter has no current
            // primary item.
            mContentAdapter.getCurrentPrimaryItem()!!.doAction(ACTION_REFRESH, null)
        }

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // This id is not bound in initViews.
            R.id.title_left_image -> finish()
            R.id.iv_guidanceAsk_fab -> GuidanceAskActivity.start(this, REQ_ASK)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.guidance_ask_list_activity)
        StatusBarUtil.whiteStatusBarAndDarkIcon(this)
    }

    companion object {

        /**
         * Key handed to the fragment's doAction to ask it to reload its list.
         */
        val ACTION_REFRESH = "ACTION_REFRESH"

        const val ASK_STATE_RUNNING = 0
        const val ASK_STATE_COMPLETE = 1

        @JvmStatic
        fun start(context: Context) {
            // Starts the screen without a request code, so no result comes back to the caller.
            context.startActivity(Intent(context, GuidanceAskListActivity::class.java))
        }
    }
}
