/*
 * Shows a dialog with a store app's details: the name and maker come from the M_MagicStoreAppInfo
 * in the arguments, and the description, maker and banner images come from a getAppDetail request.
 * onCreate reads the arguments, onCreateView inflates the layout and fills the name and maker,
 * onActivityCreated starts the request, and onStart sizes the window. An app whose appType is "C"
 * shows its banners in an auto-scrolling InfiniteIndicator that is started on resume and stopped
 * on pause. Any other type uses a horizontal RecyclerView whose items open an image preview. A
 * payment result can dismiss the dialog or reload the details.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.commons.tools.OnRecyclerItemClickListener;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicStoreAppDetailImageAdapter;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppDetailInfo;
import net.fenrezo.xuelets.magicwork.model.M_MagicStoreAppInfo;
import net.fenrezo.xuelets.magicwork.model.M_TinyImage;
import net.fenrezo.xuelets.magicwork.model.RE_GetAppDetail;
import net.fenrezo.xuelets.magicwork.model.RE_GetBuyAppList;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class MagicStoreAppDetailDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Used by callers as the fragment tag when showing this dialog.
     */
    public final static String className = MagicStoreAppDetailDialogFragment.class.getName();
    public static final String ARG_APP_INFO = "appInfo";

    /**
     * Fraction of the screen height given to the dialog window in onStart.
     */
    private static final float WINDOW_HEIGHT_SCALE = 0.8f;

    M_MagicStoreAppInfo mMagicStoreAppInfo;
    TextView mTvAppName;
    TextView mTvMakeName;
    TextView mTvAppDesc;
    RecyclerView mRecyclerView;
    MagicStoreAppDetailImageAdapter mAdapter;
    /**
     * Set only by a successful getAppDetail response and null until then.
     */
    M_MagicStoreAppDetailInfo mMagicStoreAppDetailInfo;
    InfiniteIndicator mInfiniteIndicator;

    //创建新实例的时候，使用该方法
    public static MagicStoreAppDetailDialogFragment newInstance(M_MagicStoreAppInfo magicStoreAppInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_APP_INFO, magicStoreAppInfo);
        MagicStoreAppDetailDialogFragment magicStoreAppDetailDialogFragment = new MagicStoreAppDetailDialogFragment();
        magicStoreAppDetailDialogFragment.setArguments(bundle);
        return magicStoreAppDetailDialogFragment;
    }

    /**
     * Builds the app info from a purchased-list item; forever maps to isOrder "1", otherwise "0".
     */
    public static MagicStoreAppDetailDialogFragment newInstance(RE_GetBuyAppList.BuyAppListItem appItem) {
        MagicStoreAppDetailDialogFragment dialogFragment = new MagicStoreAppDetailDialogFragment();
        Bundle args = new Bundle();
        M_MagicStoreAppInfo magicStoreAppInfo = new M_MagicStoreAppInfo();
        magicStoreAppInfo.appIcon = appItem.cover;
        magicStoreAppInfo.appName = appItem.productionName;
        magicStoreAppInfo.makeName = appItem.provider;
        magicStoreAppInfo.isOrder = appItem.forever ? "1" : "0";
        magicStoreAppInfo.appId = appItem.appId;
        magicStoreAppInfo.appType = appItem.appType;
        magicStoreAppInfo.price = appItem.price;
        args.putSerializable(ARG_APP_INFO, magicStoreAppInfo);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Only id and type are set, so name and maker start empty and only the maker is filled later,
     * from the detail response.
     */
    public static MagicStoreAppDetailDialogFragment newInstance(String appId, String appType) {
        M_MagicStoreAppInfo magicStoreAppInfo = new M_MagicStoreAppInfo();
        magicStoreAppInfo.appId = appId;
        magicStoreAppInfo.appType = appType;
        return newInstance(magicStoreAppInfo);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request needs mMagicStoreAppInfo from onCreate and the views from onCreateView, both
        // of which have run by this point.
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Each factory method stores ARG_APP_INFO, and the rest of the class reads
            // mMagicStoreAppInfo directly.
            mMagicStoreAppInfo = (M_MagicStoreAppInfo) getArguments().getSerializable(ARG_APP_INFO);
        }
    }

    //每次设置新界面的时候，执行该方法
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //dialog不显示标题，背景透明
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Removes the default window background so that only the inflated layout draws.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View layout = inflater.inflate(R.layout.fragment_magic_store_app_detail_dialog, container, false);
        initView(layout);
        // initView must run first because initData writes into the text views it binds.
        initData();
        return layout;
    }

    private void getData() {
        MagicApi.ready.getAppDetail(mMagicStoreAppInfo.appId).request(new ReqCallBack<RE_GetAppDetail>() {
            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.xToast(errorMsg);
            }

            @Override
            public void onReqSuccess(RE_GetAppDetail response) {
                mMagicStoreAppDetailInfo = response.appInfo;
                // A null description is replaced with a placeholder before it reaches
                // Html.fromHtml.
                if (mMagicStoreAppDetailInfo.appDesc == null) {
                    mMagicStoreAppDetailInfo.appDesc = "暂无介绍";
                }
                mTvAppDesc.setText(Html.fromHtml(response.appInfo.appDesc));
                mTvMakeName.setText(response.appInfo.makeName);
                // This is the same appType test as in initView, so the banners go to whichever
                // view initView made visible.
                if ("C".equals(mMagicStoreAppInfo.appType)) {
                    // The indicator takes plain URLs, so convertToString turns the banner list
                    // into strings, and the images are shown with top-rounded options.
                    mInfiniteIndicator.paramCreator()
                            .image(convertToString(response.appInfo.bannerImages))
                            .bindView(ImageManager.getCommonProvider().getTopRoundOption())
                            .go();
                    mInfiniteIndicator.start();
                } else {
                    mAdapter.setAndRefresh(response.appInfo.bannerImages);
                }
            }
        });
    }

    private void initInfiniteIndicator() {
        // Hides the list so only the carousel shows; no adapter is created on this path, so
        // mAdapter stays null for type "C".
        mRecyclerView.setVisibility(View.GONE);
        mInfiniteIndicator.setVisibility(View.VISIBLE);
    }

    private void initRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mInfiniteIndicator.setVisibility(View.GONE);
        // getData fills this adapter with the banner images once the detail arrives.
        mAdapter = new MagicStoreAppDetailImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position) {
                // Rebuilds the URL list from the loaded detail on every tap, and position opens
                // the preview at the tapped image; for example, position 2 starts at the third
                // banner.
                List<String> objectToStringBeanList = new ArrayList<>();
                for (M_TinyImage image : mMagicStoreAppDetailInfo.bannerImages) {
                    objectToStringBeanList.add(image.getUrl());
                }
                XLImagePreviewActivity.start(getActivity(), objectToStringBeanList, position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the banner images scroll side by side.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initView(View layout) {

        ImageButton imageButton = (ImageButton) layout.findViewById(R.id.btn_close);
        mTvAppName = (TextView) layout.findViewById(R.id.tv_appName);
        mTvMakeName = (TextView) layout.findViewById(R.id.tv_makeName);
        mTvAppDesc = (TextView) layout.findViewById(R.id.tv_appDesc);
        imageButton.setOnClickListener(this);

        mRecyclerView = (RecyclerView) layout.findViewById(R.id.image_switch);
        mInfiniteIndicator = (InfiniteIndicator) layout.findViewById(R.id.image_switch_infinite);
        // Type "C" chooses the carousel, and any other value chooses the horizontal list.
        if ("C".equals(mMagicStoreAppInfo.appType)) {
            initInfiniteIndicator();
        } else {
            initRecyclerView();
        }
    }

    private void initData() {
        // Shows the values already known from the arguments while the detail request is pending;
        // getData later overwrites the maker name.
        mTvAppName.setText(mMagicStoreAppInfo.appName);
        mTvMakeName.setText(mMagicStoreAppInfo.makeName);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_close) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Full screen width and 80 percent of the height; for example, a 1080 by 1920 display
        // gives a 1080 by 1536 window.
        getDialog().getWindow().setLayout(dm.widthPixels, (int) (dm.heightPixels * WINDOW_HEIGHT_SCALE));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel, only for type "C", each time the dialog returns to the
        // foreground.
        if (mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)) {
            mInfiniteIndicator.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the carousel when the dialog leaves the foreground, pairing with the start in
        // onResume.
        if (mInfiniteIndicator != null && "C".equals(mMagicStoreAppInfo.appType)) {
            mInfiniteIndicator.stop();
        }
    }

    private List<String> convertToString(List<M_TinyImage> images) {
        // Keeps the input order, so each index matches the banner's position.
        List<String> result = new ArrayList<>(images.size());
        for (M_TinyImage image : images) {
            result.add(image.getUrl());
        }
        return result;
    }

    public int show(FragmentManager manager, String tag, boolean todoStateLoss) {
        // 通过反射设置显示状态，以便可以选择是否允许状态丢失地提交
        try {
            // Sets DialogFragment's private dismissed and shown-by-me flags the way its own show
            // method does, so its state matches a normal show before the transaction below adds
            // the fragment.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shownByMe.setAccessible(true);
            dismissed.set(this, false);
            shownByMe.set(this, true);
        } catch (Exception e) {
            // If the fields cannot be reached, the error is only printed and the fragment is still
            // added.
            e.printStackTrace();
        }

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        return todoStateLoss ? ft.commitAllowingStateLoss() : ft.commit();
    }

    /**
     * Request code that onActivityResult checks for payment results.
     */
    public static final int REQUEST_CODE_PAY = 0x001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAY) {
            // Result 1 closes the dialog, allowing state loss, and result 2 reloads the details;
            // any other result is ignored.
            if (resultCode == 1) {
                dismissAllowingStateLoss();
            } else if (resultCode == 2) {
                getData();
            }
        }
    }
}
