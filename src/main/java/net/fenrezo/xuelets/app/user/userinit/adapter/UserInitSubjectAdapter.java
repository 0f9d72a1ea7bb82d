/*
 * Shows the textbook rows of the subject setup step and reports the menu choice for a row. convert
 * binds each row and stores the row's model in the tag of its operate icon. For rows that are not
 * selected it also makes this adapter the icon's click listener. onClick reads the model back from
 * the tag, builds a popup whose options depend on the grade number, and posts a
 * UserInitOperateEvent on RxBus. The adapter does not change its own data.
 */
package net.fenrezo.xuelets.app.user.userinit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.event.UserInitOperateEvent;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public class UserInitSubjectAdapter extends XLBaseAdapter<InitSubjectModel, XLBaseViewHolder> implements View.OnClickListener {
    /**
     * The two menu keys. The chosen key is put into the event so a subscriber can tell use from
     * delete.
     */
    public static final String DELETE = "DELETE";
    public static final String SELECT = "SELECT";
    /**
     * When true, position 0 is drawn as the "current textbook" header row without an operate icon.
     */
    private boolean isHeadSelect = false;

    // 用于标记跳转来源，判断是否显示可按钮
    private String mJumpFromType;

    public UserInitSubjectAdapter(List<InitSubjectModel> data) {
        super(R.layout.item_user_init_subject_select, data);
    }

    @Override
    public void onClick(View v) {
        // The tag is set at the end of convert, so it holds the model currently bound to the
        // tapped row.
        final InitSubjectModel model = (InitSubjectModel) v.getTag();
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        keyValuePairList.add(new KeyValuePair(SELECT, "使用教材"));
        // The delete option is left out when the grade number equals "3". Select is always
        // offered.
        if (!CommonUtil.equals(model.getGradeNum(), "3")) {
            keyValuePairList.add(new KeyValuePair(DELETE, "删除教材"));
        }

        XLMenuPopup xlMenuPopup = new XLMenuPopup.Builder(mContext, v)
                .setOptionList(keyValuePairList)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String label) {
                        // The key and the model go out together on RxBus.
                        RxBusManager.getInstance().post(new UserInitOperateEvent(key, model));
                    }
                })
                .build();
        xlMenuPopup.show();
    }

    public void setHeadSelect(boolean headSelect) {
        isHeadSelect = headSelect;
    }

    public void setJumpFromType(String jumpFromType) {
        mJumpFromType = jumpFromType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, InitSubjectModel item) {

        TextView tvInitSubjectGrade = helper.getView(R.id.tv_init_subject_grade);
        TextView tvInitSubjectIcon = helper.getView(R.id.tv_init_subject_icon);
        TextView tvInitSubjectName = helper.getView(R.id.tv_init_subject_name);
        ImageView ivInitSubjectOperate = helper.getView(R.id.tv_init_subject_operate);
        // 设置科目名称
        tvInitSubjectIcon.setText(item.getSubjectName().substring(0, 1));
        // These three views are reset to enabled because rows are recycled, and an earlier binding
        // in "TYPE_FROM_SMART" mode may have disabled them.
        tvInitSubjectIcon.setEnabled(true);
        tvInitSubjectName.setEnabled(true);
        ivInitSubjectOperate.setEnabled(true);
        // 在当前教材页，即第一个位置显示“当前教材”，下列完整教材中不显示,且不显示可按钮
        if (isHeadSelect && helper.getAdapterPosition() == 0) {
            tvInitSubjectName.setText(item.getBookName());
            tvInitSubjectGrade.setText("当前教材");
            tvInitSubjectGrade.setVisibility(View.VISIBLE);
            ivInitSubjectOperate.setVisibility(View.GONE);
        } else {
            tvInitSubjectName.setText(item.getBookName());
            tvInitSubjectGrade.setText(item.getGradeName());
            // The grade label's visibility comes from the model for each row.
            tvInitSubjectGrade.setVisibility(item.isVisibilityGrade() ? View.VISIBLE : View.GONE);
            ivInitSubjectOperate.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                // On a selected row the listener is removed and a green check is shown, so tapping
                // it opens no menu.
                ivInitSubjectOperate.setOnClickListener(null);
                ivInitSubjectOperate.setImageResource(R.mipmap.icon_right_green_circle);
            } else {
                ivInitSubjectOperate.setOnClickListener(this);
                // 这个入口进入的才显示，禁用和不显示
                if (CommonUtil.equals(mJumpFromType, "TYPE_FROM_SMART")) {
                    tvInitSubjectIcon.setEnabled(CommonUtil.isOne(item.getInStore()));
                    tvInitSubjectName.setEnabled(CommonUtil.isOne(item.getInStore()));
                    ivInitSubjectOperate.setEnabled(CommonUtil.isOne(item.getInStore()));
                    ivInitSubjectOperate.setImageResource(CommonUtil.isOne(item.getInStore()) ? R.mipmap.ic_3_dot_v_gray : R.mipmap.ic_3_dot_v_half_transparent);
                } else {
                    ivInitSubjectOperate.setImageResource(R.mipmap.ic_3_dot_v_gray);
                }
            }
        }
        // Every row stores its model here, including the header row and selected rows.
        ivInitSubjectOperate.setTag(item);
    }

}
