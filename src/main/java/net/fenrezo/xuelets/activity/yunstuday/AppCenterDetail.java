/*
 * Detail page for one store entry passed in as a Serializable Intent extra. It shows the entry's
 * name, title, HTML description and icon, plus a horizontal strip of screenshots. School-type
 * entries also get a block describing the school, class and head teacher. Each description is
 * rendered twice, into a short view and a full view, and an expand link toggles which of the pair
 * is visible. The open button dispatches on the entry's type code to a different screen. openApp
 * and the expand handlers read mStoreInfo and the bound views, so they rely on initViews having
 * found the extra.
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
import net.fenrezo.xuelets.activity.reappearclass.ReappearActivity;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_EliteSchoolInfo;
import net.fenrezo.xuelets.model.M_StoreInfo;
import net.fenrezo.xuelets.model.M_TinyImage;

public class AppCenterDetail extends BaseActivity {
    public static final String TAG = "云学习-应用商城-应用详情";
    /**
     * Extra key under which show stores the M_StoreInfo and initViews reads it back.
     */
    private static final String PARAM_APP_Entity="net.fenrezo.xuelets.activity.yunstuday.PARAM_APP_Entity";
    /**
     * Type codes are matched against the entry's type after upper-casing, so a lower-case type
     * selects the same branch.
     */
    private static final String TYPE_MAGIC_WORK =  "T";
    private static final String TYPE_ENGLISH_SPEAK = "E";
    private static final String TYPE_SYNCHRONOUS_CLASS = "C";
    private static final String TYPE_SCHOOL = "M";

    private TextView tvDescription;
    private TextView tvDescriptionFull;
    private TextView tvSchoolDescriptionFull;
    private LinearLayout screenCastContainer;
    private TextView tvExpandDescription;
    /**
     * The expansion flags start false, so the first tap on each expand link switches to the full
     * text.
     */
    private boolean isExpandAppDescription;
    private TextView tvSchoolDescription;
    private TextView tvExpandSchoolDescription;
    private boolean isExpandSchoolDescription;
    private M_StoreInfo mStoreInfo;
    /**
     * The entry travels as a Serializable inside the Intent's extras Bundle, so everything
     * M_StoreInfo holds must be serializable too.
     */
    public static void show(final Activity activity, int requestCode, M_StoreInfo entity) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_APP_Entity,entity);
        intent.putExtras(bundle);
        show(activity, requestCode, intent, AppCenterDetail.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PageEntry.APP_CENTER_DETAIL);

    }



    protected void initViews() {

        ImageView imgBackNav = bindViewWithClick(R.id.title_left_button);
        imgBackNav.setVisibility(View.VISIBLE);
        imgBackNav.setImageResource(R.mipmap.btn_title_back);

        mStoreInfo = (M_StoreInfo) getIntent().getSerializableExtra(PARAM_APP_Entity);
        // With no extra, only a toast is shown and none of the content views are bound or filled.
        if(mStoreInfo ==null){
            showToast(R.string.alert_load_fail);
        }else {
            TextView tvTitle = bindView(R.id.app_center_detail_title);
            TextView tvAbstract = bindView(R.id.app_center_detail_abstract);
            tvDescription = bindView(R.id.app_center_detail_description);
            tvDescriptionFull = bindView(R.id.app_center_detail_description_full);
            screenCastContainer = bindView(R.id.app_center_detail_screen_cast_container);
            tvExpandDescription = bindViewWithClick(R.id.app_center_detail_expand);
            ImageView imgIcon = bindView(R.id.app_center_detail_icon);

            tvTitle.setText(mStoreInfo.getStoreName());
            tvAbstract.setText(mStoreInfo.getTitle());
            // The HTML description is parsed once and the same Spanned goes to both the short and
            // the full view, so toggling only changes which one is visible.
            Spanned schoolDesc = Html.fromHtml(mStoreInfo.getApplyDesc());
            tvDescription.setText(schoolDesc);
            tvDescriptionFull.setText(schoolDesc);
            loadImage(imgIcon, mStoreInfo.getApplyIcon());
            addScreenCast(mStoreInfo.getImages());


            // The open button is bound for every entry type; the action it takes is chosen later
            // in openApp.
            bindViewWithClick(R.id.app_center_detail_open_btn);
            // The school block is shown only for type M with school info present. Each non-empty
            // field adds its own section, joined with <br/> breaks. For example, a school name A
            // and a class name B alone give "【学校】A <br/><br/>【班级】B <br/>", a blank line between
            // the two sections.
            if(mStoreInfo.getType().toUpperCase().equals(TYPE_SCHOOL)){
                M_EliteSchoolInfo entity = mStoreInfo.getEliteSchoolInfo();
                if(entity!=null){
                    View schoolContainer = bindView(R.id.app_center_detail_school_container);
                    schoolContainer.setVisibility(View.VISIBLE);
                    tvSchoolDescription = bindView(R.id.app_center_detail_school_description);
                    tvSchoolDescriptionFull = bindView(R.id.app_center_detail_school_description_full);
                    tvExpandSchoolDescription = bindViewWithClick(R.id.app_center_detail_school_expand);
                    StringBuilder sb = new StringBuilder();
                    if (!TextUtils.isEmpty(entity.getSchoolName())) {
                        sb.append(String.format("【学校】%s <br/>", entity.getSchoolName()));
                    }
                    if (!TextUtils.isEmpty(entity.getSchoolAbstract())) {
                        sb.append(String.format("%s<br/>", entity.getSchoolAbstract()));
                    }
                    if (!TextUtils.isEmpty(entity.getClassName())) {
                        sb.append(String.format("<br/>【班级】%s <br/>", entity.getClassName()));
                    }
                    if (!TextUtils.isEmpty(entity.getClassAbstract())) {
                        sb.append(String.format("%s<br/>", entity.getClassAbstract()));
                    }
                    if (!TextUtils.isEmpty(entity.getChargeName())) {
                        sb.append(String.format("<br/>【班主任】%s <br/>", entity.getChargeName()));
                    }
                    if (!TextUtils.isEmpty(entity.getChargeAbstract())) {
                        sb.append(String.format("%s", entity.getChargeAbstract()));
                    }
                    Spanned schoolDescription = Html.fromHtml(sb.toString());
                    tvSchoolDescription.setText(schoolDescription);
                    tvSchoolDescriptionFull.setText(schoolDescription);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
         int  senderId = v.getId();
        switch (senderId){
            case R.id.app_center_detail_open_btn:
                openApp();
                break;
            case R.id.app_center_detail_expand:
                expandAppDescription();
                break;
            case R.id.app_center_detail_school_expand:
                expandSchoolDescription();
                break;
            case R.id.title_left_button:
                finish();
                break;
        }
    }

    /**
     * Type T opens UserMagicWorkInfo and E starts EnglishEvaluationActivity directly. M opens
     * ReappearActivity with the entry's elite id, but only when school info exists. Type C and any
     * other code do nothing.
     */
    void openApp(){
        Intent intent ;
        switch (mStoreInfo.getType().toUpperCase()){
            case TYPE_MAGIC_WORK:
                UserMagicWorkInfo.show(this,0);
                break;
            case TYPE_ENGLISH_SPEAK:
                intent = new Intent(this, EnglishEvaluationActivity.class);
                startActivity(intent);
                break;
            case TYPE_SYNCHRONOUS_CLASS:
                break;
            case TYPE_SCHOOL:
                if (mStoreInfo.getEliteSchoolInfo() != null) {
                    ReappearActivity.show(this, 0, mStoreInfo.getEliteSchoolInfo().getEliteId());
                }
                break;
        }
    }

    /**
     * Flips the school flag and re-renders, so successive taps alternate between collapsed and
     * expanded.
     */
    void expandSchoolDescription() {
        isExpandSchoolDescription = !isExpandSchoolDescription;
        changeDescriptionRender(isExpandSchoolDescription,tvSchoolDescription,tvSchoolDescriptionFull,tvExpandSchoolDescription);
    }

    /**
     * Same toggle as the school description, applied to the app description pair.
     */
    void expandAppDescription(){
        isExpandAppDescription = !isExpandAppDescription;
        changeDescriptionRender(isExpandAppDescription,tvDescription,tvDescriptionFull,tvExpandDescription);
    }

    /**
     * Expanded hides the short view, shows the full one and labels the link 收起 (collapse);
     * collapsed does the reverse and labels it 展开 (expand).
     */
    void changeDescriptionRender(boolean isExpand,TextView tvAbstract,TextView tvFull,TextView tvExpand){
        if(isExpand){

            tvAbstract.setVisibility(View.GONE);
            tvFull.setVisibility(View.VISIBLE);
            tvExpand.setText("收起");
        }else{
            tvAbstract.setVisibility(View.VISIBLE);
            tvFull.setVisibility(View.GONE);
            tvExpand.setText("展开");
        }
    }

    /**
     * Adds one ImageView per screenshot to the strip in list order; a null or empty list adds
     * nothing. Each view gets the fixed width and height from the dimen resources, a right margin
     * only, and equal top and bottom padding.
     */
    void addScreenCast(List<M_TinyImage> list){
        if(list==null || list.size()==0){
            return;
        }
        // One LayoutParams object is shared by every screenshot view, so all of them get the same
        // size and margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.app_detail_screen_cast_width),
                getResources().getDimensionPixelSize(R.dimen.app_detail_screen_cast_height));

        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.app_detail_screen_cast_vertical_margin);

        layoutParams.setMargins(0,0,
                getResources().getDimensionPixelSize(R.dimen.app_detail_screen_cast_horizontal_margin),0);
        ImageView imageView;
        for (M_TinyImage imageUrl: list) {
            imageView = new ImageView(this);
            imageView.setPadding(0,verticalPadding,0,verticalPadding);
            screenCastContainer.addView(imageView,layoutParams);
            // The placeholder drawable is set before loadImage is called for the URL, so the slot
            // already shows it at that point.
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.app_screen_cast_place_holder));
            loadImage(imageView,imageUrl.getUrl());
        }
    }
}
