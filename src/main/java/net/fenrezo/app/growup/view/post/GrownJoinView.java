/*
 * Draws the start, join or birthday entry of the growth timeline as a background image with a
 * caption, picked by the record's type code. After the base setup, initView finds the caption, the
 * background container and the icon inflated by initChildView; bindData then chooses the
 * background and icon visibility for the type and sets the caption from contentDTO.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

/*
* 开始、加入或生日
* */
public class GrownJoinView extends BaseGrownView {

    private TextView mTextView;
    private LinearLayout mLinearLayout;
    private ImageView mImageView;

    public GrownJoinView(Context context) {
        super(context);
    }

    public GrownJoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownJoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        // bg_begin is the fallback for every type other than 106 and 105; a null contentDTO
        // returns just below before anything changes, so the view keeps whatever the last bind
        // set.
        int resId = R.mipmap.bg_begin;
        GrownContentDTO contentDTO = dto.contentDTO;
        if (contentDTO == null) {
            return;
        }
        switch (dto.type) {
            case 106:
                resId = R.mipmap.bg_join;
                mImageView.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mImageView, contentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
                break;
            case 105:
                resId = R.mipmap.bg_birthday;
                mImageView.setVisibility(View.INVISIBLE);
                break;
            default:
                mImageView.setVisibility(View.INVISIBLE);
                // Only this branch hides mViewLine from the base class; the 106 and 105 cases
                // leave its visibility as it was.
                mViewLine.setVisibility(View.GONE);
                break;
        }
        mLinearLayout.setBackgroundResource(resId);
        mTextView.setText(contentDTO.content);
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_join, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTextView = (TextView) findViewById(R.id.tv_grownDesc);
        mLinearLayout = (LinearLayout) findViewById(R.id.rl_grownBg);
        mImageView = (ImageView) findViewById(R.id.iv_grownJoin_icon);
    }
}
