/*
 * Lets the user type a comment or pick one of up to four recent ones, then writes the chosen text
 * straight into the static tvWorkComment view of WorkStudentOrTeacherAnswerDetailView and closes,
 * so nothing comes back as an activity result. Recent comments live in a private SharedPreferences
 * file under indexed keys. bindData loads them into mHistory, and saveHistory rewrites every slot
 * from that list after each change. onCreate must run initViews before bindData, because bindData
 * fills or hides the list and clear button that initViews binds.
 */
package net.fenrezo.xuelets.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.WorkStudentOrTeacherAnswerDetailView;
import net.fenrezo.xuelets.utils.helper.UIUtils;

/**
 * 功能描述：评语输入界面
 */
public class InputCommentActivity extends XLBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Cap on stored comments; it bounds both the preference slots read and written and the
     * in-memory history.
     */
    private final int HISTORY_SIZE = 4;
    /**
     * Key prefix; slots are this prefix plus an index, e.g. comment0 to comment3.
     */
    private final String KEY = "comment";
    private final String SP_KEY = "history_comment";
    private ListView mListView;
    private EditText mEtComment;
    private TextView mTvCancel;
    private List<String> mHistory;
    /**
     * After bindData this is the same list object as mHistory, so a removal through either name
     * changes both the adapter's rows and the history that gets saved.
     */
    private List<String> mData;
    private SharedPreferences sp;
    /**
     * Cached and used only by clearHistory; saveHistory takes a fresh editor each time.
     */
    private SharedPreferences.Editor mEditor;
    private Button mBtClear;
    private CommonAdapter mCommonAdapter;

    /**
     * 绑定已保存的历史评语内容
     */
    private void bindData() {
        mHistory = new ArrayList<>();
        sp = getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        // Reads every slot even when earlier ones are empty; blank or whitespace-only values are
        // dropped, so the remaining entries close up in order.
        for (int i = 0; i < HISTORY_SIZE; i++) {
            String history = sp.getString(KEY + i, "");
            if (!TextUtils.isEmpty(history.trim())) {//省略非法数据
                mHistory.add(history);
            }
        }
        // Aliasing, not a copy: the adapter and the editor and selection handlers all work on one
        // list.
        mData = mHistory;
        if (mData.size()>0){
            mCommonAdapter = new CommonAdapter<String>(this, mData, R.layout.item_history_list_view) {
                @Override
                public void convert(ViewHolder holder, final String s) {
                    TextView tv_comment = holder.getView(R.id.tv_history_comment);
                    tv_comment.setText(s);
                    holder.setOnClickListener(R.id.iv_comment_clear, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // saveHistory() rewrites the stored keys from the remaining rows.
                            mData.remove(s);
                            // Removing the last row hides the list and the clear-all button,
                            // matching the empty state bindData sets up.
                            if (mData.size() == 0) {
                                mListView.setVisibility(View.GONE);
                                mBtClear.setVisibility(View.GONE);
                            }
                            mCommonAdapter.notifyDataSetChanged();
                            saveHistory();
                        }
                    });
                }
            };
            mListView.setAdapter(mCommonAdapter);
        }else{
            mListView.setVisibility(View.GONE);
            mBtClear.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        mListView = bindView(R.id.lv_history_comment);
        mEtComment = bindView(R.id.et_history_comment);
        mEtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The trimmed text is what gets checked, stored and shown.
                String comment = textView.getText().toString().trim();
                if (TextUtils.isEmpty(comment)){
                    ToastUtil.taostOnUiThread(InputCommentActivity.this, "输入内容不能为空");
                    // Blank input shows a toast and empties the field, keeping the screen open.
                    textView.setText("");
                }else {
                    // Keeps the history at most HISTORY_SIZE by dropping the last (oldest) entry
                    // before inserting; an existing copy of the same comment is removed so it
                    // moves to the front instead of appearing twice.
                    if (mHistory.size()==HISTORY_SIZE){
                        mHistory.remove(HISTORY_SIZE-1);
                    }
                    if (mHistory.contains(comment)){
                        mHistory.remove(comment);
                    }
                    mHistory.add(0,comment);
                    saveHistory();
                    WorkStudentOrTeacherAnswerDetailView.tvWorkComment.setText(comment);
                    finish();
                }
                // Returning false leaves the editor action unconsumed, so default IME handling
                // still runs.
                return false;
            }
        });
        mTvCancel = bindView(R.id.tv_comment_cancel);
        mTvCancel.setOnClickListener(this);
        mBtClear = bindView(R.id.bt_history_clear);
        mBtClear.setOnClickListener(this);
        mListView.setOnItemClickListener(this);//listview的点击事件
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_comment_cancel:
                finish();
                break;
            case R.id.bt_history_clear:
                mListView.setVisibility(View.GONE);
                mBtClear.setVisibility(View.GONE);
                // Clears the shared list, so the adapter sees no rows; the adapter exists only if
                // history was non-empty when bindData ran.
                mHistory.clear();
                if (mCommonAdapter != null) {
                    mCommonAdapter.notifyDataSetChanged();
                }
                // Wipes every key in the history preference file, not only the indexed slots.
                clearHistory(true);
                break;
            default:
                break;
        }
        super.onClick(view);
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after super.finish on every close path: cancel, editor action and
        // item pick.
        UIUtils.hideSoftKeyboard(this);//结束时候关闭键盘
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_comment);
        initViews();
        bindData();
    }

    /**
     * 删除历史评语内容
     */
    private void clearHistory(boolean clear) {
        // Relies on sp from bindData; with clear false this only commits whatever the cached
        // editor holds.
        if (mEditor == null) {
            mEditor = sp.edit();
        }
        if (clear) {
            mEditor.clear();
        }
        mEditor.commit();
    }

    /**
     * 更新历史评语内容
     */
    private void saveHistory() {
        // Slots 0 to size-1 get the list in order and the rest up to HISTORY_SIZE are removed;
        // with two entries, comment0 and comment1 are written and comment2 and comment3 deleted,
        // so stale entries never reload.
        SharedPreferences.Editor edit = sp.edit();
        for (int i = 0; i < mHistory.size(); i++) {
            edit.putString(KEY + i, mHistory.get(i));
        }
        for (int i = mHistory.size(); i < HISTORY_SIZE; i++) {
            edit.remove(KEY + i);
        }
        // commit writes synchronously, so the new order is stored before the screen finishes.
        edit.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mData and mHistory are one list, so the position read here also indexes the removal.
        // Example: [a, b, c] with position 2 picked becomes [c, a, b].
        String comment_item = mData.get(position);
        mHistory.remove(position);
        mHistory.add(0,comment_item);
        WorkStudentOrTeacherAnswerDetailView.tvWorkComment.setText(comment_item);
        saveHistory();
        finish();
    }

    /**
     * 显示当前页面，并将评语写入另一个页面
     */
    public static void show(Context context) {
        // No extras are passed; the chosen comment is delivered through the static text view.
        Intent intent = new Intent();
        intent.setClass(context, InputCommentActivity.class);
        context.startActivity(intent);
    }
}
