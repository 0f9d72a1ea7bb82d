/*
 * Multi-select field for duties. An add button opens a popup menu of key-value options; each pick
 * appends a removable chip to a flow layout and records its key, and the listener receives the
 * selected keys after every add or delete. setOptionListData must be called first, because it
 * fills the options, builds the popup and preselects existing keys. adjustFlHeight then switches
 * between a wrapping chip area and a fixed one-row area that shows the hint.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.schoolmanage.R;

/**
 * 流布局选择框
 */
public class DutySelectFlowView extends LinearLayout {

    /**
     * Height in dp of the chip area while it holds no chip.
     */
    private static final int ONE_ROW_HEIGHT_DP = 35;

    private ArrayList<KeyValuePair> mOptionList = new ArrayList<>();
    /**
     * Keys are kept in the order they were picked. getSelectIds returns this same list object and
     * the listener receives it too, so callers see later changes.
     */
    private ArrayList<String> mSelectIds = new ArrayList<>();

    private FlowLayoutV2 mFlowLayoutV2;
    private TextView mTvAdd;
    private TextView mTvHint;

    private OnOptionItemClickListener mOptionItemClickListener;

    public DutySelectFlowView(Context context) {
        this(context, null);
    }

    public DutySelectFlowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.sm_view_duty_select, this);
        mFlowLayoutV2 = findViewById(R.id.flv2_duty_select);
        mTvAdd = findViewById(R.id.tv_duty_select_add);
        mTvHint = findViewById(R.id.tv_duty_select_hint);
        UIUtils.trySetRippleBg(mTvAdd);
    }

    public ArrayList<String> getSelectIds() {
        return mSelectIds;
    }

    public ArrayList<String> getSelectNames() {
        // Names follow the option list order, not the pick order, and a selected key missing from
        // the options yields no name.
        ArrayList<String> selectNames = new ArrayList<>();
        for (KeyValuePair m : mOptionList) {
            if (mSelectIds.contains(m.getKey())) {
                selectNames.add(m.getValue());
            }
        }

        return selectNames;
    }

    public void setHint(String hint) {
        mTvHint.setText(hint);
    }

    public void setOptionItemClickListener(OnOptionItemClickListener optionItemClickListener) {
        mOptionItemClickListener = optionItemClickListener;
    }

    public interface OnOptionItemClickListener {
        void onClick(ArrayList<String> selectIds);
    }

    /**
     * 调整FL的高度让子视图折行
     */
    private void adjustFlHeight() {
        //1.调整FL的高度
        if (mFlowLayoutV2.getChildCount() > 0) {
            ViewGroup.LayoutParams fllParams = mFlowLayoutV2.getLayoutParams();
            // WRAP_CONTENT lets the flow layout grow as chips wrap onto more rows.
            fllParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlowLayoutV2.setLayoutParams(fllParams);
            mTvHint.setVisibility(GONE);
        } else {
            //一行的高度
            mFlowLayoutV2.getLayoutParams().height = DisplayUtil.dip2px(ONE_ROW_HEIGHT_DP);
            //切换
            mTvHint.setVisibility(GONE);
            // The hint ends up visible whenever no chip is left.
            mTvHint.setVisibility(VISIBLE);
        }
    }

    /**
     * 将选项添加到流布局
     *
     * @param text
     */
    private void addToFlowLayout(final String id, String text) {
        //1.加载itemView
        final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.sm_item_flow_duty, null);
        // The chip is inflated without a parent, so its XML root layout params are not applied and
        // addView below gives it default ones.
        final TextView tvContent = itemView.findViewById(R.id.tv_item_flow_duty);
        ImageView ivDelete = itemView.findViewById(R.id.iv_item_flow_duty_delete);
        //2.绑定数据
        tvContent.setText(text);
        //3.添加事件
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first key equal to this chip's id; the duplicate check in the menu
                // callback keeps picked keys unique.
                mSelectIds.remove(id);
                mFlowLayoutV2.removeView(itemView);
                //调整高度
                adjustFlHeight();
                if (mOptionItemClickListener != null) {
                    mOptionItemClickListener.onClick(mSelectIds);
                }
            }
        });
        //4.添加到流布局
        mFlowLayoutV2.addView(itemView);
    }

    /**
     * Replaces all state: it clears options, selection and chips, rebuilds the popup on mTvAdd
     * from the new options, then checks existing keys. A null or empty option list leaves the menu
     * with no options, and the popup shows its no-data tip.
     */
    public void setOptionListData(@Nullable ArrayList<KeyValuePair> optionList, @Nullable ArrayList<String> existIds) {
        //重置
        mOptionList.clear();
        mSelectIds.clear();
        mFlowLayoutV2.removeAllViews();
        //保存选项列表
        if (!CommonUtil.isEmpty(optionList)) {
            mOptionList.addAll(optionList);
        }
        //设置PopMenu
        new PopWindowTextHelper.Builder(mTvAdd, mOptionList, R.mipmap.sm_ic_plus_blue, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuId, String menuTitle) {
                // A key that is already chosen only shows a toast; the list, the chips and the
                // listener are left untouched.
                if (mSelectIds.contains(menuId)) {
                    ToastUtil.xToast("不能重复选择");
                    return;
                }
                mSelectIds.add(menuId);
                //添加到流布局 并绑定事件
                addToFlowLayout(menuId, menuTitle);
                //调整高度
                adjustFlHeight();
                if (mOptionItemClickListener != null) {
                    mOptionItemClickListener.onClick(mSelectIds);
                }
            }
        }).contentGravity(Gravity.LEFT)
                .setNoDataTipStr("暂无其他职务")
                .autoSelectText(false)
                .build().go();
        //添加存在的选项
        if (!CommonUtil.isEmpty(optionList) && !CommonUtil.isEmpty(existIds)) {
            // Preselection walks the option list, so chips appear in option order, and keys in
            // existIds that match no option are ignored. The listener is not called for these
            // chips.
            for (KeyValuePair keyValuePair : mOptionList) {
                if (existIds.contains(keyValuePair.getKey())) {
                    mSelectIds.add(keyValuePair.getKey());
                    addToFlowLayout(keyValuePair.getKey(), keyValuePair.getValue());
                }
            }
            //调整高度
            adjustFlHeight();
        }
    }


}
