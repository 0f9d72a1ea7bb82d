/*
 * Lets the user pick which notification send types to use. The picker is seeded with a list passed
 * in by show() and hands the choice back through setResult. initDatas builds one entry per
 * permission check that passes and restores earlier selections. Tapping an entry either toggles it
 * or, for type 3, opens BottomMenuHelper. That menu fetches the available subjects and grades
 * through SendType.requestCall and marks the type selected once both a subject and a grade are
 * chosen. Confirming copies every selected SendType into NotificationSendTypeDTOs, which
 * getSelectedTypes reads back; back and both title buttons first close an open menu.
 */
package net.fenrezo.im.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.DividerDecoration;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.NotificationSchoolSendTypeAdapter;
import net.fenrezo.im.adapter.NotificationSchoolSubjectGradeAdapter;
import net.fenrezo.im.model.NotificationSendTypeDTO;
import net.fenrezo.im.model.RE_UserAuthority;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.notification.NotificationUtil;

/**
 * Started through show(), which writes the same extra key that genResultData writes, so the input
 * list and the result list share one format.
 */
public class NotificationSendTypeActivity extends XLBaseSwipeBackActivity {

    /**
     * Extra key used both for the incoming preselected list and for the returned selection.
     */
    private static final String PARAM_SELECT_TYPE = "PARAM_SELECT_TYPE";
    private XLRecyclerView mRecyclerView;
    private NotificationSchoolSendTypeAdapter mAdapter;
    /**
     * Created on first need by getBottomMenuHelper, so it stays null until the first type-3 tap;
     * hideBottomMenu relies on that null check.
     */
    private BottomMenuHelper mBottomMenuHelper;

    /**
     * Copies each selected SendType into a new DTO; the subject and grade lists are assigned by
     * reference, not copied. The list is created only on the first selected item, so with nothing
     * selected the extra is left out and getSelectedTypes returns null rather than an empty list.
     */
    private Intent genResultData() {
        Intent data = new Intent();
        ArrayList<NotificationSendTypeDTO> dtoList = null;
        for (SendType sendType : mAdapter.getData()) {
            if (sendType.isSelected()) {
                if (dtoList == null) {
                    // Sized to the whole adapter, the most entries that can be selected.
                    dtoList = new ArrayList<>(mAdapter.getDataSize());
                }
                NotificationSendTypeDTO dto = new NotificationSendTypeDTO();
                dtoList.add(dto);
                dto.mType = sendType.mType;
                dto.mDesc = sendType.desc;
                dto.mSelectedSubjects = sendType.mSelectedSubjects;
                dto.mSelectedGrades = sendType.mSelectedGrades;
            }
        }
        if (dtoList != null) {
            data.putExtra(PARAM_SELECT_TYPE, dtoList);
        }
        return data;
    }

    private BottomMenuHelper getBottomMenuHelper() {
        if (mBottomMenuHelper == null) {
            mBottomMenuHelper = new BottomMenuHelper(this);
        }
        return mBottomMenuHelper;
    }

