/*
 * A title plus a MaterialBetterSpinner dropdown backed by an ArrayAdapter of KeyValuePair. The
 * title and hint can come from XML attributes or from setters. bindData replaces the options.
 * loading and loadingSuccess switch the spinner's loading state, and the listener setters pass
 * straight through to the spinner.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.ui.widget.custom.MaterialBetterSpinner;
import net.fenrezo.app.schoolmanage.R;

public class PopTextLayout extends RelativeLayout {
    private ArrayAdapter<KeyValuePair> mArrayAdapter;
    private TextView mTvTitle;
    private MaterialBetterSpinner mMaterialBetterSpinner;

    private String mTitle;
    private String mContentHint;


    public PopTextLayout(Context context) {
        this(context, null);
    }

    public PopTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(getContext(), R.layout.rl_pop_text, this);

        // attrs is null when the view is built from code, so the title and hint stay null and
        // initView skips them. The TypedArray is recycled once both strings are read.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PopTextLayout);
            mTitle = ta.getString(R.styleable.PopTextLayout_pop_text_title);
            mContentHint = ta.getString(R.styleable.PopTextLayout_pop_text_content_hint);
            ta.recycle();
        }
        // Runs after the attributes are read so that it can apply mTitle and mContentHint.
        initView();
    }

    private void initView() {

        // The adapter starts empty. Each KeyValuePair's toString supplies the dropdown text in the
        // standard dropdown item layout.
        mArrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, new ArrayList<KeyValuePair>());
        mTvTitle = (TextView) findViewById(R.id.tv_pop_text_title);
        mMaterialBetterSpinner = (MaterialBetterSpinner) findViewById(R.id.tv_pop_text_edit_content);

        mMaterialBetterSpinner.setAdapter(mArrayAdapter);

        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mContentHint)) {
            mMaterialBetterSpinner.setHint(mContentHint);
        }
    }

    public MaterialBetterSpinner getMaterialBetterSpinner() {
        return mMaterialBetterSpinner;
    }

    public void loading() {
        mMaterialBetterSpinner.setLoading(true);
    }

    public void loadingSuccess() {
        mMaterialBetterSpinner.setLoading(false);
    }

    public void setTitle(String title) {
        mTitle = title;
        mTvTitle.setText(mTitle);
    }

    public void setContentHint(String contentHint) {
        mMaterialBetterSpinner.setHint(contentHint);
    }

    public void setContentText(String text) {
        mMaterialBetterSpinner.setText(text);
    }

    public void setMaterialSpinnerItemLister(AdapterView.OnItemClickListener lister) {
        mMaterialBetterSpinner.setOnItemClickListener(lister);
    }

    public void setMaterialSpinnerPopLister(MaterialBetterSpinner.IMaterialSpinnerListener lister) {
        mMaterialBetterSpinner.setSpinnerListener(lister);
    }

    /**
     * Clears before adding so repeated calls replace the options instead of appending duplicates.
     */
    public void bindData(ArrayList<KeyValuePair> items) {
        mArrayAdapter.clear();
        mArrayAdapter.addAll(items);
    }

    /**
     * Empties the option list as well as the spinner's selection, so bindData is needed again
     * before any options show.
     */
    public void clearSelected() {
        mArrayAdapter.clear();
        mMaterialBetterSpinner.clearSelected();
    }

    /**
     * position indexes the adapter's current list, such as the position passed to the item-click
     * listener.
     */
    public KeyValuePair getItem(int position) {
        return mArrayAdapter.getItem(position);
    }
}
