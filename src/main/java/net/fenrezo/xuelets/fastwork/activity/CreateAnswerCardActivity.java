/*
 * Runs a screen where a teacher builds or edits an answer card, which is an ordered list of
 * question items, each with a type and options. The question list is loaded from the launching
 * intent as JSON, shown through an editable RecyclerView adapter, and changed by row buttons, a
 * type menu and a footer that opens a batch-add dialog. An observer on the adapter turns every
 * data notification into a dirty flag and a refresh of the confirm button. Saving checks each item
 * by its type, scrolls to the first bad one, and otherwise returns the list as JSON in the result
 * intent. Leaving with unsaved changes asks for confirmation first.
 */
package net.fenrezo.xuelets.fastwork.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.component.SaveInstance;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.fastwork.adapter.AnswerCardEditAdapter;
import net.fenrezo.xuelets.fastwork.model.AnswerCardItemBean;
import net.fenrezo.xuelets.fastwork.view.AddCardQuestionDialog;
import net.fenrezo.xuelets.homework.R;

public class CreateAnswerCardActivity extends XLBaseActivity implements AddCardQuestionDialog.AddCardQuestionCallBack {

    public static final int ACTION_TYPE_CREATE = 0;//新建答题卡
    public static final int ACTION_TYPE_EDIT = 1;//编辑答题卡

    public static final String PARAM_CARD_TYPE = "PARAM_CARD_TYPE";//0-新建 1-编辑
    public static final String PARAM_CARD_DATA = "PARAM_CARD_DATA";//答案卡正文

    /**
     * Request code that start passes to startActivityForResult, so the result is delivered to the
     * launching fragment under this code.
     */
    public static final int RC_CREATE_ANSWER_CODE = 10;


    private XLRecyclerView mXLRecyclerView;

    private AnswerCardEditAdapter mCardEditAdapter;

    private TextView mTvTitleRight;

    /**
     * Working question list. Rows edit it in place and then notify the adapter, and save
     * serializes it.
     */
    @SaveInstance
    private List<AnswerCardItemBean> mCardItemBeans;

    private AddCardQuestionDialog mAddCardQuestionDialog;

