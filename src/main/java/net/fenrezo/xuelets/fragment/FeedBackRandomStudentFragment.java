/*
 * Lets the user choose how many students to call at random, draws that many distinct students from
 * the ChooseStudentActivity's list, and then waits for an image for each one before upload. The
 * screen switches between an option grid with a call button and a result view with a list, a grid
 * and a commit bar. changeCallPeopleRender swaps the two, and mIsOnRandomOption records which one
 * is active. Each draw clears the picked students' local marks and reports their ids to the
 * server. The commit button stays gray until setStudentImage has filled a mark for every drawn
 * student. The custom option takes its count from a dialog whose input is clamped to the class
 * size.
 */
package net.fenrezo.xuelets.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.classFeedback.ChooseStudentActivity;
import net.fenrezo.xuelets.adapters.FeedbackRandomStudentAdapter;
import net.fenrezo.xuelets.adapters.FeedbackRandomStudentGridAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.ui.model.M_Feedback_Student;

public class FeedBackRandomStudentFragment extends Fragment implements View.OnClickListener {
    /**
     * Settings key that caches the computed option tile width, so later openings reuse the first
     * computed width instead of measuring the display again.
     */
    public static final String PARAM_RANDOM_GRID_ITEM_SIZE = "net.fenrezo.xuelets.fragment.FeedBackRandomStudentFragment.PARAM_RANDOM_GRID_ITEM_SIZE";

    /**
     * Label of the last option. It is matched by equality and never parsed as a number, and
     * choosing it opens the count dialog.
     */
    private static final String CUSTOM_RANDOM_COUNT = "自定义";

    /**
     * Commit button backgrounds: the first is used once every drawn student has a local mark, the
     * gray one otherwise (see checkCanBeUpload).
     */
    private static final int COMMIT_COLOR_GREEN = 0xFF03A9F4;
    private static final int COMMIT_COLOR_GRAY = 0x7C444444;

    private ChooseStudentActivity mStudentActivity;
    /**
     * Drawn students. The same list instance backs both mAdapter and mGridAdapter, so it is
     * cleared and refilled in place and never replaced.
     */
    private List<M_Feedback_Student> mStudentList;
    private FeedbackRandomStudentAdapter mAdapter;

    private FrameLayout frameLayout;

    private TextView mBtn;

    private View mScrollView;

    private View mCommitView, mCommitOk, mReRandomView;

    private int colorOrange, colorGray, columnWidth;

    private GridView mGridView;
    private ListView mListView;

    private FeedbackRandomStudentGridAdapter mGridAdapter;

    private List<String> mRandomCountList;

    /**
     * Class size, read once in innitView. It caps each draw and the custom count.
     */
    int mTotalStudentCount;

    /**
     * Maps each option label to its tile holder. bindGridView fills it for all six labels, so a
     * lookup by mSelectedOption always finds a holder.
     */
    HashMap<String, FeedBackRandomStudentViewHolder> holderHashMap;

    /**
     * Count used by the next draw, and label of the highlighted tile. For the custom tile the
     * count changes only when the dialog is submitted.
     */
    int mCurrentOptionCount;
    String mSelectedOption;

    private Handler showInputHandler = new Handler();

