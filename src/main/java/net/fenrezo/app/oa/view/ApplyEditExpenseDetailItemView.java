/*
 * Edits one reimbursement line of an application form. It shows a 1-based title, a date, an
 * amount, a type and a description, and writes them back into a bound ReimbursementBean. The
 * amount is copied into the bean on every edit and reported through IListener.onPriceChanged,
 * while date, type and description reach the bean only when fillBean or canCommitCheck runs. Dates
 * come from a lazily built year-month-day picker and are kept at local midnight. Deletion goes out
 * through IListener, and the parent renumbers rows through onIndexChanged.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditExpenseDetailItemView extends LinearLayout implements View.OnClickListener, TimePickerView.OnTimeSelectListener {

    private TextView mTvTitle;
    private TextView mTvDate;
    private EditText mEtPrice;
    private EditText mEtType;
    private EditText mEtDesc;
    private View mViewDel;

    /**
     * Null until bindData gets a non-null bean. While null, the amount watcher writes nothing and
     * canCommitCheck returns false.
     */
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean mDataBean;

    private IListener mListener;
    /**
     * Selected day at local midnight. bindData updates this same object in place with setTime.
     */
    private Date mDate;
    private TimePickerView mTimePickerView;

    public ApplyEditExpenseDetailItemView(Context context) {
        super(context);
        init();
    }

    public ApplyEditExpenseDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplyEditExpenseDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.oa_item_applyedit_expensedetail, this);
        mTvTitle = findViewById(R.id.tv_oaApproveApplyEdit_expenseDetailTitle);

        View llDateRoot = findViewById(R.id.ll_oaApproveApplyEdit_expenseDate);
        llDateRoot.setOnClickListener(this);
        UIUtils.trySetRippleBg(llDateRoot);
        mTvDate = findViewById(R.id.tv_oaApproveApplyEdit_expenseDate);
        mEtPrice = findViewById(R.id.tv_oaApproveApplyEdit_expensePrice);
        mEtType = findViewById(R.id.tv_oaApproveApplyEdit_expenseType);
        mEtDesc = findViewById(R.id.et_oaApproveApplyEdit_expenseDesc);
        mViewDel = findViewById(R.id.tv_oaApproveApplyEdit_expenseDel);
        mViewDel.setOnClickListener(this);

        //日期
        initDate();
        //金额输入
        new FractionInputHelper(mEtPrice);
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typed edits and for the setText in bindData. bindData clears mDataBean
                // first, so its own setText writes into no bean, though onPriceChanged still
                // fires.
                if (mDataBean != null) {
                    mDataBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
                }
                if (mListener != null) {
                    mListener.onPriceChanged();
                }
            }
        });
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        // Starts at today's local midnight, so a bean whose time is 0 still shows a date and gets
        // that date on fillBean.
        setDate(calendar);
        setTvDateText();
    }

    /**
     * Mutates the passed calendar: it is cleared and keeps only the date, so 14:30 on a day
     * becomes 00:00 of that day, and that instant is stored in mDate.
     */
    private void setDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.clear();
        calendar.set(year, month, day);

        mDate = calendar.getTime();
    }

    private void setTvDateText() {
        mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime()));
    }

    private void showTimePickerView() {
        // Built once. Its range is last year through the current year, counted when first opened,
        // and its initial time is mDate at that moment.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setCyclic(false);

            int yearNow = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(yearNow - 1, yearNow);

            mTimePickerView.setOnTimeSelectListener(this);

            mTimePickerView.setTime(mDate);
        }

        mTimePickerView.show();

        SoftKeyboardUtil.hideSoftKeyboard(UIUtils.getActivity(this));
    }

    public void bindData(RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean, int position) {
        // Cleared first so a null bean leaves the view unbound and the setText calls below cannot
        // write into the previous or the new bean.
        mDataBean = null;
        if (bean == null) {
            return;
        }

        bean.setIndex(position);
        mTvTitle.setText("报销明细 " + (position + 1));

        // A time of 0 keeps the previously shown date, which fillBean will then save.
        if (bean.getTime() != 0) {
            mDate.setTime(bean.getTime());
            setTvDateText();
        }
        mEtPrice.setText(bean.getMoney());
        mEtType.setText(bean.getType());
        mEtDesc.setText(bean.getContent());

        mDataBean = bean;
    }

    /**
     * Copies all fields into the bean, then requires the amount to parse as a double and both type
     * and description to be non-empty. The date is not checked. Any parse failure, including a
     * null amount, returns false.
     */
    public boolean canCommitCheck() {
        if (mDataBean == null) {
            return false;
        }
        fillBean();
        //检查字段
        try {
            Double.parseDouble(mDataBean.getMoney());
        } catch (Exception e) {
            return false;
        }
        boolean priceValid = !TextUtils.isEmpty(mDataBean.getContent()) && !TextUtils.isEmpty(mDataBean.getType());
        return priceValid;
    }

    /**
     * Writes date, normalized amount, type and description into the bean, and does nothing while
     * unbound.
     */
    public void fillBean() {
        if (mDataBean == null) {
            return;
        }
        mDataBean.setTime(mDate.getTime());
        mDataBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
        mDataBean.setType(mEtType.getText().toString());
        mDataBean.setContent(mEtDesc.getText().toString());
    }

    @Override
    public void onClick(View v) {
        if (v == mViewDel) {
            if (mListener != null) {
                // Deletion is reported before onPriceChanged, and both are skipped when no
                // listener is set. mDataBean may be null here.
                mListener.onDelClick(ApplyEditExpenseDetailItemView.this, mDataBean);
                mListener.onPriceChanged();
            }
        } else if (v.getId() == R.id.ll_oaApproveApplyEdit_expenseDate) {
            showTimePickerView();
        }
    }

    /**
     * The title is 1-based. With one item or fewer the delete view is hidden, so the last row
     * cannot be removed from here.
     */
    public void onIndexChanged(int index, int totalCount) {
        if (mDataBean != null) {
            mDataBean.setIndex(index);
        }
        mTvTitle.setText("报销明细 " + (index + 1));
        if (totalCount <= 1) {
            mViewDel.setVisibility(GONE);
        } else {
            mViewDel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setDate(calendar);
        setTvDateText();
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public interface IListener {
        void onPriceChanged();

        void onDelClick(ApplyEditExpenseDetailItemView itemView, RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean);
    }
}
