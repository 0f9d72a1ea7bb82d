/*
 * Edits one purchase line of an application form: goods name, quantity and amount, bound to a
 * ProcurementBean DetailBean under a 1-based title. The amount is copied into the bean on each
 * edit and reported through IListener.onPriceChanged. Name and quantity reach the bean only
 * through fillBean or canCommitCheck. Deletion goes out through IListener.onDelClick, and the
 * parent renumbers rows through onIndexChanged.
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

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditPurchaseDetailItemView extends LinearLayout implements View.OnClickListener {

    private TextView mTvTitle;
    private EditText mEtGoods;
    private EditText mEtAmount;
    private EditText mEtPrice;

    private View mViewDel;

    /**
     * Null until bindData receives a non-null bean. While null, the amount watcher writes nothing
     * and canCommitCheck returns false.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean mDetailBean;

    private IListener mIListener;

    public ApplyEditPurchaseDetailItemView(Context context) {
        super(context);
        init();
    }

    public ApplyEditPurchaseDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplyEditPurchaseDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.oa_item_applyedit_purchasedetail, this);
        mTvTitle = findViewById(R.id.tv_oaApproveApplyEdit_purchaseDetailTitle);
        mViewDel = findViewById(R.id.tv_oaApproveApplyEdit_purhaseDel);
        mViewDel.setOnClickListener(this);

        mEtGoods = findViewById(R.id.tv_oaApproveApplyEdit_purchaseGoods);
        mEtAmount = findViewById(R.id.tv_oaApproveApplyEdit_purchaseAmount);
        mEtPrice = findViewById(R.id.tv_oaApproveApplyEdit_purchasePrice);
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
                // Also runs for the setText in bindData, which clears mDetailBean first, so that
                // write is skipped but onPriceChanged still fires.
                if (mDetailBean != null) {
                    mDetailBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
                }

                if (mIListener != null) {
                    mIListener.onPriceChanged();
                }
            }
        });
    }

    public void bindData(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean bean, int position) {
        // Cleared first so a null bean leaves the view unbound and the setText calls below write
        // into no bean.
        mDetailBean = null;
        if (bean == null) {
            return;
        }

        bean.setIndex(position);
        mTvTitle.setText("采购明细 " + (position + 1));

        mEtGoods.setText(bean.getItemName());
        // A quantity of 0 is shown as empty text, so unless the user types a number,
        // canCommitCheck fails on parsing it.
        mEtAmount.setText(bean.getNum() != 0 ? String.valueOf(bean.getNum()) : "");
        mEtPrice.setText(bean.getMoney());

        mDetailBean = bean;
    }

    /**
     * Copies the fields into the bean, then needs the raw quantity text to parse as a long, the
     * amount to parse as a double, and the goods name to be non-empty. For example, quantity "3"
     * with amount "12.5" and a name passes, while an empty quantity or "2.5" fails.
     */
    public boolean canCommitCheck() {
        if (mDetailBean == null) {
            return false;
        }
        fillBean();
        //检查字段
        try {
            Long.parseLong(mEtAmount.getText().toString());
            Double.parseDouble(mDetailBean.getMoney());
        } catch (Exception e) {
            return false;
        }
        boolean priceValid = !TextUtils.isEmpty(mDetailBean.getItemName());
        return priceValid;
    }

    public void fillBean() {
        if (mDetailBean == null) {
            return;
        }
        mDetailBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
        mDetailBean.setItemName(mEtGoods.getText().toString());
        // ConvertUtil.toLong gives the stored quantity, while canCommitCheck separately checks the
        // raw text with Long.parseLong.
        mDetailBean.setNum(ConvertUtil.toLong(mEtAmount.getText().toString()));
    }

    @Override
    public void onClick(View v) {
        if (v == mViewDel) {
            if (mIListener != null) {
                // Deletion is reported before onPriceChanged, and both are skipped without a
                // listener. The bean may be null here.
                mIListener.onDelClick(ApplyEditPurchaseDetailItemView.this, mDetailBean);
                mIListener.onPriceChanged();
            }
        }
    }

    /**
     * The title is 1-based. With one item or fewer the delete view is hidden, so the last row
     * cannot be removed from here.
     */
    public void onIndexChanged(int index, int totalCount) {
        if (mDetailBean != null) {
            mDetailBean.setIndex(index);
        }
        mTvTitle.setText("采购明细 " + (index + 1));
        if (totalCount <= 1) {
            mViewDel.setVisibility(GONE);
        } else {
            mViewDel.setVisibility(VISIBLE);
        }
    }

    public void setIListener(IListener listener) {
        mIListener = listener;
    }

    public interface IListener {
        void onPriceChanged();

        void onDelClick(ApplyEditPurchaseDetailItemView itemView, RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean bean);
    }
}
