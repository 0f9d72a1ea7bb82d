/*
 * Renders one relative entry as a row. setData binds the child views and fills in the name,
 * relation, head image and last-chat time from IMContext. For a top-level row it also builds
 * nested RelativeView rows inside leaf_items for the other relatives in the same group. Nested
 * rows are created with children disabled, so nesting stops at one level, and they share the
 * parent's RelativeViewListener for clicks. The class also acts as a task listener: it looks a
 * user up by id in the background, then refreshes the head image and name from the result.
 */
package net.fenrezo.xuelets.ui;

import net.fenrezo.xuelets.ui.widget.custom.BaseLinearLayout;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.im.IMContext;
import net.fenrezo.xuelets.activity.im.model.RelativeInfo;
import net.fenrezo.xuelets.activity.im.model.UserInfo;
import net.fenrezo.xuelets.asynctask.Task_Base;
import net.fenrezo.xuelets.utils.DatetimeUtils;

public class RelativeView extends BaseLinearLayout implements Task_Base.TaskListener<String,String,UserInfo> {

    protected TextView user_name;
    protected TextView user_duty;
    protected TextView time;
    protected ImageView head;
    protected View line_top;
    protected View line_bottom;
    protected View line_bottom_last;
    protected LinearLayout leaf_items;
    protected ImageView iv_3_dot;
    protected View friend_layout;
    protected View line_bottom_child;
    protected RelativeViewListener listener;
    protected RelativeInfo relatives;
    protected String image_url="";

    public RelativeView(Context context) {
        super(context);
    }

    public RelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Inflates item_friend with no parent, so the layout's root must be a RelativeView for the
     * cast to succeed; child views stay unbound until setData runs init.
     */
    public static RelativeView create(Context context) {
        RelativeView instance = (RelativeView) LayoutInflater.from(context).inflate(R.layout.item_friend, null);
        return instance;
    }

    @Override
    public void onClick(View v) {
        // Forwards only clicks whose source is this row, and only when a listener has been set.
        if(listener!=null&&v==this){
            listener.onClick(this);
        }
    }

    /**
     * Binds every child view and makes the row its own click listener; setData calls this first,
     * and the chained setters below would throw until it has run.
     */
    protected void init() {
        head = (ImageView) this.bindView(R.id.head);
        user_name = (TextView) bindView(R.id.username);
        user_duty = (TextView) bindView(R.id.userduty);
        time = (TextView) bindView(R.id.last_time);
        line_top = (View) bindView(R.id.line_top);
        line_bottom = (View) bindView(R.id.line_bottom);
        line_bottom_last = (View) bindView(R.id.line_bottom_last);
        leaf_items = (LinearLayout) bindView(R.id.leaf_items);
        iv_3_dot = (ImageView) bindView(R.id.iv_3_dot);
        friend_layout = (View) bindView(R.id.friend_layout);
        line_bottom_child = (View) bindView(R.id.line_bottom_child);
        setOnClickListener(this);

    }

