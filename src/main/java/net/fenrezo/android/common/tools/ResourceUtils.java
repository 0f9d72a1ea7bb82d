/*
 * Builds M_Resource records from local files and from audio paths or URLs, and answers questions
 * about lists of them. A resource counts as uploaded once it has a non-empty file key, which
 * drives the upload checks, the change detection and the JSON request body. File types are kept as
 * string codes and compared as strings. The video size check reads a limit in megabytes and toasts
 * for the first offending item.
 */
package net.fenrezo.android.common.tools;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.common.JsonUtil;

public class ResourceUtils {
    public static final long UPLOAD_FILE_MAX_SIZE = 500;

    /**
     * Name, extension, type and size all come from the path. The type code is converted for the
     * server and kept as a string, and the size is the byte count of the file or directory, stored
     * as text.
     */
    public static M_Resource fromPath(String _Path) {
        M_Resource _Resource = new M_Resource();
        _Resource.setPath(_Path);
        _Resource.setFileName(FileUtil.getFileFullNameByUrl(_Path));
        _Resource.setFileExtension(XLFileExtension.getFileExtension(_Path));
        _Resource.setFileType("" + ConvertUtil.toIntForServer(XLFileExtension.getFileType(_Path)));
        _Resource.setFileSize(String.valueOf(FileUtil.getFileOrDirSize(new File(_Path))));

        return _Resource;
    }

    public static boolean isImage(M_Resource _Cur) {
        return "6".equals(_Cur.getFileType());
    }

    public static boolean isVideo(M_Resource _Cur) {
        return "4".equals(_Cur.getFileType());
    }

    /**
     * check resources if contain a video which size over specify size, if so, show toast and return true
     */
    public static boolean containLimitSizeVideo(List<M_Resource> _Resources) {
        if (CommonUtil.isEmpty(_Resources))
            return false;
        // A non-positive configured limit means none is known, so the check passes without looking
        // at any file.
        long _API_Max = XLInfoSyncManager.getInstance().getSpaceSize();//后台配的最大值
        if (_API_Max <= 0)
            return false;//没获取到后台配置
        return containLimitSizeVideo(_Resources, _API_Max);
    }

    public static boolean containLimitSizeVideo(List<M_Resource> _Resources, long _MaxSizeLimit) {
        if (CommonUtil.isEmpty(_Resources))
            return false;
        // The limit arrives in megabytes and is turned into bytes to compare with the stored size;
        // for example, 500 becomes 524,288,000.
        final long UPLOAD_FILE_MAX_SIZE = _MaxSizeLimit * 1024 * 1024;
        for (M_Resource _Resource : _Resources) {
            if (_Resource == null)
                continue;
            // Only videos with a local path are checked, and their stored size text is parsed to a
            // long. The first oversized one shows the toast and ends the loop.
            if (isVideo(_Resource)
                    && !TextUtils.isEmpty(_Resource.getPath())
                    && ConvertUtil.toLong(_Resource.getFileSize()) > UPLOAD_FILE_MAX_SIZE) {
                String _Format = String.format("视频超过%sM最大限制，无法上传", _MaxSizeLimit);
                ToastUtil.xToast(_Format);
                return true;
            }
        }
        return false;
    }

    public static M_Resource fromAudioPath(String _Path, String _TimeSec) {
        M_Resource _Resource = new M_Resource();
        _Resource.setPath(_Path);
        _Resource.setFileName(FileUtil.getFileFullNameByPath(_Path));
        _Resource.setFileExtension(XLFileExtension.getFileExtension(_Path));
        _Resource.setFileType("5");
        // File.length yields 0 for a missing file, so such a recording is stored with size "0".
        _Resource.setFileSize(String.valueOf(new File(_Path).length()));
        _Resource.setTotalTime(_TimeSec);
        return _Resource;
    }

    /**
     * Unlike the path variant, no file size is set here.
     */
    public static M_Resource fromAudioUrl(String _Path, String _TimeSec) {
        M_Resource _Resource = new M_Resource();
        _Resource.setPath(_Path);
        _Resource.setFileName(FileUtil.getFileFullNameByUrl(_Path));
        _Resource.setFileExtension(XLFileExtension.getFileExtension(_Path));
        _Resource.setFileType("5");
        _Resource.setTotalTime(_TimeSec);
        return _Resource;
    }