    /**
     * Posted with a delay from showCustomOptionWindow so the dialog is on screen before the
     * keyboard is requested for its input field.
     */
    private Runnable runnableShowInput = new Runnable() {
        @Override
        public void run() {
            //显示键盘
            InputMethodManager manager = (InputMethodManager) mStudentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(editTextRandomCount, 0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast holds only when the host is ChooseStudentActivity. The reference is used for
        // the student list, listener registration, toasts and uploads.
        mStudentActivity = (ChooseStudentActivity) getActivity();
        return inflater.inflate(R.layout.fragment_feedback_random_student, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This order fixes the tile positions: the first three fill the top row, and the custom
        // tile comes last, at the bottom right.
        mRandomCountList = new ArrayList<>(6);
        mRandomCountList.add("1");
        mRandomCountList.add("2");
        mRandomCountList.add("3");
        mRandomCountList.add("4");
        mRandomCountList.add("6");
        mRandomCountList.add(CUSTOM_RANDOM_COUNT);

        colorGray = getResources().getColor(R.color.textColorGray);

        colorOrange = getResources().getColor(R.color.textColorOrange);

        holderHashMap = new HashMap<>(6);

        innitView(view);
    }

    private void innitView(View view) {
        mBtn = (TextView) view.findViewById(R.id.btn);
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_grid_container);

        mCommitView = view.findViewById(R.id.ll_commit_view);
        mCommitView.setVisibility(View.GONE);
        mReRandomView = view.findViewById(R.id.btn_re_random);
        mCommitOk = view.findViewById(R.id.btn_commit);

        mReRandomView.setOnClickListener(this);
        mCommitOk.setOnClickListener(this);

        mBtn.setOnClickListener(this);

        // A stored 0 means nothing is cached yet. Example: with a 1080 px display and dimensions
        // of 40 and 20 px, the width is (1080 - 80 - 40) / 3 = 320 px.
        columnWidth = SettingUtil.getSpAsInt(PARAM_RANDOM_GRID_ITEM_SIZE, 0);
        if (columnWidth == 0) {
            columnWidth = (mStudentActivity.getWindowManager().getDefaultDisplay().getWidth()
                    - getResources().getDimensionPixelSize(R.dimen.xx_dp_tv_size) * 2
                    - getResources().getDimensionPixelSize(R.dimen.x_dp_tv_size) * 2) / 3;
            SettingUtil.setSpAsInt(PARAM_RANDOM_GRID_ITEM_SIZE, columnWidth);
        }

        mScrollView = view.findViewById(R.id.list_scroller);
        bindGridView(columnWidth);

        mStudentList = new ArrayList<>();

        mAdapter = new FeedbackRandomStudentAdapter(mStudentActivity, mStudentList);
        // Registers the list adapter with the activity under key 2, as the total-student fragment
        // does with key 1.
        mStudentActivity.addListener(2, mAdapter);

        mListView = (ListView) view.findViewById(R.id.lv_feedback_random);
        mListView.setAdapter(mAdapter);

        mGridView = (GridView) view.findViewById(R.id.gv_feedback_random);
        mGridAdapter = new FeedbackRandomStudentGridAdapter(mStudentActivity, mStudentList);
        mGridView.setAdapter(mGridAdapter);

        // Read after the adapters are built and before the dialog is created, because the dialog's
        // hint and clamping depend on it.
        mTotalStudentCount = mStudentActivity.getStudentList().size();

        innitOptionDialog();
    }

    /**
     * Places the six option tiles in a three-column grid using absolute margins inside the
     * FrameLayout, wires their clicks and preselects the first tile.
     */
    private void bindGridView(int itemWidth) {

        int itemHeight = (int) (itemWidth * 0.7f);

        int margin = getResources().getDimensionPixelSize(R.dimen.x_dp_tv_size);

        for (int i = 0; i < mRandomCountList.size(); i++) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            // Column is i % 3 and row is i / 3. Example: width 300 and margin 20 give height 210,
            // and index 4 sits at column 1, row 1, with left margin 320 and top margin 230.
            params.setMargins((i % 3) * (itemWidth + margin), (i / 3) * (itemHeight + margin), 0, 0);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fragment_feedback_random_grid, null);
            view.setLayoutParams(params);
            frameLayout.addView(view);

            final String randomCount = mRandomCountList.get(i);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean isCustom = randomCount.equals(CUSTOM_RANDOM_COUNT);

                    // The previous tile is unhighlighted before the new one is highlighted, so
                    // tapping the same tile again leaves it highlighted.
                    FeedBackRandomStudentViewHolder lastSelectedHolder = holderHashMap.get(mSelectedOption);
                    changeSelectedGridRender(lastSelectedHolder, false);

                    FeedBackRandomStudentViewHolder curSelectedHolder = holderHashMap.get(randomCount);
                    changeSelectedGridRender(curSelectedHolder, true);

                    mSelectedOption = randomCount;

                    // The custom tile leaves mCurrentOptionCount unchanged until the dialog
                    // submits a value.
                    if (isCustom) {
                        showCustomOptionWindow();
                    } else {
                        mCurrentOptionCount = ConvertUtil.toInt(randomCount);
                    }
                }
            });

            FeedBackRandomStudentViewHolder holder = new FeedBackRandomStudentViewHolder(this,
                    view.findViewById(R.id.view_container),
                    view.findViewById(R.id.img_select),
                    view.findViewById(R.id.tv_random_count));

            // Numeric labels get a people suffix; the custom label is shown as it is.
            holder.tvAmount.setText(randomCount.equals(CUSTOM_RANDOM_COUNT) ? randomCount : randomCount + " 人");
            holderHashMap.put(randomCount, holder);
            // The first tile, count 1, starts selected, so a call works without any tap.
            if (i == 0) {
                mCurrentOptionCount = ConvertUtil.toInt(randomCount);
                mSelectedOption = randomCount;
                changeSelectedGridRender(holder, true);
            }
        }
    }

    /**
     * Requires a non-null holder. True applies the selected background, orange text and check
     * mark; false restores the plain look.
     */
    final void changeSelectedGridRender(FeedBackRandomStudentViewHolder holder, boolean change) {
        if (change) {
            holder.viewContainer.setBackgroundResource(R.drawable.bg_feedback_random_grid_item_selected);
            holder.tvAmount.setTextColor(colorOrange);
            holder.imgSelected.setVisibility(View.VISIBLE);
        } else {
            holder.viewContainer.setBackgroundResource(R.drawable.bg_feedback_random_grid_item);
            holder.tvAmount.setTextColor(colorGray);
            holder.imgSelected.setVisibility(View.GONE);
        }
    }

    /**
     * 改变样式 点名 or 重新点名
     *
     * @param random
     */
    private void changeCallPeopleRender(boolean random) {
        if (random) {

            // Going back to the option grid tells the server that the current random call is
            // cancelled.
            sendClearRandom();

            frameLayout.setVisibility(View.VISIBLE);
            mBtn.setVisibility(View.VISIBLE);

            mScrollView.setVisibility(View.GONE);
            mCommitView.setVisibility(View.GONE);

        } else {
            frameLayout.setVisibility(View.GONE);
            mBtn.setVisibility(View.GONE);

            mScrollView.setVisibility(View.VISIBLE);
            mCommitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws min(studentCount, class size) distinct students. It picks random indexes and keeps a
     * student only when its id grows the id set, so a repeated pick just loops again. Example:
     * asking for 10 in a class of 6 draws all 6. Every picked student's local mark is cleared,
     * including repeated picks.
     */
    final void renderStudentList(final int studentCount) {

        int randomCount = studentCount > mTotalStudentCount ? mTotalStudentCount : studentCount;

        changeCallPeopleRender(false);

        mStudentList.clear();

        Set<String> studentSet = new HashSet<>();
        int preSize = studentSet.size();
        while (preSize < randomCount) {
            // Math.random() is below 1, so the index runs from 0 to mTotalStudentCount - 1.
            int rand = (int) (Math.random() * mTotalStudentCount);
            M_Feedback_Student student = mStudentActivity.getStudentList().get(rand);
            student.setLocalMark(null);//去掉之前学生的照片信息

            studentSet.add(student.getStudentId());
            int curSize = studentSet.size();
            if (preSize < curSize) {
                mStudentList.add(student);
                preSize = curSize;
            }
        }

        // After the draw the ids are reported and the commit button turns gray, since every mark
        // was just cleared; then the grid is redrawn.
        postRandomStudentToServer();

        checkCanBeUpload();

        mGridAdapter.notifyDataSetChanged();
    }

    private void postRandomStudentToServer() {
        if (!mStudentList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (M_Feedback_Student student : mStudentList) {
                builder.append(String.format("%s:", student.getStudentId()));
            }
            // Drops the trailing colon: ids a and b build "a:b:" and send "a:b". The empty check
            // above keeps the length above zero here.
            String idStr = builder.toString().substring(0, builder.length() - 1);
            XLApiHelper.getInstance(getActivity()).cloudteachfeedbackRandomcall(idStr, null);
        }
    }

    /**
     * Sets the commit color and returns whether upload may go ahead. It returns false for a null
     * or empty list, or when any non-null student has an empty local mark; null entries are
     * skipped.
     */
    private boolean checkCanBeUpload() {
        if (mStudentList == null || mStudentList.size() <= 0) {
            mCommitOk.setBackgroundColor(COMMIT_COLOR_GRAY);
            return false;
        }
        for (M_Feedback_Student student : mStudentList) {
            if (student == null
                    || !TextUtils.isEmpty(student.getLocalMark())) {
                continue;
            }
            mCommitOk.setBackgroundColor(COMMIT_COLOR_GRAY);
            return false;
        }
        mCommitOk.setBackgroundColor(COMMIT_COLOR_GREEN);
        return true;

    }

    AlertDialog alertDialog;

    EditText editTextRandomCount;

    /**
     * Builds the custom count dialog once. Its view and EditText are reused on every show.
     */
    private void innitOptionDialog() {
        View dialogView = View.inflate(getContext(), R.layout.dialog_feedback_random_custom_count, null);
        editTextRandomCount = (EditText) dialogView.findViewById(R.id.et_random_input);
        editTextRandomCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void afterTextChanged(Editable editable) {
                // Text above the class size becomes the class size, and text below 1 becomes 1
                // unless the class is empty.
                // The resulting setText re-enters here with an in-range value, so it changes
                // nothing more. With 35 students the cursor goes to position 2.
                String num = editTextRandomCount.getText().toString();
                if (!TextUtils.isEmpty(num)) {
                    // Text that is not an int makes parseInt throw.
                    int randomNum = Integer.parseInt(num);
                    if (randomNum > mTotalStudentCount) {
                        editTextRandomCount.setText("" + mTotalStudentCount);
                        mStudentActivity.showToast(String.format("最多点名人数为 %d 人", mTotalStudentCount));
                        editTextRandomCount.setSelection(String.valueOf(mTotalStudentCount).length());
                    } else if (randomNum < 1 && mTotalStudentCount > 0) {
                        editTextRandomCount.setText("1");
                        mStudentActivity.showToast("最少需点名 1 人");
                        editTextRandomCount.setSelection("1".length());
                    }
                }
            }
        });
        dialogView.findViewById(R.id.tv_random_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_random_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher has already clamped the text, so a non-empty value is at most the
                // class size and at least 1 when the class has students.
                String optionCount = editTextRandomCount.getText().toString();
                if (TextUtils.isEmpty(optionCount)) {
                    mStudentActivity.showToast("请输入人数");
                } else {
                    mCurrentOptionCount = ConvertUtil.toInt(optionCount);
                    // Marks the result view as active before it is rendered.
                    mIsOnRandomOption = false;
                    renderStudentList(mCurrentOptionCount);
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog = new AlertDialog.Builder(mStudentActivity).setView(dialogView).create();
    }

    /**
     * Clears any earlier entry and shows the allowed range as the hint, for example 1 ~ 35 with 35
     * students.
     */
    final void showCustomOptionWindow() {
        editTextRandomCount.setText("");
        editTextRandomCount.setHint(String.format("1 ~ %d 人", mTotalStudentCount));
        alertDialog.show();
        showInputHandler.postDelayed(runnableShowInput, 400);
    }

    /**
     * True while the option grid is the active screen. changeToRandomOption checks it, so the
     * cancel request is sent only when leaving the result view.
     */
    boolean mIsOnRandomOption = true;

    @Override
    public void onClick(View v) {
        // Re-random goes back to the option grid. The call button draws with the selected count,
        // or for the custom tile asks for a count first. Commit uploads only when every drawn
        // student has a mark and no upload is running.
        switch (v.getId()) {
            case R.id.btn_re_random:
                mIsOnRandomOption = true;
                changeCallPeopleRender(true);
                break;

            case R.id.btn: //点名

                // Set before the custom dialog opens, so the flag stays false even if that dialog
                // is cancelled.
                mIsOnRandomOption = false;
                if (mSelectedOption.equals(CUSTOM_RANDOM_COUNT)) {
                    showCustomOptionWindow();
                } else {
                    renderStudentList(mCurrentOptionCount);
                }
                break;

            case R.id.btn_commit: //提交

                if (checkCanBeUpload() && !mStudentActivity.isUploading()) {
                    mStudentActivity.uploadImages(mStudentList);
                }
                break;
        }
    }

    /**
     * Switches back to the option grid only from the result view, so a repeated call does not send
     * the cancel request again.
     */
    public void changeToRandomOption() {
        if (!mIsOnRandomOption) {
            mIsOnRandomOption = true;
            changeCallPeopleRender(true);
        }
    }

    public void sendClearRandom() {
        XLApiHelper.getInstance(getActivity()).cloudteachfeedbackCanclerandomcall(null);
    }

    /**
     * Stores the image path on the first drawn student with the given id. An empty id, or an id
     * that was not drawn, changes no student, but the commit color is checked again either way.
     */
    public void setStudentImage(String studentId, String localPath) {
        Log.e("test", "setStudentImage id = " + studentId + " path " + localPath);
        for (M_Feedback_Student student : mStudentList) {
            if (!TextUtils.isEmpty(studentId) && studentId.equals(student.getStudentId())) {
                student.setLocalMark(localPath);
                mGridAdapter.notifyDataSetChanged();
                break;
            }
        }
        checkCanBeUpload();
    }
}
