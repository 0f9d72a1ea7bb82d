/*
 * A dialog for choosing a grade and a subject, either to move an existing space resource or to
 * pick a target when no resource is given. The constructor loads the full grade and subject lists
 * from the server. show(model) sets the current ids from the model, or blanks them for a null
 * model, and updateUI maps the ids to labels. Tapping a label opens a popup menu that changes the
 * id. Confirm needs both ids, then sends a move request when an existing model's ids changed, or
 * otherwise hands the ids to onConfirmListener, and dismisses in either case.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.util.Api;

public class MoveResourceDialog extends XLDialog implements View.OnClickListener {

    /**
     * Key is the id and value is the display name, built by initValuePair; null until the first
     * successful load.
     */
    private List<KeyValuePair> mSubjects;
    private List<KeyValuePair> mGrades;
    private TextView mTvMoveGrade;
    private TextView mTvMoveSubject;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Empty or null means nothing is chosen yet; updateUI fills them with the first list entry
     * once the lists exist.
     */
    private String mCurrentSubjectId;
    private String mCurrentGradeId;
    private TextView mMoveTitle;

    private onConfirmListener mOnConfirmListener;
    /**
     * Null when the dialog picks a target instead of moving an existing resource.
     */
    private SpaceResourceModel mModel;
    /**
     * Non-null while the grade and subject request is in flight, which stops a second request from
     * starting.
     */
    private XLCall mCall;

    public void setOnConfirmListener(onConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    public MoveResourceDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_move_pop_window);
        initView();
        // The request starts at construction, so the lists may still be empty at the first show;
        // the success callback runs updateUI again.
        getSubjectAndGrade();
    }

    /**
     * Grade is checked before subject, so with both missing only the grade toast appears.
     */
    private boolean checkCanConfirm() {
        if (TextUtils.isEmpty(mCurrentGradeId)) {
            ToastUtil.toastBottom(getContext(), "请选择年级");
            return false;
        }

        if (TextUtils.isEmpty(mCurrentSubjectId)) {
            ToastUtil.toastBottom(getContext(), "请选择科目");
            return false;
        }

        return true;
    }

    /**
     * 请求所有年级和科目
     */
    private void getSubjectAndGrade() {
        if (null == mCall) {
            mCall = Api.ready.getAllSubjectAndGrade().request(new ReqCallBack<ReUserSearchList>() {
                @Override
                public void onReqFailed(String errorMessage) {
                    ToastUtil.xToast(errorMessage);
                    // Clearing mCall on failure lets showMenu retry when a label is tapped with an
                    // empty list.
                    mCall = null;
                }

                @Override
                public void onReqSuccess(ReUserSearchList result) {
                    mCall = null;
                    // Without a wrapper the lists and labels keep their current state.
                    if (result.wrapper == null) {
                        return;
                    }
                    initValuePair(result);
                    updateUI();
                }
            });
        }
    }

    /**
     * Both lists are replaced, not appended to, and a missing or empty source gives an empty list.
     */
    private void initValuePair(ReUserSearchList result) {

        mGrades = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.grades)) {
            for (M_Grade m_grade : result.wrapper.grades) {
                mGrades.add(new KeyValuePair(m_grade.getGradeId()
                        , m_grade.getGradeName()));
            }
        }

        mSubjects = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.subjects)) {
            for (M_Subject m_subject : result.wrapper.subjects) {
                mSubjects.add(new KeyValuePair(m_subject.getSubjectId()
                        , m_subject.getSubjectName()));
            }
        }
    }

    private void initView() {
        mTvMoveGrade = (TextView) findViewById(R.id.tv_move_grade);
        mTvMoveSubject = (TextView) findViewById(R.id.tv_move_subject);
        mMoveTitle = (TextView) findViewById(R.id.tv_move_title);
        mTvMoveSubject.setOnClickListener(this);
        mTvMoveGrade.setOnClickListener(this);
        mTvCancel = (TextView) findViewById(R.id.tv_move_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_move_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

    }

    /**
     * True only for an existing model whose grade or subject differs; model grade g1 and subject
     * s1 with selection g2 and s1 gives true.
     */
    private boolean isChange() {
        return mModel != null
                && (!TextUtils.equals(mCurrentGradeId, mModel.getGradeId()) || !TextUtils.equals(mCurrentSubjectId, mModel.getSubjectId()));
    }

    private void moveResource() {
        if (mModel == null) {
            return;
        }
        // The fields are copied into finals so the callback applies the ids chosen at request
        // time, even if the dialog is shown again before the response.
        final SpaceResourceModel model = mModel;
        final String gradeId = mCurrentGradeId;
        final String subjectId = mCurrentSubjectId;
        List<String> resourceIds = new ArrayList<>(1);
        resourceIds.add(model.getId());

        Api.ready.resourceMove(gradeId, subjectId, resourceIds).requestV2(new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                // The model is changed in place only after the server accepts the move.
                model.setGradeId(gradeId);
                model.setSubjectId(subjectId);
                ToastUtil.xToast("资源保存成功");
                EventBusManager.post(new SpaceResourceUpdateEvent("MOVE", model.getId()));
            }
        });
    }

    private void showMenu(View view, List<KeyValuePair> menuList, XLMenuPopup.IMenuOptionListener listener) {
        // An empty or null list means the data has not loaded, so a fetch starts instead of a menu
        // and the user has to tap again.
        if (CommonUtil.isEmpty(menuList)) {
            getSubjectAndGrade();
            return;
        }

        new XLMenuPopup.Builder(getContext(), view)
                .setOptionList(menuList)
                .setMenuOptionListener(listener)
                .build()
                .show();
    }

    /**
     * For each list an empty current id takes the first entry's key: grades [(g1, G1), (g2, G2)]
     * with an empty id sets g1 and shows G1. If the id matches no entry, the label keeps its text.
     */
    private void updateUI() {

        //科目
        if (CommonUtil.isEmpty(mSubjects)) {
            mTvMoveSubject.setText("");
        } else {
            if (TextUtils.isEmpty(mCurrentSubjectId)) {
                mCurrentSubjectId = mSubjects.get(0).getKey();

            }
            for (KeyValuePair kvp : mSubjects) {
                if (TextUtils.equals(kvp.getKey(), mCurrentSubjectId)) {
                    mTvMoveSubject.setText(kvp.getValue());
                }
            }
        }
        //年级
        if (CommonUtil.isEmpty(mGrades)) {
            mTvMoveGrade.setText("");
        } else {
            if (TextUtils.isEmpty(mCurrentGradeId)) {
                mCurrentGradeId = mGrades.get(0).getKey();
            }
            for (KeyValuePair kvp : mGrades) {
                if (TextUtils.equals(kvp.getKey(), mCurrentGradeId)) {
                    mTvMoveGrade.setText(kvp.getValue());
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvMoveGrade) {
            showMenu(v, mGrades, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentGradeId = key;
                    updateUI();
                }
            });

        } else if (v == mTvMoveSubject) {
            showMenu(v, mSubjects, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentSubjectId = key;
                    updateUI();
                }
            });

        } else if (v == mTvCancel) {
            dismiss();

        } else if (v == mTvConfirm) {
            if (!checkCanConfirm()) {
                return;
            }

            // An existing model with unchanged ids and the null-model case both go to the
            // listener, not the server.
            if (mModel != null && isChange()) {
                moveResource();
            } else {
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(mCurrentGradeId, mCurrentSubjectId);
                }
            }
            // The dialog closes at once, before any move request completes.
            dismiss();
        }

    }


    /**
     * Callers use this instead of show() so the ids and title are reset; updateUI runs first so
     * the labels match the new ids.
     */
    public void show(SpaceResourceModel model) {
        mModel = model;

        if (mModel != null) {
            mCurrentGradeId = mModel.getGradeId();
            mCurrentSubjectId = mModel.getSubjectId();
        } else {
            mCurrentGradeId = "";
            mCurrentSubjectId = "";
        }
        if (mModel == null) {
            mMoveTitle.setText("资源保存到");
        } else {
            mMoveTitle.setText("移动到");
        }
        updateUI();
        show();

    }

    public interface onConfirmListener {

        void onConfirm(String gradeId, String subjectId);

    }
}
