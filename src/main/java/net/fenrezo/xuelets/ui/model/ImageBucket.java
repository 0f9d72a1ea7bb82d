/*
 * Groups images under a bucket name; count is set separately from imageList.
 */
package net.fenrezo.xuelets.ui.model;

import java.util.List;

public class ImageBucket{
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
