/*
 * One answer option of a choice question: a title letter, an answer editor, a check box, a delete
 * control and a three-column media grid. The check box drives confirm(), which plays a scale
 * animation on the confirm view and reports onSelected when the option turns selected; close()
 * cancels that animation and reports onRemove. mIsSelected is the shared flag that decides whether
 * confirm() acts, and bindData sets it first so binding stays silent. Focus changes on the answer
 * editor go to the position interface, along with the size of the media list.
 */
package net.fenrezo.xuelets.homework.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.interfaces.ISelectOptionListener;

public class HomeWorkSelectOptionView extends RelativeLayout implements View.OnClickListener {

    private View mDeleteView;
    private View mConfirmView;
    private CheckBox mSelectIcon;
    private TextView mTitleTextView;
    private MagicImageEditText mAnswerEditText;
    private ISelectOptionListener mOptionListener;
    private AnimatorSet mAnimatorSet;
    private boolean mIsSelected;
    private Context mContext;
    /**
     * Zero-based option position; it stays -1 until refreshIndex or bindData runs.
     */
    private int mIndex = -1;
    private IpCheckInterface mInterface = null;
    private XRecyclerView mXRecyclerView;
    private IpPositionInterface mPositionInterface = null;
    /**
     * Media items shown in the grid; this same list object is given to the adapter and returned by
     * getArrayList.
     */
    private List<M_Resource> mArrayList = new ArrayList<>();
    private MediaSelectAdapter adapter;

    public HomeWorkSelectOptionView(Context context) {
        this(context, null);
    }

    public HomeWorkSelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkSelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so root is this container and the lookups search its
        // children.
        View root = inflater.inflate(R.layout.home_work_select_option_view, this, true);

        mXRecyclerView = (XRecyclerView) root.findViewById(R.id.xr_homework_image);

        mDeleteView = root.findViewById(R.id.selectOption_close);
        mDeleteView.setOnClickListener(this);
        mConfirmView = root.findViewById(R.id.selectOption_select);
        mConfirmView.setOnClickListener(this);
        mSelectIcon = (CheckBox) root.findViewById(R.id.selectOption_selectIcon);
        mTitleTextView = (TextView) root.findViewById(R.id.selectOption_title);

        //答案
        mAnswerEditText = (MagicImageEditText) root.findViewById(R.id.selectOption_answer);
        // Losing focus reports -1 as the position and gaining focus reports mIndex; both send the
        // media list size. The position interface is called unconditionally, so it must be set
        // before the editor can take focus.
        mAnswerEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    mPositionInterface.getPosition(-1, mArrayList.size());//当前所在位置(可见，隐藏)，几个选项
                } else {
                    mPositionInterface.getPosition(mIndex, mArrayList.size());//当前所在位置(可见，隐藏)，几个选项
                }
            }
        });
        mSelectIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // confirm() runs while the flag still holds its old value. On a change to checked,
                // it animates and reports onSelected; on a change to unchecked, it returns at once
                // because the flag is still true, and setSelected(false) then clears it.
                confirm();
                setSelected(isChecked);
                if (mInterface == null) {
                    return;
                }
                mInterface.checked();
            }
        });

        mXRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The context must be an Activity, since it is cast for the adapter.
        adapter = new MediaSelectAdapter((Activity) mContext, mArrayList, true, false);
        mXRecyclerView.setAdapter(adapter);
    }

    /**
     * 删除答案选项
     */
    void close() {
        // Stops any running confirm animation before the listener is told to remove this option.
        if (null != mAnimatorSet) {
            mAnimatorSet.cancel();
        }
        if (null != mOptionListener) {
            mOptionListener.onRemove(this);
        }
    }


    /**
     * 勾选答案选项
     */
    void confirm() {
        // Acts only on a change from unselected; a second confirm while selected does not animate
        // or notify again.
        if (mIsSelected) {
            return;
        }
        // The animator is built on the first confirm and reused; if it is still running, it is
        // cancelled before it restarts.
        if (null == mAnimatorSet) {
            mAnimatorSet = AnimUtil.generateScaleAnim(mConfirmView);
        } else {
            mAnimatorSet.cancel();
        }
        setSelected(true);
        mAnimatorSet.start();
        if (null != mOptionListener) {
            mOptionListener.onSelected(this);
        }
    }

    public void refreshIndex(int index) {
        mIndex = index;
        // Turns the index into a letter: index 2 gives 'A' + 2 = 67, shown as "C" in both the
        // title and the hint.
        int charIndex = mIndex + 'A';
        mTitleTextView.setText(String.format("选项   %c", charIndex));
        mAnswerEditText.setHint(String.format("输入答案%c", charIndex));
    }

    public void bindData(int index, String content, boolean selected) {
        refreshIndex(index);
        mAnswerEditText.bindData(content);
        // The flag is set before the box changes, so confirm() in the check listener returns
        // early and binding does not animate or call onSelected. The flag then takes its value.
        setSelected(true);
        mSelectIcon.setChecked(selected);
        setSelected(selected);

    }

    public void changeDeleteBtn(boolean b) {
        mDeleteView.setVisibility(b ? VISIBLE : INVISIBLE);
    }

    public void setListener(ISelectOptionListener listener) {
        mOptionListener = listener;
    }

    public MagicImageEditText getEditText() {
        return mAnswerEditText;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selectOption_close) {
            close();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Overrides View.setSelected without calling super, so only the local flag changes and the
        // view's selected drawable state stays as it was.
        if (mIsSelected == selected) {
            return;
        }
        mIsSelected = selected;
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setInterface(IpCheckInterface ip) {
        mInterface = ip;
    }

    public void setPositionInterface(IpPositionInterface ip) {
        mPositionInterface = ip;
    }

    /**
     * Notifies the adapter before returning the list, so each call refreshes the grid.
     */
    public List<M_Resource> getArrayList() {

        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
        return mArrayList;
    }

    /*单选框监听事件*/
    public interface IpCheckInterface {
        void checked();
    }

    /*接口，选项位置监听*/
    public interface IpPositionInterface {
        void getPosition(int EditPosition, int listSize);
    }
}
