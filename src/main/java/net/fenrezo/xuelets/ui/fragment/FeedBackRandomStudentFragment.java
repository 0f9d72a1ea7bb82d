/*
 * Lets the user choose how many students to draw at random and then shows the drawn students. The
 * count options are tiles placed by hand in a FrameLayout. A fixed tile, or a number confirmed in
 * the custom dialog, goes to renderStudentList, which draws distinct students from the host
 * ChooseStudentActivity's list, posts their ids to the server and switches to the result grid. The
 * activity later pushes local images and upload progress back through setStudentImage and
 * setStudentUploadProgress. Going back to the options, from the button or from
 * changeToRandomOption, first sends a cancel request for the shown students.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.dialog.DialogUtils;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.ui.adapters.FeedbackRandomChooseStudentAdapter;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;
import net.fenrezo.xuelets.utils.Api;

public class FeedBackRandomStudentFragment extends Fragment implements View.OnClickListener {


    /**
     * Label of the last option tile, and also the marker compared with mSelectedOption and
     * randomCount to send a tap to the custom-count dialog instead of a fixed count.
     */
    private static final String CUSTOM_RANDOM_COUNT = "自定义";
    private static final int COMMIT_COLOR_GRAY = 0x7C444444;
    private static final int COMMIT_COLOR_GREEN = 0xFF03A9F4;

    /**
     * SettingUtil key under which the computed tile width is cached; innitView treats a stored 0
     * as not yet computed.
     */
    public static final String PARAM_RANDOM_GRID_ITEM_SIZE = "net.fenrezo.xuelets.fragment.FeedBackRandomStudentFragment.PARAM_RANDOM_GRID_ITEM_SIZE";

    //随机上课人数列表
    private List<String> mRandomCountList;


    private int colorGray;
    private int colorOrange;

    private FrameLayout frameLayout;

    private TextView mBtn;

    private List<M_Feedback_Student> mStudentList;
    private XLRecyclerView mXLRecyclerView;
    private FeedbackRandomChooseStudentAdapter mAdapter;

    private EditText editTextRandomCount;

    /**
     * Option tile holders keyed by their option string, so the tile for mSelectedOption can be
     * found and restyled when another tile is tapped.
     */
    private HashMap<String, ViewHolder> holderHashMap;


    //toggle view
    private View mReRandomView;
    private View mScrollView;


    //是否正在显示随机按钮
    private boolean mIsOnRandomOption = true;

    /**
     * Key of the highlighted tile. bindGridView sets it to the first option, so it is set before
     * any click handler reads it.
     */
    private String mSelectedOption;

    /**
     * Count used by renderStudentList for a fixed option. Tapping the custom tile and then
     * cancelling the dialog leaves the earlier value here.
     */
    private int mCurrentOptionCount;

    //学生总人数
    private int mTotalStudentCount;

    /**
     * Host activity that owns the full student list and handles capture and re-upload for drawn
     * students.
     */
    private ChooseStudentActivity mStudentActivity;

    private XLDialog alertDialog;


    private Handler showInputHandler = new Handler();
    /**
     * Asks for the soft keyboard on the dialog's input field; showCustomOptionWindow posts it 400
     * ms after showing the dialog.
     */
    private Runnable runnableShowInput = new Runnable() {
        @Override
        public void run() {
            InputMethodManager mInputMethodManager = (InputMethodManager) mStudentActivity.getSystemService
                    ("input_method");
            mInputMethodManager.showSoftInput(editTextRandomCount, 0);
        }
    };

    private int columnWidth;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast ties this fragment to ChooseStudentActivity; innitView and the click handlers
        // reach the student list and upload methods through this field.
        mStudentActivity = (ChooseStudentActivity) getActivity();
        View mRootView = inflater.inflate(R.layout.fragment_feed_back_random_student, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // List order fixes tile positions in a 3-wide grid: index 0 ("1") is the default selection
        // and the custom entry lands in the second row, third column.
        mRandomCountList = new ArrayList<>(6);

        mRandomCountList.add("1");
        mRandomCountList.add("2");
        mRandomCountList.add("3");

        mRandomCountList.add("4");
        mRandomCountList.add("6");
        mRandomCountList.add(CUSTOM_RANDOM_COUNT);

        Resources resources = getResources();

        colorGray = resources.getColor(R.color.gray_darkest);
        colorOrange = resources.getColor(R.color.orange);


        // Must exist before innitView, because bindGridView fills it while building the tiles.
        holderHashMap = new HashMap<>(6);

        innitView(view);
    }

    private void innitView(View rootView) {


        mBtn = (TextView) rootView.findViewById(R.id.textView_random_student_btn);


        frameLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout_random_student_option);


        mReRandomView = rootView.findViewById(R.id.re_random_student_btn);
        mReRandomView.setOnClickListener(this);

        mBtn.setOnClickListener(this);

        //测量GridView子项的宽度
        {
            //缓存column width 不必每次计算
            columnWidth = SettingUtil.getInt(PARAM_RANDOM_GRID_ITEM_SIZE, 0);
            // Only the first load measures; later loads reuse the cached width even if the screen
            // width differs.
            if (columnWidth == 0) {


                int totalWidth;
                int activityHorizontalMargin;
                int gridSpacingWidth;
                int columnNumber;

                totalWidth = mStudentActivity.getWindowManager().getDefaultDisplay().getWidth();


                activityHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);


                gridSpacingWidth = getResources().getDimensionPixelSize(R.dimen.grid_view_horizontal_spacing);


                columnNumber = 3;


                // Screen width minus both side margins and the two gaps, split three ways; e.g.
                // width 1080, margin 32, spacing 16 gives (1080 - 64 - 32) / 3 = 328.
                columnWidth = (totalWidth - activityHorizontalMargin * 2 - gridSpacingWidth * (columnNumber - 1)) / columnNumber;


                SettingUtil.setInt(PARAM_RANDOM_GRID_ITEM_SIZE, columnWidth);


            }
        }


        mScrollView = rootView.findViewById(R.id.scrollView_random_student);

        // Needs frameLayout and columnWidth set above; it also sets the default option and
        // mCurrentOptionCount.
        bindGridView(columnWidth);


        mStudentList = new ArrayList<>();


        mXLRecyclerView = (XLRecyclerView) rootView.findViewById(R.id.xrv_random_student);
        final GridLayoutManager gridLayoutManager = (GridLayoutManager) mXLRecyclerView.getLayoutManager();
        // Three columns, like the option tiles.
        gridLayoutManager.setSpanCount(3);


        // The adapter is built on mStudentList, which renderStudentList clears and refills before
        // notifying.
        mAdapter = new FeedbackRandomChooseStudentAdapter(mStudentList);
        mXLRecyclerView.setAdapter(mAdapter);


        UIUtils.disableRecyclerAnimation(mXLRecyclerView.getRecyclerView());


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                M_Feedback_Student studentLogin = mAdapter.getItem(position);
                if (studentLogin != null && mStudentActivity != null) {


                    // A student without a local mark is handed to the activity to start one. A
                    // student with a mark is re-uploaded only when its upload status is 2; other
                    // statuses ignore the tap.
                    if (TextUtils.isEmpty(studentLogin.getLocalMark())) {
                        mStudentActivity.clickStudentByRandom(studentLogin);


                    } else if (studentLogin.getUploadStatus() == 2) {


                        mStudentActivity.reUploadRandomStudent(studentLogin, studentLogin.getLocalMark());


                    }


                }
            }
        });


        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {


                final M_Feedback_Student item = mAdapter.getItem(position);
                if (item != null) {
                    // Removes the row locally, then cancels the call for that one student on the
                    // server.
                    mAdapter.remove(position);
                    sendClearRandom(item.getStudentId());
                }


            }
        });


        // Read once here; it caps the draw in renderStudentList and the dialog's hint and clamp.
        mTotalStudentCount = mStudentActivity.getStudentList().size();


        //自定义人数弹窗
        View dialogView = View.inflate(getContext(), R.layout.dialog_feedback_random_option, null);

        editTextRandomCount = (EditText) dialogView.findViewById(R.id.editText_randomOption_content);
        editTextRandomCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable s) {
                String text = editTextRandomCount.getText().toString();

                // An empty field is allowed while typing; the confirm button rejects it instead.
                if (TextUtils.isEmpty(text)) {
                    return;
                }


                // Clamps the input to 1..total, or to 0 when the class is empty. setText re-enters
                // this watcher, and the clamped value then passes both checks.
                int num = Integer.parseInt(text);

                if (num > mTotalStudentCount) {


                    // E.g. total 30 and input 50: the field becomes "30" and the cursor moves
                    // after its 2 characters.
                    editTextRandomCount.setText(mTotalStudentCount + "");

                    ToastUtil.xToast(String.format("最多点名人数为 %d 人", mTotalStudentCount));


                    editTextRandomCount.setSelection(String.valueOf(mTotalStudentCount).length());
                } else if (num < 1 && mTotalStudentCount > 0) {
                    editTextRandomCount.setText(1 + "");

                    ToastUtil.xToast("最少需点名 "+ "1 人");


                    editTextRandomCount.setSelection(1);
                }
            }


        });


        dialogView.findViewById(R.id.textView_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.safeClose(alertDialog);
            }
        });

        dialogView.findViewById(R.id.textView_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String text = editTextRandomCount.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.xToast("请输入人数");
                    return;
                }

                // renderStudentList still caps this at mTotalStudentCount.
                mCurrentOptionCount = ConvertUtil.toIntForServer(text);


                // Marks the result view as shown, so changeToRandomOption will switch back and
                // send the cancel.
                mIsOnRandomOption = false;


                renderStudentList(mCurrentOptionCount);

                DialogUtils.safeClose(alertDialog);

            }
        });


        alertDialog = new XLDialog(mStudentActivity);
        alertDialog.setContentView(dialogView);


    }


    private void bindGridView(int width) {


        View itemChildViewContainer;


        // Tile height is 70% of width, truncated; 328 gives 229.
        int h = (int) (width * 0.7f);
        final int w = width;
        int spaceing = getResources().getDimensionPixelSize(R.dimen.grid_view_horizontal_spacing);
        for (int i = 0; i < mRandomCountList.size(); i++) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(w, h);
            // Column is i % 3 and row is i / 3; with w 328, h 229 and spacing 16, tile 4 sits at
            // left 344, top 245.
            p.setMargins((i % 3) * (w + spaceing), i / 3 * (h + spaceing), 0, 0);

            itemChildViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.item_feedback_random_student_count, null);


            itemChildViewContainer.setLayoutParams(p);
            frameLayout.addView(itemChildViewContainer);

            final String randomCount = mRandomCountList.get(i);


            itemChildViewContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //自定义人数需要额外处理
                    boolean isCustom = randomCount.equals(CUSTOM_RANDOM_COUNT);


                    //找到之前点中的holder 恢复样式
                    ViewHolder previousHold = holderHashMap.get(mSelectedOption);


                    // On the first tap the previous holder is the "1" tile, highlighted at i == 0.
                    changeSelectedGridRender(previousHold, false);


                    ViewHolder holder = holderHashMap.get(randomCount);
                    changeSelectedGridRender(holder, true);

                    mSelectedOption = randomCount;


                    // The custom tile only opens the dialog; its count is set when the dialog is
                    // confirmed.
                    if (isCustom) {
                        showCustomOptionWindow();
                    } else {
                        mCurrentOptionCount = ConvertUtil.toIntForServer(randomCount);


                    }

                }
            });


            ViewHolder holder = new ViewHolder(itemChildViewContainer.findViewById(R.id.textView_random_student_container),
                    itemChildViewContainer.findViewById(R.id.imageView_random_student_hook),
                    itemChildViewContainer.findViewById(R.id.textView_random_student_count));

            // Fixed counts get the " 人" suffix; the custom tile shows its label as is.
            holder.tvAmount.setText(randomCount.equals(CUSTOM_RANDOM_COUNT) ? randomCount : randomCount + " 人");


            holderHashMap.put(randomCount, holder);


            //默认选中第一项
            if (i == 0) {
                // The first option starts selected, so the draw button works without a tap on a
                // tile.
                mCurrentOptionCount = ConvertUtil.toIntForServer(randomCount);

                mSelectedOption = randomCount;


                changeSelectedGridRender(holder, true);
            }


        }


    }


    class ViewHolder {
        private View viewContainer;


        private ImageView imgSelected;

        private TextView tvAmount;

        public ViewHolder(View vContainer, View imgSelectedView, View tvAmountView) {
            this.viewContainer = vContainer;


            this.imgSelected = (ImageView) imgSelectedView;
            this.tvAmount = (TextView) tvAmountView;


        }


    }


    /**
     * Toggles background, text colour and check mark together. holder must be non-null; callers
     * look it up in holderHashMap by an option key.
     */
    private void changeSelectedGridRender(ViewHolder holder, boolean select) {
        if (select) {
            holder.viewContainer.setBackgroundResource(R.drawable.round_square_frame_orange_alpha);


            holder.tvAmount.setTextColor(colorOrange);


            holder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            holder.viewContainer.setBackgroundResource(R.drawable.round_square_frame_gray);


            holder.tvAmount.setTextColor(colorGray);


            holder.imgSelected.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_random_student_btn:


                //重新随机
                mIsOnRandomOption = true;

                changeCallPeopleRender(true);


                break;

            case R.id.textView_random_student_btn:


                mIsOnRandomOption = false;


                String valueOption = mSelectedOption;
                // With the custom tile selected, the button reopens the dialog instead of drawing.
                if (!valueOption.equals(CUSTOM_RANDOM_COUNT)) {


                    renderStudentList(mCurrentOptionCount);

                } else {

                    showCustomOptionWindow();

                }


                break;
        }
    }


    //显示自定义的弹窗
    private void showCustomOptionWindow() {

        // Clearing the field runs the watcher with empty text, which returns at once.
        editTextRandomCount.setText("");
        editTextRandomCount.setHint(String.format("1 ~ %d 人", mTotalStudentCount));


        alertDialog.show();
        // The keyboard request comes 400 ms after the dialog is shown.
        showInputHandler.postDelayed(runnableShowInput, 400);


    }

    //发送点名  重新激活按钮
    private void renderStudentList(int count) {


        // Never draws more students than exist; e.g. option 6 in a class of 4 draws 4.
        int useCount = mTotalStudentCount < count ? mTotalStudentCount : count;


        changeCallPeopleRender(false);

        mStudentList.clear();


        Set<String> idSets = new HashSet<>();


        // Loop state: number of distinct ids drawn so far.
        int currentIdCount = idSets.size();

        //随机抽取不重复的学生
        while (currentIdCount < useCount) {


            // Math.random() is in [0, 1), so the index is always in 0..total-1.
            M_Feedback_Student clone = mStudentActivity.getStudentList().get((int) (Math.random() * mTotalStudentCount))
                    .clone();


            idSets.add(clone.getStudentId());

            int newIdCount = idSets.size();

            // A repeated id does not grow the set, so that draw is dropped. mStudentList ends with
            // useCount entries in draw order, and the loop ends once useCount distinct ids have
            // been drawn.
            if (currentIdCount < newIdCount) {

                mStudentList.add(clone);


                currentIdCount = newIdCount;
            }


        }


        // Sends the ids before the grid is refreshed; with zero students nothing is sent.
        postRandomStudentToServer();

        mAdapter.notifyDataSetChanged();


    }


    private void postRandomStudentToServer() {


        // Also keeps the substring below from being given an end index of -1.
        if (mStudentList.isEmpty()) {
            return;
        }


        StringBuilder idStringBuilder = new StringBuilder();
        for (M_Feedback_Student student : mStudentList) {
            idStringBuilder.append(String.format("%s:", student.getStudentId()));
        }
        String idParam = idStringBuilder.toString();


        // Drops the trailing separator: ids a and b give "a:b:", which becomes "a:b".
        idParam = idParam.substring(0, idParam.length() - 1);
        Api.ready.cloudteachfeedbackRandomcall(idParam).requestV2(this, null);
    }


    //随机点名 调用后需要刷新界面 toggle
    private void changeCallPeopleRender(boolean rand) {

        if (rand) {

            // Cancels using the students still in mStudentList from the last draw, before the
            // options are shown again.
            sendClearRandom();


            frameLayout.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.VISIBLE);

            mScrollView.setVisibility(View.GONE);
            mReRandomView.setVisibility(View.GONE);

        } else {

            frameLayout.setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);


            mScrollView.setVisibility(View.VISIBLE);
            mReRandomView.setVisibility(View.VISIBLE);
        }


    }


    //有外部控制 重新随机的按钮 回到之前的状态
    public void changeToRandomOption() {
        // Already on the options view, so no second cancel request is sent.
        if (mIsOnRandomOption) {
            return;
        }

        mIsOnRandomOption = true;
        changeCallPeopleRender(true);
    }


    @Nullable
    private List<String> getUnUploadingStudentIdList() {

        // Returns null for an empty list. Otherwise it returns the ids whose upload status is
        // neither 1 nor 3, which may be an empty list.
        if (CommonUtil.isEmpty(mStudentList)) {
            return null;
        }


        List<String> reUploadStudentIds = new ArrayList<>();
        String studentId;
        for (M_Feedback_Student student : mStudentList) {

            if (student.getUploadStatus() != 1
                    && student.getUploadStatus() != 3) {
                studentId = student.getStudentId();


                reUploadStudentIds.add(studentId);


            }
        }
        return reUploadStudentIds;
    }


    public void sendClearRandom() {


        List<String> unUploadingStudentIdList = getUnUploadingStudentIdList();

        Api.ready.cloudteachfeedbackCanclerandomcall(unUploadingStudentIdList).requestV2(this, null);


    }


    //单独对某一个学生 发送取消点名
    public void sendClearRandom(String stuId) {


        List<String> list = new ArrayList<>();

        list.add(stuId);


        Api.ready.cloudteachfeedbackCanclerandomcall(list).requestV2(this, null);


    }


    public void setStudentImage(String studentId, String path) {

        for (M_Feedback_Student item : mStudentList) {


            // Matches ids ignoring case and updates only the first match.
            if (CommonUtil.equalsIgnoreCase(studentId, item.getStudentId())) {
                item.setLocalMark(path);
                mAdapter.notifyDataSetChanged();
                break;
            }

        }


    }

    public void setStudentUploadProgress(M_Feedback_Student student, int progress, int mUploadStatus) {

        M_Feedback_Student item;
        int i;
        for (i = 0; i < mStudentList.size(); i++) {
            item = mStudentList.get(i);
            // Matches by reference, not by id, so the caller must pass the instance held in
            // mStudentList. Each matching row is refreshed on its own.
            if (item == student) {
                item.setUploadProgress(progress);
                item.setLocalUploadStatus(mUploadStatus);
                mAdapter.notifyItemChanged(i);
            }
        }
    }
}
