/*
 * A bottom-sheet overlay that lists either evaluation index items or teachers and reports a tap
 * through ICardViewListClickListener. showIndex or showTeacher binds the title and list, then
 * startAnim makes the view visible, slides the container in and runs the color animator on this
 * view. hide plays the reverse, and the slide-out end listener sets the view GONE. mIsShow guards
 * both directions, so a show call while visible is ignored and hide does nothing when already
 * hidden.
 */
package net.fenrezo.app.eval.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.app.eval.adapter.EvalIndexQuesCardAdapter;
import net.fenrezo.app.eval.adapter.EvalIndexTeacherListAdapter;
import net.fenrezo.app.eval.model.EvalIndexDTO;
import net.fenrezo.app.eval.model.TeacherCompleteDTO;
import net.fenrezo.app.schoolmanage.R;

public class EvalIndexQuesCardView extends LinearLayout {

    /**
     * One callback serves both lists: index taps pass tocId and teacher taps pass userId.
     */
    public interface ICardViewListClickListener {
        void onListClick(String id);
    }

    private TextView mTvTitle;
    private XLRecyclerView mRecyclerView;                         //列表
    private LinearLayout mContainer;                             //动画容器

    /**
     * Created on the first show call, so whichever of showIndex and showTeacher runs first fixes
     * the adapter and layout manager that later calls use.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper = null;
    private EvalIndexQuesCardAdapter mAdapter;
    private EvalIndexTeacherListAdapter mTeacherAdapter;

    private Animation mBottomInAnimation, mBottomOutAnimation;  //动画相关
    private ObjectAnimator mColorAnimation;

    /**
     * True from startAnim until hide starts the slide-out, not until the view is actually GONE.
     */
    private boolean mIsShow;                                     //界面是否在展示状态
    private ICardViewListClickListener mListener;               //回调

    public EvalIndexQuesCardView(Context context) {
        super(context);
        initView(context);
    }

    public EvalIndexQuesCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvalIndexQuesCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {

        LayoutInflater.from(context).inflate(R.layout.sm_view_card_ques_index_eval, this);
        mTvTitle = findViewById(R.id.tv_quesCard_title);
        mRecyclerView = findViewById(R.id.recycler_quesCard);
        mContainer = findViewById(R.id.ll_quesCard_container);

        mAdapter = new EvalIndexQuesCardAdapter();
        mTeacherAdapter = new EvalIndexTeacherListAdapter();

        mColorAnimation = AnimUtil.generateColorAnimator(getContext(), R.animator.transparent_halfblack_200, this);

        mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // fillAfter keeps the container at its end position after each animation instead of
        // snapping back.
        mBottomInAnimation.setFillAfter(true);

        mBottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        mBottomOutAnimation.setFillAfter(true);
        mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only after the slide-out finishes, so the exit animation
                // stays visible.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EvalIndexDTO data = (EvalIndexDTO) adapter.getItem(position);
                // Only leaf entries report a click; taps on non-leaf entries are ignored.
                if(!data.isLeaf){
                    return;
                }
                if (mListener != null) {
                    mListener.onListClick(data.tocId);
                }
            }
        });

        mTeacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TeacherCompleteDTO data = (TeacherCompleteDTO) adapter.getItem(position);

                if (mListener != null) {
                    mListener.onListClick(data.userId);
                }
            }
        });

        // Tapping the area around the container hides the card.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Setting a listener, even null, makes the container clickable, so taps inside it are
        // consumed and do not reach the outer hide listener.
        mContainer.setOnClickListener(null);
    }

    /**
     * Hides the soft keyboard first; the cast requires an Activity context.
     */
    private void startAnim() {
        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        setVisibility(VISIBLE);
        mContainer.startAnimation(mBottomInAnimation);
        mColorAnimation.start();
        mIsShow = true;
    }

    public void hide() {
        if (mIsShow) {
            mContainer.startAnimation(mBottomOutAnimation);
            // reverse runs the color animator backwards from where it currently is.
            mColorAnimation.reverse();
            mIsShow = false;
        }
    }

    public void bindCallback(ICardViewListClickListener listener) {
        mListener = listener;
    }

    /**
     * Binds and shows index items only when hidden; a call while visible neither rebinds nor
     * restarts the animation.
     */
    public void showIndex(String title, List<EvalIndexDTO> data, int busStatus, int type, String uid) {
        if (mRecyclerViewHelper == null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, ContextUtil.getLifeCircleOwner(getContext()));
        }

        if (!mIsShow) {
            bindIndexData(title, data, busStatus, type, uid);
            startAnim();
        }
    }

    public void showTeacher(String title, List<TeacherCompleteDTO> data, String taskId, int type) {
        if (mRecyclerViewHelper == null) {
            // Teachers are laid out five per row.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            mRecyclerView.setAdapter(mTeacherAdapter);
            mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mTeacherAdapter, ContextUtil.getLifeCircleOwner(getContext()));
        }

        if (!mIsShow) {
            bindTeacherData(title, data, taskId, type);
            startAnim();
        }
    }

    private void bindIndexData(String title, List<EvalIndexDTO> data, int busStatus, int type, String uid) {
        // title is parsed as HTML, so markup in it is rendered rather than shown literally.
        mTvTitle.setText(HtmlUtil.fromHtml(title));
        mAdapter.setParam(uid, busStatus, type);
        mRecyclerViewHelper.handleDataSuccess(data);
    }

    private void bindTeacherData(String title, List<TeacherCompleteDTO> data, String taskId, int type) {
        // The list size is appended straight onto the title, e.g. a title ending in a label plus
        // 12 teachers gives that label followed by 12; data must be non-null.
        mTvTitle.setText(HtmlUtil.fromHtml(title + data.size()));
        mTeacherAdapter.setParam(taskId, type);
        mRecyclerViewHelper.handleDataSuccess(data);
    }


}
