/*
 * A card that lists the user's detail rows (sex, then birthday) built from a WrapperDTO. Each row
 * is a UserDetailEditItemView whose model requestCode is its item code, and mEditItemViews maps
 * codes to rows. Tapping sex opens a bottom menu, and tapping birthday opens a date picker. Both
 * choices go to UserDetailUtils together with mData and the matching row. The context must be an
 * XLBaseActivity, and bindData must run before any row is tapped.
 */
package net.fenrezo.im.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.im.R;
import net.fenrezo.im.activity.UserDetailTextEditActivity;
import net.fenrezo.im.model.UserDetailEditOptionModel;
import net.fenrezo.im.model.userDetail.RE_GetUserDetail;
import net.fenrezo.im.util.UserDetailUtils;

public class UserDetailEditLayoutView extends LinearLayout implements View.OnClickListener {
    public static final int FORMAT_NUMBER = 1000;
    /**
     * Indexed by item code, so ITEM_SEX and ITEM_BIRTHDAY must stay valid indexes into this array.
     */
    public static final String[] ARRAY_ITEM_ALL_TITLE = {"性别", "生日"};
    public static final int ITEM_SEX = 0;
    public static final int ITEM_BIRTHDAY = 1;
    public static final int TYPE_SELF_INFO = 0;
    /**
     * Item codes in the order their rows are added.
     */
    private static final int[] ARRAY_SELF_INFO = new int[]{ITEM_SEX, ITEM_BIRTHDAY};
    /**
     * Refilled on every bind. The menu and picker callbacks and updateEditItemContent look up rows
     * here.
     */
    private final SparseArray<UserDetailEditItemView> mEditItemViews = new SparseArray<>();
    private LinearLayout mLlContainer;
    private TextView mTvTitle;
    private TextView mTvTip;
    private RE_GetUserDetail.WrapperDTO mData;
    private int mType;

    private XLBaseActivity mBaseActivity;

    public UserDetailEditLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailEditLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_edit, this);
        // The cast throws ClassCastException when the view is inflated with any other kind of
        // Context.
        mBaseActivity = (XLBaseActivity) getContext();
        setOrientation(VERTICAL);
        mLlContainer = (LinearLayout) findViewById(R.id.ll_view_info_container);
        mTvTitle = (TextView) findViewById(R.id.tv_view_info_title);
        mTvTip = (TextView) findViewById(R.id.tv_view_info_tip);
    }

    /**
     * The tip text depends on isStudent, but the self-info type then hides the tip.
     */
    public void bindData(int type, boolean isStudent, RE_GetUserDetail.WrapperDTO wrapperDTO) {
        mTvTip.setText(isStudent ? "(仅自己,家长和教育局可见)" : "(仅自己和教育局可见)");
        mData = wrapperDTO;
        mType = type;
        addChildViewByType(type);
    }

    /**
     * Any type other than TYPE_SELF_INFO still gets the self-info rows but keeps the layout's own
     * title and a visible tip.
     */
    private void addChildViewByType(int type) {
        int[] childTypes = ARRAY_SELF_INFO;
        if (type == TYPE_SELF_INFO) {
            mTvTitle.setText("个人信息");
            childTypes = ARRAY_SELF_INFO;
            mTvTip.setVisibility(GONE);
        }
        // Clearing first means a repeated bindData replaces the rows instead of adding duplicates.
        mLlContainer.removeAllViews();
        mEditItemViews.clear();
        for (final int i : childTypes) {
            UserDetailEditItemView itemView = new UserDetailEditItemView(getContext());
            itemView.setEditOptionModel(getItemContentByItemCode(i));
            itemView.setOnClickListener(this);
            mLlContainer.addView(itemView);
            mEditItemViews.put(i, itemView);
        }
    }

    private UserDetailEditOptionModel getItemContentByItemCode(int itemCode) {
        // The item code doubles as the model's requestCode, which onClick switches on. Content is
        // filled from mData, so mData must be non-null here.
        UserDetailEditOptionModel editOptionModel = new UserDetailEditOptionModel(ARRAY_ITEM_ALL_TITLE[itemCode], null, 20, itemCode, mType);
        switch (itemCode) {
            case ITEM_BIRTHDAY:
                editOptionModel.itemContent = mData.getBirthdayStr();
                break;
            case ITEM_SEX:
                editOptionModel.itemContent = mData.getSexStr();
                break;
        }
        return editOptionModel;
    }

    @Override
    public void onClick(View v) {
        UserDetailEditItemView itemView = null;
        if (v instanceof UserDetailEditItemView) {
            itemView = (UserDetailEditItemView) v;
        }
        if (itemView == null) {
            return;
        }
        UserDetailEditOptionModel optionModel = itemView.getEditOptionModel();
        // Codes other than sex and birthday open the text editor, and the context is cast to
        // Activity for that call.
        switch (optionModel.requestCode) {
            case ITEM_BIRTHDAY:
                showDatePickerBirth();
                break;
            case ITEM_SEX:
                clickGender();
                break;
            default:
                UserDetailTextEditActivity.start((Activity) getContext(), optionModel);
                break;
        }
    }

    /**
     * The two menu options pass 0 and 1 as the sex value, together with the sex row so it can be
     * updated.
     */
    private void clickGender() {
        BottomMenuDialog.from(getContext())
                .addOption("男", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        UserDetailUtils.queryUpdateSex(mBaseActivity, 0, mData, mEditItemViews.get(ITEM_SEX));
                    }
                })
                .addOption("女", new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        UserDetailUtils.queryUpdateSex(mBaseActivity, 1, mData, mEditItemViews.get(ITEM_SEX));
                    }
                })
                .build()
                .show();
    }

    /**
     * requestCode must be one of the bound item codes. For any other key SparseArray.get returns
     * null, and this call dereferences it.
     */
    public void updateEditItemContent(int requestCode, UserDetailEditOptionModel optionModel) {
        mEditItemViews.get(requestCode).setEditOptionModel(optionModel);
    }

    /**
     * Dates run from 1950 up to today. Calendar.MONTH is zero-based, hence the +1: a date in March
     * gives 3. A saved birthday, read as milliseconds, is preselected when present.
     */
    private void showDatePickerBirth() {
        TimePickerView pickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        //时间范围
        Calendar calendar = Calendar.getInstance();
        pickerView.setRange(1950, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        if (mData != null && mData.birthday != null) {
            pickerView.setTime(new Date(mData.birthday));
        }
        //时间选择后回调
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Sends the chosen date as epoch milliseconds, together with mData and the
                // birthday row.
                UserDetailUtils.queryUpdateBirthday(mBaseActivity, date.getTime(), mData, mEditItemViews.get(ITEM_BIRTHDAY));
            }
        });
        pickerView.show();
    }

}
