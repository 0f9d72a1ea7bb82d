/*
 * Shows an evaluation checklist as tabs, one per section, loaded from
 * Api.ready.getEvalueMyselfList using an eval id, method type and user id. These values come from
 * a notification or from the launching intent. initParams fills those fields, and initViews binds
 * the widgets and builds the pager before any data arrives. bindDatas sends the request, and on
 * success doProcessData flattens each section into one row list in mDatas and rebuilds the tab
 * titles. Each EvalMyselfListFragment page gets its rows back through getEvalData, which keeps
 * only result-0 rows while the switch is on. Returning from the question screen either reloads the
 * list or closes this screen.
 */
package net.fenrezo.xuelets.qualitywork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.stickylayout.StickyNavLayout;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.event.EvalMyselfDataChangeEvent;
import net.fenrezo.xuelets.qualitywork.fragment.EvalMyselfListFragment;
import net.fenrezo.xuelets.qualitywork.interfaces.IEvalSelfProcessor;
import net.fenrezo.xuelets.qualitywork.model.EvalMyselfInfoEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalueMyselfList;
import net.fenrezo.xuelets.qualitywork.util.Api;

@Route("homeWork/qualityEvalMySelf")
public class EvalMyselfActivity extends XLBaseNotifyActivity implements StickyRefreshListenerHelper.OnRefreshListener, LoadingIndicatorView.IListener, IEvalSelfProcessor {
    public static final String PARAM_TITLE = "PARAM_TITLE";//标题
    public static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";//评价id
    public static final String PARAM_AVATAR = "PARAM_AVATAR";//头像（非自评时显示）
    public static final String PARAM_FROM_PAGE = "PARAM_FROM_PAGE";//评价方式，默认2：自评
    public static final String PARAM_USER_ID = "PARAM_USER_ID";
    public static final String PARAM_STATE = "PARAM_STATE";//状态

    /**
     * Request code for QualityWorkQuestionActivity, matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_QUESTION = 3301;
    private XLTabLayoutV2 mXLTabLayoutV2;
    private LoadingIndicatorView mIndicatorView;
    private StickyNavLayout mStickyNavLayout;
    private String mTitle;
    private ImageView mAvatar;
    private TextView mTitleView;
    private ImageView mLeftImage;
    private String mAvatarUrl;
    private TextView mAllNum;
    private TextView mEvalNum;
    private Switch mSwitch;
    private ViewPager mViewPager;
    private String mEvaId;
    private int mMethodType;
    private BaseFragmentPagerAdapter mPagerAdapter;
    /**
     * Shared by reference with the pager adapter: updatePage clears and refills this same instance
     * and then notifies the adapter, so the field must not be reassigned.
     */
    private List<CharSequence> mPageTitles = new ArrayList<>();
    /**
     * Row lists keyed by section index, which is also the tab position; doProcessData clears and
     * refills it on each successful load.
     */
    private SparseArray<List<EvalMyselfInfoEntity>> mDatas = new SparseArray<>();
    private int mState;
    private String mUserId;
    /**
     * Mirrors the switch; getEvalData reads it to decide on filtering, and goCheckForStudent
     * passes it on to the question screen.
     */
    private boolean mIsSwitchChecked = false;

