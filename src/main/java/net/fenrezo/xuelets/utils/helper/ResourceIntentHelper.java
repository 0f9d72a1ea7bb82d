/*
 * Reads two serialized ResourceHelper lists, "audio" and "ResourceHelpers", from an intent once at
 * construction. getResources turns them into fresh M_Resource objects tagged with the requested
 * type, audio entries first. Entries without a file key are skipped, and only audio entries carry
 * a total time.
 */
package net.fenrezo.xuelets.utils.helper;

import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;

public class ResourceIntentHelper {
    private ArrayList<ResourceHelper> audio;
    private ArrayList<ResourceHelper> resourceHelpers;
    private List<M_Resource> mResources;
    private Intent mIntent;

    public ResourceIntentHelper(Intent intent) {
        mIntent = intent;
        // Both extras are read once here, so later changes to the intent's extras are not seen by
        // getResources.
        resourceHelpers = (ArrayList<ResourceHelper>) intent.getSerializableExtra
                ("ResourceHelpers");
        audio = (ArrayList<ResourceHelper>) intent.getSerializableExtra("audio");

        mResources = new ArrayList<>();
    }

    /**
     * Audio copies keep the total time; the file type is overwritten with the caller's value.
     */
    private void getAudioResource(String fileType) {
        if (!CommonUtil.isEmpty(audio)) {
            for (ResourceHelper resourceHelper : audio) {
                M_Resource r = resourceHelper.toResource();
                if (!TextUtils.isEmpty(r.getFilekey())) {
                    M_Resource resource = new M_Resource();
                    resource.setFilename(r.getFilename());
                    resource.setFileextension(r.getFileextension());
                    resource.setFilekey(r.getFilekey());
                    resource.setFiletype(fileType);
                    resource.setTotaltime(r.getTotaltime());
                    mResources.add(resource);
                }
            }
        }
    }

    private void getResource(String fileType) {
        if (!CommonUtil.isEmpty(resourceHelpers)) {
            for (ResourceHelper resourceHelper : resourceHelpers) {
                M_Resource r = resourceHelper.toResource();
                // Entries without a file key are dropped; only name, extension and key are copied,
                // with the caller's type.
                if (!TextUtils.isEmpty(r.getFilekey())) {
                    M_Resource resource = new M_Resource();
                    resource.setFilename(r.getFilename());
                    resource.setFileextension(r.getFileextension());
                    resource.setFilekey(r.getFilekey());
                    resource.setFiletype(fileType);
                    mResources.add(resource);
                }
            }
        }
    }

    /**
     * The same list instance is cleared and refilled on every call, so a list returned earlier
     * changes after the next call. The order is audio entries first, then the others.
     */
    public List<M_Resource> getResources(String fileType) {
        mResources.clear();
        getAudioResource(fileType);
        getResource(fileType);
        return mResources;
    }
}
