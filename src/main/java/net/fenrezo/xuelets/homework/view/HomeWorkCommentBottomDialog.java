/*
 * Bottom-sheet dialog a teacher uses to grade one student answer with a comment. The comment is
 * either typed in the embedded input view or picked from a list of preset comments fetched when
 * the dialog is built. Both paths call correctAnswer, which sends the answer's score level and the
 * comment to the server, writes the comment back into the bound StuWorkDetailDTO, posts a
 * TeacherCorrectHomeWorkEvent and closes the dialog. The window height is set from the number of
 * preset rows shown, and that height drives both the slide-in in show and the slide-out in
 * dismiss. bindData must be called before show or any send, since both read the bound DTO.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 作业批改评语键盘
 *
 * 1.可以直接输入文字
 * 2.可以选择常用评语
 */
public class HomeWorkCommentBottomDialog extends XLDialog {
    /**
     * Caps how many preset rows the window height is sized for; longer comment lists stay in the
     * list data.
     */
    private static final int MAX_ITEM_DISPLAY_SIZE = 4;
    private static final int DURATION = 300;

    private View mDivideView;
    private View mLineView;
    private XLRecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Preset comments backing the adapter; its size feeds the height calculation.
     */
    private List<String> mData = new ArrayList<>();

    private XLBaseAdapter mAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private HomeWorkSingleCommentWindowView mHomeWorkSingleCommentWindowView;

    private LinearLayout mRootView;//根布局

    private String mWorkId;
    private StuWorkDetailDTO mStuWorkDetailDTO;

    /**
     * Height last applied to the window, and the slide distance for both animations.
     */
    private int mViewShowHeight;//实际所需高度

    public HomeWorkCommentBottomDialog(@NonNull Context context) {
        super(context, R.style.bottomMenuDialog);
        this.mContext = context;
        setContentView(R.layout.hw_view_homework_comment);

        initView();
    }

