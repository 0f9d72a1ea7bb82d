/*
 * Shows a read-only detail screen for one space resource handed over in the launching Intent.
 * start() puts the model into the Intent under MODEL, and initParams reads it back with
 * getSerializableExtra. initViews then binds the layout's views and fills every one of them from
 * that model, so it depends on initParams having stored the model first. Only a click on the
 * title's left image is handled here, and it closes the screen.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceResourceModel;

/**
 * 资源文件详情
 */
public class ResourceDetailActivity extends XLBaseActivity {
    /**
     * Intent extra key that start() writes and initParams reads; both must use the same key or the
     * model comes back null.
     */
    public static final String MODEL = "MODEL";
    private SpaceResourceModel mSpaceResourceModel;
    ImageView mIvIcon;
    TextView mIvName;
    TextView mIvTime;
    TextView mTvShareName;
    TextView mTvFrom;
    TextView mTvSize;

    public static void start(Context context, SpaceResourceModel spaceResourceModel) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        // initParams reads this back with getSerializableExtra and casts it, so the model must
        // arrive as a Serializable extra.
        intent.putExtra(MODEL, spaceResourceModel);
        context.startActivity(intent);
    }


    @Override
    protected void initParams() {
        this.mSpaceResourceModel = (SpaceResourceModel) getIntent().getSerializableExtra(MODEL);
    }

    @Override
    protected void initViews() {
        mIvIcon = bindView(R.id.iv_space_resource_icon);
        mIvName = bindView(R.id.iv_space_resource_name);
        mIvTime = bindView(R.id.iv_space_resource_time);
        mTvShareName = bindView(R.id.tv_space_resource_share_name);
        mTvFrom = bindView(R.id.tv_space_resource_from);
        mTvSize = bindView(R.id.tv_space_resource_size);

        // Every line below dereferences the model, so the activity needs the MODEL extra that
        // start() supplies.
        mIvIcon.setImageResource(mSpaceResourceModel.getIcon());
        mIvName.setText(mSpaceResourceModel.getWholeName());
        // The update time is inserted into the "于%s 修改" label as it comes from the model, with no
        // extra formatting here.
        mIvTime.setText(String.format("于%s 修改", mSpaceResourceModel.getUpdateTime()));
        mTvSize.setText(mSpaceResourceModel.getResourceLength());
        mTvFrom.setText(mSpaceResourceModel.getSpaceResourceDetail().getSourceName());
        // The sharer's name goes through StringUtil.ellipsize with a limit of 6 before display.
        mTvShareName.setText(StringUtil.ellipsize(mSpaceResourceModel.getSpaceResourceDetail().getShareUserName(), 6));
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; only the title's left image is then handled here,
        // by finishing.
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
    }
}
