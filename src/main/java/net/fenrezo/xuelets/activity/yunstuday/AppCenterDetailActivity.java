/*
 * Shows the details of one store app passed in as an intent extra, and launches the matching
 * feature when the start button is tapped. initViews reads the extra and fills in the name,
 * subtitle, icon, HTML description and a row of screenshots. For type M with school info, it also
 * builds an HTML school description in a second section. Each description has an abstract view and
 * a full view; its expand button flips a boolean flag and calls changeDescriptionRender, which
 * swaps which view is visible and sets the button label. openApp dispatches on the upper-cased
 * type code.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.magicWork.MagicSubjectListActivity;
import net.fenrezo.xuelets.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.M_StoreInfo;
import net.fenrezo.xuelets.model.M_TinyImage;

public class AppCenterDetailActivity extends BaseActivity {
    public static final String TAG = "云学习-应用商城-应用详情";

    //魔法作业
    private static final String TYPE_MAGIC_WORK = "T";
    //同步课堂
    private static final String TYPE_SYNCHRONOUS_CLASS = "C";
    //校际联盟
    private static final String TYPE_SCHOOL = "M";
    //英语口语评测
    private static final String TYPE_ENGLISH_SPEAK = "E";

    /**
     * Extra key written by show and read back in initViews.
     */
    private static final String PARAM_APP_Entity = "net.fenrezo.xuelets.activity.yunstuday.PARAM_APP_Entity";

    private M_StoreInfo mStoreInfo;

    private TextView tvDescription;
    private TextView tvDescriptionFull;
    private TextView tvExpandDescription;

    private TextView tvSchoolDescription;
    private TextView tvSchoolDescriptionFull;
    private TextView tvExpandSchoolDescription;

    private LinearLayout screenCastContainer;

    /**
     * Both flags start false, so the first tap on either expand button shows the full text.
     */
    private boolean isExpandAppDescription;
    private boolean isExpandSchoolDescription;

    public static void show(Activity activity, int requestCode, M_StoreInfo storeInfo) {
        Intent intent = new Intent();

        Bundle bundle = new Bundle();
        // Stored with putSerializable, so M_StoreInfo must be Serializable; initViews reads it
        // back with getSerializableExtra under the same key.
        bundle.putSerializable(PARAM_APP_Entity, storeInfo);
        intent.putExtras(bundle);

        show(activity, requestCode, intent, AppCenterDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_center_detail);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        ImageView ivBack = (ImageView) bindViewWithClick(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setImageResource(R.drawable.icon_back);

        mStoreInfo = (M_StoreInfo) getIntent().getSerializableExtra(PARAM_APP_Entity);

        // With no extra, only the back button is set up; the other fields stay null and a toast
        // reports the error.
        if (mStoreInfo == null) {
            showToast(R.string.api_error);
            return;
        }

        TextView appName = (TextView) bindView(R.id.app_image_layout_app_name);
        TextView appDesc = (TextView) bindView(R.id.app_image_layout_app_desc);

        tvDescription = (TextView) bindView(R.id.tv_description_abstract);
        tvDescriptionFull = (TextView) bindView(R.id.tv_description_full);

        screenCastContainer = (LinearLayout) bindView(R.id.ll_screencast_container);
        tvExpandDescription = (TextView) bindViewWithClick(R.id.tv_description_expand);

        ImageView appIcon = (ImageView) bindView(R.id.app_image_layout_app_image);

        appName.setText(mStoreInfo.getStoreName());
        appDesc.setText(mStoreInfo.getTitle());

        // The abstract and full views get the same Spanned; only their visibility differs, as set
        // by changeDescriptionRender.
        Spanned descSpanned = Html.fromHtml(mStoreInfo.getApplyDesc());
        tvDescription.setText(descSpanned);
        tvDescriptionFull.setText(descSpanned);

        loadImage(appIcon, mStoreInfo.getApplyIcon());

        addScreenCast(mStoreInfo.getImages());

        bindViewWithClick(R.id.tv_start);

        //如果是学校，则添加更多显示
        if (TYPE_SCHOOL.equals(mStoreInfo.getType().toUpperCase())) {
            // Reached only when the upper-cased type equals "M", so "m" matches too.
            M_EliteSchoolInfo eliteSchoolInfo = mStoreInfo.getEliteSchoolInfo();

            // Without school info the method returns before the school group is made visible and
            // before the school views and their expand button are bound.
            if (eliteSchoolInfo == null) {
                return;
            }

            View groupContainer = bindView(R.id.group_school_container);
            groupContainer.setVisibility(View.VISIBLE);

            tvSchoolDescription = (TextView) bindView(R.id.tv_description_abstract_school);
            tvSchoolDescriptionFull = (TextView) bindView(R.id.tv_description_full_school);
            tvExpandSchoolDescription = (TextView) bindViewWithClick(R.id.tv_description_expand_school);

            // Each non-empty part is appended with <br/> breaks. For example, school name "A" and
            // class name "B" alone give "【学校】A <br/><br/>【班级】B <br/>", which renders as two lines
            // with a blank line between them.
            StringBuilder schoolDescBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(eliteSchoolInfo.getSchoolName())) {
                schoolDescBuilder.append(String.format("【学校】%s <br/>", eliteSchoolInfo.getSchoolName()));
            }
            if (!TextUtils.isEmpty(eliteSchoolInfo.getSchoolAbstract())) {
                schoolDescBuilder.append(String.format("%s<br/>", eliteSchoolInfo.getSchoolAbstract()));
            }
            if (!TextUtils.isEmpty(eliteSchoolInfo.getClassName())) {
                schoolDescBuilder.append(String.format("<br/>【班级】%s <br/>", eliteSchoolInfo.getClassName()));
            }
            if (!TextUtils.isEmpty(eliteSchoolInfo.getClassAbstract())) {
                schoolDescBuilder.append(String.format("%s<br/>", eliteSchoolInfo.getClassAbstract()));
            }
            if (!TextUtils.isEmpty(eliteSchoolInfo.getChargeName())) {
                schoolDescBuilder.append(String.format("<br/>【班主任】%s <br/>", eliteSchoolInfo.getChargeName()));
            }
            if (!TextUtils.isEmpty(eliteSchoolInfo.getChargeAbstract())) {
                // The last part gets no trailing break.
                schoolDescBuilder.append(String.format("%s", eliteSchoolInfo.getChargeAbstract()));
            }

            Spanned schoolDescSpanned = Html.fromHtml(schoolDescBuilder.toString());

            tvSchoolDescription.setText(schoolDescSpanned);
            tvSchoolDescriptionFull.setText(schoolDescSpanned);
        }
    }

    /**
     * Does nothing for a null or empty list. Otherwise it adds one ImageView per image to the
     * screenshot container, in list order.
     */
    private void addScreenCast(List<M_TinyImage> images) {
        if (images == null || images.size() == 0) {
            return;
        }

        // All screenshots share one fixed-size params object from the dimens, with only a right
        // margin so they sit spaced in a row.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.xlps210),
                        getResources().getDimensionPixelSize(R.dimen.xlps253));

        int padding = getResources().getDimensionPixelSize(R.dimen.xlps25);
        params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.xlps15), 0);

        for (M_TinyImage image : images) {
            ImageView imageView = new ImageView(this);
            imageView.setPadding(0, padding, 0, padding);

            screenCastContainer.addView(imageView, params);

            // The default drawable is set first, so it is what shows before loadImage is asked for
            // the url.
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.default_image));

            loadImage(imageView, image.getUrl());
        }
    }

    /**
     * Flips the flag and reapplies it, so taps alternate between expanding and collapsing.
     */
    private void expandAppDescription() {
        isExpandAppDescription = !isExpandAppDescription;

        changeDescriptionRender(isExpandAppDescription, tvDescription, tvDescriptionFull, tvExpandDescription);
    }

    /**
     * Reached only through the school expand button, which is bound only in the school branch of
     * initViews.
     */
    private void expandSchoolDescription() {
        isExpandSchoolDescription = !isExpandSchoolDescription;

        changeDescriptionRender(isExpandSchoolDescription, tvSchoolDescription, tvSchoolDescriptionFull, tvExpandSchoolDescription);
    }

    /**
     * With expand true, the abstract is hidden, the full text is shown and the button reads "收起";
     * with false, the reverse happens and the button reads "展开".
     */
    private void changeDescriptionRender(boolean expand, TextView tvContent, TextView tvContentFull, TextView tvBtn) {
        if (expand) {
            tvContent.setVisibility(View.GONE);
            tvContentFull.setVisibility(View.VISIBLE);
            tvBtn.setText("收起");
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContentFull.setVisibility(View.GONE);
            tvBtn.setText("展开");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                openApp();
                break;
            case R.id.tv_description_expand:
                expandAppDescription();
                break;
            case R.id.tv_description_expand_school:
                expandSchoolDescription();
                break;
        }
    }

    private void openApp() {
        // Type codes not listed here do nothing.
        switch (mStoreInfo.getType().toUpperCase()) {
            case TYPE_MAGIC_WORK:
                MagicSubjectListActivity.start(this);
                break;
            case TYPE_ENGLISH_SPEAK:
                startActivity(new Intent(this, EnglishEvaluationActivity.class));
                break;
            case TYPE_SYNCHRONOUS_CLASS:
                break;
            case TYPE_SCHOOL:
                // Opens the school screen only when school info exists, passing its elite id with
                // request code 0.
                if (mStoreInfo.getEliteSchoolInfo() != null) {
                    ReappearActivity.show(this, 0, mStoreInfo.getEliteSchoolInfo().getEliteId());
                }
                break;
        }
    }
}
