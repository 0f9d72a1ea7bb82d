/*
 * Binds one row per student in face management: name, user id, rule name, and a face photo loaded
 * from the item's fileKey.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.FaceManagerStuDTO;

public class FaceManagerStuAdapter extends XLBaseAdapter<FaceManagerStuDTO, XLBaseViewHolder> {

    /**
     * Built once in the constructor and reused for every row. The same default face image is set
     * for loading and for errors, so a row shows it until the photo arrives or after the load
     * fails.
     */
    ImageOption mImageOption;

    public FaceManagerStuAdapter() {
        super(R.layout.oa_item_face_manager_stu);
        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.oa_face_default);
        mImageOption.setErrorDrawableId(R.mipmap.oa_face_default);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, FaceManagerStuDTO item) {
        helper.setText(R.id.tv_faceManagerStu_stuName, item.studentName);
        helper.setText(R.id.tv_faceManagerStu_stuId, item.userId);
        helper.setText(R.id.tv_faceManagerStu_mode, item.ruleName);
        helper.bindImage(R.id.iv_faceManagerStu_stuAvatar, item.fileKey, mImageOption);
    }
}
