/*
 * Serializable holder that carries a post's resource files and audio files, together with either
 * the post info or the publish payload and a resource type.
 */
package net.fenrezo.space.model;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;

public class CirclePostFileBean implements Serializable {

    public M_PostInfo postInfo;
    public ArrayList<M_Resource> resourceList;
    public ArrayList<M_Resource> audioList;
    public   M_CirclePublishPost mPublishPost;//发布班级圈动态的内容和话题，所在班级，公共班级库
    public String resourceType;

    public CirclePostFileBean() {
    }

    /**
     * Sets postInfo and leaves mPublishPost null.
     */
    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> audioList, M_PostInfo postInfo, String resourceType) {
        this.resourceList = resourceList;
        this.audioList = audioList;
        this.postInfo = postInfo;
        this.resourceType = resourceType;
    }

    /**
     * Sets mPublishPost and leaves postInfo null, so a reader has to check which of the two is
     * present.
     */
    public CirclePostFileBean(ArrayList<M_Resource> resourceList, ArrayList<M_Resource> audioList, M_CirclePublishPost mPublishPost, String resourceType) {
        this.resourceList = resourceList;
        this.audioList = audioList;
        this.mPublishPost = mPublishPost;
        this.resourceType = resourceType;
    }





}
