/*
 * Static helpers that convert between M_Resource, ResourceItem, ResourceHelper and plain path
 * strings. They also count or list resources by type, and read the chosen resources from the
 * Intent extra "PARAM_SELECTED_LIST". Most converters return null for a null list instead of an
 * empty list. processResourceSelectWithUploaded builds on processResourceSelect and puts the
 * already uploaded resources, from ResourceSelectHelper, in front.
 */
package net.fenrezo.commons.resourceselect.utils;

import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

import rx.functions.Action1;
import rx.Observable;

public class ResourceSelectUtils {
    public static String getAvailablePath(M_Resource mResource) {
        if (mResource == null) {
            return null;
        }

        // A non-empty path wins. Otherwise url is returned as it is, even when it is null or
        // empty.
        if (TextUtils.isEmpty(mResource.getPath())) {
            return mResource.getUrl();
        }
        return mResource.getPath();
    }

    public static int getImageCount(List<M_Resource> resources) {
        int count = 0;
        if (resources != null) {
            for (M_Resource res : resources) {
                // A null list counts as 0.
                if (FileTypes.isFileImage(res.getFiletype())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static List<String> getResSmallUrlList(List<M_Resource> list) {

        if (list == null) {
            return null;
        }

        int size = list.size();
        // The list is sized for the whole input, although only the entries that pass the check are
        // added.
        List<String> smallUrlList = new ArrayList<>(size);

        M_Resource res;
        for (int i = 0; i < size; i++) {
            res = list.get(i);
            if (XLFileExtension.isImage(res.getFiletype(), res.getSmallurl())) {
                smallUrlList.add(res.getSmallurl());
            }
        }

        return smallUrlList;

    }

    public static List<String> getResUrlList(List<M_Resource> list) {

        if (list == null) {
            return null;
        }

        int size = list.size();
        List<String> originalUrlList = new ArrayList<>(size);

        M_Resource res;
        for (int i = 0; i < size; i++) {
            res = list.get(i);
            // The check looks at url, but the value added is getAvailablePath. A local path is
            // therefore returned instead of the url whenever the path has text.
            if (XLFileExtension.isImage(res.getFiletype(), res.getUrl())) {
                originalUrlList.add(getAvailablePath(res));
            }
        }

        return originalUrlList;

    }

    public static int getVideoCount(List<M_Resource> resources) {
        int count = 0;
        if (resources != null) {
            for (M_Resource res : resources) {
                if (FileTypes.isFileVideo(res.getFiletype())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static ArrayList<ResourceHelper> mResToResHelper(List<M_Resource> list) {
        if (list == null) {
            return null;
        }

        ArrayList<ResourceHelper> arrayList = new ArrayList<>();
        for (M_Resource resource : list) {
            ResourceHelper helper = new ResourceHelper();
            helper.setResource(resource);
            arrayList.add(helper);
        }

        return arrayList;
    }

    public static ArrayList<ResourceItem> mResToResItem(List<M_Resource> list) {
        if (list == null) {
            return null;
        }
        ArrayList<ResourceItem> arrayList = new ArrayList<>();

        String url;
        ResourceItem resourceItem;
        for (M_Resource resource : list) {
            // path is offered first, and the choice between smallurl and url comes second.
            url = CommonUtil.getAvailableStr(resource.getPath(),
                    CommonUtil.getAvailableStr(resource.getSmallurl(), resource.getUrl()));

            resourceItem = new ResourceItem();
            resourceItem.imageId = resource.getDiskId();
            resourceItem.sourcePath = url;
            // Filetype "6" maps to 1, "4" maps to 2, and anything else, including null, maps to 3.
            // resItemToMRes maps these codes back.
            resourceItem.fileType = "6".equals(resource.getFiletype()) ? 1
                    : "4".equals(resource.getFiletype()) ? 2 : 3;
            arrayList.add(resourceItem);
        }

        return arrayList;
    }

    /**
     * 获得已选的资源文件
     * <p>
     * 多文件：PARAM_SELECTED_LIST
     *
     * @return: {@link ArrayList<M_Resource>}
     */
    public static ArrayList<M_Resource> processResourceSelect(Intent data) {
        return processResourceSelect(data, null);
    }

    public static ArrayList<M_Resource> processResourceSelect(Intent data, String defaultFileType) {
        ArrayList selectedList;
        // The extra may hold M_Resource or String elements. Only the first element decides which
        // branch runs.
        selectedList = (ArrayList) data.getSerializableExtra("PARAM_SELECTED_LIST");
        if (selectedList != null) {
            // An empty list falls through to the else branch, whose loop produces an empty
            // M_Resource list.
            if (!CommonUtil.isEmpty(selectedList) && selectedList.get(0) instanceof M_Resource) {
                //兼容外部传进来的类型，设置为指定类型
                if (!TextUtils.isEmpty(defaultFileType)) {
                    // Overwrites filetype in place on every element of the Intent's list.
                    Observable.from(selectedList).subscribe(new Action1() {
                        @Override
                        public void call(Object resource) {
                            ((M_Resource) resource).setFiletype(defaultFileType);
                        }
                    });
                }

            } else {
                //兼容处理一下：外部 selectedList 导入了 new ArrayList<String>()
                ArrayList<String> pathList = (ArrayList<String>) selectedList;
                ArrayList<M_Resource> resList = new ArrayList<>();
                String defaultType;
                M_Resource res;
                for (String source : pathList) {
                    // The type is derived from defaultFileType and the path by
                    // XLFileExtension.getFileType.
                    defaultType = XLFileExtension.getFileType(defaultFileType, source);
                    res = new M_Resource();
                    // setPath(File) fills path, extension, name and size; filetype is set on the
                    // next line.
                    res.setPath(new File(source));
                    res.setFiletype(defaultType);

                    resList.add(res);
                }
                selectedList = resList;
            }
        }
        return selectedList;
    }

    public static ArrayList<M_Resource> processResourceSelectWithUploaded(Intent data, List<M_Resource> uploaded) {
        // No defaultFileType is passed, so the filetypes of M_Resource elements are kept as
        // received.
        ArrayList<M_Resource> selectedList = processResourceSelect(data);

        ArrayList<M_Resource> all;
        if (!CommonUtil.isEmpty(uploaded)) {
            // Uploaded resources come first and new selections follow. When uploaded is empty, the
            // result is selectedList itself, which may be null.
            all = ResourceSelectHelper.getUploadedRes(uploaded);
            if (selectedList != null) {
                all.addAll(selectedList);
            }
        } else {
            all = selectedList;
        }
        return all;
    }

    public static ArrayList<M_Resource> resHelperToMRes(ArrayList<ResourceHelper> helpers) {
        // Unlike the other converters, an empty input also returns null.
        if (helpers == null || helpers.isEmpty()) {
            return null;
        }

        ArrayList<M_Resource> list = new ArrayList<>(helpers.size());
        for (ResourceHelper helper : helpers) {
            list.add(helper.toResource());
        }

        return list;
    }

    public static ArrayList<M_Resource> resItemToMRes(ArrayList<ResourceItem> list) {
        if (list == null) {
            return null;
        }

        ArrayList<M_Resource> arrayList = new ArrayList<>(list.size());

        M_Resource resource;
        String fileType;
        for (ResourceItem resourceItem : list) {
            // Reverses the mapping in mResToResItem: 1 becomes "6" and 2 becomes "4". Any other
            // code has its type derived from sourcePath.
            fileType = resourceItem.fileType == 1 ? "6" :
                    resourceItem.fileType == 2 ? "4" :
                            XLFileExtension.getFileType(resourceItem.sourcePath);
            resource = new M_Resource();
            // imageId is converted through ConvertUtil.toIntForServer.
            resource.setMediaId(ConvertUtil.toIntForServer(resourceItem.imageId));
            resource.setPath(new File(resourceItem.sourcePath));
            resource.setFiletype(fileType);

            arrayList.add(resource);
        }

        return arrayList;
    }

    public static List<ResourceHelper> stringToResHelper(List<String> list, String fileType) {
        if (list == null) {
            return null;
        }

        List<ResourceHelper> arrayList = new ArrayList<>();

        ResourceHelper resourceHelper;
        File file;
        M_Resource res;
        // Each path gets the next lower id, so three paths receive -1, -2 and -3 in list order.
        int id = -1;

        for (String path : list) {
            file = new File(path);

            res = new M_Resource();
            res.setPath(file);
            res.setFiletype(fileType);
            res.setMediaId(id);

            resourceHelper = new ResourceHelper();
            resourceHelper.setResource(res);

            arrayList.add(resourceHelper);
            id--;
        }

        return arrayList;
    }
}
