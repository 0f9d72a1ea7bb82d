/*
 * Hosts a SummaryDetailFragment that shows a teaching-management web page for a given URL, area
 * code and list of periods. When opened normally, it takes these values from the intent extras
 * written by start. When opened from a notification, it takes the area code from the logged-in
 * user and picks the URL by a page index from the notification. For that index it looks up the
 * menu list first in a global temp cache, and otherwise requests the list from the server. Either
 * path ends in initTime and addContent, which hide the action bar and loading indicator and place
 * the fragment.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.SummaryDetailFragment;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;
import net.fenrezo.app.schoolmanage.model.TeachingMenuDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_TeachingMenuList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

@Route("manage/platformWeb")
public class TeachingManageWebActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    public static final String PARAM_TIME = "PARAM_TIME";
    public static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";
    public static final String PARAM_TIME_LIST = "PARAM_TIME_LIST";
    public static final String PARAM_URL = "PARAM_URL";
    public static final int SELECT_AREA_TIME = 110;

    private static final String KEY_PAGE = "page";
    private static final String CACHE_KEY = "TeachingManageWebActivity_cache_menus";
    private String mTime;
    private String mAreaCode;
    private ArrayList<KeyValueModel> mTimeList;
    private String mUrl;
    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mIndicatorView;
    /**
     * Index into the menu's tabList, taken from the notification's page parameter with 0 as the
     * fallback.
     */
    private int mPageFromNotify;

    /**
     * Extras use the public PARAM_ keys that initContent reads back. timeList goes in as a
     * Serializable ArrayList.
     */
    public static void start(Fragment fragment, String time, String areaCode, ArrayList<KeyValueModel> timeList, String url) {
        Intent mIntent = new Intent(fragment.getContext(), TeachingManageWebActivity.class);
        mIntent.putExtra(PARAM_TIME, time);
        mIntent.putExtra(PARAM_AREA_CODE, areaCode);
        mIntent.putExtra(PARAM_TIME_LIST, timeList);
        mIntent.putExtra(PARAM_URL, url);
        fragment.startActivity(mIntent);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_action_bar);

        mIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_indicator_view);
        mIndicatorView.readyForWork(this);

        initContent();
    }

    private void initContent() {
        if (mIsFromNotification) {
            initContentFromNotify();
        } else {
            mTime = getIntent().getStringExtra(PARAM_TIME);
            mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);
            // Unchecked cast of the ArrayList put by start; it is null when the activity is opened
            // without that extra.
            mTimeList = (ArrayList<KeyValueModel>) getIntent().getSerializableExtra(PARAM_TIME_LIST);
            mUrl = getIntent().getStringExtra(PARAM_URL);
            initTime();
            addContent();
        }
    }

    private void initContentFromNotify() {
        mPageFromNotify = ConvertUtil.toInt(getNotifyParam(KEY_PAGE), 0);
        // Falls back to an empty area code when no user is logged in.
        mAreaCode = LoginManager.getInstance().getUser() != null ? LoginManager.getInstance().getUser().getAreaCode() : "";
        // A menu list cached by an earlier request is reused. A network request follows only when
        // that cache is missing or yields no tab for the page index.
        if (!initParamFromNotify((RE_TeachingMenuList.WrapperBean) XLGlobalManager.getInstance().getTempVariable(CACHE_KEY))) {
            requestMenus();
        }
    }

    private boolean initParamFromNotify(@Nullable RE_TeachingMenuList.WrapperBean wrapperBean) {
        if (wrapperBean == null) {
            return false;
        }

        // If no tab is found for mPageFromNotify, nothing is shown, and false tells the caller to
        // fetch the menus or report an error.
        TeachingMenuDTO item = CommonUtil.getItem(wrapperBean.tabList, mPageFromNotify);
        if (item == null) {
            return false;
        }

        mUrl = item.url;
        // Another unchecked cast: periodTypeList must be an ArrayList at runtime, or this line
        // throws.
        mTimeList = (ArrayList<KeyValueModel>) wrapperBean.periodTypeList;
        initTime();
        addContent();

        return true;
    }

    private void initTime() {
        // Defaults to the first period's code when no time was given. On the notification path
        // mTime is never set, so there the first period is always used when the list is non-empty.
        if (TextUtils.isEmpty(mTime) && !CommonUtil.isEmpty(mTimeList)) {
            mTime = mTimeList.get(0).getCode();
        }
    }

    private void requestMenus() {
        mIndicatorView.loading();
        // The cache is cleared before requesting, so a wrapper that failed initParamFromNotify is
        // not reused by a later notification open.
        XLGlobalManager.getInstance().removeVariable(CACHE_KEY);
        SchoolManageApi.ready.getTeachingMenus(LoginManager.getInstance().getUserId())
                .requestV2(this, new ReqCallBackV2<RE_TeachingMenuList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_TeachingMenuList re_teachingMenuList) {
                        // The wrapper is cached only when it produced content. A response without
                        // a usable tab goes to the error state, whose reload calls requestMenus
                        // again.
                        if (initParamFromNotify(re_teachingMenuList.wrapper)) {
                            XLGlobalManager.getInstance().putTempVariable(CACHE_KEY, re_teachingMenuList.wrapper);
                        } else {
                            onReqFailed(null, null);
                        }
                    }
                });
    }

    private void addContent() {
        // Once content is ready, both the action bar and the indicator are hidden, leaving the
        // screen to the fragment container.
        mXLActionbarLayout.setVisibility(View.GONE);
        mIndicatorView.success();
        mIndicatorView.setVisibility(View.GONE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SummaryDetailFragment fragment = SummaryDetailFragment.newInstance(mUrl, mAreaCode, mTimeList, mTime);
        // replace rather than add, so a repeated call swaps the fragment instead of stacking a
        // second one in the container.
        transaction.replace(R.id.fr_teachingWeb_container, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_ac_teaching_web);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // A retry always goes through the menu request, the only path in this class that puts the
        // indicator into its error state.
        requestMenus();
    }

}
