/*
 * Shows the banner store for one source type and space as a list of cards, loaded and paged
 * through an XLRecyclerViewHelper. initParams reads the two intent extras, initViews wires the
 * adapter, listeners, span sizes and shadow decoration, and bindDatas sends the request;
 * pull-to-refresh, error reload and an OK result for request 1000 all call bindDatas again. The
 * loaded wrapper is kept in mBannerBean so that an item click can pass its itgNum to
 * BannerDetailActivity. ShadowHelper builds its corner path and gradient paints once, and
 * DividerDecoration uses it to spread a rounded shadow around every visible card.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.BannerStoreAdapter;
import net.fenrezo.space.model.re.RE_BannerStore;
import net.fenrezo.space.util.Api;

public class BannerMallActivity extends XLBaseActivity implements
        ILoadingIndicatorImp.IListener,
        BaseQuickAdapter.OnItemClickListener,
        OnRefreshListener {



    /**
     * Intent extra key for the source type, which is sent with the banner request and passed on to
     * the detail page.
     */
    public static final String PARAM_STYPE = "param_stype";

    public static final String PARAM_SPACEID = "param_spaceid";
    private XLRecyclerView mRecyclerView;
    private BannerStoreAdapter mStoreAdapter;
    private XLRecyclerViewHelper mHelper;
    private String mStype;
    private String mSpaceId;
    private RE_BannerStore.WrapperBean mBannerBean;

    /**
     * Hands the request to mHelper, which runs it and shows the outcome in the list; a null
     * wrapper is reported to the helper as null data, otherwise the banner list is shown and the
     * wrapper is kept for item clicks.
     */
    private void getBannerStore() {
        mHelper.query(Api.ready.getBannerStore(mStype, mSpaceId), new ReqCallBackV2<RE_BannerStore>() {


            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_BannerStore result) {
                if (result.getWrapper() == null) {
                    mHelper.handleDataSuccess(null);
                    return;
                }
                mHelper.handleDataSuccess(result.getWrapper().getBanners());
                // Assigned only when the wrapper exists, so a load that returns no wrapper leaves
                // the value from an earlier load in place.
                mBannerBean = result.getWrapper();
            }
        });
    }

    /**
     * 广告中心页面
     *
     * @param mSTYPE   来源
     * @param mSpaceId 空间ID
     */
    public static void show(@NonNull Context context, @NonNull String mSTYPE, @NonNull String mSpaceId) {
        // The extras use the same keys that initParams reads back.
        Intent intent = new Intent(context, BannerMallActivity.class);
        intent.putExtra(PARAM_STYPE, mSTYPE);
        intent.putExtra(PARAM_SPACEID, mSpaceId);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        getBannerStore();

    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mStype = intent.getStringExtra(PARAM_STYPE);
        mSpaceId = intent.getStringExtra(PARAM_SPACEID);
    }

    @Override
    protected void initViews() {
        // Registers the back arrow so its clicks reach onClick.
        bindViewWithClick(R.id.title_left_image);

        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_banner);
        mStoreAdapter = new BannerStoreAdapter();
        mRecyclerView.setAdapter(mStoreAdapter);
        mStoreAdapter.setOnItemClickListener(this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setOnRefreshListener(this);
        // Adds the bottom and side spacing and the card shadows.
        mRecyclerView.addItemDecoration(new DividerDecoration());

        mRecyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        // Every load goes through mHelper.query, so the helper must exist before bindDatas first
        // runs.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mStoreAdapter, this);

        mStoreAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Position 0 gets span size 2 and every later position gets 1; in a two-span grid
                // the first item fills its row and the rest pair up, e.g. positions 1 and 2 share
                // a row, then 3 and 4.
                return position == 0 ? 2 : 1;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1000 with RESULT_OK is handled here: an extras bundle holding
        // "result_close" finishes this page as well, any other OK result reloads the list, and
        // every other result goes to the superclass.
        if (requestCode == 1000 && RESULT_OK == resultCode) {
            if (data == null || data.getExtras() == null || !data.getExtras().containsKey("result_close")) {
                bindDatas();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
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
        setContentView(R.layout.activity_banner_mall);
        // Makes the status bar transparent, passing the title bar view as the view that sits under
        // it.
        StatusBarUtil.setTransparent(this, new View[]{bindView(R.id.action_bar_banner_mall_title)});
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the detail page for the tapped item with the itgNum of the last loaded wrapper and
        // the same source and space.
        BannerDetailActivity.show(this,
                mStoreAdapter.getItem(position),
                mBannerBean.getItgNum(),
                mStype, mSpaceId);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }



    /**
     * 圆角扩散阴影
     */
    private static class ShadowHelper {
        /**
         * The shadow fades from the start color to the nearly clear end color over shadowSize
         * pixels outside a corner of radius cornerRadius.
         */
        final int shadowStartColor = 0x37000000;
        final int shadowEndColor = 0x03000000;
        final int cornerRadius = (int) (DisplayUtil.dip2px(6) + 0.5f);
        final int shadowSize = DisplayUtil.dip2px(5);
        final Rect tmpRect = new Rect();
        Paint cornerShadowPaint;
        Paint edgeShadowPaint;
        Path cornerShadowPath;

        /**
         * Builds one quarter-ring path for the top-left corner, centred at the origin: from the
         * outer arc of radius cornerRadius + shadowSize, 180 to 270 degrees, back along the inner
         * arc of radius cornerRadius. The radial paint keeps the start color out to 60% of the
         * outer radius and then fades to the end color at its edge. The linear paint fades upward
         * from y = -cornerRadius + shadowSize to y = -cornerRadius - shadowSize, so a strip drawn
         * above the inner arc matches the corner.
         */
        ShadowHelper() {
            cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            cornerShadowPaint.setStyle(Paint.Style.FILL);
            edgeShadowPaint = new Paint(cornerShadowPaint);
            // The edge paint copies the flags and fill style, then turns anti-aliasing off for the
            // straight strips.
            edgeShadowPaint.setAntiAlias(false);
            RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
            RectF outerBounds = new RectF(innerBounds);
            outerBounds.inset(-shadowSize, -shadowSize);
            cornerShadowPath = new Path();
            cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
            cornerShadowPath.moveTo(-cornerRadius, 0);
            cornerShadowPath.rLineTo(-shadowSize, 0);
            cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
            cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
            cornerShadowPath.close();
            cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize,
                    new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                    new float[]{0f, 0.6f, 1f},
                    Shader.TileMode.CLAMP));
            edgeShadowPaint.setShader(new LinearGradient(0f, -cornerRadius + shadowSize, 0f,
                    -cornerRadius - shadowSize,
                    new int[]{shadowStartColor, shadowStartColor, shadowEndColor},
                    new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP));
        }

        /**
         * For each corner the canvas is moved shadowOffset inside the child's corner and rotated,
         * so the single top-left path and a top strip line up with that side; each save and
         * restoreToCount pair keeps a transform from leaking into the next corner. Example: with
         * cornerRadius 12 and shadowSize 10, shadowOffset is 12 + 10/2 = 17, so the arc reaches 22
         * px from that point, 5 px outside the child, and the top strip spans y from top - 5 to
         * top + 5 and the width minus 34.
         */
        private void drawShadow(Canvas canvas, View child) {
            float edgeShadowTop = -cornerRadius - shadowSize;
            final float shadowOffset = cornerRadius + (shadowSize / 2);

            tmpRect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            // draw top-left
            int saved = canvas.save();
            canvas.translate(tmpRect.left + shadowOffset, tmpRect.top + shadowOffset);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, edgeShadowTop, tmpRect.width() - 2 * shadowOffset,
                    -cornerRadius, edgeShadowPaint);
            canvas.restoreToCount(saved);
            // draw bottom-right
            saved = canvas.save();
            canvas.translate(tmpRect.right - shadowOffset, tmpRect.bottom - shadowOffset);
            canvas.rotate(180f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, edgeShadowTop, tmpRect.width() - 2 * shadowOffset,
                    -cornerRadius + shadowSize, edgeShadowPaint);
            canvas.restoreToCount(saved);
            // draw bottom-left
            saved = canvas.save();
            canvas.translate(tmpRect.left + shadowOffset, tmpRect.bottom - shadowOffset);
            // After a 270-degree turn the strip's length runs along the left side, so the height
            // is used instead of the width.
            canvas.rotate(270f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, edgeShadowTop, tmpRect.height() - 2 * shadowOffset,
                    -cornerRadius, edgeShadowPaint);
            canvas.restoreToCount(saved);
            // draw top-right
            saved = canvas.save();
            canvas.translate(tmpRect.right - shadowOffset, tmpRect.top + shadowOffset);
            canvas.rotate(90f);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            canvas.drawRect(0, edgeShadowTop, tmpRect.height() - 2 * shadowOffset,
                    -cornerRadius, edgeShadowPaint);
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Spaces the cards and paints their shadows before the item views are drawn.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        final int bottomOffset = DisplayUtil.dip2px(15);
        final int hOffset = DisplayUtil.dip2px(7);
        final ShadowHelper mShadowHelper = new ShadowHelper();

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item gets bottomOffset below it; position 0 gets no side offset, even
            // positions get hOffset on the left and odd ones on the right. With two columns after
            // a full-width first item, position 1 gets right padding and position 2 gets left
            // padding, leaving 2 × hOffset between them.
            outRect.bottom = bottomOffset;
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            if (childAdapterPosition == 0) {
                return;
            }
            if (childAdapterPosition % 2 == 0) {
                outRect.left = hOffset;
            } else {
                outRect.right = hOffset;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int firstItem = 0, lastItem = 0;
            LinearLayoutManager targetLayoutManager = null;
            // GridLayoutManager is checked first because it extends LinearLayoutManager; a range
            // is used only when neither end is the -1 invalid position.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                firstItem = layoutManager.findFirstVisibleItemPosition();
                lastItem = layoutManager.findLastVisibleItemPosition();
                if (firstItem != AdapterView.INVALID_POSITION && lastItem != AdapterView.INVALID_POSITION) {
                    targetLayoutManager = layoutManager;
                }
            } else if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
                firstItem = layoutManager.findFirstVisibleItemPosition();
                lastItem = layoutManager.findLastVisibleItemPosition();
                if (firstItem != AdapterView.INVALID_POSITION && lastItem != AdapterView.INVALID_POSITION) {
                    targetLayoutManager = layoutManager;
                }
            }

            if (targetLayoutManager == null) {
                return;
            }

            // Shadows are drawn only while the adapter reports data, and then for every position
            // from the first to the last visible one.
            int dataSize = mStoreAdapter.getDataSize();
            if (dataSize > 0) {

                for (int i = firstItem; i <= lastItem; i++) {
                    View child = targetLayoutManager.findViewByPosition(i);
                    mShadowHelper.drawShadow(c, child);
                }
            }
        }
    }
}
