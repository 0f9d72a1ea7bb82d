/*
 * Dialog that lists students whose answers are not yet corrected, with the count in the title.
 * show(list) fills the title and the list and then displays the dialog. Tapping a student reports
 * that student through the callback and keeps the dialog open; tapping the same student object
 * again, or any tap when no callback or item is available, closes the dialog.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.exam.model.RE_GetStudentAnswerList;
import net.fenrezo.xuelets.homework.R;

/**
 * 未批改Dialog
 */
public class NoCorrectionDialog extends XLDialog implements BaseQuickAdapter.OnItemClickListener {

    private TextView mTvTitle;

    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Compared by reference to tell a repeated tap on the same item from a new selection.
     */
    private RE_GetStudentAnswerList.WrapperBean.MarkListBean mLastBean;

    private IStudentSelectCallBack mSelectCallBack;

    /**
     * initView runs before the callback is stored; nothing during setup uses it.
     */
    public NoCorrectionDialog(Context context, IStudentSelectCallBack selectCallBack) {
        super(context);
        initView();
        mSelectCallBack = selectCallBack;
    }

    private void initView() {
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.hw_exam_nocorrect_dialog, null));

        mTvTitle = (TextView) findViewById(R.id.tv_noCorrect_title);
        XLRecyclerView recyclerView = (XLRecyclerView) findViewById(R.id.recycler_noCorrect);
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // Resizes the list to the screen width minus 100dp and half the screen height by editing
        // its existing layout params.
        layoutParams.width = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(100);
        layoutParams.height = (int) (DisplayUtil.getScreenHeight() * 0.5);
        XLBaseAdapter<RE_GetStudentAnswerList.WrapperBean.MarkListBean, XLBaseViewHolder> adapter = new XLBaseAdapter<RE_GetStudentAnswerList.WrapperBean.MarkListBean, XLBaseViewHolder>(R.layout.hw_item_exam_no_correct) {
            @Override
            protected void convert(XLBaseViewHolder helper, RE_GetStudentAnswerList.WrapperBean.MarkListBean item) {
                helper.bindImage(R.id.iv_noCorrect_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                helper.setText(R.id.tv_noCorrect_name, item.studentName);
                helper.setText(R.id.tv_noCorrect_className, item.className);
            }
        };
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(recyclerView, adapter, ContextUtil.getLifeCircleOwner(getContext()));
    }

    public void show(List<RE_GetStudentAnswerList.WrapperBean.MarkListBean> datas) {
        // datas must not be null, since its size is read for the title before the list is filled.
        mTvTitle.setText(String.format("未批改学生 %d 人", datas.size()));
        mRecyclerViewHelper.handleDataSuccess(datas);
        show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetStudentAnswerList.WrapperBean.MarkListBean item = (RE_GetStudentAnswerList.WrapperBean.MarkListBean) adapter.getItem(position);
        // Example: tap A, onSelect(A) runs and the dialog stays open; tap A again and it closes;
        // tap B instead and onSelect(B) runs.
        if (mSelectCallBack != null && item != null && item != mLastBean) {
            mLastBean = item;
            mSelectCallBack.onSelect(mLastBean);
        } else {
            dismiss();
        }
    }

    public interface IStudentSelectCallBack {
        void onSelect(RE_GetStudentAnswerList.WrapperBean.MarkListBean checkedBean);
    }

}
