/*
 * Binds one row per followed user or space in a follow list, showing the avatar, a name with the
 * search key highlighted, a duty line, badges and a follow button whose text, colour and icons
 * come from attentionStatus. Tapping the button runs follow or unfollow through CircleUtils. Each
 * request changes attentionStatus on the shared FansUserInfo, posts FansCountChangeEvent and
 * FansInfoChangeEvent, and calls notifyDataSetChanged so convert redraws the row from the new
 * status. Unfollow goes through a one-option menu, then a confirm popup, then delAttention.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.FansCountChangeEvent;
import net.fenrezo.space.events.FansInfoChangeEvent;
import net.fenrezo.space.model.FansUserInfo;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class FocusOnAdapter extends XLBaseAdapter<FansUserInfo, XLBaseViewHolder> {

    /**
     * Key of the single menu option; the menu listener goes on only when it gets this key back.
     */
    private static final String DELETE_ATTENTION = "DELETE_ATTENTION";

    /**
     * One avatar option shared by every row: circle filter, white border of 0 dp, orange
     * placeholder while the image loads.
     */
    private final ImageOption mCircleOption = new ImageOption();
    /**
     * A null or empty value turns highlighting off; convert reads it on each bind.
     */
    private String mSearchKey;

    public FocusOnAdapter() {
        super(R.layout.item_focus_on);

        mCircleOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        mCircleOption.setBorderColor(Color.WHITE);
        mCircleOption.setBorderPX(DisplayUtil.dip2px(0));
        mCircleOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
    }

    public void setSearchKey(String key) {
        this.mSearchKey = key;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FansUserInfo item) {
        ImageView iconRes = helper.getView(R.id.iv_focus_on_icon);
        TextView nameRes = helper.getView(R.id.tv_focus_on_name);
        TextView groupRes = helper.getView(R.id.tv_focus_on_group);
        TextView focusRes = helper.getView(R.id.tv_focus_on);
        ImageView vipRes = helper.getView(R.id.iv_focus_on_group);
        ImageView iv_mark_graduate = helper.getView(R.id.libui_id_mark_graduate);

        Resources resources = iconRes.getResources();

        ImageManager.bindImage(iconRes, item.getIcon(), mCircleOption);

        if (!TextUtils.isEmpty(mSearchKey)) {
            String userName = item.getUserName();
            // Every literal match of the key is wrapped in a blue font tag and then parsed as
            // HTML. For example, name "abcab" with key "ab" shows both "ab" runs in blue.
            nameRes.setText(Html.fromHtml(userName.replace(mSearchKey, String.format("<font color='#4258f4'>%s</font>", mSearchKey))));
        } else {
            nameRes.setText(item.getUserName());
        }


        focusRes.setVisibility(View.VISIBLE);

        // Reset to empty so a recycled row keeps no duty text from its previous item; duty name is
        // shown only when the id is empty or its space type is "8".
        String info = "";
        if (TextUtils.isEmpty(item.getId()) || "8".equals(SpaceUtils.getSpaceTypeById(item.getId()))) {
            info = item.getDutyName();
        }

        groupRes.setText(info);

        CircleUtils.bindCert(CommonUtil.isOne(item.getIsCert()), item.getSmallIcon(), vipRes);

        Drawable leftDrawable = resources.getDrawable(R.mipmap.blue_people_add);
        Drawable rightDrawable = null;

        // 是否默认，默认的无关注按钮
        int isDefault = item.getIsDefault();
        // Default entries never show the button; the status branches below never set it back to
        // VISIBLE, so this holds for them.
        focusRes.setVisibility(isDefault == 1 ? View.GONE : View.VISIBLE);

        // "attentionStatus":0登陆用户没有收藏当前空间 1登陆用户已经收藏当前空间
        if ("0".equals(item.getAttentionStatus())) {
            focusRes.setText("关注");
            focusRes.setTextColor(resources.getColor(R.color.color4285f4));
            leftDrawable = resources.getDrawable(R.mipmap.blue_people_add);

        } else if ("1".equals(item.getAttentionStatus())) {
            focusRes.setText("已关注");
            focusRes.setTextColor(resources.getColor(R.color.color757575));
            leftDrawable = resources.getDrawable(R.mipmap.gray_head_true);
            rightDrawable = resources.getDrawable(R.mipmap.ic_add_book_triangle_down);
            // The down arrow is sized from the left icon. For example, a 48 px wide left icon
            // gives an arrow 32 px wide at its own minimum height.
            rightDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 2 / 3, rightDrawable.getMinimumHeight());

        } else if ("2".equals(item.getAttentionStatus())) {
            focusRes.setText("互相关注");
            focusRes.setTextColor(resources.getColor(R.color.color757575));
            leftDrawable = resources.getDrawable(R.mipmap.gray_double_arrow);
            rightDrawable = resources.getDrawable(R.mipmap.ic_add_book_triangle_down);
            rightDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth() * 2 / 3, rightDrawable.getMinimumHeight());

        } else if ("3".equals(item.getAttentionStatus())) {
            focusRes.setText("关注");
            focusRes.setTextColor(resources.getColor(R.color.color4285f4));
            leftDrawable = resources.getDrawable(R.mipmap.blue_people_add);

        } else {
            // "attentionStatus":-1，目标状态不可见
            focusRes.setVisibility(View.GONE);
        }

        // setCompoundDrawables 需要先设置 bounds 才能显示
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        // rightDrawable stays null for status "0", "3" and unknown values, so those states show no
        // arrow.
        focusRes.setCompoundDrawables(leftDrawable, null, rightDrawable, null);

        iconRes.setOnClickListener(v -> turnToSpace(item, v));

        nameRes.setOnClickListener(v -> turnToSpace(item, v));

        focusRes.setOnClickListener(v -> {
            String attentionStatus = item.getAttentionStatus();
            // Only statuses "0" and "3" can follow. Statuses "1" and "2" open the unfollow menu.
            // Any other status does nothing on tap.
            if ("0".equals(attentionStatus) || "3".equals(attentionStatus)) {
                // 必须没有取消操作或取消关注时才能添加关注
                saveAttention(item, v);

            } else if ("1".equals(attentionStatus) || "2".equals(attentionStatus)) {
                showDeletePopWindow(v, (optionKey, optionName) -> {
                    if (!DELETE_ATTENTION.equals(optionKey)) {
                        return;
                    }
                    deleteAttention(v, item);
                });
            }

        });

        if (!CommonUtil.equals("Class", item.getSpaceType())) {
            CircleUtils.bindGraduateMark(item.getIsGraduate(), item.getGraduateIcon(), iv_mark_graduate);
        } else {
            iv_mark_graduate.setVisibility(View.GONE);
        }

    }

    /**
     * Sends the unfollow request. If the item has no id, it builds one from the prefix "8:" and
     * the user id. deleteAttention has already moved the status to "0" or "3" by the time the
     * result is handled, so on failure this maps it back: "0" to "1", "3" to "2". On success it
     * posts a count change of -1 and the item change. Both paths end in notifyDataSetChanged.
     */
    private void delAttention(FansUserInfo item, View v) {
        String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            id = "8:" + item.getUserId();
        }
        CircleUtils.deleteAttention(v.getContext(), id, new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object object, boolean isSuccess) {
                if (isSuccess) {
                    RxBusManager.getInstance().post(new FansCountChangeEvent(-1));
                    EventBusManager.post(new FansInfoChangeEvent(item)); // 通知关注列表更新
                } else {
                    String attentionStatus = item.getAttentionStatus();
                    // 如果删除失败，还原item的关注状态
                    if ("0".equals(attentionStatus)) {
                        item.setAttentionStatus("1");
                    } else if ("3".equals(attentionStatus)) {
                        item.setAttentionStatus("2");
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Asks for confirmation before unfollowing. Status "2" gets a longer message that names the
     * user and says the conversation record is deleted too. The actual request runs only on a
     * positive click.
     */
    private void deleteAttention(View anchor, FansUserInfo item) {
        String content = "确定取消关注该空间";
        if ("2".equals(item.getAttentionStatus())) {
            content = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录", item.getUserName());
        }

        new XLAlertPopup.Builder(anchor.getContext(), anchor)
                .setTitle("取消关注")
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener((v, isPositive) -> {
                    if (isPositive) {
                        delAttention(item, v);

                        // The status is moved right after the request is issued: "1" becomes "0"
                        // and "2" becomes "3", so the row can redraw as not followed.
                        String attentionStatus = item.getAttentionStatus();
                        if ("1".equals(attentionStatus)) {
                            item.setAttentionStatus("0");

                        } else if ("2".equals(attentionStatus)) {
                            item.setAttentionStatus("3");
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Builds the same fallback id as delAttention and sends the follow request. In the callback,
     * "0" becomes "1" and "3" becomes "2", a count change of +1 and the item change are posted,
     * and the list redraws. isSuccess is not checked here.
     */
    private void saveAttention(FansUserInfo item, View v) {
        String id = item.getId();
        if (TextUtils.isEmpty(id)) {
            id = "8:" + item.getUserId();
        }

        CircleUtils.saveAttention(v.getContext(), id, (object, isSuccess) -> {
            // 如果添加关注了，修改item关注状态
            String attentionStatus = item.getAttentionStatus();
            if ("0".equals(attentionStatus)) {
                item.setAttentionStatus("1");

            } else if ("3".equals(attentionStatus)) {
                item.setAttentionStatus("2");
            }
            //通知关注列表更新
            RxBusManager.getInstance().post(new FansCountChangeEvent(1));
            EventBusManager.post(new FansInfoChangeEvent(item));

            notifyDataSetChanged();
        });
    }


    /**
     * Shows a menu anchored on the button with the single unfollow option, and hands the chosen
     * key to optionListener.
     */
    private void showDeletePopWindow(View view, XLMenuPopup.IMenuOptionListener optionListener) {
        List<KeyValuePair> optionList = new ArrayList<>(1);
        optionList.add(new KeyValuePair(DELETE_ATTENTION, "取消关注"));
        new XLMenuPopup.Builder(view.getContext(), view)
                .setOptionList(optionList)
                .setMenuOptionListener(optionListener)
                .build()
                .show();
    }


    /**
     * Opens the space page from the avatar or the name. Status "-1" shows a no-permission toast
     * and stops. Otherwise the user id is used when present, with a false flag; the item id is the
     * fallback, with a true flag.
     */
    private void turnToSpace(@NonNull FansUserInfo item, @NonNull View view) {
        if (CommonUtil.equals(item.getAttentionStatus(), "-1")) {
            ToastUtil.xToast("暂无权限访问");
            return;
        }

        Context context = view.getContext();
        if (!TextUtils.isEmpty(item.getUserId())) {
            CircleUtils.turnToSpaceActivityFromPhoto(context, item.getUserId(), false);
        } else {
            CircleUtils.turnToSpaceActivityFromPhoto(context, item.getId(), true);
        }
    }
}
