/*
 * Declares a delegate, known by its tag, that adds and removes view delegates for upload tasks.
 */
package net.fenrezo.android.common.upload.business.imp;

import java.util.List;

public interface IUploadDelegate {

    List<IUploadViewDelegate> addView(IUploadTask task);

    List<IUploadViewDelegate> delegateModels();

    String delegateTag();

    boolean isDelegate();

    String removeView(String taskTag);

}
