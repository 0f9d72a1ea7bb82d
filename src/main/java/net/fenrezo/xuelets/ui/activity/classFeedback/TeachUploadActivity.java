/*
 * Hosts a lesson-selection fragment for uploading either a blackboard photo or source material.
 * The upload type comes from a notification parameter or an intent extra. The activity keeps the
 * running list of selected resources and passes it to the fragment when creating it. Its listener
 * methods derive selection limits and counts from the type and that list. Picked resources arrive
 * through setResultAndFinish and are pushed to the fragment. Results for request code 26 are also
 * forwarded to the fragment.
 */
package net.fenrezo.xuelets.ui.activity.classFeedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import route.compiler.annotation.Route;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.media.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.XLTeachSelectLessonFragment;

@Route("cloudTeach/teachUpload")
public class TeachUploadActivity extends XLBaseNotifyActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    private static final String PARAM_UPLOAD_TYPE = "PARAM_UPLOAD_TYPE";

    public static final int BLACKBOARD_PHOTO = 1;
    public static final int SOURCE_MATERIAL = 2;

    private int mUploadType;

    private ArrayList<M_Resource> mSelectedResourceList = new ArrayList<>();

    @Override
    protected void initParams() {
        super.initParams();

        // A notification supplies the type as a string, which is parsed to an int. Otherwise the
        // intent extra defaults to SOURCE_MATERIAL when absent.
        if (mIsFromNotification) {
            mUploadType = Integer.parseInt(getNotifyParam(PARAM_UPLOAD_TYPE));
        } else {
            if (getIntent() != null) {
                mUploadType = getIntent().getIntExtra(PARAM_UPLOAD_TYPE, SOURCE_MATERIAL);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_teach_upload);
        setStatusBarColor(getResources().getColor(R.color.md_gray));
        showTeachSelectLesson();
    }

    /**
     * Unchecked cast to the type of the caller's variable. A fragment of another class stored
     * under the tag would fail with ClassCastException at the assignment.
     */
    private <T> T findFragmentByTag(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void showTeachSelectLesson() {

        XLTeachSelectLessonFragment xlTeachSelectLessonFragment = findFragmentByTag(XLTeachSelectLessonFragment.TAG);
        // After recreation the existing fragment is reused; only a newly created one is given the
        // upload type and selection list, and added.
        if (xlTeachSelectLessonFragment == null) {
            xlTeachSelectLessonFragment = new XLTeachSelectLessonFragment();
            xlTeachSelectLessonFragment.setUploadType(mUploadType);
            xlTeachSelectLessonFragment.setSelectList(mSelectedResourceList);
            push(xlTeachSelectLessonFragment, XLTeachSelectLessonFragment.TAG);
        }

    }

    private void push(Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.de_content, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
        // Runs the add at once, so a findFragmentByTag call made right after push already finds
        // the fragment.
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Asks for storage permission first. Only when it is granted is the activity started for a
     * result with the given request code and upload type; a denial does nothing.
     */
    public static void showTeachUpload(final Activity activity, View handlerView, final int requestCode, final int uploadType) {
        XLPermissionHelper.requestStoragePermission(handlerView, granted -> {
            if (granted) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_UPLOAD_TYPE, uploadType);
                XLBaseActivity.show(activity, requestCode, intent, TeachUploadActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 26 with RESULT_OK reaches the fragment; other codes and cancelled
            // results are ignored.
            case 26: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                XLTeachSelectLessonFragment fragment = findFragmentByTag(XLTeachSelectLessonFragment.TAG);
                if (fragment != null) {
                    fragment.uploadResult(data);
                }
            }
        }

    }

    @Override
    public void onSelectedListChange(int selectedCount, int maxCount) {

    }

    @Override
    public int getVideoMaxCount() {
        // Blackboard photo allows one image and no video. Any other type, including 0 when no
        // intent was present, allows nine items in total, nine images and one video.
        return mUploadType == BLACKBOARD_PHOTO ? 0 : 1;
    }

    @Override
    public int getImageMaxCount() {
        return mUploadType == BLACKBOARD_PHOTO ? 1 : 9;
    }

    @Override
    public int getMaxCount() {
        return mUploadType == BLACKBOARD_PHOTO ? 1 : 9;
    }

    @Override
    public int getSelectedVideoCount() {
        int count = 0;
        for (M_Resource resource : mSelectedResourceList) {
            if (ResourceUtils.isVideo(resource)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getSelectedImageCount() {
        int count = 0;
        for (M_Resource resource : mSelectedResourceList) {
            if (ResourceUtils.isImage(resource)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getSelectedCount() {
        return mSelectedResourceList.size();
    }

    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        // Always a fresh empty list.
        return new ArrayList<>();
    }

    @Override
    public ArrayList<M_Resource> getSelectedList() {

        // Returns the live list, so the counts below reflect every later change.
        return mSelectedResourceList;
    }

    @Override
    public void setResultAndFinish(ArrayList<M_Resource> data) {
        // Only the last element is used. For example, a list of three resources adds data.get(2).
        // A null or empty list leaves the selection unchanged.
        M_Resource item = CommonUtil.isEmpty(data) ? null : data.get(data.size() - 1);
        if (item == null) {
            return;
        }

        item.isSelected = true;

        // Each call appends one entry, raising getSelectedCount by one.
        mSelectedResourceList.add(item);

        XLTeachSelectLessonFragment xlTeachSelectLessonFragment = findFragmentByTag(XLTeachSelectLessonFragment.TAG);
        // The fragment is told about the new resource only if ContextUtil.isAlive accepts it. The
        // list is updated either way.
        if (ContextUtil.isAlive(xlTeachSelectLessonFragment)) {
            xlTeachSelectLessonFragment.updateResourceList(item);
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one fragment attached, the select-lesson fragment handles back itself,
        // falling back to the default only if it is absent. Otherwise the activity finishes
        // instead of popping the single back-stack entry added by push.
        if (getSupportFragmentManager().getFragments().size() > 1) {
            XLTeachSelectLessonFragment xlTeachSelectLessonFragment = findFragmentByTag(XLTeachSelectLessonFragment.TAG);
            if (xlTeachSelectLessonFragment != null) {
                xlTeachSelectLessonFragment.finish();
            } else {
                super.onBackPressed();
            }
        } else {
            finish();
        }
    }
}
