/*
 * A web page screen whose page, through a JavaScript bridge, hands the activity up to three
 * columns of filter options and the name of a page function to call back. The activity then shows
 * a title-bar button that opens a picker over those columns. It sends the chosen option keys back
 * to that function. Bridge methods run on the WebView's background thread, so every change to the
 * shared fields is posted to the UI thread. The page may also report its current selection keys,
 * which decide the rows the picker opens on.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.js.IJsBridge;
import net.fenrezo.android.common.js.XLJsBridge;
import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.webview.WebViewActivityCreator;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.android.ui.widget.pickerview.listener.OnDismissListener;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.SelectOptionModel;

public class LearnStatusWebActivity extends CommonWebViewActivity {

    /**
     * One column of filter options in the picker.
     */
    public static class FilterBean extends ArrayList<SelectOptionModel> {

        private static final long serialVersionUID = 9112989137637550619L;
    }

    /**
     * Registered under "xueleapp" in addJavascriptInterface; page script calls these methods by
     * name.
     */
    public class LearnStatusJSInterface extends XLJsBridge {

        public LearnStatusJSInterface(IJsBridge webViewDelegate) {
            super(webViewDelegate);
        }

        @JavascriptInterface
        @Override
        public void openNewPageWithColorAndClose(String url, boolean leftBtnClose, String colorString, boolean isShowCloseBtn) {
            // An empty string falls back to white; any other string goes to Color.parseColor,
            // which throws IllegalArgumentException for a form it cannot read.
            int color = TextUtils.isEmpty(colorString) ? Color.WHITE : Color.parseColor(colorString);
            start().url(url).switchCache(true)
                    .titleBackgroundColor(color)
                    .isShowCloseBtn(isShowCloseBtn)
                    .leftBtnClosePage(leftBtnClose)
                    .go();
        }


        @JavascriptInterface
        public void setJWFilterData(String buttonTitle, final String method, String filterListString) {
            LearnStatusWebActivity.this.setJWFilterData(buttonTitle, method, filterListString);
        }

        @JavascriptInterface
        public void setJWFilterSelect(String selectedFilterListString) {
            // An empty string stores null, so the next picker opens at row 0 of every column.
            final List<String> selectedFilterList;
            if (TextUtils.isEmpty(selectedFilterListString)) {
                selectedFilterList = null;
            } else {
                selectedFilterList = JsonUtil.jsonToArray(selectedFilterListString, String.class);
            }
            // Assigned on the UI thread so the write is ordered with showOptionPicker, which reads
            // the field from a click on that thread.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSelectFilterKeys = selectedFilterList;
                }
            });
        }


        private WebViewActivityCreator start() {
            // Targets this same class, so a page opened this way gets the same bridge and filter
            // button.
            return (WebViewActivityCreator) new WebViewActivityCreator(LearnStatusWebActivity.this).to(LearnStatusWebActivity.class);
        }


    }

    public static void launch(Context context, String title, String webUrl, String titleBackgroundColor) {
        Intent intent = new Intent(context, LearnStatusWebActivity.class);
        intent.putExtra("PARAM_TITLE", title);
        intent.putExtra("PARAM_URL", webUrl);
        // The color string is turned into a color value by ColorUtil, with R.color.color2677da
        // given as the fallback resource.
        intent.putExtra("PARAM_TITLE_BACKGROUND", ColorUtil.parseColor(titleBackgroundColor, R.color.color2677da, context));
        context.startActivity(intent);
    }


    /**
     * Caps the columns used, matching the picker's three option levels, and sizes the
     * selected-index array.
     */
    public static final int MAX_OPTION = 3;

    /**
     * One key per column in column order, as last reported by the page; null means no
     * preselection.
     */
    private List<String> mSelectFilterKeys;
    /**
     * Page function that receives the chosen keys; null after reset, which makes commitFilter do
     * nothing.
     */
    private String mCallBackMethod;

    private TextView mFilterTextView;
    private OptionsPickerView<SelectOptionModel> mOptionsPickerView;
    /**
     * Columns supplied by the page; null or empty makes the filter button do nothing.
     */
    private List<FilterBean> mFilterBeen;


    @Override
    protected void addJavascriptInterface() {
        mWebView.addJavascriptInterface(new LearnStatusJSInterface(this), "xueleapp");
    }

    @Override
    protected void initViews() {
        super.initViews();
        mWebViewContainer.setEnabled(false);
        mViewShadow.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker rather than leaving the page.
        if (mOptionsPickerView != null && mOptionsPickerView.isShowing()) {
            mOptionsPickerView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The filter button, bound with a click listener in initFilter.
        if (v.getId() == R.id.title_right_text) {
            showOptionPicker();
            return;
        }
        super.onClick(v);
    }

    private void setJWFilterData(final String buttonTitle, final String method, String filterListString) {
        // Missing method or data hides the button and clears the callback; reset posts its own
        // work to the UI thread.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(filterListString)) {
            reset();
            return;
        }
        // Each inner JSON array becomes one FilterBean column, so two inner arrays of two and one
        // options give columns of sizes 2 and 1.
        final List<FilterBean> filterList = JsonUtil.jsonToArray(filterListString, FilterBean.class);
        if (CommonUtil.isEmpty(filterList)) {
            reset();
            return;
        }

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallBackMethod = method;
                mFilterBeen = filterList;
                // Must run before setText, because the first call is what creates mFilterTextView.
                initFilter();
                mFilterTextView.setText(TextUtils.isEmpty(buttonTitle) ? "筛选" : buttonTitle);
            }
        });
    }

    private void initFilter() {
        // Only the first call binds and styles the button; later calls return at once.
        if (mFilterTextView != null) {
            return;
        }
        mFilterTextView = (TextView) bindViewWithClick(R.id.title_right_text);
        mFilterTextView.setVisibility(View.VISIBLE);

        // The third slot is the right-hand drawable, so the arrow sits after the label.
        mFilterTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sm_icon_arrow_white_down, 0);
        mFilterTextView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dimen_8));
    }

    private void reset() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mSelectFilterKeys is left as it is; only the columns and callback are cleared.
                mFilterBeen = null;
                mCallBackMethod = null;
                if (mFilterTextView != null) {
                    mFilterTextView.setVisibility(View.GONE);
                }
            }
        });

    }

    private void setOptionPicker(@NonNull List<FilterBean> data, @NonNull OptionsPickerView<SelectOptionModel> optionsPickerView) {
        ArrayList<SelectOptionModel> option1 = null;
        ArrayList<ArrayList<SelectOptionModel>> option2 = null;
        ArrayList<ArrayList<ArrayList<SelectOptionModel>>> option3 = null;

        // Columns after the third are ignored.
        int len = Math.min(data.size(), MAX_OPTION);
        for (int i = 0; i < len; i++) {
            FilterBean filterBean = data.get(i);
            // Stops at the first empty column, so data [[a],[],[c]] fills only option1 and drops
            // the third column.
            if (CommonUtil.isEmpty(filterBean)) {
                break;
            }

            switch (i) {
                case 0:
                    option1 = filterBean;
                    break;
                case 1:
                    // Later columns are wrapped in single-element outer lists to match the nested
                    // shapes setPicker takes.
                    option2 = new ArrayList<>(1);
                    option2.add(filterBean);
                    break;
                case 2:
                    option3 = new ArrayList<>(1);
                    ArrayList<ArrayList<SelectOptionModel>> temp = new ArrayList<>(1);
                    temp.add(filterBean);
                    option3.add(temp);
                    break;
                default:
                    break;
            }
        }


        optionsPickerView.setPicker(option1, option2, option3, false);
    }

    /**
     * Maps the selected keys to option indexes per column; unmatched columns stay at 0.
     */
    private int[] parseSelectItemIndex(@NonNull List<FilterBean> data, List<String> selectFilterKeys) {
        // Java zero-fills the array, so a column with no match selects row 0.
        int[] selectIndex = new int[MAX_OPTION];


        if (CommonUtil.isEmpty(selectFilterKeys)) {
            return selectIndex;
        }
        // Only columns that have both data and a key are matched, so three columns and two keys
        // check just the first two columns.
        int max = Math.min(Math.min(data.size(), selectFilterKeys.size()), MAX_OPTION);
        for (int i = 0; i < max; i++) {
            FilterBean filterBean = data.get(i);
            String key = selectFilterKeys.get(i);
            if (CommonUtil.isEmpty(filterBean) || TextUtils.isEmpty(key)) {
                continue;
            }
            for (int j = 0; j < filterBean.size(); j++) {
                // The first match wins, so a duplicated key selects its lowest index.
                if (filterBean.get(j) != null && CommonUtil.equals(filterBean.get(j).key, key)) {
                    selectIndex[i] = j;
                    break;
                }
            }

        }

        return selectIndex;
    }


    private void showOptionPicker() {
        if (CommonUtil.isEmpty(mFilterBeen)) {
            return;
        }
        // Captured locally so the listener reads the columns the picker was built from, even if
        // the page replaces mFilterBeen while the picker is open.
        final List<FilterBean> filterBeenList = mFilterBeen;
        // A new picker is built on every click, so the page's latest data and selection are used.
        final OptionsPickerView<SelectOptionModel> optionsPickerView = new OptionsPickerView<SelectOptionModel>(this);
        setOptionPicker(filterBeenList, optionsPickerView);
        final int[] selectItem = parseSelectItemIndex(filterBeenList, mSelectFilterKeys);
        optionsPickerView.setSelectOptions(selectItem[0], selectItem[1], selectItem[2]);
        optionsPickerView.setCyclic(false);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3) {
                // The index array is reused to hold the picked rows.
                selectItem[0] = option1;
                selectItem[1] = option2;
                selectItem[2] = option3;

                int len = Math.min(MAX_OPTION, filterBeenList.size());
                List<String> params = new ArrayList<String>(len);
                for (int i = 0; i < len; i++) {
                    FilterBean bean = filterBeenList.get(i);
                    // Keys are collected only up to the first out-of-range index or null option.
                    // With two columns and picks 1 and 0, params are the key of row 1 of column 0
                    // and the key of row 0 of column 1.
                    if (selectItem[i] < 0 || selectItem[i] >= bean.size()) {
                        break;
                    }
                    SelectOptionModel select = bean.get(selectItem[i]);
                    if (select == null) {
                        break;
                    }
                    params.add(select.key);
                }
                // Nothing is sent when not even the first column gives a key.
                if (CommonUtil.isEmpty(params)) {
                    return;
                }

                commitFilter(params);
            }
        });
        optionsPickerView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // Clearing the field stops onBackPressed from acting on a closed picker.
                mOptionsPickerView = null;
            }
        });
        optionsPickerView.show();
        mOptionsPickerView = optionsPickerView;
    }

    /**
     * Passes the selected keys as JSON to the page's callback function.
     */
    private void commitFilter(List<String> params) {
        if (TextUtils.isEmpty(mCallBackMethod)) {
            return;
        }
        String json = JsonUtil.objectToJson(params);
        // The list is encoded twice: first to JSON text, then that text to a JSON string literal.
        // So ["a","b"] reaches the page function as the quoted, escaped string "[\"a\",\"b\"]",
        // which the page must parse.
        String jsonLiteral = JsonUtil.objectToJson(json);
        mWebView.loadUrl(String.format("javascript:%s(%s)", mCallBackMethod, jsonLiteral));
    }

}