    /**
     * The result goes to the given fragment's onActivityResult under requestCode. initParams reads
     * these extras back, defaulting fromPage to 2 and state to 1 when they are absent.
     */
    public static void actionStartForResult(Fragment fragment,
                                            String title, String id, String userId,
                                            String avatorImageUrl, int fromPage, int requestCode, int state) {
        Intent intent = new Intent(fragment.getContext(), EvalMyselfActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_EVAL_ID, id);
        intent.putExtra(PARAM_AVATAR, avatorImageUrl);
        intent.putExtra(PARAM_FROM_PAGE, fromPage);
        intent.putExtra(PARAM_USER_ID, userId);
        intent.putExtra(PARAM_STATE, state);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds one flat list per section, walking subject by subject and item by item; the first
     * item of each subject gets type 2 as its group header. For example, subject A with two items
     * and subject B with one item give three rows, where A's first row and B's row have type 2. An
     * empty section list leaves mDatas empty.
     */
    private void doProcessData(RE_EvalueMyselfList re) {
        mDatas.clear();
        if (!CommonUtil.isEmpty(re.getSectionList())) {
            for (int i = 0; i < re.getSectionList().size(); i++) {
                List<EvalMyselfInfoEntity> list = new ArrayList<>();
                RE_EvalueMyselfList.SectionListBean sectionHeader = re.getSectionList().get(i);
                for (int j = 0; j < sectionHeader.getSubjectList().size(); j++) {
                    RE_EvalueMyselfList.SectionListBean.SubjectListBean bean = sectionHeader.getSubjectList().get(j);
                    for (int k = 0; k < bean.getItemList().size(); k++) {
                        RE_EvalueMyselfList.SectionListBean.SubjectListBean.ItemListBean innerBean = bean.getItemList().get(k);
                        EvalMyselfInfoEntity entity = new EvalMyselfInfoEntity(innerBean.getTitle(), innerBean.getResult(), bean.getTitle(), innerBean.getDesc(), innerBean.getItemId());
                        // 每个科目的第一项作为分组头
                        if (k == 0) {
                            entity.setType(2);
                        }
                        list.add(entity);
                    }
                }
                mDatas.put(i, list);
            }
        }

        // Tab titles are rebuilt only after mDatas is complete. After that, the loading indicator
        // and pull-to-refresh header are closed, and the change event is posted so subscribers
        // read the new rows.
        updatePage(re);

        mIndicatorView.success();
        mStickyNavLayout.refreshComplete();
        EventBusManager.post(new EvalMyselfDataChangeEvent());
    }

    /**
     * Keeps only rows whose result is 0. Each row is copied, so the header type set here never
     * changes the rows in mDatas. A kept row becomes a header if it is the first kept row or if
     * its course differs from the previous kept row. Example: [math r=1 header, math r=0, english
     * r=0] gives [math r=0 header, english r=0 header].
     */
    private List filterData(List<EvalMyselfInfoEntity> data) {
        List<EvalMyselfInfoEntity> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            EvalMyselfInfoEntity entity = data.get(i).copy();
            if (entity.getResult() == 0) {
                if (list.size() == 0) {
                    entity.setType(2);
                } else if (!entity.getCourse().equals(list.get(list.size() - 1).getCourse())) {
                    entity.setType(2);
                }
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * Lowest tab index whose section still has unevaluated items, or -1 if none. bindDatas resets
     * it before each request, and updatePage sets it.
     */
    private int mFirstUnEvalTabIndex = -1;

    private void initAdapter() {
        // Each toggle re-posts the change event so pages re-read through getEvalData with the new
        // filter. Switching on also jumps to the first tab that has unevaluated items, if there is
        // one.
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsSwitchChecked = isChecked;
                EventBusManager.post(new EvalMyselfDataChangeEvent());

                if (isChecked && mFirstUnEvalTabIndex != -1 && mViewPager.getCurrentItem() != mFirstUnEvalTabIndex) {
                    mViewPager.setCurrentItem(mFirstUnEvalTabIndex);
                }
            }
        });

        // Fragments are built only from position and mState and fetch their rows later via
        // getEvalData, which is why the adapter can exist before the first load.
        mPagerAdapter = new BaseFragmentPagerAdapter<CharSequence, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @Override
            public CharSequence getPageTitle(int position) {
                return mPageTitles.get(position);
            }

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, CharSequence item) {
                return EvalMyselfListFragment.newInstance(position, mState);
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    /**
     * A section with numNot <= 0 gets a hook image before its title. Otherwise its title gets the
     * count in full-width parentheses in orange, e.g. numNot 3 adds "（3）". The first such section
     * seen sets mFirstUnEvalTabIndex.
     */
    private void updatePage(RE_EvalueMyselfList re) {
        mAllNum.setText("共" + re.getNumSum() + "题");

        mEvalNum.setText(re.getNumNot() + "");
        mPageTitles.clear();
        for (int i = 0; i < re.getSectionList().size(); i++) {
            RE_EvalueMyselfList.SectionListBean bean = re.getSectionList().get(i);
            int notEvalNum = bean.getNumNot();
            if (notEvalNum <= 0) {
                mPageTitles.add(HtmlUtil.attachPrefixImageSpan(bean.getTitle(), this, R.mipmap.hw_icon_green_hook));
            } else {
                mPageTitles.add(HtmlUtil.attachPrefixText(bean.getTitle(),
                        String.format("（%s）", notEvalNum), "#ff7930"));
                if (mFirstUnEvalTabIndex == -1) {
                    mFirstUnEvalTabIndex = i;
                }
            }
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initParams() {
        super.initParams();

        // Notification parameters arrive as strings and are converted with the same defaults the
        // intent path uses (method type 2, state 1). The avatar URL is set empty.
        if (mIsFromNotification) {
            mTitle = getNotifyParam("evalName");
            mEvaId = getNotifyParam("evalId");
            mAvatarUrl = "";
            mMethodType = ConvertUtil.toInt(getNotifyParam("methodType"), 2);
            mUserId = getNotifyParam("userId");
            mState = ConvertUtil.toInt(getNotifyParam("state"), 1);
        } else {
            Intent intent = getIntent();
            // Without an intent, every field keeps its Java default (null or 0), so mMethodType is
            // 0 rather than 2.
            if (intent != null) {
                mTitle = intent.getStringExtra(PARAM_TITLE);
                mEvaId = intent.getStringExtra(PARAM_EVAL_ID);
                mAvatarUrl = intent.getStringExtra(PARAM_AVATAR);
                mMethodType = intent.getIntExtra(PARAM_FROM_PAGE, 2);
                mUserId = intent.getStringExtra(PARAM_USER_ID);
                mState = intent.getIntExtra(PARAM_STATE, 1);
            }
        }
    }

    @Override
    protected void initViews() {
        mViewPager = bindView(R.id.vp_evalueMyself_viewPager);
        mAllNum = bindView(R.id.tv_evalueMyself_allNum);
        mEvalNum = bindView(R.id.tv_evalueMyself_evalueNum);
        mSwitch = bindView(R.id.st_evalueMyself_evalue);
        mXLTabLayoutV2 = bindView(R.id.xl_evalueMyself_tabindicator);
        mIndicatorView = bindView(R.id.load_evalueMyself_view);
        mTitleView = bindView(R.id.tv_evalueMyself_title);
        mAvatar = bindView(R.id.iv_evalueMyself_avator);
        mLeftImage = bindView(R.id.iv_evalueMyself_leftImage);

        mStickyNavLayout = bindView(R.id.sticky_evalueMyself_navlayout);
        mIndicatorView.readyForWork(this, mStickyNavLayout);
        // Registers the top view, tab strip, pager and top head with the sticky layout, and sets
        // refresh to a header-style pull that calls onRefresh.
        mStickyNavLayout.bindKeyViewId(R.id.top_evalueMyself_view, R.id.xl_evalueMyself_tabindicator, R.id.vp_evalueMyself_viewPager, R.id.sticky_evalueMyself_topHead);
        mStickyNavLayout.addRefreshListener(this);
        mStickyNavLayout.setRefreshType(StickyNavLayout.RefreshType.REFRESH_HEADER);

        UIUtils.trySetRippleBg(mLeftImage);
        mLeftImage.setOnClickListener(this);

        // Method type 2 adds a title suffix that depends on whether the logged-in user is a
        // parent, and hides the avatar. Any other type shows the plain title and loads the avatar
        // URL.
        if (mMethodType == 2) {
            mTitleView.setText(mTitle + (LoginManager.getInstance().isParent() ? "家长评价" : "自评"));
            mAvatar.setVisibility(View.GONE);
        } else {
            mTitleView.setText(mTitle);
            ImageManager.bindImage(mAvatar,
                    mAvatarUrl,
                    ImageManager.getCommonProvider().getOrangeAvatarOption());
        }

        // The adapter needs the switch, pager and tab views bound above. The loading state stays
        // until doProcessData or onReqFailed ends it.
        initAdapter();
        mIndicatorView.loading();
    }

    @Override
    public void bindDatas() {
        // Reset before the request so updatePage can record the lowest index from the new response
        // instead of keeping an old one.
        mFirstUnEvalTabIndex = -1;
        Api.ready.getEvalueMyselfList(mEvaId, mMethodType, mUserId).requestV2(this, new ReqCallBackV2<RE_EvalueMyselfList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mIndicatorView.error(errorCode, errorMessage);
                // Also ends the refresh header so a failed pull-to-refresh does not keep spinning.
                mStickyNavLayout.refreshComplete();
            }

            @Override
            public void onReqSuccess(RE_EvalueMyselfList result) {
                doProcessData(result);
            }
        });
    }

    @Override
    public void goCheckForStudent(String userId) {
        // Sends the eval id, both user ids, the method type and the switch state. The result comes
        // back to onActivityResult under REQUEST_CODE_QUESTION.
        QualityWorkQuestionActivity.checkForStudent(this, mEvaId, userId, mUserId, mMethodType, mIsSwitchChecked, REQUEST_CODE_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_QUESTION) {
            // For method type 3 with RESULT_OK, this screen closes too and passes RESULT_OK on. In
            // every other case it reloads and still sets RESULT_OK for its own caller.
            if (mMethodType == 3 && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else {
                bindDatas();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper helper) {
        // doProcessData or onReqFailed ends the refresh header when the request finishes.
        bindDatas();
        return true;
    }

    @Override
    public void onErrorReLoadData() {
        // Shows the loading state again before retrying so the error view is replaced right away.
        mIndicatorView.loading();
        bindDatas();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_evalueMyself_leftImage) {
            finish();
        }
    }

    @Override
    public List<EvalMyselfInfoEntity> getEvalData(int position) {
        // The filtered path returns a new list of copies on each call. The unfiltered path returns
        // the stored list itself, so changes a caller makes reach mDatas.
        if (mIsSwitchChecked) {
            return filterData(mDatas.get(position));
        } else {
            return mDatas.get(position);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar before the layout is set.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_317BF3));
        setContentView(R.layout.hw_activity_evalue_myself);
    }
}
