/*
 * One fill-in answer row: a serial number, an editable answer field and a two-tab switch between
 * text and formula input. Switching tabs swaps the field's contents with answerTypeCache, so each
 * mode keeps its own draft while the other is shown. In formula mode a tap on the field asks the
 * hand-write listener to open, passing this view's tag. The tab switch and a colored divider show
 * only while the field has focus.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.IHandWriteListener;

public class ItemFillTextView extends RelativeLayout implements View.OnClickListener, XLTabLayout.ITabClickListener, View.OnFocusChangeListener {

    private TextView mTvCount;
    private MagicImageEditText mEditText;

    /**
     * Tab order matters: position 1 is formula mode in both bindData and onTabClicked.
     */
    public final static String[] TYPE_ARRAY = {"文字", "公式"};
    private XLTabView mXLTabView;

    /**
     * Starts false, so a new row is in text mode until the formula tab is picked.
     */
    private boolean mIsCurrentLatex;

    private String answerTypeCache = "";// 用于保存切换模式的历史记录

    private View mViewSplit;
    private IHandWriteListener mIHandWriteListener;

    public ItemFillTextView(Context context) {
        this(context, null);
    }

    public ItemFillTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemFillTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_item_fill_text, this);
        mTvCount = findViewById(R.id.tv_answer_serial_number);
        mEditText = findViewById(R.id.mie_answer_content);
        mViewSplit = findViewById(R.id.view_spilt_fill_text);
        mXLTabView = (XLTabView) findViewById(R.id.tab_create_answer_type);
        mXLTabView.bindData(TYPE_ARRAY);
        mEditText.setOnClickListener(this);
        mXLTabView.setTabClickListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    /**
     * The tab is chosen from whether the data is a formula image. Empty data leaves the field as
     * it was.
     */
    public void bindData(int index, String data) {
        refreshIndex(index);
        if (XLLatexUIHelper.isLatexImage(data)) {
            mXLTabView.setPosition(1);
        } else {
            mXLTabView.setPosition(0);
        }

        if (!TextUtils.isEmpty(data)) {
            mEditText.bindData(data);
        }
    }

    public String getData() {
        return mEditText.getData();
    }

    /**
     * The field is cleared first, so it holds only the inserted formula.
     */
    public void inputLatex(String url, String leatex) {
        mEditText.clear();
        mEditText.inputLatex(url, leatex);
    }

    public boolean isCurrentLatex() {
        return mIsCurrentLatex;
    }


    @Override
    public void onClick(View v) {
        if (mEditText == v && mIsCurrentLatex) {
            if (mIHandWriteListener != null) {
                // The tag is cast to String, so it must be a String or null.
                mIHandWriteListener.openHandWrite((String) getTag());
            }
        }
    }

    @Override
    public void onTabClicked(int position, float positionOffset, float positionOffsetPixels) {
        // A click on the mode that is already active is ignored; only a real switch swaps content.
        if (mIsCurrentLatex && position == 1) {
            return;
        } else if (!mIsCurrentLatex && position != 1) {
            return;
        }

        // Worked swap: in text mode with "abc" in the field and an empty cache, picking the
        // formula tab caches "abc" and binds the empty cached value. Switching back restores "abc"
        // and caches the formula.
        mIsCurrentLatex = (position == 1);
        String cacheTemp = answerTypeCache;
        answerTypeCache = mEditText.getData(false);
        mEditText.clear();
        mEditText.bindData(cacheTemp);

        if (mIsCurrentLatex) {
            // The context must be an Activity for this cast to succeed.
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
            mEditText.setHint("点击插入公式......");
        } else {
            mEditText.setHint("请输入正确答案......");
        }


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus turns the divider blue and shows the tabs; losing focus turns it grey and
        // hides them.
        if (v == mEditText) {
            if (hasFocus) {
                mViewSplit.setBackgroundColor(getResources().getColor(R.color.color1567f0));
                mXLTabView.setVisibility(VISIBLE);
            } else {
                mViewSplit.setBackgroundColor(getResources().getColor(R.color.colorCCCCCC));
                mXLTabView.setVisibility(GONE);
            }
        }
    }

    public void refreshIndex(int index) {
        mTvCount.setText(index + "");
    }

    public void setIHandWriteListener(IHandWriteListener IHandWriteListener) {
        mIHandWriteListener = IHandWriteListener;
    }
}