    /**
     * Returns null both when the extra is absent and when reading or casting it throws, so callers
     * must treat null as no selection. The cast is unchecked, so element types are not verified
     * here.
     */
    @Nullable
    public static ArrayList<NotificationSendTypeDTO> getSelectedTypes(Intent data) {
        if (data == null || !data.hasExtra(PARAM_SELECT_TYPE)) {
            return null;
        }
        try {
            return (ArrayList<NotificationSendTypeDTO>) data.getSerializableExtra(PARAM_SELECT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True means a visible menu was just closed and the caller should stop handling the event;
     * false when the helper was never created or the menu is not visible.
     */
    private boolean hideBottomMenu() {
        return mBottomMenuHelper != null && mBottomMenuHelper.onBackPressed();
    }

    /**
     * Builds up to three entries with types 1, 2 and 3, one for each TeachAuthUtil check that
     * passes, in that fixed order. Earlier choices are matched by mType and restore the selection
     * flag and the selected subject and grade lists.
     */
    private void initDatas() {
        List<NotificationSendTypeDTO> selectedTypes = null;
        try {
            selectedTypes = (List<NotificationSendTypeDTO>) getIntent().getSerializableExtra(PARAM_SELECT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SendType> sendTypeList = new ArrayList<>(3);
        if (TeachAuthUtil.canPushNotifyAdmin()) {
            sendTypeList.add(new SendType(1, "PUSH_ADMIN_NOTIFY", "行政通知"));
        }
        if (TeachAuthUtil.canPushNotifyDirector()) {
            sendTypeList.add(new SendType(2, "PUSH_NOTIFY_DIRECTOR", "教研通知—校教研主任"));
        }
        if (TeachAuthUtil.canPushNotifyHeadman()) {
            sendTypeList.add(new SendType(3, "PUSH_NOTIFY_HEADMAN", "教研通知—校教研组长"));
        }
        // Example: incoming DTOs of types 1 and 3, with permission only for types 1 and 2, give
        // two entries: type 1 selected and type 2 unselected. The type 3 DTO matches nothing and
        // is dropped.
        if (!CommonUtil.isEmpty(selectedTypes)) {
            for (SendType sendType : sendTypeList) {
                for (NotificationSendTypeDTO typeDTO : selectedTypes) {
                    if (sendType.mType == typeDTO.mType) {
                        sendType.setSelected(true);
                        sendType.mSelectedSubjects = typeDTO.mSelectedSubjects;
                        sendType.mSelectedGrades = typeDTO.mSelectedGrades;
                    }
                }
            }
        }
        // With no permitted type the adapter is not given new data at all.
        if (!sendTypeList.isEmpty()) {
            mAdapter.setNewData(sendTypeList);
        }
    }

    /**
     * The caller receives the result under reqCode and decodes it with getSelectedTypes.
     */
    public static void show(Activity activity, int reqCode, ArrayList<NotificationSendTypeDTO> selectedTypes) {
        Intent intent = new Intent(activity, NotificationSendTypeActivity.class);
        intent.putExtra(PARAM_SELECT_TYPE, selectedTypes);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * initDatas uses mAdapter, which initViews creates, so this must run after initViews.
     */
    @Override
    public void bindDatas() {
        super.bindDatas();
        initDatas();
    }

    @Override
    protected void initViews() {
        super.initViews();
        NotificationUtil.stylePublishConfirmView(bindView(R.id.title_right_text));

        mRecyclerView = bindView(R.id.xlRv_typeList);
        // A transparent 12dp divider only adds vertical spacing between entries.
        mRecyclerView.addItemDecoration(new DividerDecoration.Builder(this)
                .setHeight(DisplayUtil.dip2px(12))
                .setColor(Color.TRANSPARENT)
                .build());
        mAdapter = new NotificationSchoolSendTypeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the row's layout_container child are handled.
                if (view.getId() == R.id.layout_container) {
                    SendType sendType = mAdapter.getItem(position);
                    if (sendType == null) {
                        return;
                    }
                    // Type 3 opens the subject/grade menu instead of toggling, and its flag is
                    // then set by updateSendTypeSelect. Other types flip their flag directly.
                    if (sendType.needSubjectOrGrade()) {
                        getBottomMenuHelper().show(sendType);
                    } else {
                        sendType.setSelected(!sendType.isSelected());
                    }
                    mAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (hideBottomMenu()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Both title buttons first close a visible menu and consume the tap. The right text then
     * confirms with RESULT_OK, and the left image finishes without setting a result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_text) {
            if (hideBottomMenu()) {
                return;
            }
            setResult(RESULT_OK, genResultData());
            finish();
        } else if (v.getId() == R.id.title_left_image) {
            if (hideBottomMenu()) {
                return;
            }
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_send_type);
        setStatusBarColor();
    }

    /**
     * Owns one lazily inflated menu that is reused across taps; mSendType is the type whose
     * subjects and grades the menu currently shows.
     */
    private class BottomMenuHelper implements View.OnClickListener, ILoadingIndicatorImp.IListener {
        private final XLBaseActivity mXLBaseActivity;
        private XLRecyclerView mRecyclerView;
        private View mRootView;
        private View mViewShadow;
        /**
         * True from inflation until the first show animation ends; used to attach the grid adapter
         * once, after the panel has first slid in.
         */
        private boolean mInit;
        private NotificationSchoolSubjectGradeAdapter mSubjectGradeAdapter;
        @Nullable
        private SendType mSendType;
        private Animator mHideAnimator;
        private Animator mShowAnimator;

        private BottomMenuHelper(XLBaseActivity xlBaseActivity) {
            mXLBaseActivity = xlBaseActivity;
        }

        /**
         * If the ViewStub cannot be found, this returns before setting anything, and mRootView
         * stays null.
         */
        private void init() {
            //setup holder view
            ViewStub viewStub = mXLBaseActivity.findViewById(R.id.stub_bottom_menu);
            if (viewStub == null) {
                return;
            }
            mInit = true;
            viewStub.setLayoutResource(R.layout.im_view_notification_school_send_type_menu);
            mRootView = viewStub.inflate();
            mRecyclerView = mRootView.findViewById(R.id.xlRv_list);
            mViewShadow = mRootView.findViewById(R.id.view_shadow);
            mRecyclerView.setEnableOverScrollDragAct(false);
            // Clicks on the list background and on the root view both go to onClick, which hides
            // the menu.
            mRecyclerView.setOnClickListener(this);
            mRecyclerView.setErrorReloadListener(this);
            mRootView.setOnClickListener(this);

            mSubjectGradeAdapter = new NotificationSchoolSubjectGradeAdapter();
            // Tapping a subject or grade flips its selection in the adapter, then recomputes
            // whether the send type counts as selected.
            mSubjectGradeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Object clickItem = mSubjectGradeAdapter.getItem(position);
                    if (clickItem != null) {
                        mSubjectGradeAdapter.reverseSelect(clickItem);
                        updateSendTypeSelect();
                    }
                }
            });
            // Only title rows react to child clicks; each title runs its own select-all action
            // (subjects or grades), defined in initData.
            mSubjectGradeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    Object clickItem = mSubjectGradeAdapter.getItem(position);
                    if (clickItem instanceof NotificationSchoolSubjectGradeAdapter.TitleHolder) {
                        mSubjectGradeAdapter.onSelectAllClick(((NotificationSchoolSubjectGradeAdapter.TitleHolder) clickItem));
                        updateSendTypeSelect();
                    }
                }
            });
            // Three columns: title rows span the full width and each subject or grade fills one
            // cell, so items wrap three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(mRecyclerView.getContext(), 3);
            mSubjectGradeAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
                @Override
                public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                    Object itemEntity = mSubjectGradeAdapter.getItem(position);
                    if (itemEntity instanceof NotificationSchoolSubjectGradeAdapter.TitleHolder) {
                        return 3;
                    }
                    return 1;
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);

            //动画
            mHideAnimator = AnimUtil.generateTranslationYAnim(mRecyclerView, 0, DisplayUtil.dip2px(370));
            mHideAnimator.setDuration(150);
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mViewShadow.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mRootView.setVisibility(View.GONE);
                }
            });
            // Show runs the reverse slide over 250. The root becomes visible at the start, but the
            // shadow appears only after the slide ends.
            mShowAnimator = AnimUtil.generateTranslationYAnim(mRecyclerView, DisplayUtil.dip2px(370), 0);
            mShowAnimator.setDuration(250);
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mRootView.setVisibility(View.VISIBLE);
                    mViewShadow.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mViewShadow.setVisibility(View.VISIBLE);
                    // Only on the first show is the adapter attached, posted to the UI thread with
                    // a delay of 50 after the slide finishes.
                    if (mInit) {
                        mInit = false;
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.setAdapter(mSubjectGradeAdapter);
                            }
                        }, 50);
                    }
                }
            });
        }

        /**
         * Rebuilds the grid from the send type's available lists. Each non-empty list gets a title
         * row with its own select-all action, then its items, with subjects before grades. The
         * empty indicator is set first and is replaced by success only if at least one list has
         * items, so a type with neither list shows the empty state.
         */
        private void initData(@NonNull SendType sendType) {
            mRecyclerView.indicatorEmpty();

            mSubjectGradeAdapter.clear();
            //set Select SubjectsGrades
            mSubjectGradeAdapter.setSendType(sendType);
            if (!CommonUtil.isEmpty(sendType.mSubjects)) {
                mRecyclerView.indicatorSuccess();
                mSubjectGradeAdapter.add(new NotificationSchoolSubjectGradeAdapter.TitleHolder("负责学科") {
                    @Override
                    public void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter subjectGradeAdapter) {
                        subjectGradeAdapter.selectAllSubject();
                    }
                });
                for (RE_UserAuthority.SubjectDTO dto : sendType.mSubjects) {
                    mSubjectGradeAdapter.add(dto);
                }
            }
            if (!CommonUtil.isEmpty(sendType.mGrades)) {
                mRecyclerView.indicatorSuccess();
                mSubjectGradeAdapter.add(new NotificationSchoolSubjectGradeAdapter.TitleHolder("负责年级") {
                    @Override
                    public void onSelectAllClick(@NonNull NotificationSchoolSubjectGradeAdapter subjectGradeAdapter) {
                        subjectGradeAdapter.selectAllGrades();
                    }
                });
                for (RE_UserAuthority.GradeDTO dto : sendType.mGrades) {
                    mSubjectGradeAdapter.add(dto);
                }
            }

        }

        /**
         * Shows loading, then fetches through the SendType. On success the grid is rebuilt only if
         * the menu still shows this same type, so a late reply for an earlier type cannot
         * overwrite it. A failure shows the error indicator, whose reload action leads to
         * onErrorReLoadData.
         */
        private void request(@NonNull final SendType sendType) {
            mRecyclerView.indicatorLoading();
            sendType.requestCall(mXLBaseActivity, new ReqCallBackV2<RE_UserAuthority>() {
                @Override
                public void onReqFailed(String errCode, String errMessage) {
                    mRecyclerView.indicatorError(errCode, errMessage);
                }

                @Override
                public void onReqSuccess(RE_UserAuthority result) {
                    if (mSendType == sendType) {
                        //load success
                        initData(sendType);
                    }
                }
            });
        }

        /**
         * The type counts as selected only when both its selected subjects and selected grades are
         * non-empty; for example, two subjects and no grades leave it unselected. The whole list
         * is refreshed because the row position is not known here.
         */
        private void updateSendTypeSelect() {
            if (mSendType != null) {
                mSendType.setSelected(!CommonUtil.isEmpty(mSendType.mSelectedSubjects) && !CommonUtil.isEmpty(mSendType.mSelectedGrades));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        /**
         * Cancels a running show first so both animators do not drive the translation at once;
         * does nothing before inflation.
         */
        void hide() {
            if (mRootView == null) {
                return;
            }
            mShowAnimator.cancel();
            mHideAnimator.start();
        }

        /**
         * Reports whether a visible menu was closed, which lets the activity consume the back
         * press.
         */
        boolean onBackPressed() {
            if (mRootView != null && mRootView.getVisibility() == View.VISIBLE) {
                hide();
                return true;
            }
            return false;
        }

        /**
         * Switching to a different type cancels the previous type's request in flight, while
         * re-showing the same type keeps its request. Lists already held are shown at once;
         * otherwise they are requested.
         */
        void show(@NonNull SendType sendType) {
            if (mSendType != null && mSendType != sendType) {
                mSendType.cancelCall();
            }
            mSendType = sendType;
            if (mRootView == null) {
                init();
            }

            if (sendType.hasSubjectOrGrade()) {
                initData(sendType);
            } else {
                request(sendType);
            }
            mShowAnimator.start();
            mHideAnimator.cancel();
        }

        @Override
        public void onClick(View v) {
            hide();
        }

        /**
         * Retries the request for the type currently shown.
         */
        @Override
        public void onErrorReLoadData() {
            if (mSendType != null) {
                request(mSendType);
            }
        }
    }

    /**
     * One selectable notification type. mType, desc and authCode are fixed; mSubjects and mGrades
     * hold what is available and are filled by requestCall; the selected lists hold the user's
     * choice. mXLCall is non-null only while a request is in flight.
     */
    public static class SendType {
        private XLCall<RE_UserAuthority> mXLCall;
        public final int mType;
        public final String desc;
        public List<RE_UserAuthority.SubjectDTO> mSelectedSubjects;
        public List<RE_UserAuthority.GradeDTO> mSelectedGrades;

        public List<RE_UserAuthority.SubjectDTO> mSubjects;
        public List<RE_UserAuthority.GradeDTO> mGrades;

        private boolean mIsSelected = false;
        private StringBuilder mStringBuilderTemp;

        public final String authCode;

        public SendType(int type, String authCode, String desc) {
            this.mType = type;
            this.desc = desc;
            this.authCode = authCode;
        }

        /**
         * Cancels and forgets the request in flight, if any; a second call does nothing.
         */
        private void cancelCall() {
            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }
        }

        @NonNull
        private StringBuilder initStringBuilderTemp() {
            if (mStringBuilderTemp == null) {
                mStringBuilderTemp = new StringBuilder();
            }
            mStringBuilderTemp.setLength(0);
            return mStringBuilderTemp;
        }


        /**
         * Requests authorities for this type's authCode alone. Only the first wrapper entry is
         * read: its subject list is taken as is, and its integer grades become GradeDTOs. An empty
         * wrapper list reports success and leaves both lists unchanged. mXLCall is cleared before
         * the callback in every outcome.
         */
        private void requestCall(LifecycleOwner lifecycleOwner, final ReqCallBackV2<RE_UserAuthority> callBackV2) {
            ArrayList<String> list = new ArrayList<>(1);
            list.add(this.authCode);
            mXLCall = Api.ready.getUserAuthorities(list)
                    .requestV2(lifecycleOwner, new ReqCallBackV2<RE_UserAuthority>() {
                        @Override
                        public void onReqFailed(String errorCode, String errorMessage) {
                            mXLCall = null;
                            if (callBackV2 != null) {
                                callBackV2.onReqFailed(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onReqSuccess(RE_UserAuthority result) {
                            mXLCall = null;
                            List<RE_UserAuthority.WrapperDTO> wrapper = result.wrapper;
                            if (wrapper == null) {
                                // A null wrapper is reported through this callback's own
                                // onReqFailed with null code and message, so clearing and
                                // forwarding stay in one place.
                                onReqFailed(null, null);
                                return;
                            }
                            for (RE_UserAuthority.WrapperDTO dto : wrapper) {
                                mSubjects = dto.subject;
                                // mGrades is replaced only when grades are present, while
                                // mSubjects is always overwritten. Example: grades 7 and 8 give
                                // ids "7" and "8", each named by
                                // NumberUtils.numberToChineseIgnoreOneTen plus the 年级 suffix.
                                if (!CommonUtil.isEmpty(dto.grade)) {
                                    mGrades = new ArrayList<>(dto.grade.size());
                                    for (Integer grade : dto.grade) {
                                        RE_UserAuthority.GradeDTO gradeDTO = new RE_UserAuthority.GradeDTO();
                                        mGrades.add(gradeDTO);
                                        gradeDTO.gradeId = "" + grade;
                                        gradeDTO.gradeName = NumberUtils.numberToChineseIgnoreOneTen(grade) + "年级";
                                    }
                                }
                                break;
                            }

                            if (callBackV2 != null) {
                                callBackV2.onReqSuccess(result);
                            }
                        }
                    });
        }

        /**
         * Summarises counts. Two subjects and three grades give "2个学科，3个年级", only three grades
         * give "3个年级", and neither gives an empty string. The full-width comma appears only when
         * both counts are positive.
         */
        public String getSelectedSubjectGradeInfo() {
            if (CommonUtil.isEmpty(mSelectedSubjects) && CommonUtil.isEmpty(mSelectedGrades)) {
                return "";
            }
            StringBuilder sb = initStringBuilderTemp();
            int subjectSize = CommonUtil.getSize(mSelectedSubjects);
            if (subjectSize > 0) {
                sb.append(subjectSize).append("个学科");
            }
            int gradeSize = CommonUtil.getSize(mSelectedGrades);
            if (gradeSize > 0) {
                if (subjectSize > 0) {
                    sb.append('，');
                }
                sb.append(gradeSize).append("个年级");
            }
            return sb.toString();
        }

        /**
         * True once either available list is non-empty; show uses it to skip the network request.
         */
        public boolean hasSubjectOrGrade() {
            return !CommonUtil.isEmpty(mSubjects) || !CommonUtil.isEmpty(mGrades);
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        /**
         * Only type 3 needs the subject and grade menu.
         */
        public boolean needSubjectOrGrade() {
            return mType == 3;
        }

        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }
    }
}
