/*
 * Shows a two-tab ranking of learning scores for one class and subject, with one page for
 * individuals and one for groups. On bind and on error retry, one request loads the class,
 * subject, period and group ids plus share templates. After that it builds a fixed two-page
 * adapter whose fragments receive those ids. The filter screen returns new ids through
 * onActivityResult, and a RefreshRankListEvent is posted only when one of them changed. Sharing is
 * refused until the request has stored the share data, then fills its templates from the current
 * names and ids.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.share.XLShareActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.LearnScoreListFragment;
import net.fenrezo.xuelets.homework.model.GroupsBean;
import net.fenrezo.xuelets.homework.model.RE_LearnGroupParam;
import net.fenrezo.xuelets.homework.model.RefreshRankListEvent;
import net.fenrezo.xuelets.homework.util.Api;

public class LearnScoreRankListActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Sent as the hadShare query value in the share URL.
     */
    private static final String IS_FROM_SHARE = "1";
    /**
     * Action key for doAction, which stores the accompanying object as the current group id used
     * in the share URL.
     */
    public static final String GET_CURRENT_GROUP_ID = "2";

    private XLTabLayoutV2 mXLTabLayout;
    private ViewPager mViewPager;
    private FixCountFragmentPagerAdapter mAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;
    /**
     * Indexed by adapter position, so it must hold exactly as many titles as the adapter's fixed
     * count of 2.
     */
    private String[] mPageTitle = {"个人", "小组"};
    private TextView mTvPeriodType;
    /**
     * Stays null until a group request succeeds; the share click checks it and only shows a toast
     * while it is null.
     */
    private RE_LearnGroupParam.WrapperBean.ShareBean mShareBean;
    /**
     * Default period label for the share templates until the filter screen returns a period name.
     */
    private String mPeriodName = "本学期";


    private String mClassId;
    private String mSubjectId;
    private String mPeriodType;
    private String mClassName;
    private String mSubjectName;
    private String mGroupId;

    @Override
    public void bindDatas() {
        getGroupParam();
    }

    @Override
    public boolean doAction(String action, Object reserve1) {
        if (CommonUtil.equals(action, GET_CURRENT_GROUP_ID)) {
            // String.valueOf turns a null reserve into the text "null" rather than leaving the
            // field null.
            mGroupId = String.valueOf(reserve1);
            return false;
        }
        return false;
    }

    @Override
    protected void initParams() {


    }

    @Override
    protected void initViews() {
        mXLTabLayout = bindView(R.id.tl_learn_score);
        mViewPager = bindView(R.id.vp_learn_score);

        mTvPeriodType = bindView(R.id.tv_title_periodType);
        mTvPeriodType.setText("本学期评分排行榜");

        mLoadingIndicatorView = bindView(R.id.load_more_view);
        bindView(R.id.tv_type_filter).setOnClickListener(LearnScoreRankListActivity.this);
        // This activity is passed as the listener, which is how onErrorReLoadData is reached for a
        // retry.
        mLoadingIndicatorView.readyForWork(this, mXLTabLayout, mViewPager, bindView(R.id.tv_type_filter));

        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_score_rank_list);
        StatusBarUtil.setTransparent(this);
    }

    private void initAdapter(List<GroupsBean> beanList) {
        // The adapter is built only once, so a later successful request keeps the first response's
        // group list for the group page.
        if (mAdapter == null) {
            mAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), 2) {
                @NonNull
                @Override
                protected Fragment createFragment(int position) {
                    // Position 0 is the individual page with empty group id and name; every other
                    // position builds the group page.
                    if (position == 0) {
                        return LearnScoreListFragment.newInstance("PARAM_TYPE_STUDENT", mSubjectId, mClassId, mPeriodType, "", "");
                    } else {
                        // A null or empty group list gives empty strings; otherwise only the first
                        // group is used.
                        String groupName = CommonUtil.isEmpty(beanList) ? "" : beanList.get(0).groupName;
                        String groupId = CommonUtil.isEmpty(beanList) ? "" : beanList.get(0).groupId;

                        return LearnScoreListFragment.newInstance("PARAM_TYPE_GROUP", mSubjectId, mClassId, mPeriodType, groupId, groupName);
                    }
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Any position above 1 would index past the two titles.
                    return mPageTitle[position];
                }
            };
            mViewPager.setAdapter(mAdapter);
            mXLTabLayout.bindViewPager(mViewPager);
        }

    }

    public static void start(Context from) {
        from.startActivity(new Intent(from, LearnScoreRankListActivity.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            if (mShareBean == null) {
                ToastUtil.xToast("暂未获取到分享信息，请重试");
                return;
            }
            // The share target is limited to the single current class.
            ArrayList<String> classIds = new ArrayList<>(1);
            classIds.add(mClassId);
            XLShareActivity.want(LearnScoreRankListActivity.this)
                    .content(getShareContent())
                    .classIds(classIds)
                    .imageUrl(mShareBean.imgUrl)
                    .title(getShareTitle())
                    .url(getShareUrl())
                    .sourceLoad("学习评分")
                    .spacePostShareType("2").go();
        } else if (id == R.id.tv_type_filter) {
            LearnScoreFilterActivity.startFromOther(this, mSubjectId, mClassId, mPeriodType);
        }
    }

    @Override
    public void onErrorReLoadData() {
        getGroupParam();
    }

    private void getGroupParam() {
        // Puts the indicator into its loading state before the request; each outcome below moves
        // it to success or error.
        mLoadingIndicatorView.loading();
        Api.ready.getGroupRankList().requestV2(this, new ReqCallBackV2<RE_LearnGroupParam>() {
            @Override
            public void onReqFailed(String msg, String code) {
                mLoadingIndicatorView.error(msg, code);
            }

            @Override
            public void onReqSuccess(RE_LearnGroupParam result) {
                RE_LearnGroupParam.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    // A response without a wrapper is reported as a failure with an empty message
                    // and code.
                    onReqFailed("", "");
                    return;
                }
                RE_LearnGroupParam.WrapperBean.GroupParamsBean paramsBean = wrapper.groupParams;
                if (paramsBean != null) {
                    // The subtitle is class name and subject name joined by a space, for example
                    // "Class 3" and "Math" give "Class 3 Math" in small text under the title.
                    mTvPeriodType.setText(HtmlUtil.fromHtml(String.format("本学期评分排行榜<br/>" + "<small><small>%s</small></small>", paramsBean.className + " " + paramsBean.subjectName)));

                    mClassId = paramsBean.classId;
                    mSubjectId = paramsBean.subjectId;
                    mPeriodType = paramsBean.periodType;
                    mClassName = paramsBean.className;
                    mSubjectName = paramsBean.subjectName;
                    // The group id only changes when groups are present; otherwise any earlier
                    // value is kept.
                    if (!CommonUtil.isEmpty(paramsBean.groups)) {
                        mGroupId = paramsBean.groups.get(0).groupId;
                    }

                    mShareBean = result.wrapper.share;
                    // Success is signalled before the adapter is attached, so the pages appear
                    // with the fields already filled.
                    mLoadingIndicatorView.success();
                    initAdapter(result.wrapper.groupParams.groups);
                } else {
                    onReqFailed("", "");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 with RESULT_OK is handled, and the returned intent is read
        // without a null check.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            String newSubjectId = data.getStringExtra("PARAM_SUBJECT");
            String newClassId = data.getStringExtra("PARAM_CLASS");
            String newPeriodId = data.getStringExtra("PARAM_PERIOD");
            mClassName = data.getStringExtra("PARAM_CLASS_NAME");
            mSubjectName = data.getStringExtra("PARAM_SUBJECT_NAME");
            mPeriodName = data.getStringExtra("PARAM_PERIOD_NAME");

            // Unlike the first title, this one uses the returned period name instead of the fixed
            // label.
            mTvPeriodType.setText(HtmlUtil.fromHtml(String.format("%s评分排行榜<br/>" + "<small><small>%s</small></small>", mPeriodName, mClassName + " " + mSubjectName)));

            // Compares the returned ids with the old ones. For example, same subject and class but
            // a new period still posts the event; identical ids post nothing.
            if (!CommonUtil.equals(mSubjectId, newSubjectId)
                    || !CommonUtil.equals(newClassId, mClassId)
                    || !CommonUtil.equals(newPeriodId, mPeriodType)) {
                //需要刷新
                EventBusManager.post(new RefreshRankListEvent(newPeriodId, newClassId, newSubjectId));
            }

            // The fields are overwritten only after the comparison, because the comparison needs
            // the old values.
            mSubjectId = newSubjectId;
            mClassId = newClassId;
            mPeriodType = newPeriodId;
        }

    }

    private String getShareContent() {
        // An empty template yields empty share content, and no placeholders are replaced.
        if (TextUtils.isEmpty(mShareBean.content)) {
            return "";
        }

        // Each placeholder is replaced by the current name. String.replace rejects a null
        // replacement, so the three names must be set by this point.
        return mShareBean.content
                .replace("{className}", mClassName)
                .replace("{periodType}", mPeriodName)
                .replace("{subjectName}", mSubjectName);
    }

    private String getShareTitle() {
        if (TextUtils.isEmpty(mShareBean.title)) {
            return "";
        }

        // Only the period placeholder is filled in the title.
        return mShareBean.title.replace("{periodType}", mPeriodName);
    }

    private String getShareUrl() {
        if (TextUtils.isEmpty(mShareBean.url)) {
            return "";
        }

        // The ids are URL-encoded, hadShare is the fixed constant and teacherId is the logged-in
        // user id, which is inserted as is. For example, class 12, group 5 and subject 7 give
        // classId=12&groupId=5&hadShare=1&periodType=…&subjectId=7&teacherId=….
        String queryPara = String.format("classId=%s&groupId=%s&hadShare=%s&periodType=%s&subjectId=%s&teacherId=%s",
                URLUtils.toURLEncoded(mClassId),
                URLUtils.toURLEncoded(mGroupId),
                IS_FROM_SHARE,
                URLUtils.toURLEncoded(mPeriodType),
                URLUtils.toURLEncoded(mSubjectId),
                LoginManager.getInstance().getUserId()
        );

        // The built query string is added to the template URL through URLUtils.addQuery.
        return URLUtils.addQuery(mShareBean.url, queryPara);
    }


}
