/*
 * Shows one book's progress: a fixed grid of score buckets from 10 down to 5 with their record
 * counts, a progress bar with a percent summary, and one row per lesson. Each onResume starts
 * Task_UserMagicWorkLessonInfo, and onPostGet passes its result to binData, which merges counts
 * into mList and rebuilds the lesson rows. mList is the same list the grid adapter was built on,
 * so binData updates it in place and then calls notifyDataSetChanged. The grid column width is
 * measured from the laid-out grid once, then cached in SharedPref so later openings can build the
 * adapter at once.
 */
package net.fenrezo.xuelets.activity.yunstuday;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.MagicWorkInfoCategoryPreviewAdapter;
import net.fenrezo.xuelets.asynctask.Task_UserMagicWorkLessonInfo;
import net.fenrezo.xuelets.base.App;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.model.M_MagicWorkInfo_Record;
import net.fenrezo.xuelets.model.M_MagicWorkLessonInfo;
import net.fenrezo.xuelets.model.M_MagicWorkLessonWorkInfo;
import net.fenrezo.xuelets.model.re.RE_GetMagicWorkLessonInfo;
import net.fenrezo.xuelets.model.re.RE_Login;
import net.fenrezo.xuelets.utils.SharedPref;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicWorkInfoCategoryPreview extends BaseActivity implements Task_UserMagicWorkLessonInfo.IUserMagicWorkLessonInfo
{
    public final static String TAG = "云学习-提分宝科目详情";
    private final static int GRID_COLUMN_NUM = 4;
    /**
     * Intent extra key under which show passes the book id to initViews.
     */
    private final static String PARAM_BOOK_ID = "net.fenrezo.xuelets.activity.yunstuday.PARAM_BOOK_ID";
    /**
     * SharedPref key for the cached grid column width; 0, the read default, means not yet
     * measured.
     */
    private final static String PARAM_COLUMN_WIDTH = "net.fenrezo.xuelets.activity.yunstuday.PARAM_COLUMN_WIDTH";
    private TextView tvBarText, tvScoreSummary;
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private GridView gridView;
    private MagicWorkInfoCategoryPreviewAdapter gridAdapter;
    private List<M_MagicWorkInfo_Record> mList;
    private int mGridColumnWidth;
    private String mBookID;
    /**
     * One LayoutParams instance is shared by every challenge row and another by every default row;
     * both get the same margins in initViews.
     */
    LinearLayout.LayoutParams challengeLayoutParams;
    LinearLayout.LayoutParams defaultLayoutParams;

    public static void show(Activity act, String bookID)
    {
        Intent intent = new Intent();
        intent.putExtra(PARAM_BOOK_ID, bookID);
        show(act, 0, intent, MagicWorkInfoCategoryPreview.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView("MAGICWORK_CATEGORY_PREVIEW");
    }


    @Override
    protected void initViews()
    {
        ImageView imgBackNav = (ImageView) bindViewWithClick(R.id.title_left_button);
        imgBackNav.setVisibility(View.VISIBLE);
        imgBackNav.setImageResource(R.mipmap.btn_title_back);
        mBookID = getIntent().getStringExtra(PARAM_BOOK_ID);

        tvBarText = (TextView) bindView(R.id.title_text);
        progressBar = (ProgressBar) bindView(R.id.magicWork_preview_ProgressBar);
        gridView = (GridView) bindView(R.id.magicWork_category_preview_grid);
        tvScoreSummary = (TextView) bindView(R.id.magicWork_preview_score_summary);
        linearLayout = (LinearLayout) bindView(R.id.magicWork_category_lesson_container);

        // A non-zero cached width lets the else branch build the adapter without waiting for
        // layout.
        mGridColumnWidth = SharedPref.getInstance().getSharedPreferenceAsInt(PARAM_COLUMN_WIDTH, 0);
        challengeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_challenge_height));
        defaultLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_default_height));

        // mList must exist before either branch below hands it to the adapter.
        initScoreList();
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_margin_left);
        int marginRight = getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_margin_right);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_margin_top);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.magicwork_lesson_item_margin_bottom);
        challengeLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        defaultLayoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        if (mGridColumnWidth == 0)
        {
            // The grid width is 0 until layout, so the column width can only be computed inside
            // the first global layout pass.
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    int columnSpace = getResources().getDimensionPixelSize(R.dimen.magicwork_category_grid_column_space);
                    // Four columns share the width minus three gaps, using integer division; for
                    // example, width 1000 and gap 20 give (1000 - 3*20) / 4 = 235.
                    mGridColumnWidth = (gridView.getWidth() - (GRID_COLUMN_NUM - 1) * (columnSpace)) / GRID_COLUMN_NUM;
                    SharedPref.getInstance().setSharedPreferenceAsInt(PARAM_COLUMN_WIDTH, mGridColumnWidth);
                    //noinspection deprecation
                    gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    gridAdapter = new MagicWorkInfoCategoryPreviewAdapter(MagicWorkInfoCategoryPreview.this, mList, mGridColumnWidth);
                    gridView.setAdapter(gridAdapter);
                }
            });
        }
        else
        {
            gridAdapter = new MagicWorkInfoCategoryPreviewAdapter(MagicWorkInfoCategoryPreview.this, mList, mGridColumnWidth);
            gridView.setAdapter(gridAdapter);
        }
    }

    private void initScoreList()
    {
        mList = new ArrayList<>();
        M_MagicWorkInfo_Record entity;
        // Builds six buckets, scores "10" down to "5", each starting with count "0"; binData later
        // fills these by matching score strings.
        for (int i = 10; i >= 5; i--)
        {
            entity = new M_MagicWorkInfo_Record();
            entity.setScore(String.valueOf(i));
            entity.setRecordCount("0");
            mList.add(entity);
        }
    }

    private void binData(RE_GetMagicWorkLessonInfo result)
    {
        M_MagicWorkLessonWorkInfo mWorkInfo = result.getWorkInfo();
        tvBarText.setVisibility(View.VISIBLE);
        tvBarText.setText(String.format("%s%s%s", mWorkInfo.getSubjectName(), mWorkInfo.getGradeName(), mWorkInfo.getSemesterDesc()));
        // The percent must be a plain integer string, since parseInt throws on anything else.
        progressBar.setProgress(Integer.parseInt(mWorkInfo.getPercent()));
        // The doubled percent sign prints a literal %; for example, percent "40", done "4" and
        // total "10" give "40% (4/10)".
        tvScoreSummary.setText(String.format("%s%% (%s/%s)", mWorkInfo.getPercent(), mWorkInfo.getUserWorkAmount(), mWorkInfo.getWorkAmount()));

        // With no records the grid is left as it was and not notified.
        if (mWorkInfo.getRecords() != null && mWorkInfo.getRecords().size() > 0)
        {
            for (M_MagicWorkInfo_Record entity : mList)
            {
                for (M_MagicWorkInfo_Record newEntity : mWorkInfo.getRecords())
                {
                    // Buckets match on exact score string equality; a record whose score is
                    // outside "5" to "10" is ignored, and with duplicate scores the last one wins.
                    // A bucket with no match keeps its earlier count, because mList persists
                    // across resumes.
                    if (entity.getScore().equals(newEntity.getScore()))
                    {
                        entity.setRecordCount(newEntity.getRecordCount());
                    }
                }
            }
            gridAdapter.notifyDataSetChanged();
        }

        //添加课程信息
        addLessons(result.getMagicWorkLessonInfos());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        RE_Login entity = getApp().getLoginInfo();
        // Uses the selected child's id when one is set, otherwise the logged-in user's own id.
        String childStudentId = (TextUtils.isEmpty(App.getChildrenStudentId())) ? entity.getUser().getUserid() : App.getChildrenStudentId();
        // Parameters go in the order user id, token, student id, book id; running on every resume
        // refreshes the data after returning from a challenge or the log.
        new Task_UserMagicWorkLessonInfo(this).execute(entity.getUser().getUserid(), entity.getToken(), childStudentId, mBookID);
    }

    //添加课程列表项
    private void addLessons(List<M_MagicWorkLessonInfo> list)
    {
        // An empty or null list returns before removeAllViews, so rows from an earlier load stay
        // on screen.
        if (list == null || list.size() == 0)
        {
            return;
        }
        // Clears old rows so repeated loads do not stack duplicates.
        linearLayout.removeAllViews();
        boolean isIconHighDisplay = UIUtils.isHighDisplay();
        for (final M_MagicWorkLessonInfo entity : list)
        {
            View view;
            // A non-empty score other than "0" selects the taller challenge row, with a tappable
            // score icon; every other lesson gets the default row.
            if (!TextUtils.isEmpty(entity.getScore()) && !entity.getScore().equals("0"))
            {
                view = getLayoutInflater().inflate(R.layout.magicworkinfo_category_lesson_challenge, null);
                linearLayout.addView(view, challengeLayoutParams);

                ((ImageView) view.findViewById(R.id.magicWork_lesson_score_icon)).setImageDrawable(UIUtils.GetMagicWorkScoreIcon(entity.getScore(), isIconHighDisplay));
                ((TextView) view.findViewById(R.id.magicWork_lesson_notify)).setText(entity.getScoreDesc());
                view.findViewById(R.id.magicWork_lesson_score_icon).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Opens the log for this lesson's bank id.
                        UserMagicWorkLog.show(MagicWorkInfoCategoryPreview.this, 0, entity.getBankId());
                    }
                });
            }
            else
            {
                view = getLayoutInflater().inflate(R.layout.magicworkinfo_category_lesson_default, null);
                linearLayout.addView(view, defaultLayoutParams);
            }
            String lessName = entity.getLessonName();
            if (!TextUtils.isEmpty(lessName))
            {
                // Strips the greedy span from the first "第" to the last "课时", so a name such as
                // "Intro 第2课时" becomes "Intro" after the trim.
                lessName = lessName.replaceAll("第.+课时", "").trim();
            }
            ((TextView) view.findViewById(R.id.magicWork_lesson_Title)).setText(lessName);

            if (!TextUtils.isEmpty(entity.getLessonClassHour()))
            {
                // An all-digit hour such as "3" becomes "第 3 课时"; any other text is shown
                // unchanged.
                String lessonHour = (TextUtils.isDigitsOnly(entity.getLessonClassHour())) ? String.format("第 %s 课时", entity.getLessonClassHour()) : entity.getLessonClassHour();
                ((TextView) view.findViewById(R.id.magicWork_lesson_Hour)).setText(lessonHour);
            }

            // The challenge button is shown and wired only when the logged-in duty is STUDENT.
            if ("STUDENT".equals(getApp().getLoginInfo().getUser().getDutyId()))
            {
                View btnChallenge = view.findViewById(R.id.magicWork_lesson_challenge);
                btnChallenge.setVisibility(View.VISIBLE);
                btnChallenge.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The last argument is the question count times 6000, for example 5
                        // questions give 30000; the count must be an integer string.
                        MobileAppMagicActivity.show(MagicWorkInfoCategoryPreview.this, 0, "", entity.getUnitId(), entity.getBankId(), "", 1, Integer.parseInt(entity.getQuestionCount()) * 6000);
                    }
                });
            }
        }
    }

    @Override
    public void onPreGet()
    {
        displayLoadingDlg(R.string.notify_Loading);
    }

    @Override
    public void onPostGet(RE_GetMagicWorkLessonInfo result)
    {
        dismissLoadingDlg();
        // A null result or missing work info shows a failure toast and leaves the screen as it
        // was.
        if (result == null || result.getWorkInfo() == null)
        {
            showToast(R.string.alert_load_fail);
            return;
        }
        binData(result);
    }

    @Override
    public void onClick(View v)
    {
        int senderId = v.getId();
        switch (senderId)
        {
            // The back button is the only click routed here.
            case R.id.title_left_button:
                finish();
                break;
        }
    }
}
