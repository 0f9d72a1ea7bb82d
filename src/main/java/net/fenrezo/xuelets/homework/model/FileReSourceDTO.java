/*
 * Serializable file record with key, name, extension, full and small URLs, and integer codes for
 * class, type, status, cloud-disk flag, duration, size and sort order.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class FileReSourceDTO implements Serializable {
	public String extension; //扩展名
	public String fileKey;
	public String fileName;
	public String fileSmallUrl;
	public String fileUrl;
	public int fileClass;
	public int fileDuration;
	public int fileStatus;
	public int fileType;
	public int isCloudDisk;
	public int size;
	public int sort;
}
