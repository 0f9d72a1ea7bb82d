/*
 * Shows a follow-state icon for a space that is not the user's own and toggles following when
 * tapped. bindData resets the state and decides visibility, and updateAttentionType maps the
 * bean's status string to an AttentionType and picks the drawable level. A tap either saves a
 * follow, or shows a menu and then a confirm dialog before deleting it. Both network callbacks go
 * through changeAttentionStatus and continue only when the mapped type really changes. They then
 * move the bean's fcount string by one and post a FocusChangeEvent on RxBusManager and an
 * AttentionChangeEvent on EventBusManager.
 */
package net.fenrezo.space.view.circle.cover;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.AttentionChangeEvent;
import net.fenrezo.space.events.DeleteWorkCirCleEvent;
import net.fenrezo.space.events.FocusChangeEvent;
import net.fenrezo.space.model.re.RE_Attention;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.CircleUtils;
import net.fenrezo.space.util.SpaceUtils;

public class AttentionView extends AppCompatImageView implements View.OnClickListener {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ATTENTION_NONE, ATTENTION_NO, ATTENTION_ALREADY, ATTENTION_EACHOTHER})
    @interface AttentionType {
    }

    /**
     * NONE means the icon is hidden and taps do nothing; the other three values are also used
     * directly as drawable levels by setImageLevel.
     */
    public static final int ATTENTION_NONE = -1;
    public static final int ATTENTION_NO = 0;
    public static final int ATTENTION_ALREADY = 1;
    public static final int ATTENTION_EACHOTHER = 2;

    /**
     * Bean from the last bindData; callbacks keep their own reference, so comparing against this
     * field tells whether the view was rebound meanwhile.
     */
    private Re_Space.WrapperBean mSpaceBean;

    @AttentionType
    private int mAttentionType = ATTENTION_NONE;

    public AttentionView(Context context) {
        super(context);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AttentionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Every range starts at 0 and the first containing range wins: level 0 hits 0..0, level 1
        // skips 0..0 and hits 0..1, level 2 falls through to 0..2.
        LevelListDrawable levelListDrawable = new LevelListDrawable();
        levelListDrawable.addLevel(0, 0, ContextCompat.getDrawable(context, R.mipmap.space_attention_no));
        levelListDrawable.addLevel(0, 1, ContextCompat.getDrawable(context, R.mipmap.space_attention_already));
        levelListDrawable.addLevel(0, 2, ContextCompat.getDrawable(context, R.mipmap.space_attention_eachother));
        setImageDrawable(levelListDrawable);

        setOnClickListener(this);
        // Hidden until bindData finds a status that maps to a real type.
        setVisibility(GONE);
    }

    public void bindData(Re_Space.WrapperBean spaceBean) {
        mSpaceBean = spaceBean;
        // Reset first so onClick never acts on the previous bean's type if this bean leads to a
        // hidden icon.
        mAttentionType = ATTENTION_NONE;
        //不是自己空间，显示关注状态
        if (!SpaceUtils.isSelfSpace(spaceBean) && !CommonUtil.isOne(spaceBean.getIsDefault())) {
            String type = spaceBean.getType();
            if (CommonUtil.equals(type, "WalkingClass") ||
                    CommonUtil.equals(type, "Class")) {
                //教学班和班级隐藏关注按钮
                setVisibility(View.GONE);
                return;
            }
            // Visibility is then decided by the status; an unknown status hides the icon.
            updateAttentionType(spaceBean.getAttentionStatus());
            return;
        }
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Guards taps before bindData or while the type is NONE.
        if (mAttentionType == ATTENTION_NONE || mSpaceBean == null) {
            setVisibility(GONE);
            return;
        }
        // Both ALREADY and EACHOTHER go through the cancel flow.
        if (mAttentionType == ATTENTION_NO) {
            toAttention();
        } else {
            toCancelAttention();
        }
    }

    /**
     * 关注
     */
    private void toAttention() {
        // Copied to a local so the callback updates the bean that was tapped even if the view is
        // rebound before the response.
        Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.saveAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
            @Override
            public void callBack(Object data, boolean success) {
                // The success flag is not read; data is cast to RE_Attention. If the status does
                // not change, the count is left alone, so a repeated response cannot add twice.
                if (!changeAttentionStatus(spaceBean, ((RE_Attention) data).getAttentionStatus())) {
                    return;
                }
                // Example: fcount "5" becomes "6".
                int count = ConvertUtil.toInt(spaceBean.getFcount());
                count++;
                spaceBean.setFcount(count + "");
                RxBusManager.getInstance().post(new FocusChangeEvent(true));
                EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), 1));
            }
        });
    }

    /**
     * 弹出提示取消关注
     */
    private void toCancelAttention() {
        Re_Space.WrapperBean spaceBean = mSpaceBean;
        CircleUtils.showDeleteAttentionPopWindow(getContext(), this, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String menuId, String menuText) {
                String msg = "";
                // Chosen from the view's type when the menu item is tapped; a mutual follow gets a
                // message that names the space.
                if (mAttentionType == ATTENTION_EACHOTHER) {
                    msg = String.format("确认要取消关注“%s”，同时删除与该好友的交流记录？", spaceBean.getName());
                } else {
                    msg = "确定取消关注该空间？";
                }
                new XLAlertPopup.Builder(getContext(), AttentionView.this)
                        .setTitle("取消关注")
                        .setContent(msg)
                        .setNegativeText("取消")
                        .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                            @Override
                            public void onClick(View parentView, boolean checkResult) {
                                // Only a confirmed dialog deletes; cancelling leaves everything
                                // unchanged.
                                if (checkResult) {
                                    deleteAttention();
                                }
                            }
                        }).build()
                        .show();
            }

            private void deleteAttention() {
                CircleUtils.deleteAttention(getContext(), spaceBean.getId(), new CircleUtils.AttentionCallback() {
                    @Override
                    public void callBack(Object data, boolean success) {
                        // The new status is the literal "0", so a bean already mapped to NO
                        // returns early and fcount is not lowered again.
                        if (!changeAttentionStatus(spaceBean, "0")) {
                            return;
                        }
                        int count = ConvertUtil.toInt(spaceBean.getFcount());
                        count--;
                        spaceBean.setFcount(count + "");
                        RxBusManager.getInstance().post(new FocusChangeEvent(false));
                        EventBusManager.post(new AttentionChangeEvent(spaceBean.getId(), -1));
                        // DeleteWorkCirCleEvent is posted only when the current user id is in
                        // cusers and the space type is "Famous" or "Interest".
                        if (CommonUtil.isEmpty(spaceBean.getCusers()) || !spaceBean.getCusers().contains(LoginManager.getInstance().getUserId()) || (!CommonUtil.equals("Famous", spaceBean.getType()) && !CommonUtil.equals("Interest", spaceBean.getType()))) {
                            return;
                        }
                        RxBusManager.getInstance().post(new DeleteWorkCirCleEvent());
                    }
                });
            }
        });
    }

    /**
     * 改变关注状态
     */
    private boolean changeAttentionStatus(Re_Space.WrapperBean spaceBean, String attentionStatus) {
        // A null status throws here, and "3" maps like "0", so going from "3" to "0" returns false.
        @AttentionType
        int type = toAttentionType(attentionStatus);

        // When the view has been rebound, only the given bean is compared and updated.
        if (spaceBean != mSpaceBean) {
            // Compares mapped types against the bean's own stored status, not against the view's
            // field.
            if (type == toAttentionType(spaceBean.getAttentionStatus())) {
                return false;
            }
            spaceBean.setAttentionStatus(attentionStatus);
            return true;
        }

        // Compares with the view's current type; when equal, neither the bean nor the icon is
        // touched.
        if (type == mAttentionType) {
            return false;
        }

        // The raw string is stored on the bean, then the icon is refreshed from the same value.
        mSpaceBean.setAttentionStatus(attentionStatus);
        updateAttentionType(attentionStatus);
        return true;
    }

    /**
     * A null status throws, since switching on a null String raises NullPointerException. "3" is
     * treated the same as "0"; unknown values give ATTENTION_NONE.
     */
    @AttentionType
    private static int toAttentionType(String attentionStatus) {
        switch (attentionStatus) {
            case "0":
            case "3":
                return ATTENTION_NO;
            case "1":
                return ATTENTION_ALREADY;
            case "2":
                return ATTENTION_EACHOTHER;
            default:
                return ATTENTION_NONE;
        }
    }

    private void updateAttentionType(String attentionStatus) {
        // The same mapping as changeAttentionStatus, which compares against its result.
        @AttentionType
        int type = toAttentionType(attentionStatus);

        switch (type) {
            case ATTENTION_NO:
                mAttentionType = ATTENTION_NO;
                break;
            case ATTENTION_ALREADY:
                mAttentionType = ATTENTION_ALREADY;
                break;
            case ATTENTION_EACHOTHER:
                mAttentionType = ATTENTION_EACHOTHER;
                break;
            default:
                mAttentionType = ATTENTION_NONE;
                break;
        }
        // A NONE result hides the icon instead of setting a level that no range covers.
        if (mAttentionType == ATTENTION_NONE) {
            setVisibility(View.GONE);
            return;
        }
        // Levels 0, 1 and 2 match the three ranges added in initView.
        setImageLevel(mAttentionType);
        setVisibility(View.VISIBLE);

    }
}
