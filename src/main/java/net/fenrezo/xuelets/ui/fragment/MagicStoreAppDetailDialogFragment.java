/*
 * Shows one store app's details in a dialog that spans the screen width and 80% of its height. The
 * app info passed to newInstance is read in onCreate and fills the name, maker and price right
 * away. onActivityCreated then requests the full details, and the callback fills the description,
 * maker, price and screenshots. Apps of type "C" show screenshots in a cycling indicator that
 * starts on resume and stops on pause, while other types use a horizontal list whose items open a
 * full-screen preview. Tapping the price opens the pay screen, and its result either reloads the
 * details or closes the dialog.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.OnRecyclerItemClickListener;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.magicstore.MagicStorePayActivity;
import net.fenrezo.xuelets.ui.adapters.MagicStoreAppDetailImageAdapter;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppDetailInfo;
import net.fenrezo.xuelets.ui.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.ui.model.M_TinyImage;
import net.fenrezo.xuelets.ui.model.re.RE_GetAppDetail;
import net.fenrezo.xuelets.utils.Api;

public class MagicStoreAppDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String className = MagicStoreAppDetailDialogFragment.class.getName();
    /**
     * Bundle key under which newInstance stores the serialized app info that onCreate reads back.
     */
    public static final String ARG_APP_INFO = "appInfo";
    /**
     * onActivityResult only acts on results that carry this request code.
     */
    public static final int REQUEST_CODE_PAY = 1;
    InfiniteIndicator mInfiniteIndicator;
    // recyclerview
    RecyclerView mRecyclerView;
    MagicStoreAppDetailImageAdapter mAdapter;

    // data
    M_MagicStoreAppInfo mMagicStoreAppInfo;
    /**
     * Null until the detail request succeeds; the price click checks it and the list's item click
     * reads its images.
     */
    M_MagicStoreAppDetailInfo mMagicStoreAppDetailInfo;
    /**
     * Dialog height as a fraction of the screen height, applied in onStart.
     */
    private static final float WINDOW_HEIGHT_SCALE = 0.8F;
    TextView mTvAppName;
    TextView mTvMakeName;
    TextView mTvAppDesc;
    TextView mTvPrice;

    public MagicStoreAppDetailDialogFragment() {
    }

    /**
     * Builds a minimal app info holding only the id and type, so the name label stays blank and
     * the maker and price are filled once the details load.
     */
    public static MagicStoreAppDetailDialogFragment newInstance(String appId, String appType) {
        M_MagicStoreAppInfo appInfo = new M_MagicStoreAppInfo();
        appInfo.appId = appId;
        appInfo.appType = appType;
        return newInstance(appInfo);
    }

    /**
     * The info travels as a Serializable argument, so it is kept in the fragment's arguments when
     * the fragment is recreated.
     */
    public static MagicStoreAppDetailDialogFragment newInstance(M_MagicStoreAppInfo appInfo) {
        MagicStoreAppDetailDialogFragment appDetailFragment = new MagicStoreAppDetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APP_INFO, appInfo);
        appDetailFragment.setArguments(bundle);
        return appDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mMagicStoreAppInfo stays null, and initView, initData and getData all
        // read it, so the fragment must be built through newInstance.
        if (getArguments() != null) {
            mMagicStoreAppInfo = (M_MagicStoreAppInfo) getArguments().getSerializable(ARG_APP_INFO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //让dialog 没有title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //让dialog 的背景 透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.fragment_magic_store_app_detail_dialog, container, false);
        // initView must run first: it binds the text views and picks the image widget by app type,
        // and both initData and the later detail callback write into those views.
        initView(root);
        initData();
        return root;
    }

    /**
     * Maps each banner image to its URL in the same order, giving the indicator its image list.
     */
    private List<String> convertToString(List<M_TinyImage> bannerImages) {
        List<String> data = new ArrayList<>(bannerImages.size());
        for (M_TinyImage image : bannerImages) {
            data.add(image.getUrl());
        }
        return data;
    }

    private void getData() {

        // Called from onActivityCreated, after the views exist, because the callback writes
        // straight into them; it runs again after a pay result of 2.
        Api.ready()
                .getAppDetail(mMagicStoreAppInfo.appId, new ReqCallBack<RE_GetAppDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetAppDetail result) {
                        mMagicStoreAppDetailInfo = result.appInfo;
                        mTvAppDesc.setText(Html.fromHtml(result.appInfo.appDesc));
                        mTvMakeName.setText(result.appInfo.makeName);
                        // An ordered app keeps the label set by initData, so only unordered apps
                        // get the price from the detail response.
                        if (!TextUtils.equals(mMagicStoreAppInfo.isOrder, "1")) {
                            mTvPrice.setText("¥ " + result.appInfo.price);
                        }

                        // Repeats initView's type check so the images go to whichever widget was
                        // made visible; the indicator is rebuilt with the URLs and started
                        // cycling.
                        if ("C".equals(mMagicStoreAppInfo.appType)) {
                            mInfiniteIndicator.paramCreator()
                                    .image(convertToString(result.appInfo.bannerImages))
                                    .bindView(ImageManager.getCommonProvider().getTopRoundOption())
                                    .go();
                            mInfiniteIndicator.start();
                        } else {
                            // Feeds the adapter the same list that the item click later maps to
                            // URLs, so a tapped position matches its preview index.
                            mAdapter.setAndRefresh(result.appInfo.bannerImages);

                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {

                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Full screen width and 80% of the height, e.g. a 1920-pixel-tall display gives a
        // 1536-pixel dialog; this is set here, once the dialog's window exists.
        getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * WINDOW_HEIGHT_SCALE));
    }

    private void initView(View root) {
        ImageButton mImgClose = (ImageButton) root.findViewById(R.id.btn_close);
        mTvAppName = (TextView) root.findViewById(R.id.tv_appName);
        mTvMakeName = (TextView) root.findViewById(R.id.tv_makeName);
        mTvPrice = (TextView) root.findViewById(R.id.tv_price);
        mTvAppDesc = (TextView) root.findViewById(R.id.tv_appDesc);

        mImgClose.setOnClickListener(this);

        // The price label doubles as the buy button, and onClick decides whether a tap acts.
        mTvPrice.setOnClickListener(this);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.image_switch);
        mInfiniteIndicator = (InfiniteIndicator) root.findViewById(R.id.image_switch_infinite);
        // The layout holds both image widgets; the app type shows one and hides the other.
        if ("C".equals(mMagicStoreAppInfo.appType)) {
            initInfiniteIndicator();
        } else {
            initRecyclerView();
        }
    }

    private void initInfiniteIndicator() {
        mRecyclerView.setVisibility(View.GONE);
        mInfiniteIndicator.setVisibility(View.VISIBLE);
    }

    private void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mInfiniteIndicator.setVisibility(View.GONE);
        mAdapter = new MagicStoreAppDetailImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // A click opens a full-screen preview of every screenshot URL, starting at the tapped
        // position; the URL list is rebuilt from the detail info on each click.
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                List<String> imageInfos = new ArrayList<>();
                for (M_TinyImage imageInfo : mMagicStoreAppDetailInfo.bannerImages) {
                    imageInfos.add(imageInfo.getUrl());
                }
                XLImagePreviewActivity.start(getActivity(), imageInfos, position);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
    }

    private void initData() {
        mTvAppName.setText(mMagicStoreAppInfo.appName);
        mTvMakeName.setText(mMagicStoreAppInfo.makeName);
        // An isOrder of "1" marks the app as already ordered, so the label shows the ordered text
        // on a gray background instead of a price.
        if (TextUtils.equals(mMagicStoreAppInfo.isOrder, "1")) {
            mTvPrice.setText("已订购");
            mTvPrice.setBackgroundResource(R.drawable.round_square_gray_4);
        } else {
            // With no price in the passed info, the label keeps its layout text until the details
            // arrive.
            if (!TextUtils.isEmpty(mMagicStoreAppInfo.price)) {
                mTvPrice.setText("¥ " + mMagicStoreAppInfo.price);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.tv_price:
                // Buying needs the details loaded and the app not yet ordered; otherwise the tap
                // is ignored.
                if (mMagicStoreAppDetailInfo != null && !TextUtils.equals(mMagicStoreAppInfo.isOrder, "1")) {
                    MagicStorePayActivity.show(this, mMagicStoreAppInfo.appId);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getData();
    }

    /**
     * Adds the dialog in a transaction after using reflection to set the same private
     * DialogFragment flags that its own show method sets. If a field lookup fails, the trace is
     * printed and the add still runs. With fromDismiss set, commitAllowingStateLoss lets the add
     * go through even after state has been saved. The return value is the commit's identifier.
     */
    public int show(FragmentManager manager, String tag, boolean fromDismiss) {
        try {
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.set(this, false);
            shown.set(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        return fromDismiss ? ft.commitAllowingStateLoss() : ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 2 reloads the details and 1 closes the dialog; any other code, or any
        // other request code, is ignored.
        if (requestCode == REQUEST_CODE_PAY) {
            switch (resultCode) {
                case 2:
                    getData();
                    break;
                case 1:
                    dismissAllowingStateLoss();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only type "C" uses the cycling indicator, so only that type is stopped here and
        // restarted in onResume.
        if (mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)) {
            mInfiniteIndicator.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)) {
            mInfiniteIndicator.start();
        }
    }
}
