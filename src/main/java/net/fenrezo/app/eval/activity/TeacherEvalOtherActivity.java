/*
 * Shows one participating teacher's evaluation of another, with the evaluated teacher's avatar and
 * name in a header, an evaluation fragment in the main area and a side drawer of participants.
 * actionStart packs evaluation id, school id, status and the first teacher into the intent;
 * initParams unpacks them and initViews builds the fragment, drawer and header from them.
 * bindDatas fetches the participant list into mTeacherList, which fills the drawer only when it is
 * opened. A drawer pick replaces mCurTeacherDTO and forwards the user id to the fragment, while
 * doAction refreshes the header.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.text.TextViewUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.app.eval.adapter.TeacherEvalListAdapter;
import net.fenrezo.app.eval.fragment.BaseEvalIndexFragment;
import net.fenrezo.app.eval.model.EvalMemberDTO;
import net.fenrezo.app.eval.model.EvalPersonalInfoDTO;
import net.fenrezo.app.eval.model.RE_EvalExplainMember;
import net.fenrezo.app.eval.model.RE_TeacherFirstLetter;
import net.fenrezo.app.eval.util.EvalApi;
import net.fenrezo.app.eval.util.helper.TeacherEvalHelper;
import net.fenrezo.app.schoolmanage.R;

/**
 * 参评教师评价其他教师
 */
public class TeacherEvalOtherActivity extends XLBaseActivity {

    /**
     * Intent extra keys shared by both actionStart variants and initParams; renaming one side
     * alone makes initParams read defaults.
     */
    private static final String PARAM_STATUS = "PARAM_STATUS";
    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_DATA = "PARAM_DATA";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";

    /**
     * Evaluation status from the intent, 0 when absent; it decides mTeacherListSort and is passed
     * to the fragment.
     */
    private int mStatus;

    private String mEvalId;

    /**
     * Teacher currently being evaluated; it starts as the intent's teacher and is replaced by
     * drawer picks, and initViews dereferences its userId, so it must be present in the intent.
     */
    private EvalMemberDTO mCurTeacherDTO;

    private String mSchoolId;

    private ImageView mIvAvatar;
    private TextView mTvName;

    /**
     * Assigned inside generateFragment, so it stays null until the switcher creates the fragment;
     * the drawer click checks for that before forwarding a switch.
     */
    private BaseEvalIndexFragment mFragment;

    private DrawerLayout mDrawerLayout;
    private TextView mTvTeacherListTitle;
    private XLRecyclerView mRecyclerView;
    private TeacherEvalListAdapter mTeacherListAdapter;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    /**
     * Participant list built by fetchTeacherListData; it stays unset until a request succeeds with
     * a wrapper.
     */
    private List<EvalMemberDTO> mTeacherList;

    /**
     * 1 when the status counts as finished, otherwise 2; it picks the endpoint in
     * fetchTeacherListData and is given to the list adapter.
     */
    private int mTeacherListSort;

    private static final int TITLE_MAX_LEN = 10;      //教师姓名最大长度

    /**
     * Plain start with no result; the extras match the fragment variant below.
     */
    public static void actionStart(Context context, String evalId, String schoolId, int status, EvalMemberDTO teacherDTO) {
        Intent starter = new Intent(context, TeacherEvalOtherActivity.class);
        starter.putExtra(PARAM_STATUS, status);
        starter.putExtra(PARAM_EVAL_ID, evalId);
        starter.putExtra(PARAM_DATA, teacherDTO);
        starter.putExtra(PARAM_SCHOOL_ID, schoolId);
        context.startActivity(starter);
    }

    /**
     * Same extras as the Context variant, but started for a result so the calling fragment gets it
     * back under requestCode; the DTO passed here becomes the first teacher shown.
     */
    public static void actionStart(Fragment fragment,
                                   String evalId,
                                   String schoolId,
                                   int status,
                                   EvalMemberDTO curTeacherId,
                                   int requestCode) {
        Intent starter = new Intent(fragment.getContext(), TeacherEvalOtherActivity.class);
        starter.putExtra(PARAM_STATUS, status);
        starter.putExtra(PARAM_EVAL_ID, evalId);
        starter.putExtra(PARAM_DATA, curTeacherId);
        starter.putExtra(PARAM_SCHOOL_ID, schoolId);
        fragment.startActivityForResult(starter, requestCode);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The participant request starts as soon as data binding runs; until it succeeds the
        // drawer cannot be opened.
        fetchTeacherListData();
    }

