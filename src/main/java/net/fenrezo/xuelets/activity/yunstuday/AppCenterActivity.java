/*
 * Lists the store apps open to a student and opens a detail screen for the one tapped. initViews
 * sets up the title bar, shows a loading dialog and asks XLApiHelper for the store list of the
 * current student. The callback closes the dialog and either hands the list to addList or shows
 * the error as a toast. addList inflates one row per entry into the container field, and each
 * row's click passes its M_StoreInfo to AppCenterDetailActivity.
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
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_StoreInfo;
import net.fenrezo.xuelets.model.re.RE_GetStudentApplyStore;

public class AppCenterActivity extends BaseActivity {
    public static final String TAG = "云学习-应用商城";

    private LinearLayout linearLayout;

    /**
     * Sends an empty intent and the caller's request code to the base class show overload together
     * with this class.
     */
    public static void show(Activity activity, int requestCode) {
        Intent intent = new Intent();
        show(activity, requestCode, intent, AppCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        // The container is bound before the request starts, so addList has a parent to add rows to
        // when the callback runs.
        linearLayout = bindView(R.id.act_app_center_ll_container);

        ImageView ivBack = (ImageView) bindViewWithClick(R.id.iv_back);
        TextView txtTitle = (TextView) bindView(R.id.txt_title);
        txtTitle.setText("应用商店");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.icon_back);
        txtTitle.setVisibility(View.VISIBLE);

        // Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
        displayLoadingDlg(R.string.loading);

        // The child student id is used when set; TextUtils.isEmpty treats null and "" alike, so
        // either case falls back to the logged-in user id.
        String studentId = TextUtils.isEmpty(XLLoginHelper.getInstance().getChildrenStudentId()) ?
                XLLoginHelper.getInstance().getUserId() : XLLoginHelper.getInstance().getChildrenStudentId();
        XLApiHelper.getInstance(this).getStudentApplyStore(studentId, new ReqCallBack<RE_GetStudentApplyStore>() {
            @Override
            public void onReqSuccess(RE_GetStudentApplyStore reGetStudentApplyStore) {
                dismissLoadingDlg();
                // A null response only closes the dialog, which leaves the list empty.
                if (reGetStudentApplyStore != null) {
                    addList(reGetStudentApplyStore.getStoreInfos());
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty or null message produces no toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    showToast(errorMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it appends rows after any existing
     * children, so a second call adds rows rather than replacing them.
     */
    final void addList(List<M_StoreInfo> storeInfos) {
        if (storeInfos == null || storeInfos.isEmpty()) {
            return;
        }
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.item_app_center_height));

        // For example, with 3 entries last is 2, the loop runs i = 0, 1, 2, and only the row at i
        // = 2 hides its line.
        int last = storeInfos.size() - 1;
        for (int i = 0; i <= last; i++) {
            final M_StoreInfo info = storeInfos.get(i);

            // The row is inflated with no parent, so its size comes from params at addView: full
            // width and a fixed height from the dimen.
            View item = getLayoutInflater().inflate(R.layout.item_app_center, null);

            linearLayout.addView(item, params);

            ImageView imageView = (ImageView) item.findViewById(R.id.app_image);
            TextView txtTitle = (TextView) item.findViewById(R.id.app_name);
            TextView txtContent = (TextView) item.findViewById(R.id.app_desc);
            ImageLoadManager.getInstance(this).loadImage(imageView, info.getApplyIcon());

            txtTitle.setText(info.getStoreName());
            txtContent.setText(info.getTitle());

            // info is final and declared inside the loop, so each listener opens its own entry.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCenterDetailActivity.show(AppCenterActivity.this, 0, info);
                }
            });

            // the last item has no divider line
            if (i == last) {
                item.findViewById(R.id.line).setVisibility(View.GONE);
            }
        }
    }
}
