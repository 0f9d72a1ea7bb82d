/*
 * Serializable group of ResourceItem entries under a bucket name; count starts at 0 and is not
 * tied to imageList here.
 */
package net.fenrezo.commons.resourceselect.model;

import java.io.Serializable;
import java.util.List;

public class ResourceBucket implements Serializable {

    private static final long serialVersionUID = -6930574978158998742L;
    public List<ResourceItem> imageList;
    public String bucketName;
    public int count = 0;
}
