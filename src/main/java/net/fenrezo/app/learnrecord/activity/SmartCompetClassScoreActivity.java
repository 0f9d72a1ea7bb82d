/*
 * Opens a screen that shows a SmartCompetRankFragment for one class, grade and subject. start
 * packs the title and the three ids into intent extras under the PARAM_ keys, and initParams
 * copies them back into fields. initViews then sets the action-bar title and fills fl_content with
 * the fragment. initViews reads the fields, so initParams must run before it, or the title and ids
 * are all null.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.SmartCompetRankFragment;

public class SmartCompetClassScoreActivity extends XLBaseActivity {

    /**
     * Any argument may be null; the matching field is then null too, because getStringExtra
     * returns null for a missing or null extra.
     */
    public static void start(Context context,
                             String title,
                             String classId,
                             String grade,
                             String subjectId) {

        Intent intent = new Intent(context, SmartCompetClassScoreActivity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_CLASSID, classId);
        intent.putExtra(PARAM_GRADE, grade);
        intent.putExtra(PARAM_SUBJECTID, subjectId);
        context.startActivity(intent);
    }

    /**
     * These keys are shared by start and initParams, so renaming one on only one side makes its
     * value read back as null.
     */
    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_CLASSID = "PARAM_CLASSID";
    private static final String PARAM_GRADE = "PARAM_GRADE";
    private static final String PARAM_SUBJECTID = "PARAM_SUBJECTID";

    private String mTitle;
    private String mClassId;
    private String mGrade;
    private String mSubjectId;


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(PARAM_TITLE);
        mClassId = intent.getStringExtra(PARAM_CLASSID);
        mGrade = intent.getStringExtra(PARAM_GRADE);
        mSubjectId = intent.getStringExtra(PARAM_SUBJECTID);
    }

    @Override
    protected void initViews() {
        bindViewWithClick(R.id.title_left_image);
        XLActionbarLayout xlActionbarLayout = (XLActionbarLayout) bindView(R.id.xl_actionbar);
        xlActionbarLayout.setTitle(mTitle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_content before adding the new one, so running
        // this again swaps the fragment rather than stacking a second one.
        fragmentTransaction.replace(R.id.fl_content, SmartCompetRankFragment.newInstance(mClassId, mGrade, mSubjectId));
        // commit schedules the transaction, so the fragment is attached on a later pass of the
        // main thread rather than immediately.
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_smart_compet_classscore);
        StatusBarUtil.setTranslucent(this);
    }
}
