/*
 * Row view for a space settings screen, holding a title, an optional remark, optional content
 * text, an edit icon and a flow of member name tags. The constructors read the texts, icon and
 * content colour from XML attributes, then inflate the layout and apply them. initData later
 * refills the member tags. Clicks on the content text and the edit icon go to the host context,
 * which is wired as their listener once XML inflation finishes.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Musers;

public class SpaceItemRelativeView extends RelativeLayout {
    private Context mContext;
    private String mTitleText;
    private String mTitleRemark;
    private String mTitleContent;
    private int contentColor;
    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private TextView mTextViewRemark;
    private ImageView mImageViewEdit;
    private Drawable mDrawable;
    private XLFlowLayout mXLFlowLayout;

    /**
     * Both shorter constructors delegate to the three-argument constructor, so attributes are read
     * on every path.
     */
    public SpaceItemRelativeView(Context context) {
        this(context, null);
    }

    public SpaceItemRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceItemRelativeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When attrs is null, as when the view is built in code, every getter returns null or its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpaceItemRelativeView, 0, 0);
        if (typedArray != null) {
            mTitleText = typedArray.getString(R.styleable.SpaceItemRelativeView_titleNameText);
            mTitleRemark = typedArray.getString(R.styleable.SpaceItemRelativeView_titleRemark);
            mTitleContent = typedArray.getString(R.styleable.SpaceItemRelativeView_contentText);
            mDrawable = typedArray.getDrawable(R.styleable.SpaceItemRelativeView_headImage);
            // If the attribute is missing, the colour falls back to opaque black.
            contentColor = typedArray.getColor(R.styleable.SpaceItemRelativeView_addMemberTextColor, Color.BLACK);
            typedArray.recycle();
        }
        // initView runs after the attributes are read because it applies those values to the
        // inflated views.
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, the children are added to this view, and rootView is this
        // view itself.
        View rootView = inflater.inflate(R.layout.rl_space_members, this, true);

        mTextViewRemark = (TextView) rootView.findViewById(R.id.tv_title_remark);
        mTextViewTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mTextViewContent = (TextView) rootView.findViewById(R.id.tv_hide);
        mImageViewEdit = (ImageView) rootView.findViewById(R.id.iv_pen_edit);
        mXLFlowLayout = (XLFlowLayout) rootView.findViewById(R.id.fl_text_member);

        UIUtils.trySetRippleBg(mImageViewEdit);
        // If no headImage attribute is given, the drawable is null and the icon shows nothing.
        mImageViewEdit.setImageDrawable(mDrawable);

        if (!TextUtils.isEmpty(mTitleText)) mTextViewTitle.setText(mTitleText);

        if (!TextUtils.isEmpty(mTitleContent)) {
            mTextViewContent.setText(mTitleContent);
        } else {
            //如果没有内容则隐藏右侧内容区
            mTextViewContent.setVisibility(GONE);
        }
        // Only a colour value of exactly 0 is skipped, which happens when the attribute is set to
        // a fully transparent colour such as #00000000.
        if (contentColor != 0) {
            mTextViewContent.setTextColor(contentColor);
        }

        if (!TextUtils.isEmpty(mTitleRemark)) mTextViewRemark.setText(mTitleRemark);
    }

    /**
     * Removes the existing tags, then adds one 12sp TextView per member with a head icon on its
     * left. When the list is empty the flow is left empty.
     */
    public void initData(ArrayList<M_Musers> memberList, boolean forbid) {
        mXLFlowLayout.removeAllViews();
        // A single wrap-content params object is shared by every tag added below.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!CommonUtil.isEmpty(memberList)) {
            for (M_Musers user : memberList) {
                TextView tvMember = new TextView(mContext);
                tvMember.setTextSize(12);
                tvMember.setText(user.getUserName());
                tvMember.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_man_head_tool, 0, 0, 0);
                mXLFlowLayout.addView(tvMember, params);
            }
        }
    }

    public void setTitleContent(String titleContent) {
        mTextViewContent.setText(titleContent);
    }

    public TextView getTextViewContent() {
        return mTextViewContent;
    }

    public ImageView getImageViewEdit() {
        return mImageViewEdit;
    }

    /**
     * This runs only when the view is inflated from XML. The host context must implement
     * View.OnClickListener, or the casts throw ClassCastException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextViewContent.setOnClickListener((View.OnClickListener) mContext);
        mImageViewEdit.setOnClickListener((View.OnClickListener) mContext);
    }
}
