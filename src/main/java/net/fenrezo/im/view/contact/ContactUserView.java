/*
 * Renders one contact row with an optional check box, photo, name and role. For a ContactUser it
 * can also show a collapsible list of that user's parents, built from nested ContactUserView rows.
 * bindData records whether the item is a ContactParentUser, builds the child rows for a non-parent
 * and calls updateUI. updateUI paints from the item's enable, check and expand flags and from the
 * show settings. Clicks flip the item's expand or check flag, post a ContactStatusChangeEvent on
 * the RxBus (1 open, 2 checked, 3 unchecked), then repaint. Child rows copy the show settings only
 * when created, so setters belong before bindData.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactParentUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.contact.ContactManger;

public class ContactUserView extends LinearLayout implements View.OnClickListener {

    /**
     * True when the bound item is a ContactParentUser. That selects indented child-row styling and
     * skips building children.
     */
    private boolean isParent = false;

    ImageView mIvCheckStatus;
    ImageView mIvUserPhoto;
    TextView mTvGroupName;
    TextView mTvGroupGrade;

    ImageView mIvGroupArrow;
    TextView mTvParentCount;

    LinearLayout mLlUserParent;
    RelativeLayout mRlRootView;

    View mLine;

    /**
     * By default the parent count and arrow are hidden, the check box and role are shown, and
     * parent rows get a flat grey background.
     */
    private boolean isShowParent = false;
    private boolean isShowCheck = true;
    private boolean isShowRole = true;
    private boolean isShowParentFlag = true;
    private boolean hideUserIcon;

    private ImageOption photoOption;
    private ContactBaseUser mContactBaseUser;

    private ContactUserAdapter mContactUserAdapter;
    /**
     * Child rows are cached across rebinds and reused by position. The list grows to the largest
     * parent count seen and is never trimmed.
     */
    private List<ContactUserView> mParentViews = new ArrayList<>();

    public ContactUserView(Context context) {
        super(context);
        init();

    }

    public ContactUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public ContactUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        inflate(getContext(), R.layout.view_contact_user, this);
        setOrientation(LinearLayout.VERTICAL);
        bindView();
    }


    private void bindView() {
        mIvCheckStatus = (ImageView) findViewById(R.id.iv_check_status);
        mIvUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        mTvGroupName = (TextView) findViewById(R.id.tv_group_name);
        mTvGroupGrade = (TextView) findViewById(R.id.tv_group_grade);

        mIvGroupArrow = (ImageView) findViewById(R.id.iv_group_arrow);
        mTvParentCount = (TextView) findViewById(R.id.tv_parent_count);

        mLlUserParent = (LinearLayout) findViewById(R.id.ll_user_parent);
        mRlRootView = (RelativeLayout) findViewById(R.id.rl_root_view);

        mLine = findViewById(R.id.v_line);

        mTvParentCount.setOnClickListener(this);
        mIvGroupArrow.setOnClickListener(this);
        mRlRootView.setOnClickListener(this);


        setBackgroundColor(Color.WHITE);

        photoOption = new ImageOption();
        photoOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        photoOption.setLoadingDrawableId(R.drawable.shape_circle_blue_photo);
        photoOption.setBorderColor(Color.WHITE);
        photoOption.setBorderPX(DisplayUtil.dip2px(0));
    }


    /**
     * The adapter and item must be stored before bindParentExpand, which reads both. isParent is
     * set first because bindParentExpand throws for parent items.
     */
    public void bindData(ContactBaseUser contactBaseUser, ContactUserAdapter mContactUserAdapter) {
        beforeBindData();
        this.mContactUserAdapter = mContactUserAdapter;

        this.isParent = contactBaseUser instanceof ContactParentUser;

        mContactBaseUser = contactBaseUser;


        if (!isParent) {
            bindParentExpand();
        }


        updateUI();
    }

    private void beforeBindData() {

    }


    public void updateUI() {


        // A disabled item shows the grey icon whatever its check state; an enabled one shows
        // checked or unchecked.
        if (isShowCheck) {
            //判断是否有权限选中
            if (!mContactBaseUser.isEnable()) {
                mIvCheckStatus.setImageResource(R.mipmap.check_gray_unable);
            } else {
                if (mContactBaseUser.isCheck()) {
                    mIvCheckStatus.setImageResource(R.mipmap.check_blue_right);
                } else {
                    mIvCheckStatus.setImageResource(R.mipmap.check_white_square);
                }
            }
            // The check box and photo become selection targets only here. The divider is indented
            // 43dp beside the check box and drawn flush without it.
            mIvCheckStatus.setVisibility(VISIBLE);
            mIvCheckStatus.setOnClickListener(this);
            mIvUserPhoto.setOnClickListener(this);
            ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = DisplayUtil.dip2px(43);

        } else {
            mIvCheckStatus.setVisibility(GONE);
            ((ViewGroup.MarginLayoutParams) mLine.getLayoutParams()).leftMargin = 0;
        }
        if (hideUserIcon) {
            mLine.setVisibility(GONE);
            mIvUserPhoto.setVisibility(GONE);

        } else {
            mLine.setVisibility(VISIBLE);
            mIvUserPhoto.setVisibility(VISIBLE);
            /*家长群图标特殊处理*/
            if (mContactBaseUser.getType() == 7) {
                if (ContactManger.getInstance().isParentGroup(mContactBaseUser.getUserId())) {
                    mIvUserPhoto.setImageResource(R.mipmap.icon_parent_group_chat_default);
                } else {
                    mIvUserPhoto.setImageResource(R.mipmap.icon_other_group_chat);
                }
            } else {
                ImageManager.bindImage(getContext(), mIvUserPhoto, mContactBaseUser.getUserIcon(), photoOption);
            }
        }

        mTvGroupName.setText(mContactBaseUser.getUserName());
        mTvGroupGrade.setText(mContactBaseUser.getRoleName());

        mTvGroupGrade.setVisibility(isShowRole ? VISIBLE : GONE);
        // Parent rows only restyle themselves, while top-level rows also manage the expand arrow
        // and count.
        if (isParent) {
            showParent();

        } else {
            // 不对子类进行处理，只对最外层的进行处理
            changePhotoViewParams(DisplayUtil.dip2px(14), DisplayUtil.dip2px(40));
            // A top-level row wraps its height and shows a 40dp photo at a 14dp margin; parent
            // rows use 32dp at a 65dp margin, so they sit indented under their owner.
            changeUserViewParams(ViewGroup.LayoutParams.WRAP_CONTENT);
            UIUtils.trySetRippleBg(mRlRootView, R.drawable.selector_white_greay_b);
            ContactUser contactUser = (ContactUser) mContactBaseUser;
            mTvParentCount.setVisibility(VISIBLE);
            mIvGroupArrow.setVisibility(VISIBLE);
            // The expand state lives on the ContactUser, so it survives a rebind; the arrow points
            // up while the list is open.
            if (contactUser.isExpandParent()) {
                mIvGroupArrow.setImageResource(R.mipmap.ic_assign_arrow_up_gray);
                mLlUserParent.setVisibility(VISIBLE);
            } else {
                mIvGroupArrow.setImageResource(R.mipmap.ic_assign_arrow_down_gray);
                mLlUserParent.setVisibility(GONE);

            }
            int parentCount = ((ContactUser) mContactBaseUser).getParentCount();
            // The count and arrow set visible above are hidden again unless isShowParent is on and
            // the count is above zero; a count of 0 hides both.
            if (!isShowParent || parentCount == 0) {
                mTvParentCount.setVisibility(GONE);
                mIvGroupArrow.setVisibility(GONE);

            } else {
                mTvParentCount.setVisibility(VISIBLE);
                mIvGroupArrow.setVisibility(VISIBLE);
            }

            // The label is the prefix followed by the count, for example "家长2" for two parents.
            mTvParentCount.setText("家长" + ((ContactUser) mContactBaseUser).getParentCount());
        }


    }


    private void showParent() {
        mTvParentCount.setVisibility(GONE);
        mIvGroupArrow.setVisibility(GONE);
        changePhotoViewParams(DisplayUtil.dip2px(65), DisplayUtil.dip2px(32));
        // With isShowParentFlag on, parent rows get a flat light grey background; otherwise they
        // get a ripple background.
        if (isShowParentFlag) {
            setBackgroundColor(0xfff9f9f9);
        } else {
            UIUtils.trySetRippleBg(mRlRootView, R.drawable.selector_transparent_gray);
        }
    }

    /**
     * width is also used as the height, so the photo stays square.
     */
    private void changePhotoViewParams(int leftMargin, int width) {
        ViewGroup.MarginLayoutParams mIvUserPhotoLayoutParams = (MarginLayoutParams) mIvUserPhoto.getLayoutParams();
        mIvUserPhotoLayoutParams.leftMargin = leftMargin;
        mIvUserPhotoLayoutParams.width = width;
        mIvUserPhotoLayoutParams.height = width;
        mIvUserPhoto.setLayoutParams(mIvUserPhotoLayoutParams);
    }

    /**
     * Before the view is attached there are no layout params, so new ones with a match-parent
     * width are created.
     */
    private void changeUserViewParams(int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        layoutParams.height = height;
        setLayoutParams(layoutParams);
    }

    /**
     * Only top-level users own parent rows; reaching here with a parent item throws.
     */
    private void bindParentExpand() {
        if (isParent) {
            throw new RuntimeException("这里非常不科学 挂了 找原因");
        }

        // The container is emptied on each bind and refilled below.
        mLlUserParent.removeAllViews();

        List<ContactParentUser> parents = ((ContactUser) mContactBaseUser).getParents();

        if (!CommonUtil.isEmpty(parents)) {
            // Only the shortfall is created: three parents with one cached view add two new views,
            // and five cached views add none.
            int difference = parents.size() - mParentViews.size();
            for (int i = 0; i < difference; i++) {
                //动态增加
                ContactUserView contactUserView = new ContactUserView(getContext());
                contactUserView.setShowParent(isShowParent);
                contactUserView.setShowRole(isShowRole);
                contactUserView.setShowCheck(isShowCheck);
                mParentViews.add(contactUserView);
            }

            for (ContactParentUser parent : parents) {
                // indexOf returns the first equal element, so parents that compare equal share the
                // first one's view.
                int index = parents.indexOf(parent);
                ContactUserView contactUserView = mParentViews.get(index);
                contactUserView.bindData(parent, mContactUserAdapter);

                if (contactUserView.getParent() != null) {
                    mLlUserParent.removeView(contactUserView);
                }
                mLlUserParent.addView(contactUserView);

            }
        }
    }


    public void setShowParent(boolean showParent) {
        isShowParent = showParent;
    }




    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public void setShowRole(boolean showRole) {
        isShowRole = showRole;
    }

    public void setShowParentFlag(boolean showParentFlag) {
        isShowParentFlag = showParentFlag;
    }

    public void setHideUserIcon(boolean hideUserIcon) {
        this.hideUserIcon = hideUserIcon;
    }


    @Override
    public void onClick(View v) {

        // Clicks are dispatched by view id, and several branches can run for one tap.
        int id = v.getId();
        // Flips the expand flag on the model; the updateUI call at the end then shows or hides the
        // parent list.
        if (id == R.id.tv_parent_count || id == R.id.iv_group_arrow) {
            //点击了箭头 切换家长列表的展开状态
            ContactUser contactGroupAbstract = (ContactUser) mContactBaseUser;
            contactGroupAbstract.setExpandParent(!contactGroupAbstract.isExpandParent());
        }
        // Disabled items ignore selection taps but still toggle expansion and can still post event
        // 1.
        if (mContactBaseUser.isEnable()) {
            // A tap on the row counts as a selection only while check boxes are shown.
            if (id == R.id.iv_check_status || id == R.id.iv_user_photo || (id == R.id.rl_root_view && isShowCheck)) {
                boolean countCheck = true;
                //如果未选中 则判断 且 不可选中
                if (!mContactBaseUser.isCheck() && (mContactUserAdapter == null || !mContactUserAdapter.isCountCheck())) {
                    ToastUtil.shortShow(getContext(), "选择人数到达上限");
                    return;
                }
                //执行选中 或者未选中 操作
                mContactBaseUser.setCheck(!mContactBaseUser.isCheck() ? countCheck : false);

                //发送EventBus
                if (mContactBaseUser.isCheck()) {
                    RxBusManager.getInstance().post(new ContactStatusChangeEvent(2, mContactBaseUser));
                } else {
                    RxBusManager.getInstance().post(new ContactStatusChangeEvent(3, mContactBaseUser));
                }
            }
        }

        // Without check boxes, a row tap posts event 1 instead of selecting.
        if (id == R.id.rl_root_view && !isShowCheck) {
            RxBusManager.getInstance().post(new ContactStatusChangeEvent(1, mContactBaseUser));
        }
        updateUI();

    }


}
