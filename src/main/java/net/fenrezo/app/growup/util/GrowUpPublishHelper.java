/*
 * Holds the choices made while composing a post: action, mood, location, children and media. The
 * get…Name, getChild and getPosition methods return placeholder labels for display when a choice
 * is empty. getUpload, getRealPosition and getChildIdString return the real values. getUpload
 * packs action, mood, location, text and the given resources into a DynamicDTO, and
 * isEnablePublish depends only on whether media is selected.
 */
package net.fenrezo.app.growup.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_Child;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.ResourceDTO;

public class GrowUpPublishHelper {

    private BehaviorModel.InterestsBean mAction;
    private BehaviorModel.InterestsBean mMood;
    private String mPosition;
    /**
     * mChild holds the display names joined by "、". mChildId holds the matching ids in the same
     * order, and both are rebuilt together by selectChildren.
     */
    private String mChild;
    private List<M_Resource> mResources;
    private List<String> mChildId = new ArrayList<>();

    private boolean isImg;

    public BehaviorModel.InterestsBean getAction() {
        return mAction;
    }

    public String getActionName() {
        if (isActionEmpty()) {
            return "行为";
        }
        return mAction.getActionName();
    }

    public String getChild() {
        if (TextUtils.isEmpty(mChild)) {
            return "孩子";
        }
        return mChild;
    }

    /**
     * Returns the live internal list, so changes made by the caller alter the helper's state.
     */
    public List<String> getChildIds() {
        return mChildId;
    }

    /**
     * Joins the chosen ids with commas, so ["a", "b"] gives "a,b". When no child is chosen, it
     * falls back to the logged-in user's getChildrenStudentId().
     */
    public String getChildIdString() {
        if (CommonUtil.isEmpty(mChildId)) {
            return LoginManager.getInstance().getChildrenStudentId();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mChildId.size(); i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(mChildId.get(i));
        }
        return sb.toString();


    }

    public BehaviorModel.InterestsBean getMood() {
        return mMood;
    }

    public String getMoodName() {
        if (isMoodEmpty()) {
            return "心情";
        }
        return mMood.getActionName();
    }

    public String getPosition() {
        if (TextUtils.isEmpty(mPosition)) {
            return "位置";
        }
        return mPosition;
    }

    public String getRealPosition() {
        return mPosition;
    }

    public List<M_Resource> getResources() {
        return mResources;
    }

    /**
     * Filters by exact file type equality. The Rx chain has no scheduler, so subscribe runs
     * synchronously and fills resources before the method returns.
     */
    public List<M_Resource> getResourcesByType(final String type) {
        final List<M_Resource> resources = new ArrayList<>();
        if (CommonUtil.isEmpty(mResources)) {
            return resources;
        }

        Observable.from(mResources)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource resource) {
                        return resource.getFileType().equals(type);
                    }
                })
                .toList()
                .subscribe(new Action1<List<M_Resource>>() {
                    @Override
                    public void call(List<M_Resource> resourcess) {
                        resources.addAll(resourcess);
                    }
                });
        return resources;
    }

    /**
     * Returns each selected resource's local path in selection order, or an empty list when none
     * are selected.
     */
    public ArrayList<String> getSelectResource() {
        ArrayList<String> selectResources = new ArrayList<>();
        if (CommonUtil.isEmpty(mResources)) {
            return selectResources;
        }
        for (M_Resource resource : mResources) {
            selectResources.add(resource.getPath());
        }
        return selectResources;
    }

    /**
     * Unset action, mood or location become "" rather than null. The resources come from
     * uploadResource, not mResources, with each one wrapped in a ResourceDTO.
     */
    public DynamicDTO getUpload(String content, List<M_Resource> uploadResource) {
        DynamicDTO dynamicDTO = new DynamicDTO();
        dynamicDTO.setAction(mAction == null ? "" : mAction.getId());
        dynamicDTO.setMood(mMood == null ? "" : mMood.getId());
        dynamicDTO.setLocation(mPosition == null ? "" : mPosition);
        dynamicDTO.setContent(content);

        List<ResourceDTO> resourceDTOList = new ArrayList<>();
        if (!CommonUtil.isEmpty(uploadResource)) {
            for (M_Resource resource : uploadResource) {
                resourceDTOList.add(new ResourceDTO(resource));
            }
        }
        dynamicDTO.setResources(resourceDTOList);
        return dynamicDTO;
    }


    /**
     * An action with an empty name counts as empty, the same as a null action.
     */
    public boolean isActionEmpty() {
        return mAction == null || TextUtils.isEmpty(mAction.getActionName());
    }

    public boolean isChildEmpty() {
        return TextUtils.isEmpty(mChild);
    }

    public boolean isImg() {
        return isImg;
    }

    public boolean isMoodEmpty() {
        return mMood == null || TextUtils.isEmpty(mMood.getActionName());
    }

    public boolean isPositionEmpty() {
        return TextUtils.isEmpty(mPosition);
    }


    public boolean isEnablePublish() {
        return !CommonUtil.isEmpty(mResources);
    }

    /**
     * mResources starts null, so selectResource must have been called before this.
     */
    public void removeResource(M_Resource removeResource) {
        mResources.remove(removeResource);
    }

    public void selectAction(BehaviorModel.InterestsBean tempAction) {
        mAction = tempAction;
    }

    /**
     * Clears the old ids first. An empty selection sets mChild to "" so getChild shows its
     * placeholder again.
     */
    public void selectChildren(List<M_Child> childList) {
        mChildId.clear();
        if (CommonUtil.isEmpty(childList)) {
            mChild = "";
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < childList.size(); i++) {
            M_Child child = childList.get(i);
            if (i != 0) {
                sb.append("、");
            }
            sb.append(child.getStudentName());
            mChildId.add(child.getStudentId());
        }
        mChild = sb.toString();
    }

    public void selectLocation(String locationName) {
        mPosition = locationName;
    }

    public void selectMood(BehaviorModel.InterestsBean tempMood) {
        mMood = tempMood;
    }

    /**
     * Copies the list, so later changes to the caller's list do not affect the selection. isImg
     * records which kind of media was chosen.
     */
    public void selectResource(List<M_Resource> resources, boolean isImg) {
        this.isImg = isImg;
        mResources = new ArrayList<>(resources);
    }


}
