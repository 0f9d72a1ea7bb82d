/*
 * Feeds circle posts into a ListView, binding each one to a CircleItemView built in code and
 * passing along the login and the comment and delete click listeners given at construction. When
 * the list is empty it reports one row of a separate view type and shows a BlankView placeholder
 * in its place. Posts arrive either as a whole list that replaces the current one or as single
 * posts inserted at the top, and both paths refresh the list.
 */
package net.fenrezo.xuelets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.model.M_PostInfoList;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.ui.BlankView;
import net.fenrezo.xuelets.ui.CircleItemView;
import net.fenrezo.xuelets.utils.UIUtils;

public class MomentCenterAdapter extends BaseAdapter {
    private List<M_PostInfoList> dataList = new ArrayList<>();
    private RE_Login mLogin;
    private View.OnClickListener commentBtnListener;
    private View.OnClickListener deleteBtnListener;

    public MomentCenterAdapter(RE_Login login, View.OnClickListener commentListener, View.OnClickListener deleteListener) {
        this.mLogin = login;
        commentBtnListener = commentListener;
        deleteBtnListener = deleteListener;
    }

    public void add(List<M_PostInfoList> postInfoLists) {
        // Keeps the caller's list object itself, so later changes to it, and removeAll clearing
        // it, are shared with the caller.
        dataList = postInfoLists;
        notifyDataSetChanged();
    }

    public void add(M_PostInfoList postInfo) {
        // dataList becomes null only if add(List) was given null; it is recreated so a single post
        // can still be added.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(0, postInfo);
        notifyDataSetChanged();
    }

    public List<M_PostInfoList> getDataList() {
        return dataList;
    }

    public void removeAll() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    @Override
    public int getCount() {
        // An empty list still yields one row for the placeholder, while null yields none. For
        // example, 0 posts give 1 row and 3 posts give 3.
        return dataList == null ? 0 : Math.max(1, dataList.size());
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a post, so the ListView only hands back a
        // convertView of the matching kind. That is why the empty branch of getView can reuse it
        // unchanged.
        return dataList == null || dataList.isEmpty() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (dataList.size() == 0) {
            // 代表数据为空
            convertView = convertView == null
                    ? BlankView.create(UIUtils.getContext()).setData(R.mipmap.icon_noempty_circle, "当前圈子没有任何动态")
                    : convertView;
        } else {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // bindView ignores its argument and returns a new CircleItemView, which becomes
                // the row itself.
                convertView = viewHolder.bindView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rebinds the row to the post at this position on every call, whether the view is new
            // or recycled.
            viewHolder.reset(position);
        }
        return convertView;
    }

    class ViewHolder {
        private CircleItemView convertView;

        public View bindView(View v) {
            convertView = new CircleItemView(UIUtils.getContext());
            return convertView;
        }

        public void reset(int position) {
            convertView.buid((M_PostInfoList) getItem(position), position,
                    mLogin, commentBtnListener, deleteBtnListener, false
            );
        }

    }
}
