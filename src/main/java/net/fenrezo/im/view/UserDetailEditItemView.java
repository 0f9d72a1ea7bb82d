/*
 * A white row with a title and either a content text or a photo, plus a divider. The row keeps an
 * edit option model that holds its title, content and photo flag for callers to read back.
 * bindData writes the values into the current model, then setEditOptionModel redraws from that
 * model. Exactly one of the content text and the photo is visible, depending on showPhoto.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.model.UserDetailEditOptionModel;

public class UserDetailEditItemView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvContent;
    /**
     * Starts as an empty model. setEditOptionModel stores the caller's object itself, so later
     * changes to that object are seen through getEditOptionModel.
     */
    private UserDetailEditOptionModel mEditOptionModel = new UserDetailEditOptionModel();
    private ImageView mIvPhoto;

    public UserDetailEditItemView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailEditItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.im_view_user_detail_edit_item, this);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTvTitle = (TextView) findViewById(R.id.tv_item_edit_title);
        mTvContent = (TextView) findViewById(R.id.tv_item_edit_content);
        mIvPhoto = (ImageView) findViewById(R.id.iv_item_edit_photo);
        // The ripple goes on the inner main layout, not on this view.
        UIUtils.trySetRippleBg(new View[]{findViewById(R.id.rv_item_edit_main)});
    }

    public void bindData(String itemTitle, String itemContent) {
        bindData(itemTitle, itemContent, false);
    }

    /**
     * Read from the TextView and trimmed, so it can differ from the model's itemContent.
     */
    public String getContent() {
        return mTvContent.getText().toString().trim();
    }

    /**
     * Shows or hides the divider under the row.
     */
    public void setLineVisible(int visibility) {
        findViewById(R.id.v_item_edit_line).setVisibility(visibility);
    }

    public UserDetailEditOptionModel getEditOptionModel() {
        return mEditOptionModel;
    }

    /**
     * Updates the text and the model's content but leaves the photo and content visibility as they
     * are.
     */
    public void setContentStr(String itemContent) {
        mTvContent.setText(itemContent);
        mEditOptionModel.itemContent = itemContent;
    }

    public void setEditOptionModel(UserDetailEditOptionModel editOptionModel) {
        // A null model is replaced by an empty one, so getEditOptionModel never returns null.
        if (editOptionModel == null) {
            editOptionModel = new UserDetailEditOptionModel();
        }
        mEditOptionModel = editOptionModel;
        mTvTitle.setText(mEditOptionModel.itemTitle);
        mTvContent.setText(mEditOptionModel.itemContent);
        mIvPhoto.setVisibility(mEditOptionModel.showPhoto ? VISIBLE : GONE);
        mTvContent.setVisibility(mEditOptionModel.showPhoto ? GONE : VISIBLE);
    }

    /**
     * Writes into the model currently held. If a caller passed that model earlier, the caller's
     * object is changed too.
     */
    public void bindData(String itemTitle, String itemContent, boolean showPhoto) {
        mTvTitle.setText(itemTitle);
        mTvContent.setText(itemContent);
        mEditOptionModel.itemTitle = itemTitle;
        mEditOptionModel.itemContent = itemContent;
        mEditOptionModel.showPhoto = showPhoto;
        // Applies the same model again so that visibility follows showPhoto.
        setEditOptionModel(mEditOptionModel);
    }
}
