/*
 * Shows a list of resources handed over by another screen. start puts an ArrayList into the Intent
 * as a Serializable extra, initParams reads it back, and initViews hands it to a
 * CircleResourceViewLayout with fixed sizing. The back icon closes the screen.
 */
package net.fenrezo.xuelets.examV2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.homework.R;

public class ResourceDetailActivity extends XLBaseActivity {

    private List<M_Resource> mResources;

    public static final String PARAM_RES_LIST = "PARAM_RES_LIST";

    /**
     * The parameter is an ArrayList rather than a List because the Intent carries it as a
     * Serializable extra.
     */
    public static void start(Context context, ArrayList<M_Resource> list) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        intent.putExtra(PARAM_RES_LIST, list);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // An unchecked cast of the extra that start stored; with no such extra the field is null.
        mResources = (List<M_Resource>) getIntent().getSerializableExtra(PARAM_RES_LIST);
    }

    @Override
    protected void initViews() {
        CircleResourceViewLayout circleResourceViewLayout = (CircleResourceViewLayout) bindView(R.id.fl_circleContent);
        circleResourceViewLayout.setFixedSize(true);
        circleResourceViewLayout.bindData(mResources);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resource_detail_activity);
        StatusBarUtil.setColor(this, -15374352);
    }
}
