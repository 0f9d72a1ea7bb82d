/*
 * Shows a 45dp filter bar with subject and grade drop-down menus and a detail-filter button above
 * the resource list, and reports the user's choices through FilterListener. bindOptionList
 * requests the option lists for the current area, writes them into the caller's
 * ManageResourceFilterEntity and builds both menus. It then announces one initial selection to the
 * listener. The subject and grade menu helpers stay null until that request's callback runs, so
 * refreshFilterSelected depends on it having finished.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.GradeDTO;
import net.fenrezo.app.schoolmanage.model.ManageResourceFilterEntity;
import net.fenrezo.app.schoolmanage.model.re.RE_ResourceFilterList;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class ResourceFilterView extends RelativeLayout implements View.OnClickListener {
    private TextView mTvSubject;
    private TextView mTvGrade;
    private TextView mTvFilter;

    /**
     * Null until bindOptionList's callback calls processSubjectList.
     */
    private PopWindowTextHelper mSubjectPop;
    /**
     * Null until bindOptionList's callback calls processGradeList.
     */
    private PopWindowTextHelper mGradePop;

    /**
     * May be null; every callback checks it before use, so events raised before setListener are
     * dropped.
     */
    private FilterListener mListener;

    public ResourceFilterView(Context context) {
        this(context, null);
    }

    public ResourceFilterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceFilterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Inflates the layout into this view itself, fixes the bar height at 45dp and adds a ripple to
     * all three labels. Only the detail label is wired to onClick here; the subject and grade
     * labels get their menus later in processSubjectList and processGradeList.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sm_view_resource_filter, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(45.0F)));
        setBackgroundColor(Color.parseColor("#ebebeb"));
        mTvSubject = (TextView) findViewById(R.id.tv_resourceFilter_subject);
        mTvGrade = (TextView) findViewById(R.id.tv_resourceFilter_grade);
        mTvFilter = (TextView) findViewById(R.id.tv_detail_filter);
        mTvFilter.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvFilter, mTvGrade, mTvSubject);
    }

    /**
     * Builds the grade menu with autoSelectText(false), so the click handler sets the label text
     * and records the chosen key itself before notifying the listener. With an empty or null
     * default id the first entry (index 0) is preselected; goneWhenEmpty(true) applies when the
     * filtered list is empty.
     */
    private void processGradeList(List<GradeDTO> dataList, String defaultGradeId, int areaType, int resourceScope) {
        ArrayList<KeyValuePair> gradeFilter = ManageResourceHelper.getGradeFilter(dataList, areaType, resourceScope);
        mGradePop = new PopWindowTextHelper.Builder(mTvGrade, gradeFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                mTvGrade.setText(value);
                // Keeps the helper's selected index in step with the clicked key, since automatic
                // text selection is off for this menu.
                mGradePop.setDefaultSelectIndexByKey(key);
                if (mListener != null) {
                    mListener.onFilterGradeChanged(key, value);
                }
            }
        })
                .autoSelectText(false)
                .goneWhenEmpty(true)
                .build();

        if (TextUtils.isEmpty(defaultGradeId)) {
            mGradePop.setDefaultSelectIndex(0);
        } else {
            mGradePop.setDefaultSelectIndexByKey(defaultGradeId);
        }
        // Called only after the default index is set, so the initial selection is applied when the
        // menu is shown.
        mGradePop.go();
    }

    /**
     * Works like processGradeList but with autoSelectText(true), so the click handler only
     * forwards the key and value to the listener.
     */
    private void processSubjectList(List<M_Subject> dataList, String defaultSubjectId, int areaType, int resourceScope) {
        ArrayList<KeyValuePair> gradeFilter = ManageResourceHelper.getSubjectFilter(dataList, areaType, resourceScope);
        mSubjectPop = new PopWindowTextHelper.Builder(mTvSubject, gradeFilter, R.mipmap.icon_arrow_down_black, new XLMenuPopup.IMenuOptionListener() {
            @Override
            public void onMenuClick(String key, String value) {
                if (mListener != null) {
                    mListener.onFilterSubjectChanged(key, value);
                }
            }
        })
                .autoSelectText(true)
                .goneWhenEmpty(true)
                .build();
        if (TextUtils.isEmpty(defaultSubjectId)) {
            mSubjectPop.setDefaultSelectIndex(0);
        } else {
            mSubjectPop.setDefaultSelectIndexByKey(defaultSubjectId);
        }
        mSubjectPop.go();
    }

    /**
     * Area type 5 looks up options by the logged-in school id; every other area type uses the
     * user's area code. The third request argument comes from
     * ManageResourceHelper.isFilterSubjectByRole for this area type and scope.
     */
    public void bindOptionList(final int areaType, final int resourceScope, final ManageResourceFilterEntity filterEntity) {
        String areaCode;
        if (areaType == 5) {
            areaCode = LoginManager.getInstance().getSchoolId();
        } else {
            areaCode = LoginManager.getInstance().getUser().getAreaCode();
        }
        SchoolManageApi.ready.resourceFilterList(areaCode, areaType, ManageResourceHelper.isFilterSubjectByRole(areaType, resourceScope))
                .requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_ResourceFilterList>() {
                    @Override
                    public void onReqSuccess(RE_ResourceFilterList data) {
                        // A success with no wrapper is handled exactly like a failed request.
                        if (data.wrapper == null) {
                            onReqFailed(null, null);
                            return;
                        }

                        filterEntity.filterData = data.wrapper;

                        // Both menus are built with an empty default id, so each starts on its
                        // first entry.
                        processSubjectList(data.wrapper.subjectList, "", areaType, resourceScope);
                        processGradeList(data.wrapper.gradeList, "", areaType, resourceScope);

                        // reset runs after filterData has been stored, so it can use the freshly
                        // loaded options.
                        filterEntity.reset(areaType, resourceScope);
                        if (mListener != null) {
                            // At most one callback fires: grade takes priority, and subject is
                            // reported only when no grade id is set. The name argument is null
                            // because no menu item was clicked.
                            if (!TextUtils.isEmpty(filterEntity.gradeId)) {
                                mListener.onFilterGradeChanged(filterEntity.gradeId, null);
                            } else if (!TextUtils.isEmpty(filterEntity.subjectId)) {
                                mListener.onFilterSubjectChanged(filterEntity.subjectId, null);
                            }

                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsgCanShow, String requestErrorType) {
                        processSubjectList(null, "", areaType, resourceScope);
                        processGradeList(null, "", areaType, resourceScope);
                        filterEntity.reset(areaType, resourceScope);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_detail_filter) {
            if (mListener != null) {
                mListener.onFilterDetailClicked();
            }
        }
    }

    /**
     * Requires bindOptionList's callback to have built both menus first; both fields are null
     * before that.
     */
    public void refreshFilterSelected(String subjectId, String gradeId) {
        mSubjectPop.setDefaultSelectIndexByKey(subjectId);
        mSubjectPop.go();

        mGradePop.setDefaultSelectIndexByKey(gradeId);
        mGradePop.go();
    }

    public void setListener(FilterListener listener) {
        mListener = listener;
    }

    public interface FilterListener {
        /**
         * gradeName is null when the call comes from bindOptionList's initial selection rather
         * than a menu click.
         */
        void onFilterGradeChanged(String gradeId, String gradeName);

        void onFilterSubjectChanged(String subjectId, String subjectName);

        void onFilterDetailClicked();
    }

}
