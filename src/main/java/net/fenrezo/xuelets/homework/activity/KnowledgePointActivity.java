/*
 * Shows one knowledge point. show passes the DTO as a Serializable Intent extra, and initParams
 * reads it back. initViews then renders the DTO's name in a text view and its description in a
 * MagicImageTextView.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.KnowledgePointDTO;

public class KnowledgePointActivity extends XLBaseActivity {

    public static void show(Context context, KnowledgePointDTO pointDTO) {
        Intent intent = new Intent(context, KnowledgePointActivity.class);
        intent.putExtra(PARAM_POINT, pointDTO);
        context.startActivity(intent);
    }

    private static final String PARAM_POINT = "PARAM_POINT";

    private MagicImageTextView mImageTextView;
    private TextView mTextView;

    private KnowledgePointDTO mPointDTO;

    @Override
    protected void initParams() {
        // This is null if the screen was started without show. initViews dereferences mPointDTO,
        // so this must run first with the extra present.
        mPointDTO = (KnowledgePointDTO) getIntent().getSerializableExtra(PARAM_POINT);
    }

    @Override
    protected void initViews() {
        mImageTextView = (MagicImageTextView) bindView(R.id.miv_point_content);
        mImageTextView.bindData(mPointDTO.tDescription);

        mTextView = (TextView) bindView(R.id.tv_point_name);
        mTextView.setText(mPointDTO.tName);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left image closes the screen; every click reaches the base class first.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_knowledge_point);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color757575));
    }
}