    @Override
    public boolean doAction(String actionCode, Object args) {
        // The base class sees every action first, and this method returns false whether or not it
        // handled the action.
        super.doAction(actionCode, args);
        switch (actionCode) {
            case "ACTION_CODE_UPDATE_PERSON_INFO":
                // args must be an EvalPersonalInfoDTO for this code; any other type throws
                // ClassCastException.
                EvalPersonalInfoDTO infoDTO = (EvalPersonalInfoDTO) args;
                updatePersonInfo(infoDTO.userIcon, infoDTO.userName);
                break;
        }
        return false;
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        mStatus = intent.getIntExtra(PARAM_STATUS, 0);
        mEvalId = intent.getStringExtra(PARAM_EVAL_ID);
        mCurTeacherDTO = (EvalMemberDTO) intent.getSerializableExtra(PARAM_DATA);
        // Example: a finished status gives 1 and the ranked list endpoint; any other status gives
        // 2 and the letter-grouped endpoint.
        mTeacherListSort = TeacherEvalHelper.isFinished(mStatus) ? 1 : 2;
        mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initViews() {
        mTvName = bindView(R.id.tv_info_name);
        mIvAvatar = bindView(R.id.iv_info_avatar);

        mDrawerLayout = bindView(R.id.dl_eval_index_info);

        // changeFragment(0) makes the switcher call generateFragment, which puts the fragment into
        // fl_rootView and also keeps it in mFragment.
        new FragmentSwitcher<Integer, XLBaseFragment>(getSupportFragmentManager(), R.id.fl_rootView, 1) {
            @Override
            protected XLBaseFragment generateFragment(Integer id) {
                // The fragment is created for mCurTeacherDTO.userId at this moment; later drawer
                // picks reach it through ACTION_CODE_SWITCH_USER rather than a new fragment.
                mFragment = BaseEvalIndexFragment.newInstance(
                        2,
                        mStatus,
                        mEvalId,
                        mCurTeacherDTO.userId,
                        mSchoolId,
                        1);
                return mFragment;
            }
        }.changeFragment(0);

        // initDrawerLayout reads mCurTeacherDTO, so it relies on initParams having filled it.
        initDrawerLayout();

        //默认当前评语老师为被测试老师
        updatePersonInfo(mCurTeacherDTO.userIcon, mCurTeacherDTO.userName);
    }

    /**
     * 初始化侧边栏，教师列表
     */
    private void initDrawerLayout() {
        mRecyclerView = bindView(R.id.recycler_teacher_list);
        mTvTeacherListTitle = bindView(R.id.tv_teacherList_title);
        // The adapter gets the same sort value that chose the endpoint for its data.
        mTeacherListAdapter = new TeacherEvalListAdapter(mTeacherListSort);
        mRecyclerView.setAdapter(mTeacherListAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mTeacherListAdapter, this);
        mTeacherListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EvalMemberDTO item = (EvalMemberDTO) adapter.getItem(position);
                // Tapping the teacher already shown only closes the drawer, so the fragment is not
                // asked to switch to the same user.
                if (CommonUtil.equals(item.userId, mCurTeacherDTO.userId)) {
                    mDrawerLayout.closeDrawers();
                } else {
                    mDrawerLayout.closeDrawers();
                    mCurTeacherDTO = item;
                    // The highlight moves before the fragment is told; the header is not changed
                    // here and is updated only through updatePersonInfo from doAction.
                    mTeacherListAdapter.setCurUserId(mCurTeacherDTO.userId);
                    //switch member
                    if (mFragment != null) {
                        mFragment.doAction("ACTION_CODE_SWITCH_USER", mCurTeacherDTO.userId);
                    }
                }
            }
        });
        // Marks the starting teacher before any list data has arrived.
        mTeacherListAdapter.setCurUserId(mCurTeacherDTO.userId);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            // Opens only when the fetched list has entries and the drawer at gravity 5 is closed;
            // title and rows are refreshed from mTeacherList at each opening, e.g. 12 teachers
            // give the title "参评教师12".
            if (!CommonUtil.isEmpty(mTeacherList) && !mDrawerLayout.isDrawerOpen(5)) {
                mTvTeacherListTitle.setText("参评教师" + mTeacherList.size());
                mRecyclerViewHelper.handleDataSuccess(mTeacherList);
                mDrawerLayout.openDrawer(5);
            }
        }
    }

    private void fetchTeacherListData() {
        // Sort 2 loads teachers grouped by first letter and flattens them; any other value loads a
        // plain list and adds rank labels.
        if (mTeacherListSort == 2) {
            EvalApi.ready.tchTeacherFirstLetter(mEvalId, mSchoolId)
                    .requestV2(this, new ReqCallBackV2<RE_TeacherFirstLetter>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            ToastUtil.toastOnError(errorCode, errorMessage);
                        }

                        @Override
                        public void onReqSuccess(RE_TeacherFirstLetter result) {

                            // A missing wrapper is reported like a failure with empty code and
                            // message, and mTeacherList is left as it was.
                            if (result.wrapper == null) {
                                onReqFailed("", "");
                                return;
                            }

                            // A fresh list on each success, so a repeated fetch replaces rather
                            // than appends.
                            mTeacherList = new ArrayList<>();
                            List<RE_TeacherFirstLetter.EvaPartakeTeachersListBean> evaPartakeTeachersList = result.wrapper.evaPartakeTeachersList;
                            RE_TeacherFirstLetter.EvaPartakeTeachersListBean teachersListBean;
                            EvalMemberDTO teacher;
                            for (int i = 0; i < evaPartakeTeachersList.size(); i++) {
                                teachersListBean = evaPartakeTeachersList.get(i);
                                for (int j = 0; j < teachersListBean.teacherList.size(); j++) {
                                    teacher = teachersListBean.teacherList.get(j);
                                    // Only the first teacher in each letter group keeps the
                                    // letter: a group "A" with two teachers gives "A" and then "".
                                    teacher.firstLetter = j == 0 ? teachersListBean.firstLetter : "";
                                    mTeacherList.add(teacher);
                                }
                            }
                        }
                    });
        } else {
            EvalApi.ready.tchTeacher(mEvalId, mSchoolId).requestV2(this, new ReqCallBackV2<RE_EvalExplainMember>() {
                @Override
                public void onReqFailed(String errorCode, String errorMessage) {
                    ToastUtil.toastOnError(errorCode, errorMessage);
                }

                @Override
                public void onReqSuccess(RE_EvalExplainMember result) {
                    RE_EvalExplainMember.WrapperBean wrapperBean = result.wrapper;
                    if (wrapperBean == null) {
                        onReqFailed("", "");
                        return;
                    }

                    // The response list is used as it is, and rank labels are written into its
                    // elements.
                    mTeacherList = wrapperBean.teacherList;
                    for (int i = 0; i < mTeacherList.size(); i++) {
                        EvalMemberDTO teacher = mTeacherList.get(i);
                        int rank = i + 1;
                        // Only position 1 and every fifth position get a label: i=0 gives "1st",
                        // i=4 "5th", i=9 "10th"; other elements keep whatever rank they arrived
                        // with.
                        if (i == 0 || rank % 5 == 0) {
                            teacher.rank = rank + (i == 0 ? "st" : "th");
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新当前评语老师
     */
    private void updatePersonInfo(String iconUrl, String userName) {
        ImageManager.bindImage(mIvAvatar, iconUrl, ImageManager.getCommonProvider().getOrangeAvatarOption());
        // Names longer than TITLE_MAX_LEN are shortened by StringUtil.ellipsize before being
        // shown.
        String ellipsizeSmName = StringUtil.ellipsize(userName, TITLE_MAX_LEN);
        TextViewUtil.setTextOrMidLine(mTvName, ellipsizeSmName, 2);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_eval_other);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so super never handles it. The screen finishes only when
        // mDrawerLayout.isDrawerOpen(5) is false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(5)) {
                mDrawerLayout.closeDrawers();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
