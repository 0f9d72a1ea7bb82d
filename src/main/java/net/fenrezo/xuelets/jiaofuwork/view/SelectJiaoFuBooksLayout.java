/*
 * Shows a list of supplementary books that the user toggles on and off, with a confirm button
 * active only while at least one book is selected. bindData seeds the selected ids from each
 * book's isDef flag. A click on an item flips that flag and updates the id set, and confirm hands
 * the set to the listener. Every change re-evaluates the button state from whether the set is
 * empty.
 */
package net.fenrezo.xuelets.jiaofuwork.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.tools.ViewEnableChangeHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuBookSelectAdapter;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;

public class SelectJiaoFuBooksLayout extends LinearLayout implements BaseQuickAdapter.OnItemClickListener, ViewEnableChangeHelper.IBtnClickListener {
    private XLRecyclerView mRecyclerView;
    private JiaoFuBookSelectAdapter mJiaoFuBookSelectAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private ViewEnableChangeHelper mViewEnableChangeHelper;
    /**
     * A TreeSet, so each book id is kept once and in string order; the same instance is handed to
     * the listener.
     */
    private Set<String> mSelectBookIdList = new TreeSet<>();


    public SelectJiaoFuBooksLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SelectJiaoFuBooksLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SelectJiaoFuBooksLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.select_jiaofu_items_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);
        // Builds the confirm button's enable helper from white, a color resource, 99 and the
        // button, and sends its normal clicks to onBtnClick.
        mViewEnableChangeHelper = new ViewEnableChangeHelper(
                Color.WHITE,
                getResources().getColor(R.color.color_4285f4),
                99, (Button) findViewById(R.id.btn_jiaoFu_selectCourseConfirm));
        mViewEnableChangeHelper.setDisableNotifyString("请选择教辅");
        mViewEnableChangeHelper.setNormalClickListener(this);

        mRecyclerView = findViewById(R.id.rv_jiaoFu_selectCourseItem);
        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());
        mJiaoFuBookSelectAdapter = new JiaoFuBookSelectAdapter();
        mJiaoFuBookSelectAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mJiaoFuBookSelectAdapter);

        // The lifecycle owner is used only when the context implements LifecycleOwner; otherwise
        // the helper gets null.
        LifecycleOwner owner = null;
        if (context instanceof LifecycleOwner) {
            owner = (LifecycleOwner) context;
        }
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mJiaoFuBookSelectAdapter, owner);

    }

    /**
     * Rebuilds the selection from scratch: three books with one isDef flag at one give a set of
     * size one and switchState(false).
     */
    public void bindData(List<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> booksDTOS) {
        mSelectBookIdList.clear();
        for (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO booksDTO : booksDTOS) {
            if (CommonUtil.isOne(booksDTO.isDef)) {
                mSelectBookIdList.add(booksDTO.bookId);
            }
        }
        mViewEnableChangeHelper.switchState(mSelectBookIdList.isEmpty());
        mRecyclerViewHelper.handleDataSuccess(booksDTOS);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetSupplementaryBooks.GetSupplementaryBooksDTO item = (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO) adapter.getItem(
                position);
        if (item == null) {
            return;
        }
        // The flag flips, and the set follows the new value. Deselecting the last chosen book
        // empties the set, and switchState(true) then applies the empty-selection state.
        item.isDef = ConvertUtil.reverseOneAndZero(item.isDef);
        if (CommonUtil.isOne(item.isDef)) {
            mSelectBookIdList.add(item.bookId);
        } else {
            mSelectBookIdList.remove(item.bookId);
        }
        adapter.notifyItemChanged(position);
        mViewEnableChangeHelper.switchState(mSelectBookIdList.isEmpty());
    }

    @Override
    public void onBtnClick() {
        // Passes the live set without copying, so later toggles change what the listener holds;
        // setSelectListener must be called before confirm.
        mSelectListener.onSelect(mSelectBookIdList);
    }

    private IJiaoFuSelectListener mSelectListener;

    public void setSelectListener(IJiaoFuSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    public interface IJiaoFuSelectListener {
        void onSelect(Set<String> bookIdList);
    }
}
