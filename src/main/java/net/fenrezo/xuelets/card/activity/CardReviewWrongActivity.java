/*
 * Shows wrongly answered cards with one tab and page per subject. initViews binds the pager and
 * the tab bar, then requests the subject list. A non-empty result replaces mSubjectList and
 * installs a pager adapter sized to it. That adapter builds a CardReviewWrongFragment for each
 * subject and takes the page titles from the same list. A failure only shows a toast, and an empty
 * result leaves the pager without an adapter.
 */
package net.fenrezo.xuelets.card.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.PointerSafeViewPager;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.card.fragment.CardReviewWrongFragment;
import net.fenrezo.xuelets.card.model.RE_CardSubject;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * 卡片复习记录-未答对
 */
public class CardReviewWrongActivity extends XLBaseActivity {

    private PointerSafeViewPager mViewPager;
    private XLTabLayoutV2 mTab;
    private FixCountFragmentPagerAdapter mAdapter;
    /**
     * Backing list for the pager adapter. createFragment and getPageTitle read it by position, and
     * the adapter's page count is fixed when the adapter is built. The list therefore must not
     * change size unless a new adapter is built.
     */
    private List<RE_CardSubject.CardSubject> mSubjectList = new ArrayList<>();

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CardReviewWrongActivity.class));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_cardReviewWrong_viewPager);
        mTab = bindView(R.id.tab_cardReviewWrong_tab);
        fetchData();
    }

    private void fetchData() {
        MagicApi.ready.wqSubjectList()
                .requestV2(this, new ReqCallBackV2<RE_CardSubject>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_CardSubject result) {
                        // An empty subject list builds no pages, and no toast is shown.
                        if (!CommonUtil.isEmpty(result.wrapper)) {
                            mSubjectList.clear();
                            mSubjectList.addAll(result.wrapper);

                            // The page count is the list size at this moment. For example, three
                            // subjects give pages 0 to 2, each titled with its subjectName.
                            mAdapter = new FixCountFragmentPagerAdapter(getSupportFragmentManager(), mSubjectList.size()) {
                                @NonNull
                                @Override
                                protected Fragment createFragment(int position) {
                                    return CardReviewWrongFragment.newInstance(mSubjectList.get(position).subjectId, mSubjectList.get(position).subjectName);
                                }

                                @Override
                                public CharSequence getPageTitle(int position) {
                                    return mSubjectList.get(position).subjectName;
                                }
                            };
                            mViewPager.setAdapter(mAdapter);
                            // The tab bar is bound after the adapter is set, so it can take its
                            // titles from the pager.
                            mTab.bindViewPager(mViewPager);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_review_wrong);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }
}
