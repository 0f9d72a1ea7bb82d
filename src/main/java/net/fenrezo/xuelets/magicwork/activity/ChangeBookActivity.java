/*
 * Lets the user pick a textbook for one subject from a carousel of book cards. bindDatas requests
 * the product list for the type, the current child student id and the subject. An empty list shows
 * the empty state; otherwise handleData sorts the list by grade, builds one ChangeBookView per
 * product, binds the anchor row and installs the pager. Page i always shows product i of the
 * sorted list, and changeBook relies on this to open MagicLessonActivity for the current page.
 * ZoomOutPageTransformer shrinks and fades the neighbouring pages, and the container passes its
 * touches to the narrowed pager so that dragging on a visible side page still scrolls it.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ChangeBookView;
import net.fenrezo.xuelets.magicwork.view.anchor.AnchorViewContainer;

/**
 * 切换教材
 */
public class ChangeBookActivity extends XLBaseSwipeBackActivity
        implements LoadingIndicatorView.IListener, ViewPager.OnPageChangeListener, ChangeBookView.ILChangeBook {
    /**
     * Extra key for the product type; the subject id, subject name and app name use literal keys
     * in show and initParams.
     */
    public static final String PARAM_TYPE = "PARAM_TYPE";

    private LoadingIndicatorView mLoadingIndicatorView;
    private ViewPager mVpBook;
    private List<View> mViewList;
    private RelativeLayout mRlVpContainer;
    private AnchorViewContainer mAnchorViewContainer;

    private String mType;
    private String mSubjectId;
    private String mSubjectName;
    private String mAppName;

    /**
     * Sorted in place by handleData, and its order must stay aligned with mViewList and the pager
     * positions.
     */
    private List<RE_ProductList.ProductListBean> mProductListBeen;

    /**
     * Pager width is the screen width less 36dp on each side. For example, with a 1080px screen
     * where 36dp is 108px, it is 1080 - 216 = 864px. The value is computed once, when the class is
     * first used.
     */
    public static final int WIDTH = DisplayUtil.getScreenWidth() - 2 * DisplayUtil.dip2px(36);


    private void handleData() {
        mViewList = new ArrayList<>(mProductListBeen.size());


        // Sorts by ascending grade, using the int value of each grade. For example, grades "3" and
        // "1" put the grade-1 book first.
        Collections.sort(mProductListBeen, new Comparator<RE_ProductList.ProductListBean>() {
            @Override
            public int compare(RE_ProductList.ProductListBean o1, RE_ProductList.ProductListBean o2) {
                return ConvertUtil.toInt(o1.getGrade()) - ConvertUtil.toInt(o2.getGrade());
            }
        });

        for (RE_ProductList.ProductListBean bean : mProductListBeen) {
            // One view per sorted bean, in the same order, so that the index of a view matches the
            // index of its product.
            ChangeBookView changeBookView = new ChangeBookView(ChangeBookActivity.this);
            changeBookView.bindData(bean);

            changeBookView.setILChangeBook(ChangeBookActivity.this);
            mViewList.add(changeBookView);
        }
        // The anchors get the same sorted list, so each anchor lines up with its page.
        mAnchorViewContainer.bindData(mProductListBeen);

        initAdapter();
    }

    private void initAdapter() {
        // Deferred with post so that the pager's layout params exist before its width is narrowed.
        // The loading view switches to success only after this, while the adapter below is set
        // straight away.
        mVpBook.post(new Runnable() {
            @Override
            public void run() {
                // The cast assumes the pager sits in a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVpBook.getLayoutParams();
                layoutParams.width = WIDTH;
                mVpBook.setLayoutParams(layoutParams);
                mLoadingIndicatorView.success();
            }
        });
        // Pages are the prebuilt views from mViewList: instantiateItem attaches the view at a
        // position, and destroyItem detaches the same one, with nothing recycled.
        mVpBook.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

        });
        // true draws the pages in reverse order while the transformer scales and fades them.
        mVpBook.setPageTransformer(true, new ZoomOutPageTransformer());

        // Keeps two pages attached on each side, so the neighbours that show outside the narrowed
        // pager are already drawn.
        mVpBook.setOffscreenPageLimit(2);     //缓存2个左右两边的视图

        mVpBook.addOnPageChangeListener(this);

        // Touches on the container, including the areas beside the narrow pager, are passed to the
        // pager, and its result decides whether the event is consumed.
        mRlVpContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mVpBook.dispatchTouchEvent(event);
            }
        });
    }

    public static void show(Activity activity, String type, String subjectId, String subject, String appName) {
        Intent intent = new Intent(activity, ChangeBookActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra("PARAM_SUBJECT_ID", subjectId);
        intent.putExtra("PARAM_SUBJECT_NAME", subject);
        intent.putExtra("PARAM_APP_NAME", appName);
        // The activity starts for a result with request code 10002.
        activity.startActivityForResult(intent, 10002);
    }


    @Override
    public void bindDatas() {
        super.bindDatas();
        mLoadingIndicatorView.loading();

        MagicApi.ready.getProductListV2(
                mType,
                LoginManager.getInstance().getChildrenStudentId(),
                mSubjectId
        ).requestV2(this, new ReqCallBackV2<RE_ProductList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_ProductList result) {
                // Stored before the empty check, so changeBook reads the same list that built the
                // pages.
                mProductListBeen = result.getProductList();
                if (CommonUtil.isEmpty(mProductListBeen)) {
                    //数据为空
                    mLoadingIndicatorView.empty();
                } else {
                    handleData();
                }
            }
        });
    }

    @Override
    public void changeBook() {
        // The current pager index is used directly as the index into the sorted list.
        RE_ProductList.ProductListBean bean = mProductListBeen.get(mVpBook.getCurrentItem());

        MagicLessonActivity.start(this
                , bean.getAppId()
                , bean.getBookId()
                , bean.getType()
                , mSubjectId
                , mSubjectName
                , bean.getProductName()
                , mAppName);
    }


    @Override
    protected void initParams() {
        mType = getIntent().getStringExtra(PARAM_TYPE);
        mSubjectId = getIntent().getStringExtra("PARAM_SUBJECT_ID");
        mSubjectName = getIntent().getStringExtra("PARAM_SUBJECT_NAME");
        mAppName = getIntent().getStringExtra("PARAM_APP_NAME");

    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.action_bar_appCenter_book);


        // Joins subject name and app name, with a null or empty part becoming "". For example,
        // "Math" and null give "Math".
        actionbarLayout.setTitle(String.format("%s%s",
                TextUtils.isEmpty(mSubjectName) ? "" : mSubjectName,
                TextUtils.isEmpty(mAppName) ? "" : mAppName));

        mLoadingIndicatorView = bindView(R.id.loading_appCenter_book);


        mVpBook = bindView(R.id.vp_appCenter_book);

        mSwipeBackHelper.addScrollViews(mVpBook);

        mRlVpContainer = bindView(R.id.rl_appCenter_vp_container);

        mAnchorViewContainer = bindView(R.id.ll_anchor_container);

        registerCanHorizontalView(mAnchorViewContainer);

        // Links the anchor row to the pager so it follows page changes.
        mAnchorViewContainer.setupWithViewPager(mVpBook);


        mLoadingIndicatorView.readyForWork(this, mRlVpContainer, mAnchorViewContainer);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_change_book);

        StatusBarUtil.setTranslucent(this);
    }


    @Override
    public void onErrorReLoadData() {
        // Retry after an error repeats the whole request and loading cycle.
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The side pages are drawn outside the pager's own bounds, so the container is redrawn on
        // every scroll step to keep them up to date.
        if (mRlVpContainer != null) {
            //对容器调用 invalidate 方法重绘视图，
            //以确保在动画进行时能够即时更新子视图的外观。
            //此方法通常在动画更新时调用，以确保正确地重绘子视图
            mRlVpContainer.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        private static final float MAX_SCALE = 1.0f;
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_ALPHA = 1.0f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            //设置绝对值不大于1 则进行处理
            if (position <= 1 && position >= -1) {
                float scale;
                float translationX;
                // Opacity goes from 1 at the centre to 0.5 one page away. For example, position
                // ±0.5 gives 0.5 + 0.5 × 0.5 = 0.75.
                float alpha = 0.5f + (1 - Math.abs(position)) * (MAX_ALPHA - MIN_ALPHA);

                // Both branches scale in the same way. For example, -0.5 gives 0.85 + 0.5 × 0.15 =
                // 0.925, and +0.5 gives the same value.
                if (position < 0) {
                    //页面从中间向左侧滑动
                    scale = MIN_SCALE + (position + 1) * (MAX_SCALE - MIN_SCALE);
                } else {
                    //页面从中间向右侧滑动
                    scale = MIN_SCALE + (1 - position) * (MAX_SCALE - MIN_SCALE);
                }

                page.setAlpha(alpha);
                page.setScaleX(scale);

                // 当 position > 0 时，将页面左移两倍的缩放值；
                // 当 position < 0 时，将页面右移两倍的缩放值

                if (position > 0) {
                    translationX = 2 * -scale;
                    page.setTranslationX(translationX);
                } else if (position < 0) {
                    translationX = 2 * scale;
                    page.setTranslationX(translationX);
                }
                page.setScaleY(scale);

            } else {
                //设置绝对大于 1 已经离开屏幕可视范围
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);   //半透
            }
        }
    }

}
