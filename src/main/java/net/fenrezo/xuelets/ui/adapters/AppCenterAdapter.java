/*
 * Binds the app-center list, where each AppProduct's type picks both a layout and a holder class,
 * so a banner header, a filter row, subscribed product cards and other-app entries share one
 * RecyclerView. The constructor measures the screen once and keeps the score-area size that
 * product cards pass to the score chart. Product cards branch on the login role. Parent and
 * student logins see purchase status, expiry and practice progress, while other logins see class
 * score statistics or an empty-score placeholder. Type-9 headers load the activity banner at full
 * screen width.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import org.xutils.common.util.DensityUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.XLApplication;
import net.fenrezo.xuelets.ui.fragment.MainXLAppCenterFragment;
import net.fenrezo.xuelets.ui.model.M_Activities;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;
import net.fenrezo.xuelets.ui.widget.custom.HorizontalProgressBar;
import net.fenrezo.xuelets.ui.widget.custom.MagicWorkScoresLayout;
import net.fenrezo.xuelets.utils.helper.ConstantHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class AppCenterAdapter extends EfficientRecyclerAdapter<MainXLAppCenterFragment.AppProduct> {

    /**
     * Compared with the product's support type in OtherAppViewHolder; a match greys the entry and
     * replaces its intro text.
     */
    public static final String APP_NOT_SUPPORT = "2";//不支持手机设备
    public static final String SEMESTER_ONE = "1";
    /**
     * Pixel height of the score area, read from a dimension resource and passed unchanged to each
     * MagicWorkScoresLayout.bindView call.
     */
    private final int mScoreContainerHeight;
    private final int mScoreContainerWidth;
    /**
     * True when the screen is wider than 360 dp. It is fixed for the adapter's life and decides
     * both the side allowance subtracted in the constructor and whether the score layout's side
     * margins are zeroed.
     */
    private boolean isOverWidth = true;

    public AppCenterAdapter(List<MainXLAppCenterFragment.AppProduct> dataList) {
        super(dataList);
        mScoreContainerHeight = XLApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.app_center_score_container_height);
        //分数区域宽度：屏幕宽度减去两侧占用的宽度
        int screenWidth = DisplayUtil.getScreenWidth();
        // Example: if dip2px(99) returns 297, a 1080 px screen that is not over 360 dp gets 1080 -
        // 297 = 783 px of score width. A wider screen subtracts the larger 129 dp allowance
        // instead.
        isOverWidth = screenWidth > DisplayUtil.dip2px(360);
        if (isOverWidth) {
            mScoreContainerWidth = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(114 + 15);
        } else {
            mScoreContainerWidth = screenWidth - DisplayUtil.dip2px(84 + 15);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry reports type 3, which getLayoutResId and getViewHolderClass both route to
        // the other-app layout and holder.
        MainXLAppCenterFragment.AppProduct product = get(position);

        return product != null ? product.getType() : 3;
    }

    @Override
    public int getLayoutResId(int viewType) {
        int layoutId = 0;
        // Must stay in step with getViewHolderClass: 9 is the header, 0 the filter, 1 and 2 a
        // product card, and any other value an other-app item. A mismatch would inflate a layout
        // whose ids the holder cannot find.
        switch (viewType) {
            case 9:
                layoutId = R.layout.item_header_appcenter;
                break;
            case 0:
                //筛选
                layoutId = R.layout.item_app_center_product_top;
                break;
            case 1:
            case 2:
                //产品
                layoutId = R.layout.item_app_center_product;
                break;
            default:
                //其他APP产品
                layoutId = R.layout.item_app_center_other_product;
                break;
        }
        return layoutId;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends MainXLAppCenterFragment.AppProduct>> getViewHolderClass(int viewType) {
        return viewType == 9 ? AppHeadHolder.class : viewType == 0 ? AppFilterHolder.class : (viewType == 1 || viewType == 2) ? ProductViewHolder.class : OtherAppViewHolder.class;
    }

    /**
     * Shows the activity banner, requested at screen width without center cropping. Nothing is
     * bound when the item has no activity or the picture URL is empty, so a reused view keeps
     * whatever image it showed before.
     */
    public class AppHeadHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public AppHeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
            ImageView ivChallengeIn = (ImageView) findViewByIdEfficient(R.id.iv_challenge_in);
            M_Activities m_activities = data.getM_Activities();
            if (m_activities != null) {
                ImageOption option = new ImageOption();
                option.setCenterCrop(false);
                option.setWidth(DisplayUtil.getScreenWidth());
                if (!TextUtils.isEmpty(m_activities.getRootPicUrl())) {
                    ImageManager.bindImage(ivChallengeIn, m_activities.getRootPicUrl(), option);
                }
            }
        }
    }

    /**
     * The filter row's content comes entirely from its layout, so binding does nothing.
     */
    public class AppFilterHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public AppFilterHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {
        }
    }


    /**
     * Binds a subscribed product card. updateView sets the fields common to all roles, then hands
     * the role-specific parts to setStudentData or setTeacherData.
     */
    public class ProductViewHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public ProductViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {

            if (data == null) {
                return;
            }

            RE_ProductList.ProductListBean productApp = data.getProductApp();

            if (productApp == null) {
                return;
            }

            // True for parent logins as well as student logins. It selects grey versus red tag
            // styling, class rank versus participant count, and which private binder runs.
            boolean isStudent = XLLoginHelper.getInstance().isParent() || XLLoginHelper.getInstance().isStudent();

            setText(R.id.product_app_type_tag, productApp.getAppName());
            setTextColor(R.id.product_app_type_tag, isStudent ?
                    getResources().getColor(R.color.Grey_500) :
                    getResources().getColor(R.color.red_f03c3c));

            setBackgroundResource(R.id.product_app_type_tag, isStudent ?
                    R.drawable.round_square_appname_gray :
                    R.drawable.round_square_appname_red);


            //set product appinfo
            String productName = productApp.getProductName();
            String subName = productApp.getSubName();


            setText(R.id.product_name, productName);
            setText(R.id.product_intro, subName);


            // Default colour for an empty or unmapped subject id. The id is first turned into a
            // position and the position then into a colour, so "020" (position 5) has no colour
            // case and also keeps this default.
            int colorId = R.color.color_07a899;

            if (!TextUtils.isEmpty(productApp.getSubjectId())) {

                int position = -1;

                //按科目ID选择背景颜色
                switch (productApp.getSubjectId()) {
                    case "060":
                        position = 3;
                        break;
                    case "050":
                        position = 0;
                        break;
                    case "040":
                        position = 4;
                        break;
                    case "030":
                        position = 1;
                        break;
                    case "020":
                        position = 5;
                        break;
                    case "010":
                        position = 2;
                        break;
                }

                switch (position) {
                    case 0:
                        colorId = R.color.color_00adef;
                        break;
                    case 1:
                        colorId = R.color.color_ff6823;
                        break;
                    case 2:
                        colorId = R.color.color_ffba00;
                        break;
                    case 3:
                        colorId = R.color.color_6d33ac;
                        break;
                    case 4:
                        colorId = R.color.color_00a300;
                        break;
                }
            }
            //set background
            setBackgroundColor(R.id.statistics_info, getContext().getResources().getColor(colorId));

            //set participate title
            setText(R.id.app_center_participate_title,
                    isStudent ? "班级排名" : "参与学生");


            // Parents and students see the class rank; other logins see the number of students who
            // practised.
            setText(R.id.app_center_participate_num, isStudent ? productApp.getClassRank() : productApp.getPrcPeopleNum());
            setText(R.id.app_center_total_times, ConstantHelper.getPracticeTimesStr(productApp.getPrcNum()));
            setText(R.id.app_center_total_time, ConstantHelper.getPracticeTimeStr(productApp.getPrcTime()));

            // Visibility and the name's 15 dp left padding are reset on every bind because holders
            // are reused. setStudentData may then show the status icon and drop the padding to
            // zero for this item only.
            setVisible(R.id.student_score_layout, isStudent);
            setVisible(R.id.product_status_img, false);
            findViewByIdEfficient(R.id.product_name).setPadding(DensityUtil.dip2px(15), 0, 0, 0);

            if (isStudent) {
                setVisible(R.id.teacher_score_layout, false);
                setVisible(R.id.teacher_no_score, false);


                setStudentData(productApp);


            } else {
                setTeacherData(productApp);
            }
        }

        /**
         * Fills the parent/student part of the card: purchase badge, expiry date, lesson progress
         * and the last practised lesson.
         */
        private void setStudentData(RE_ProductList.ProductListBean productApp) {


            View tvName = findViewByIdEfficient(R.id.product_name);


            // Buy flags "2", "3" and "4" show a badge and remove the name's left padding so the
            // badge sits beside it. "4" also paints the statistics panel grey, overriding the
            // subject colour set earlier. "1", any other value and null leave the badge hidden.
            if (productApp.getBuyFlag() != null) {
                switch (productApp.getBuyFlag()) {
                    case "2":
                        setVisible(R.id.product_status_img, true);
                        setImageResource(R.id.product_status_img, R.mipmap.ic_product_buy);
                        tvName.setPadding(0, 0, 0, 0);
                        break;
                    case "3":
                        setVisible(R.id.product_status_img, true);
                        setImageResource(R.id.product_status_img, R.mipmap.ic_product_trial);
                        tvName.setPadding(0, 0, 0, 0);
                        break;
                    case "4":
                        setVisible(R.id.product_status_img, true);
                        setImageResource(R.id.product_status_img, R.mipmap.ic_product_expired);
                        setBackgroundColor(R.id.statistics_info, getContext().getResources().getColor(R.color.colorCCCCCC));
                        tvName.setPadding(0, 0, 0, 0);
                        break;
                    case "1":

                        break;
                }
            }


            // The expiry time is formatted as a yyyy-MM-dd date. With no value the tip is hidden,
            // so a reused row does not show another product's date.
            if (!TextUtils.isEmpty(productApp.getOutDateTime())) {

                setText(R.id.overdue_tip, "到期时间：" + DateTimeUtil.longToDateStr(productApp.getOutDateTime(),"yyyy-MM-dd"));
                setVisible(R.id.overdue_tip, true);

            }else{

                setVisible(R.id.overdue_tip, false);

            }


            HorizontalProgressBar progressBar = (HorizontalProgressBar) findViewByIdEfficient(R.id.practice_status_progress);
            // Max is the lesson count and value the done count, both parsed with
            // ConvertUtil.toIntForServer. The text below shows the raw strings, e.g. "3 / 10"
            // followed by the practised label.
            progressBar.setMax(ConvertUtil.toIntForServer(productApp.getLessonCount()));
            //进度条显示已练习个数
            progressBar.setValue(ConvertUtil.toIntForServer(productApp.getDoneCount()));

            //个数显示
            setText(R.id.product_had_practiced, productApp.getDoneCount() + " / " + productApp.getLessonCount() + "课程已练习");

            //最后练习{最后练习时间}：课程
            if (!TextUtils.isEmpty(productApp.getLastPrcLessonTime()) && !TextUtils.isEmpty(productApp.getLastPrcLessonName())) {
                // Reached only when both time and lesson name are present. A name is wrapped in
                // parentheses unless it already starts with one, so "Unit 2" is shown as "(Unit
                // 2)" after the time.
                setVisible(R.id.last_practice_time, true);
                String lessonNameText = productApp.getLastPrcLessonName();

                if (!TextUtils.isEmpty(lessonNameText)) {
                    if (lessonNameText.startsWith("(")) {

                    } else {
                        lessonNameText = "(" + lessonNameText + ")";
                    }
                }
                setText(R.id.last_practice_time, "最后练习：" + productApp.getLastPrcLessonTime() + " " + lessonNameText);
            } else {
                setVisible(R.id.last_practice_time, false);
            }

        }

        /**
         * Teacher view. A participant count of zero or less shows the empty placeholder instead of
         * the chart; otherwise the chart is bound with the width and height computed in the
         * constructor.
         */
        private void setTeacherData(RE_ProductList.ProductListBean productApp) {


            if (ConvertUtil.toIntForServer(productApp.getPrcPeopleNum()) <= 0) {
                setVisible(R.id.teacher_score_layout, false);
                setVisible(R.id.teacher_no_score, true);
            } else {

                setVisible(R.id.teacher_score_layout, true);
                setVisible(R.id.teacher_no_score, false);
                MagicWorkScoresLayout scoresLayout = (MagicWorkScoresLayout) findViewByIdEfficient(R.id.teacher_score_layout);

                // On screens not over 360 dp the side margins are set to 0, matching the smaller
                // 99 dp allowance subtracted from the score width.
                if (!isOverWidth){
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scoresLayout.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    scoresLayout.setLayoutParams(layoutParams);
                }

                scoresLayout.bindView(productApp.getSyncClassScoreDtos(), mScoreContainerWidth, mScoreContainerHeight, true);
            }
        }
    }

    /**
     * Binds another app's entry: name, intro and icon. It is greyed out, with fixed intro text,
     * when the support type equals APP_NOT_SUPPORT.
     */
    public class OtherAppViewHolder extends EfficientViewHolder<MainXLAppCenterFragment.AppProduct> {

        public OtherAppViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MainXLAppCenterFragment.AppProduct data) {

            if (data == null || data.getProductApp() == null) {
                return;
            }

            RE_ProductList.ProductListBean productApp = data.getProductApp();


            setText(R.id.product_name, productApp.getAppName());
            setText(R.id.product_intro, productApp.getAppIntro());

            if (APP_NOT_SUPPORT.equals(productApp.getSupportType())) {
                setBackgroundColor(R.id.content_bg, getContext().getResources().getColor(R.color.colore0e0e0));
                setBackgroundColor(R.id.other_app_img, getContext().getResources().getColor(R.color.colorCCCCCC));

                setText(R.id.product_intro, "请在电脑打开，暂不支持手机");
            } else {
                // Both colours are set in each branch, so a reused holder does not keep a greyed
                // look from an unsupported app.
                setBackgroundColor(R.id.content_bg, getContext().getResources().getColor(R.color.white));
                setBackgroundColor(R.id.other_app_img, getContext().getResources().getColor(R.color.color5793f3));
            }

            //处理ICON
            ImageView othrAppImg = (ImageView) findViewByIdEfficient(R.id.other_app_img);

            // Without an icon URL the bundled speak icon is shown, which also replaces any image
            // left from an earlier binding.
            if (!TextUtils.isEmpty(productApp.getAppIcon())) {
                ImageManager.bindImage(othrAppImg, productApp.getAppIcon());
            } else {
                othrAppImg.setImageResource(R.mipmap.ic_app_center_speak);
            }


        }
    }


}