    /**
     * Decides whether initParams parses incoming data and which title initViews shows.
     */
    private int mActionType = ACTION_TYPE_CREATE;
    /**
     * Set by the adapter observer and read only by close. Nothing resets it, so once any change is
     * notified, every later exit asks for confirmation.
     */
    private boolean mIsDataChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_activity_create_answercard);
        setStatusBarColor(getResources().getColor(R.color.color_8d47e1));
    }

    @Override
    protected void initParams() {
        // initViews builds the adapter from mCardItemBeans and the title from mActionType, so both
        // must be set here before the views are created.
        mActionType = getIntent().getIntExtra(PARAM_CARD_TYPE, ACTION_TYPE_CREATE);
        if (mActionType == ACTION_TYPE_EDIT) {

            // Only edit mode reads the passed JSON. In create mode any data passed by start is
            // ignored.
            mCardItemBeans = JsonUtil.jsonToArray(getIntent().getStringExtra(PARAM_CARD_DATA), AnswerCardItemBean.class);

        }

        // Covers create mode and a null parse result by seeding one default question. A parsed
        // list that is non-null but empty stays empty, which leaves the confirm button disabled.
        if (mCardItemBeans == null) {
            mCardItemBeans = new ArrayList<>();
            //默认的第一题
            mCardItemBeans.add(AnswerCardItemBean.createDefaultBean());
        }
        // Gives a cancelled result by default, so leaving by back or close without saving reports
        // RESULT_CANCELED. Only save replaces it with RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());
    }

    @Override
    protected void initViews() {
        XLActionbarLayout xlCircleBarCreateAnswercard = bindView(R.id.xl_circle_bar_create_answercard);
        mTvTitleRight = bindViewWithClick(R.id.title_right_text);
        xlCircleBarCreateAnswercard.adjustVerticalMargin(mTvTitleRight, 67, 10, 16);

        mTvTitleRight.setTextColor(getResources().getColor(R.color.color212121));

        // Any action type other than create gets the edit title.
        xlCircleBarCreateAnswercard.setTitle(mActionType == ACTION_TYPE_CREATE ? "新建答题卡" : "编辑答题卡");

        // Sets the confirm button state once before the observer exists. After that, the observer
        // keeps it in sync.
        refreshTitleRight();

        mXLRecyclerView = bindView(R.id.xlRecycle);
        mXLRecyclerView.setEnableOverScrollDragAct(false);

        mXLRecyclerView.setEnableRefresh(false);
        mXLRecyclerView.switchLoadMore(false);

        mCardEditAdapter = new AnswerCardEditAdapter(mCardItemBeans);
        mXLRecyclerView.setAdapter(mCardEditAdapter);
        // Turns off the adapter's empty-view handling when the list has no items.
        mCardEditAdapter.isUseEmpty(false);

        addFooterView();

        // The position indexes mCardItemBeans directly, which holds because no header view is
        // added to the adapter.
        mCardEditAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Hides the keyboard before the list is changed, so input does not stay open on a
                // row that may be removed or rebound.
                SoftKeyboardUtil.hideSoftKeyboard(view.getContext(), view);
                int i = view.getId();
                if (i == R.id.iv_close) {
                    // Removes the item and then rebinds everything. The notification reaches the
                    // observer, so removing the last question disables the confirm button and
                    // marks the card dirty.
                    mCardItemBeans.remove(position);
                    mCardEditAdapter.notifyDataSetChanged();

                } else if (i == R.id.layout_ques_type) {
                    final AnswerCardItemBean itemBean = mCardItemBeans.get(position);
                    showQuesTypeSwitch(itemBean, view);
                } else if (i == R.id.tv_new_option) {
                    mCardItemBeans.get(position)
                            .addNewOption();
                    mCardEditAdapter.notifyDataSetChanged();
                }
            }

            // Builds the type menu once and reuses it. Its keys 0 to 3 are the item types that
            // checkData switches on: choice, true/false, fill-in and subjective.
            private void showQuesTypeSwitch(final AnswerCardItemBean itemBean, View view) {
                if (optionList == null) {
                    optionList = new ArrayList<>(4);
                    optionList.add(new KeyValuePair("0", "选择题"));
                    optionList.add(new KeyValuePair("1", "判断题"));
                    optionList.add(new KeyValuePair("2", "填空题"));
                    optionList.add(new KeyValuePair("3", "主观题"));
                }
                new XLMenuPopup.Builder(view.getContext(), view)
                        .setOptionList(optionList)
                        .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String key, String value) {
                                // The key text becomes the new item type, for example "2" gives 2,
                                // which is checked later as a fill-in question.
                                itemBean.switchType(ConvertUtil.toInt(key));
                                mCardEditAdapter.notifyDataSetChanged();
                            }
                        })
                        .build()
                        .show();
            }
        });

        // Routes every kind of adapter change through one handler, so the confirm button state and
        // the dirty flag cannot fall out of step with the list.
        mCardEditAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            private void dataChanged() {
                refreshTitleRight();
                mIsDataChanged = true;
            }

            @Override
            public void onChanged() {
                dataChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                dataChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                dataChanged();
            }
        });
    }

    /**
     * Built lazily by showQuesTypeSwitch on its first use.
     */
    private List<KeyValuePair> optionList;

    private void addFooterView() {
        View footerView = getLayoutInflater().inflate(R.layout.hw_footer_answer_card_addnew, mXLRecyclerView, false);

        // The footer click is handled in this activity's onClick under view_addnew_answer_item.
        footerView.findViewById(R.id.view_addnew_answer_item)
                .setOnClickListener(this);

        mCardEditAdapter.addFooterView(footerView);
    }

    private void refreshTitleRight() {
        // A null or empty list disables the confirm button and gives it the disabled background.
        if (CommonUtil.isEmpty(mCardItemBeans)) {
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_disable_white));
            mTvTitleRight.setEnabled(false);
        } else {
            mTvTitleRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.rect_round_white));
            mTvTitleRight.setEnabled(true);
        }

    }

    @Override
    public void onBackPressed() {
        // The back button goes through the same unsaved-changes check as the title bar's left
        // image. The confirm text view is used as the popup anchor.
        close(mTvTitleRight);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.view_addnew_answer_item) {
            // Caps the card at 100 questions. For example, with 85 questions the dialog is told 15
            // remain, and at 100 only a toast is shown.
            if (mCardEditAdapter.getDataSize() < 100) {
                mAddCardQuestionDialog = new AddCardQuestionDialog(this);
                mAddCardQuestionDialog.setCardQuestionCallBack(this);
                mAddCardQuestionDialog.setBatchQuestionCount(20);
                int totalQuestionLeftCount = 100 - mCardEditAdapter.getDataSize();
                mAddCardQuestionDialog.setTotalQuestionLeftCount(totalQuestionLeftCount);

                mAddCardQuestionDialog.show();
            } else {

                ToastUtil.xToast(String.format("总题数不能超过%d题", 100));
            }
        } else if (i == R.id.title_left_image) {
            close(view);
        } else if (i == R.id.title_right_text) {
            // Repeats the disabled-button rule in case the click still arrives with an empty list.
            if (CommonUtil.isEmpty(mCardItemBeans)) {

                return;
            }
            save();

        } else {
            super.onClick(view);
        }
    }

    /**
     * Validates first and stays on the screen with a toast on failure. On success it copies all
     * original extras, including the action type, then overwrites the card data with the current
     * list.
     */
    private void save() {
        String checkMsg = checkData();
        if (!TextUtils.isEmpty(checkMsg)) {
            ToastUtil.xToast(checkMsg);
            return;
        }

        Intent data = new Intent();
        if (getIntent().getExtras() != null) {
            data.putExtras(getIntent().getExtras());
        }
        data.putExtra(PARAM_CARD_DATA, JsonUtil.objectToJson(mCardItemBeans));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Returns the first error message, or null when every item passes, and scrolls the list to the
     * failing item. Choice questions need 3 to 8 options with at least one marked correct, so 9
     * options fail. Fill-in questions need 1 to 20 options, each with non-empty content.
     * True/false questions need one option marked correct. Any other type passes.
     */
    private String checkData() {
        for (int i = 0, len = mCardItemBeans.size(); i < len; i++) {
            AnswerCardItemBean answerCardBean = mCardItemBeans.get(i);
            int quesType = answerCardBean.getItemType();

            switch (quesType) {
                case 0:
                    //选择题：检验选项是否为少于3个，或超过8个
                    if (CommonUtil.isEmpty(answerCardBean.getOptionList())
                            || answerCardBean.getOptionList()
                            .size() < 3) {
                        //检验少于3个选项
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    } else if (answerCardBean.getOptionList()
                            .size() > 8) {
                        //检验超过8个选项
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    //检测勾选项
                    int correctItemCount = 0;
                    // Counts the correct marks, so any count of one or more passes, including
                    // several correct options.
                    for (int j = 0; j < answerCardBean.getOptionList()
                            .size(); j++) {
                        if (answerCardBean.getOptionList()
                                .get(j)
                                .isCorrect()) {
                            correctItemCount++;
                        }
                    }
                    if (correctItemCount == 0) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }

                    break;
                case 2:
                    //填空题
                    if (CommonUtil.isEmpty(answerCardBean.getOptionList()) || answerCardBean.getOptionList()
                            .size() < 1) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    if (answerCardBean.getOptionList()
                            .size() > 20) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }

                    // Stops at the first blank option. For example, with three options where the
                    // second is empty, the item fails on that option.
                    for (int j = 0; j < answerCardBean.getOptionList()
                            .size(); j++) {
                        if (TextUtils.isEmpty(answerCardBean.getOptionList()
                                .get(j)
                                .getContent())) {
                            mXLRecyclerView.scrollToPosition(i);
                            return "答案项不完整，请完善后再次确认";
                        }
                    }


                    break;
                case 1:
                    //判断题：检测勾选项
                    boolean isCorrectChecked = false;
                    for (int j = 0; j < answerCardBean.getOptionList()
                            .size(); j++) {
                        if (answerCardBean.getOptionList()
                                .get(j)
                                .isCorrect()) {
                            isCorrectChecked = true;
                            break;
                        }
                    }
                    if (!isCorrectChecked) {
                        mXLRecyclerView.scrollToPosition(i);
                        return "答案项不完整，请完善后再次确认";
                    }
                    break;
                default:
                    break;
            }

        }
        return null;
    }


    /**
     * Finishes straight away when nothing was notified as changed. Otherwise it shows a popup
     * anchored on the given view, where only the positive button finishes and the negative one
     * keeps editing.
     */
    private void close(View view) {
        if (!mIsDataChanged) {
            finish();
            return;
        }

        new XLAlertPopup.Builder(this, view)
                .setTitle("提示")
                .setContent("答题卡内容未保存，确认退出？")
                .setPositiveText("确认")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (isPositive) {
                            finish();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Does nothing when the fragment is null or has no context. The list is serialized for both
     * action types, but only edit mode reads it back.
     */
    public static void start(Fragment fragment, List<AnswerCardItemBean> answerCardItemBeans, int actionType) {
        if (fragment == null
                || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), CreateAnswerCardActivity.class);
        intent.putExtra(PARAM_CARD_TYPE, actionType);
        intent.putExtra(PARAM_CARD_DATA, JsonUtil.objectToJson(answerCardItemBeans));
        fragment.startActivityForResult(intent, RC_CREATE_ANSWER_CODE);
    }

    //选择了批量添加了多少新的题目
    @Override
    public void onConfirm(int singleSelCount, int multiSelCount, int judgeCount, int fillCount) {
        // The size before appending is the index of the first new question. For example, with 5
        // existing questions and 3 added, the new ones sit at 5 to 7 and the list scrolls so that
        // position 5 is at the top.
        int oldIndex = mCardEditAdapter.getDataSize();
        mCardEditAdapter.addAll(AnswerCardItemBean.CreateBeanList(singleSelCount, multiSelCount, judgeCount, fillCount));

        LinearLayoutManager layoutManager = ((LinearLayoutManager) mXLRecyclerView.getLayoutManager());
        layoutManager.scrollToPositionWithOffset(oldIndex, 0);

    }
}