    /**
     * 批改作业
     */
    private void correctAnswer(final String comment) {
        // The input view's host activity must be an XLBaseActivity, because its loading dialog and
        // request lifecycle are used.
        final XLBaseActivity xlBaseActivity = (XLBaseActivity) UIUtils.getActivity(mHomeWorkSingleCommentWindowView);
        xlBaseActivity.displayLoadingDlg("正在批改中...");
        Api.ready.correctAnswer(mWorkId, mStuWorkDetailDTO.answerId, mStuWorkDetailDTO.studentId,
                String.valueOf(mStuWorkDetailDTO.scoreLevel), comment, "", 0L)
                .requestV2(xlBaseActivity, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // The DTO is updated only on success, so event subscribers see the new
                        // comment, while a failed request leaves the old one.
                        mStuWorkDetailDTO.teachComment = comment;
                        EventBusManager.post(new TeacherCorrectHomeWorkEvent(mStuWorkDetailDTO));
                        xlBaseActivity.dismissLoadingDlg();
                        dismiss();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errorMessage) {
                        // On failure the dialog stays open, so the teacher can send again.
                        xlBaseActivity.dismissLoadingDlg();
                        ToastUtil.toastOnError(errCode, errorMessage);
                    }
                });
    }

    /**
     * 获取默认回复
     */
    private void getDefaultComment() {
        // The request is tied to the context's lifecycle owner. Its answer may arrive after show,
        // and it then resets the list visibility and the window height.
        Api.ready.v3_getTchRegularComment().requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<TeacherWorkCommentList>() {
            @Override
            public void onReqFailed(String errCode, String errorMessage) {
                //获取失败则保持隐藏状态
                setCommentListVisible(View.GONE);
            }

            @Override
            public void onReqSuccess(TeacherWorkCommentList result) {
               mData.clear();
               if (!CommonUtil.isEmpty(result.tchCommentList)){
                   mData.addAll(result.tchCommentList);
                   mRecyclerViewHelper.handleDataSuccess(mData);
                   //默认评语不为空才显示评语列表
                   setCommentListVisible(View.VISIBLE);
               }else {
                   //默认评语为空则隐藏评语列表
                   setCommentListVisible(View.GONE);
               }
            }
        });
    }

    private void initView() {
        mHomeWorkSingleCommentWindowView = (HomeWorkSingleCommentWindowView) findViewById(R.id.recycler_homeworkComment_comment);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.recycler_homeworkComment_view);
        mRootView = (LinearLayout) findViewById(R.id.ll_homeworkComment_root);
        mLineView = findViewById(R.id.line_homeworkComment);
        mDivideView = findViewById(R.id.divide_homeworkComment);

        mAdapter = new XLBaseAdapter<String, XLBaseViewHolder>(R.layout.hw_item_homework_comment) {
            @Override
            protected void convert(XLBaseViewHolder helper, String item) {
                helper.setText(R.id.tv_homework_item_comment, item);
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a preset sends it at once as the comment, with no editing step.
                String item = (String) adapter.getItem(position);
                correctAnswer(item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, ContextUtil.getLifeCircleOwner(getContext()));

        // Anchors the dialog to the bottom of the screen; the width is widened to full screen in
        // show.
        getWindow().setGravity(Gravity.BOTTOM);

        mHomeWorkSingleCommentWindowView.setHomeWorkCommentListener(new HomeWorkSingleCommentWindowView.IHomeWorkCommentListener() {
            @Override
            public void onSendComment(String text) {
                correctAnswer(text);
            }

            @Override
            public void onShowKeyboard() {
                // Opening the keyboard collapses the preset list, so the window shrinks to the
                // input height.
                setCommentListVisible(View.GONE);
            }
        });

        // Presets load once, when the dialog is built, not on each show.
        getDefaultComment();
    }

    /**
     * 设置评语列表的状态
     */
    private void setCommentListVisible(int visibility){
        mRecyclerView.setVisibility(visibility);
        mLineView.setVisibility(visibility);
        mDivideView.setVisibility(visibility);
        //直接计算所需的最终高度
        if (visibility==View.VISIBLE) {
            // Worked example: with 6 presets realNum is 4, so the height is input height + 1dp + 4
            // item heights + 15dp. With 2 presets, only 2 item heights are added.
            int realNum=mData.size()<=MAX_ITEM_DISPLAY_SIZE?mData.size():MAX_ITEM_DISPLAY_SIZE;
            mViewShowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_correct_input_height)+DisplayUtil.dip2px(1)
                    + realNum * (mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_comment_item_height))+DisplayUtil.dip2px(15);
        }else {
            // With the list hidden, the window is only as tall as the input row.
            mViewShowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_correct_input_height);
        }
        //设置窗口的高度
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.height = mViewShowHeight;
        getWindow().setAttributes(attributes);

    }

    public void bindData(String workId, StuWorkDetailDTO dto) {
        mWorkId = workId;
        mStuWorkDetailDTO = dto;
    }

    @Override
    public void dismiss() {
        // Any running slide is cancelled, then the content slides down by the current height over
        // 300 ms. The real dismiss runs only when that animation ends.
        mRootView.clearAnimation();
        // x 轴偏移0，y轴移动高度值
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0f, mViewShowHeight);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // super.dismiss is needed here because this class's dismiss only starts the
                // animation.
                HomeWorkCommentBottomDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(animation);
    }

    public void show(boolean focus) {
        Activity activity = ContextUtil.getActivity(mContext);
        // A null activity does not block showing; only a finishing one does.
        if (activity != null && activity.isFinishing()) {//activity正在结束时不显示弹框
            return;
        }

        // When focus is true, the list is hidden and the input opens with the DTO's existing
        // comment and the keyboard. Otherwise the presets are shown with an empty, unfocused
        // input.
        if (focus){
            setCommentListVisible(View.GONE);
            mHomeWorkSingleCommentWindowView.setEditTextContent(mStuWorkDetailDTO.teachComment);
            mHomeWorkSingleCommentWindowView.focusAndShowKeyboard();
        }else {
            setCommentListVisible(View.VISIBLE);
            mHomeWorkSingleCommentWindowView.clearText();
            mHomeWorkSingleCommentWindowView.clearFocus();
        }

        // The height chosen above is already in the window attributes. The slide-in below starts
        // mViewShowHeight pixels down, so the content enters from the bottom edge.
        super.show();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A full-width window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // x 轴偏移0，y轴移动高度值
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, mViewShowHeight, 0f);
        animation.setDuration(DURATION);
        mRootView.startAnimation(animation);

    }
}
