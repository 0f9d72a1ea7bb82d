package net.fenrezo.android.media.image.edit.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;

/**
 * One student's answer images of a homework, for correcting them in the image editor.
 */
public class M_HomeWorkImageResource implements Serializable {

    public String answerId;
    public String workId;
    public String studentId;
    public String stuName;
    public String className;
    public String stuIcon;
    public List<M_Resource> resources;
}
