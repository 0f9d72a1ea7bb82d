package net.fenrezo.xuelets.model.re;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 添加文件到云盘
 */
public class RE_UploadFileToCloudDisk extends RE_Result {}
