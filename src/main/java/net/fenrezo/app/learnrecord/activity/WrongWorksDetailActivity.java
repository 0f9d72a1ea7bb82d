/*
 * Hosts a swipeable pager of wrong-question pages, one per subject plus an "all subjects" page,
 * with tabs bound to the pager and a top coach button. The activity keeps the subject list
 * (mSubjects), builds pages from it, and serves as the IWrongDetailCommand that pages call back
 * into to read the list, replace it, update a single subject, switch page or toggle the button.
 * Pages are reached through the adapter's already-created fragments and told about changes with
 * doAction commands. Bulk refreshes go to subject pages, while single-subject updates go to the
 * all-subjects page.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.WrongWorkDetailAllFragment;
import net.fenrezo.app.learnrecord.fragment.WrongWorkDetailSubjectFragment;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

@Route("learnRecord/wrongWorksDetail")
public class WrongWorksDetailActivity extends XLBaseSwipeBackActivity implements IWrongDetailCommand {
    /**
     * data
     */
    private List<SubjectWrongWorkDetailDTO> mSubjects;

    /**
     * views
     */
    private XLTabLayoutV2 mXLTabLayoutV2;
    /**
     * Builds a page for each entry of mSubjects and keeps the fragments it has created, so the
     * activity can send commands to live pages by position.
     */
    private BaseFragmentPagerAdapter<SubjectWrongWorkDetailDTO, XLBaseFragment> mVpAdapter;
    private ViewPager mViewPager;
    private Button mBtnWrongCoach;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WrongWorksDetailActivity.class));
    }

    @Override
    public List<SubjectWrongWorkDetailDTO> getData() {
        return mSubjects;
    }

    @Override
    protected void initParams() {
        // Starts with just the all-subjects entry so the pager has one page before any data
        // arrives. initViews hands this list to the adapter, so it must exist first.
        mSubjects = new ArrayList<>();
        mSubjects.add(SubjectWrongWorkDetailDTO.createAllSubjectDTO());
    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.xl_tab_layout_grade);
        mViewPager = bindView(R.id.vp);
        mBtnWrongCoach = bindViewWithClick(R.id.btn_wrong_coach);
        // Lists the pager among the swipe-back helper's ignored views so horizontal paging is kept
        // out of swipe-back handling.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mVpAdapter = new BaseFragmentPagerAdapter<SubjectWrongWorkDetailDTO, XLBaseFragment>(getSupportFragmentManager(), mSubjects) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, SubjectWrongWorkDetailDTO item) {
                // The entry's own flag picks the fragment type, so the all-subjects entry gets
                // WrongWorkDetailAllFragment and every other entry gets a per-subject page.
                return item.isAllSubjectDto() ? WrongWorkDetailAllFragment.newInstance(item) : WrongWorkDetailSubjectFragment.newInstance(item);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectWrongWorkDetailDTO item) {
                return item.subjectName;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a fragment the adapter has already created at the new position receives the
                // page-select command.
                XLBaseFragment.doAction(mVpAdapter.getExistFragment(position), "COMMAND_NOTIFY_PAGE_SELECT", WrongWorksDetailActivity.this);
            }
        });
        mViewPager.setAdapter(mVpAdapter);

        // Binds the tabs after the adapter is set, so they can read the page titles (subject
        // names).
        mXLTabLayoutV2.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen, the coach button goes to the role-based flow, and
        // other ids fall through to the base class.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.btn_wrong_coach) {
            onWrongCoachClick();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lr_activity_mistakes_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onWrongCoachClick() {
        // Writes a tracking entry with fixed codes before routing by role. A user who is neither
        // parent nor student gets no navigation.
        BJDotServiceCluster.getInstance().writeDotCluster("3100012", 17);
        if (LoginManager.getInstance().isParent()) {
            ParentCreateWrongQuestionActivity.start(this);
        } else if (LoginManager.getInstance().isStudent()) {
            StudentSelfWrongQuestionActivity.start(this);
        }
    }

    @Override
    public void refreshData(List<SubjectWrongWorkDetailDTO> dtos) {
        // Edits the same list object in place and then notifies the adapter. An empty or
        // all-cleared input still leaves one all-subjects page.
        mSubjects.clear();
        mSubjects.addAll(dtos);
        if (CommonUtil.isEmpty(mSubjects)) {
            mSubjects.add(SubjectWrongWorkDetailDTO.createAllSubjectDTO());
        }
        mVpAdapter.notifyDataSetChanged();

        // The all-subjects page is skipped here. It is notified only by the single-subject
        // refreshData below.
        CollectionUtil.forEach(mVpAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {
            @Override
            public void next(int key, int index, XLBaseFragment value) {
                if (!(value instanceof WrongWorkDetailAllFragment)) {
                    value.doAction("COMMAND_NOTIFY_DATA_CHANGED", WrongWorksDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void seletItem(SubjectWrongWorkDetailDTO dto) {
        // Matching uses the DTO's equals. An entry not in the list leaves the current page
        // unchanged.
        int position = mSubjects.indexOf(dto);
        if (position >= 0) {
            mViewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void updateWrongCoachTopBtnStatus(XLBaseFragment xlBaseFragment, int visibility) {
        // Only the fragment on the current page may change the button, so requests from off-screen
        // pages are ignored.
        if (mVpAdapter.getExistFragment(mViewPager.getCurrentItem()) == xlBaseFragment) {
            mBtnWrongCoach.setVisibility(visibility);
        }
    }

    @Override
    public SubjectWrongWorkDetailDTO getData(SubjectWrongWorkDetailDTO subjectParam) {
        if (subjectParam == null) {
            return null;
        }
        // Returns the instance stored in the list, which may differ from the argument when equals
        // matches two distinct objects.
        int index = mSubjects.indexOf(subjectParam);
        return index >= 0 ? mSubjects.get(index) : null;
    }

    @Override
    public void refreshData(SubjectWrongWorkDetailDTO subjectParam) {
        if (subjectParam == null) {
            return;
        }
        // A known subject is replaced without notifying the adapter, since the page count is
        // unchanged. A new subject is appended and the adapter is notified so a page is added for
        // it.
        int index = mSubjects.indexOf(subjectParam);
        if (index >= 0) {
            mSubjects.set(index, subjectParam);
        } else {
            mSubjects.add(subjectParam);
            mVpAdapter.notifyDataSetChanged();
        }
        //通知全科页面刷新错题
        CollectionUtil.forEach(mVpAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<XLBaseFragment>() {
            @Override
            public void next(int key, int index, XLBaseFragment value) {
                if (value instanceof WrongWorkDetailAllFragment) {
                    value.doAction("COMMAND_NOTIFY_DATA_CHANGED", WrongWorksDetailActivity.this);
                }
            }
        });
    }
}