    public RelativeInfo getRelatives(){
        return relatives;
    }
    public RelativeView setData(RelativeInfo relatives, boolean hasChrildren) {
        // Rebinding the same object reference returns at once, so changes made inside an
        // already-bound RelativeInfo are not redrawn.
        if(this.relatives==relatives) return this;
        this.relatives = relatives;

        this.init();

        UserInfo userInfo = IMContext.getInstance().getUserInfoById(relatives.getUserid());
        // The blank head is set first, so a rebound row does not keep the previous picture when
        // the new user has no head URL.
        head.setImageResource(R.mipmap.ic_head_blank_im);
        if(!TextUtils.isEmpty(userInfo.getUserhead())) {
            image_url = userInfo.getUserhead();
            loadImage("head",head,userInfo.getUserhead());
        }

        user_name.setText(userInfo.getName());
        user_duty.setText(relatives.getRelationname());
        // A last-chat time of zero or less hides the time label instead of formatting it.
        if (userInfo.getLastchattime() > 0) {
            time.setVisibility(View.VISIBLE);
            time.setText(DatetimeUtils.transferDateTimeForDSB(DatetimeUtils.transferLongToDate("yyyy-MM-dd HH:mm", userInfo.getLastchattime())));
        } else {
            time.setVisibility(View.GONE);
        }
        // Cleared before rebuilding, so a rebind does not append to the previous children.
        leaf_items.removeAllViews();
        // Children are built only when requested and when this row is not the logged-in user.
        if (hasChrildren&&!relatives.getUserid().equals(getApp().getLoginInfo().getUser().getUserid())) {
            List<RelativeInfo> relativeInfosChrildren = IMContext.getInstance().getRelativesByGroupId(userInfo.getUserId(), relatives.getGroupid());
            if (relativeInfosChrildren == null || relativeInfosChrildren.size() == 0) {
                leaf_items.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < relativeInfosChrildren.size(); i++) {
                    // Entries for this row's own user or its target are skipped, so they are not
                    // repeated as children.
                    if (relativeInfosChrildren.get(i).getUserid().equals(relatives.getUserid()) ||relativeInfosChrildren.get(i).getUserid().equals(relatives.getTargetid()))
                        continue;
                    // Passing false keeps nested rows from building their own children, and
                    // passing the listener lets their clicks reach the same callback.
                    RelativeView friendview = RelativeView.create(getContext())
                            .setData(relativeInfosChrildren.get(i),false)
                            .setListener(listener)
                            .setLineTopVisibility((i==-1?View.VISIBLE:View.GONE));

                    if(i==relativeInfosChrildren.size()-1){

                    }
                    // Dividers are chosen by list index: every index but the last shows the child
                    // divider, and the last index shows the closing divider.
                    leaf_items.addView(friendview
                            .setLineBottomVisibility(View.GONE)
                            .setLineBottomChildVisibility((i!=relativeInfosChrildren.size()-1?View.VISIBLE:View.GONE))
                            .setLineBottomLastVisibility((i==relativeInfosChrildren.size()-1?View.VISIBLE:View.GONE))
                            .set3DotVisibility(View.GONE)
                            .setBackGroudColor(Color.parseColor("#f6f6f6")));
                }
                // Skipped entries can leave the wrong divider on the real last child. For example,
                // with three entries where index 2 is skipped, index 1 gets the child divider, and
                // this block swaps it for the closing one.
                if(leaf_items.getChildCount()>0){
                    ((RelativeView) leaf_items.getChildAt(leaf_items.getChildCount()-1))
                            .setLineBottomChildVisibility(View.GONE)
                            .setLineBottomLastVisibility(View.VISIBLE);
                }
                // Every entry may have been skipped, so visibility follows the actual child count,
                // not the list size.
                leaf_items.setVisibility(leaf_items.getChildCount()==0?View.GONE:View.VISIBLE);
            }
        } else {
            leaf_items.setVisibility(View.GONE);
        }
        // The three-dot marker appears only when nested rows were added; in the other branch
        // leaf_items was already emptied, so it hides.
        iv_3_dot.setVisibility(leaf_items.getChildCount()>0?View.VISIBLE:View.GONE);
        return this;
    }

    public RelativeView setLineTopVisibility(int visibility) {
        line_top.setVisibility(visibility);
        return this;
    }

    public RelativeView setLineBottomVisibility(int visibility) {
        line_bottom.setVisibility(visibility);
        return this;

    }

    public RelativeView setLineBottomChildVisibility(int visibility) {
        line_bottom_child.setVisibility(visibility);
        return this;
    }

    public RelativeView setLineBottomLastVisibility(int visibility) {
        line_bottom_last.setVisibility(visibility);
        return this;
    }

    /**
     * Colours both the inner friend_layout and the row itself, so nested rows show one uniform
     * background.
     */
    public RelativeView setBackGroudColor(int color) {
        friend_layout.setBackgroundColor(color);
        this.setBackgroundColor(color);
        return this;
    }
    public RelativeView setListener(RelativeViewListener listener){
        this.listener = listener;

        return this;
    }


    public RelativeView set3DotVisibility(int visibility) {
        iv_3_dot.setVisibility(visibility);
        return this;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(UserInfo userInfo) {
        // A null result leaves the head image and name as they were.
        if(userInfo!=null){
            loadImage("head",head,userInfo.getPortraitUri().toString());
            user_name.setText(userInfo.getName());
        }
    }

    @Override
    public UserInfo doInBackground(String... params) {
        // params[0] is taken as the user id, so the task must be started with at least one
        // argument.
        return  getApp().findUserById(params[0]);

    }

    public interface RelativeViewListener{
        void onClick(RelativeView view);
    }
}
