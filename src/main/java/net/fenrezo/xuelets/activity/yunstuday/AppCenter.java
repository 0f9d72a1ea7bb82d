/*
 * Store screen that lists the apps available to a student, fetched in the background, and opens a
 * detail page for the one tapped. initViews binds the title bar and list container, then starts
 * Task_GetStudentApplyStore with this activity as its listener. onPreExecute shows a loading
 * dialog; onPostExecute dismisses it and builds the page from the reply. Each store entry becomes
 * an inflated row in the list, and the first banner image, if any, fills the banner view. The back
 * button finishes the activity.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.ITaskListener;
import net.fenrezo.xuelets.asynctask.Task_GetStudentApplyStore;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_StoreInfo;
import net.fenrezo.xuelets.model.M_TinyImage;
import net.fenrezo.xuelets.model.re.RE_GetStudentApplyStore;
import net.fenrezo.xuelets.model.re.RE_Login;

/**
 * 应用商店界面
 */
public class AppCenter extends BaseActivity implements ITaskListener<RE_GetStudentApplyStore> {
    public static final String TAG = "云学习-应用商城";
    private ImageView imgBackNav;
    private TextView tvBarText;
    private ImageView imgBanner;
    private LinearLayout linearLayout;

    public static void show(final Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, AppCenter.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PageEntry.APP_CENTER);
    }

    protected void initViews() {
        linearLayout = bindView(R.id.app_center_list);
        imgBackNav = bindViewWithClick(R.id.title_left_button);
        imgBanner = bindView(R.id.app_center_banner);
        tvBarText = bindView(R.id.title_text);

        tvBarText.setText("应用商店");
        imgBackNav.setVisibility(View.VISIBLE);
        imgBackNav.setImageResource(R.mipmap.btn_title_back);
        tvBarText.setVisibility(View.VISIBLE);

        // The task gets the logged-in user id and token plus the student to query. That student is
        // the child student id from App when it is non-empty, otherwise the logged-in user's own
        // id.
        RE_Login entity = getApp().getLoginInfo();
        String studentId = TextUtils.isEmpty(App.getChildrenStudentId()) ? entity.getUser().getUserid() : App.getChildrenStudentId();

        new Task_GetStudentApplyStore(this)
                .execute(entity.getUser().getUserid(), entity.getToken(), studentId);
    }

    @Override
    public void onClick(View v) {
        int senderID = v.getId();
        switch (senderID) {
            case R.id.title_left_button:
                finish();
                break;
        }
    }




    /**
     * Inflates one row per store entry into the list container, in list order; a null or empty
     * list adds nothing. For three entries maxIndex is 2, so rows 0 and 1 keep their split line
     * and only row 2 hides it.
     */
    private void addList(List<M_StoreInfo> result) {
        if (result == null || result.size() <= 0) {
            return;
        }
        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.app_center_item_height));
        final int maxIndex = result.size() - 1;

        for (int i = 0; i <= maxIndex; i++) {
            final M_StoreInfo entity = result.get(i);
            // Inflating with no parent drops the row layout's own root size, so the explicit
            // params passed to addView (full width, fixed item height) decide each row's size.
            View view = getLayoutInflater().inflate(R.layout.app_center_list_item, null);
            linearLayout.addView(view, layoutParams);

            ImageView imgIcon = (ImageView) view.findViewById(R.id.app_center_item_icon);
            TextView tvStoreName = (TextView) view.findViewById(R.id.app_center_item_store_name);
            TextView tvTitle = (TextView) view.findViewById(R.id.app_center_item_title);

            ImageLoadManager.getInstance(this).loadImage(imgIcon, entity.getApplyIcon());
            tvStoreName.setText(entity.getStoreName());
            tvTitle.setText(entity.getTitle());

            // entity is final per iteration, so each row's listener opens the detail page for its
            // own store entry with request code 0.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCenterDetail.show(AppCenter.this, 0, entity);
                }
            });

            if (i == maxIndex) {
                view.findViewById(R.id.app_center_item_split_line).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPreExecute() {
        displayLoadingDlg(R.string.notify_Loading);
    }

    @Override
    public void onPostExecute(RE_GetStudentApplyStore re_getStudentApplyStore) {
        dismissLoadingDlg();
        // A null reply is treated as a failed load and only a toast is shown; the loading dialog
        // is dismissed in both cases.
        if (re_getStudentApplyStore != null) {
            addList(re_getStudentApplyStore.getStoreInfos());

            // Only the first banner image is used, and only when its URL is non-empty; otherwise
            // the banner view is left as the layout defines it.
            List<M_TinyImage> banners = re_getStudentApplyStore.getBannerImages();
            if (banners != null && !banners.isEmpty()) {
                M_TinyImage image = banners.get(0);
                String bannerImageUrl = image.getUrl();
                if (!TextUtils.isEmpty(bannerImageUrl)) {
                    ImageLoadManager.getInstance(this).loadImage(imgBanner, bannerImageUrl);
                }
            }
        } else {
            showToast(R.string.alert_load_fail);
        }
    }
}
