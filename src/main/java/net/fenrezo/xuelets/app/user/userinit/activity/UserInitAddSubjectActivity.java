/*
 * Lets the user pick a subject, grade, textbook edition and book from popup menus and submit them
 * as one more subject entry. Callers launch it for a result with their current subject list.
 * initParams creates a UserInitAddHelper, which holds the four selections and supplies the option
 * lists; each popup choice updates the helper, clears the choices that depend on it and redraws
 * the screen. The action bar's right text works as a save button and is enabled only when all four
 * are chosen. Saving hands the built model and the caller's list to the helper, whose CallBack
 * onSuccess returns the current subject model to the caller and finishes.
 */
package net.fenrezo.xuelets.app.user.userinit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.media.resourceselect.model.M_Book;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitAddHelper;
import net.fenrezo.xuelets.app.user.userinit.helper.UserInitSubjectHelper;
import net.fenrezo.xuelets.app.user.userinit.model.Edition;
import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;
import net.fenrezo.xuelets.app.user.userinit.model.M_GradeLite;
import net.fenrezo.xuelets.app.user.userinit.view.SimpleHorizontalSelectLayout;

public class UserInitAddSubjectActivity extends XLBaseActivity implements UserInitSubjectHelper.CallBack {

    /**
     * Extra key for the caller's ArrayList of InitSubjectModel, written by both launchers and read
     * back in initParams.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    /**
     * Popup type codes; the popup listener in showPopWindow switches on them to decide which
     * selection to set and which later selections to clear.
     */
    private static final int POP_WINDOW_TYPE_GRADE = 1;
    private static final int POP_WINDOW_TYPE_MATERIAL = 2;
    private static final int POP_WINDOW_TYPE_SUBJECT = 3;
    private static final int POP_WINDOW_TYPE_BOOK = 4;

    /**
     * Its right title text acts as the save button, coloured and enabled by updateUI.
     */
    XLActionbarLayout mActionBarUserInitMaterial;
    private SimpleHorizontalSelectLayout mLlGrade, mLlSubject, mLlBook, mLlMaterial;

    private UserInitAddHelper mUserInitAddHelper;
    /**
     * Subjects the caller already has; initParams replaces this with the intent extra, which is
     * null if the caller passed none, and the list is handed unchanged to updateBook.
     */
    private ArrayList<InitSubjectModel> mArrayListSubject = new ArrayList<>();