    /**
     * Null or empty lists count as fully uploaded, and a single item with an empty file key makes
     * the result false.
     */
    public static boolean isAllResUpload(List<M_Resource> _ResourceList) {
        if (CommonUtil.isEmpty(_ResourceList))
            return true;

        for (M_Resource _Resource : _ResourceList) {
            if (TextUtils.isEmpty(_Resource.getFileKey()))
                return false;
        }
        return true;
    }

    public static boolean isAllResUpload(List<M_Resource> _ResourceList, M_Resource _ExceptSrc) {
        if (!isAllResUpload(_ResourceList))
            return false;
        // The extra resource is optional; when it is given, it must also carry a key.
        if (_ExceptSrc == null)
            return true;
        return !TextUtils.isEmpty(_ExceptSrc.getFileKey());
    }

    public static boolean isResNeedUpload(M_Resource _Resource) {
        if (_Resource == null)
            return false;
        return TextUtils.isEmpty(_Resource.getFileKey());//key代表是否上传
    }

    public static boolean isResNeedUpload(List<M_Resource> _ResourceList) {
        if (CommonUtil.isEmpty(_ResourceList))
            return false;

        for (M_Resource _Resource : _ResourceList) {
            if (isResNeedUpload(_Resource))
                return true;
        }
        return false;
    }

    public static String toJsonForApiReq(List<M_Resource> _ResList) {
        // Empty input gives an empty string rather than a JSON array.
        if (CommonUtil.isEmpty(_ResList))
            return "";

        List<Map<String, Object>> _ListMap = new ArrayList<>(_ResList.size());
        for (M_Resource _M_Resource : _ResList) {
            Map<String, Object> _MapItem = new HashMap<>();
            _MapItem.put("fileKey", _M_Resource.getFileKey());
            _MapItem.put("fileExtension", _M_Resource.getFileExtension());
            _MapItem.put("fileSize", _M_Resource.getFileSize());
            _MapItem.put("fileName", _M_Resource.getFileName());
            _ListMap.add(_MapItem);
        }

        return JsonUtil.objectToJson(_ListMap);
    }

    public static String getFileKeyFromUrl(String _FileUrl) {
        if (TextUtils.isEmpty(_FileUrl)) {
            return null;
        }
        if (_FileUrl.startsWith("http")) {
            int stp = _FileUrl.lastIndexOf("/");
            int edp = _FileUrl.lastIndexOf(".");
            try {
                String sub = _FileUrl.substring(stp + 1, edp < 0 || edp <= stp ? _FileUrl.length() : edp);
                if (sub.contains("_")) {
                    return sub.split("_")[1];
                }
                return sub;
            } catch (Exception e) {
                return _FileUrl;
            }
        }

        //如果这是fileKey的话直接返回
        return _FileUrl;
    }

    /**
     * Lists differ when their sizes differ or their key sets differ. Order and repeated keys are
     * ignored, so [A, A, B] against [A, B, B] reports no change.
     */
    public static boolean isResListChange(List<M_Resource> _OldRes, List<M_Resource> _NewRes) {
        int _OldSize = CollectionUtil.getListSize(_OldRes);
        int _NewSize = CollectionUtil.getListSize(_NewRes);
        if (_OldSize != _NewSize) {
            return true;
        }
        if (_OldSize == 0) {
            return false;
        }

        Set<String> _OldKeySet = new HashSet<>();
        for (M_Resource _RescOld : _OldRes) {
            _OldKeySet.add(_RescOld.getFileKey());
        }

        Set<String> _NewKeySet = new HashSet<>();
        for (M_Resource _M_ResourceNew : _NewRes) {
            _NewKeySet.add(_M_ResourceNew.getFileKey());
        }

        if (_OldKeySet.size() != _NewKeySet.size()) {
            return true;
        }

        for (String _Key : _OldKeySet) {
            if (!_NewKeySet.contains(_Key)) {
                return true;
            }
        }

        return false;
    }
}