    public static void startActivityForResult(Activity activity,
                                              ArrayList<InitSubjectModel> subjectModels,
                                              int requestCode) {
        Intent intent = new Intent(activity, UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, subjectModels);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity overload, but the start goes through the fragment so the result is
     * delivered to that fragment's onActivityResult.
     */
    public static void startActivityForResult(XLBaseFragment fragment,
                                              ArrayList<InitSubjectModel> subjectModels,
                                              int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), UserInitAddSubjectActivity.class);
        intent.putExtra(PARAM_SUBJECT, subjectModels);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_init_add_subject);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    protected void initParams() {
        // The helper receives this activity both as context and as its CallBack, so update results
        // come back through onSuccess and onError.
        mUserInitAddHelper = new UserInitAddHelper(this, this);
        mArrayListSubject = (ArrayList<InitSubjectModel>) getIntent().getSerializableExtra(PARAM_SUBJECT);
        // If loading subjects and grades fails, the screen toasts and closes; on success nothing
        // is done here.
        mUserInitAddHelper.fetchSubjectAndGrade(this, new UserInitAddHelper.IInitCall() {
            @Override
            public void onInitComplete(boolean isSuccess) {
                if (!isSuccess) {
                    ToastUtil.xToast("数据加载失败，请重试");
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        mActionBarUserInitMaterial = (XLActionbarLayout) bindView(R.id.action_bar_user_init_material);
        mLlSubject = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_subject);
        mLlGrade = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_grade);
        mLlMaterial = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_material);
        mLlBook = (SimpleHorizontalSelectLayout) bindViewWithClick(R.id.ll_userInitBook_book);

        mActionBarUserInitMaterial.getTitleTextView().setTextColor(getResources().getColor(R.color.color212121));
        // Draws the placeholder texts and the disabled save button; it relies on the helper
        // created in initParams.
        updateUI();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_userInitBook_subject) {
            showPopWindow(mUserInitAddHelper.getSubjectPair(), POP_WINDOW_TYPE_SUBJECT, mLlSubject.getTvRight());
        } else if (view.getId() == R.id.ll_userInitBook_grade) {
            showPopWindow(mUserInitAddHelper.getGradePair(), POP_WINDOW_TYPE_GRADE, mLlGrade.getTvRight());
        } else if (view.getId() == R.id.ll_userInitBook_material) {
            showPopWindow(mUserInitAddHelper.getEditionPair(), POP_WINDOW_TYPE_MATERIAL, mLlMaterial.getTvRight());
        } else if (view.getId() == R.id.ll_userInitBook_book) {
            showPopWindow(mUserInitAddHelper.getBookPair(), POP_WINDOW_TYPE_BOOK, mLlBook.getTvRight());
        } else if (view.getId() == R.id.title_left_image) {
            finish();
        } else if (view.getId() == R.id.title_right_text) {
            // Validation with toasts runs first; the loading dialog is shown only when it passes
            // and is dismissed later by onSuccess or onError.
            if (checkData(true)) {
                displayLoadingDlg("数据更新中...");
                mUserInitAddHelper.updateBook(mUserInitAddHelper.buildSubjectModel(), false, mArrayListSubject);
            }
        }
    }

    /**
     * Checks subject, grade, edition and book in that order and returns false at the first one
     * missing, so only one toast appears; with nothing chosen, only "请选择科目" is shown. updateUI
     * passes false to check silently.
     */
    private boolean checkData(boolean toast) {
        if (null == mUserInitAddHelper.getSelectSubject()) {
            if (toast) {
                ToastUtil.xToast("请选择科目");
            }
            return false;
        }
        if (null == mUserInitAddHelper.getSelectGrade()) {
            if (toast) {
                ToastUtil.xToast("请选择年级");
            }
            return false;
        }
        if (null == mUserInitAddHelper.getSelectEdition()) {
            if (toast) {
                ToastUtil.xToast("请选择教材");
            }
            return false;
        }
        if (null == mUserInitAddHelper.getSelectBook()) {
            if (toast) {
                ToastUtil.xToast("请选择课本");
            }
            return false;
        }
        return true;
    }

    private void showPopWindow(List<KeyValuePair> list, int type, View anchor) {
        // No popup opens when the option list is empty.
        if (CommonUtil.isEmpty(list)) {
            return;
        }
        XLMenuPopup.Builder builder = new XLMenuPopup.Builder(this, anchor).setOptionList(list)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String value) {
                        // Each choice clears the selections that depend on it, in the chain
                        // subject, grade, edition, book. For example, picking a new grade keeps
                        // the subject but resets edition and book, so a book from the old grade
                        // cannot stay selected.
                        switch (type) {
                            case POP_WINDOW_TYPE_SUBJECT:
                                mUserInitAddHelper.selectSubject(key);
                                mUserInitAddHelper.clearGrade();
                                mUserInitAddHelper.clearBook();
                                mUserInitAddHelper.clearEdition();
                                break;
                            case POP_WINDOW_TYPE_GRADE:
                                // Grade keys arrive as strings and are converted to int ids.
                                mUserInitAddHelper.selectGrade(ConvertUtil.toInt(key));
                                mUserInitAddHelper.clearBook();
                                mUserInitAddHelper.clearEdition();
                                break;
                            case POP_WINDOW_TYPE_MATERIAL:
                                mUserInitAddHelper.selectEdition(key);
                                mUserInitAddHelper.clearBook();
                                break;
                            case POP_WINDOW_TYPE_BOOK:
                                mUserInitAddHelper.selectBook(key);
                                break;
                        }
                        // Redraws after every choice so the texts and the save button match the
                        // helper's state.
                        updateUI();
                    }
                });

        XLMenuPopup menuPopup = builder.build();
        menuPopup.show();
    }

    private void updateUI() {
        M_GradeLite gradeModel = mUserInitAddHelper.getSelectGrade();
        M_Subject subjectModel = mUserInitAddHelper.getSelectSubject();
        M_Book bookModel = mUserInitAddHelper.getSelectBook();
        Edition editionModel = mUserInitAddHelper.getSelectEdition();

        // A null selection shows a placeholder prompt instead of a name.
        mLlSubject.setRightText(subjectModel == null ? "请选择学科" : subjectModel.getSubjectName());
        mLlGrade.setRightText(gradeModel == null ? "请选择年级" : gradeModel.gradeName);
        mLlMaterial.setRightText(editionModel == null ? "请选择教材版本" : editionModel.getName());
        mLlBook.setRightText(bookModel == null ? "请选择课本" : bookModel.getBookname());

        // The save text turns blue and is enabled only when all four selections exist; otherwise
        // it is grey and disabled.
        if (checkData(false)) {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color_blue_light));
        } else {
            mActionBarUserInitMaterial.getTitleRightTextView().setTextColor(getResources().getColor(R.color.color757575));
        }
        mActionBarUserInitMaterial.getTitleRightTextView().setEnabled(checkData(false));
    }

    @Override
    public void onSuccess(int initType) {
        if (initType == 6) {
            dismissLoadingDlg();
            Intent intent = new Intent();
            intent.putExtra("INIT_SUBJECT_MODEL", mUserInitAddHelper.getCurrentSubjectModel());
            setResult(110, intent);
            finish();
        }
    }

    @Override
    public void onError(int initType) {
        dismissLoadingDlg();
    }
}
