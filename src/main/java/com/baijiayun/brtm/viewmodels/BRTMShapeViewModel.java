/*
 * Passes whiteboard shape (brush) operations between callers and the room server: request methods
 * forward models to server requests, and the getObservableOf methods return the server's shape
 * streams. Only the laser stream is also subscribed here, at construction; each laser shape is
 * normalised and handed to the shape listener on the main thread. Add and append requests first
 * stamp the current user's name on the shape.
 */
package com.baijiayun.brtm.viewmodels;

import com.baijiayun.brtm.context.BRTMConstants;
import com.baijiayun.brtm.context.IBRTMSDKContext;
import com.baijiayun.brtm.listener.IBRTMShapeListener;
import com.baijiayun.brtm.models.BRTMShapeModel;
import com.baijiayun.brtm.models.shape.BRTMResRoomShapeDelModel;
import com.baijiayun.brtm.models.shape.BRTMResRoomShapeMultipleModel;
import com.baijiayun.brtm.models.shape.BRTMResRoomShapeSingleModel;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 画笔管理类
 */
public class BRTMShapeViewModel extends BRTMBaseViewModel {

    public BRTMShapeViewModel(IBRTMSDKContext sdkContext) {
        super(sdkContext);
        subscribe();
    }

    private void subscribe() {
        // 収到激光笔消息
        compositeDisposable.add(getLPSDKContext().getRoomServer()
                .getObservableOfShapeLaser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    // The received laser shape is changed in place to a fixed id, number and Point
                    // type, so every laser event reaches the listener with the same shape
                    // identity.
                    BRTMShapeModel shape = res.shape;
                    shape.id = "laser";
                    shape.number = "laser_shape";
                    shape.name = BRTMConstants.ShapeType.Point;
                    IBRTMShapeListener shapeListener = getLPSDKContext().getShapeListener();
                    if (shapeListener != null) {
                        shapeListener.onShapeLaser(res);
                    }
                })
        );
    }

    /**
     * 删除某些特定的 shape 以及某个人的激光笔
     */
    public void eraseShape(BRTMResRoomShapeDelModel delModel) {
        // Shorthand with isDrag set to false.
        eraseShape(delModel, false);
    }

    /**
     * 删除所有 shape 以及某个人的所有激光笔轨迹
     */
    public void eraseAllShapes(BRTMResRoomShapeDelModel delModel) {
        // Shorthand with isDrag set to false.
        eraseAllShapes(delModel, false);
    }

    /**
     * 请求擦除某些 shape
     */
    public void eraseShape(BRTMResRoomShapeDelModel delModel, boolean isDrag) {
        getLPSDKContext().getRoomServer().requestShapeDel(delModel, isDrag);
    }

    /**
     * 擦除当前页所有 shape
     */
    public void eraseAllShapes(BRTMResRoomShapeDelModel delModel, boolean isDrag) {
        // Clears shapeId on the caller's own model, so the model is changed as a side effect, and
        // the delete request carries no single shape id.
        delModel.shapeId = "";
        getLPSDKContext().getRoomServer().requestShapeDel(delModel, isDrag);
    }

    /**
     * Returns the server stream directly; subscribers here share it with the laser handler set up
     * in subscribe().
     */
    public Flowable<BRTMResRoomShapeSingleModel> getObservableOfShapeLaser() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeLaser();
    }

    /**
     * 刷新画笔
     */
    public Observable<BRTMResRoomShapeMultipleModel> getObservableOfShapeAllRes() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeAll();
    }

    public Flowable<BRTMResRoomShapeSingleModel> getObservableOfShapeAppend() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeAppend();
    }

    public Flowable<BRTMResRoomShapeSingleModel> getObservableOfShapeAdd() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeAdd();
    }

    public Flowable<BRTMResRoomShapeDelModel> getObservableOfShapeDelete() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeDel();
    }

    public Flowable<BRTMResRoomShapeMultipleModel> getObservableOfShapeUpdate() {
        return getLPSDKContext().getRoomServer().getObservableOfShapeUpdate();
    }

    /**
     * 请求激光笔更新
     */
    public void requestShapeLaserUpdate(BRTMResRoomShapeSingleModel shapeListResModel) {
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(shapeListResModel);
    }

    /**
     * 画笔更新，一次提交多条画笔
     */
    public void requestShapeUpdate(BRTMResRoomShapeMultipleModel shapeListResModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeListResModel);
    }

    /**
     * 添加画笔
     */
    public void requestShapeAdd(BRTMResRoomShapeSingleModel model, int uuid) {
        // The name is stamped before sending, so the outgoing shape carries the sender's name.
        addShapeUser(model.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(model, uuid);
    }

    /**
     * 添加路径
     */
    public void requestShapeAppend(BRTMResRoomShapeSingleModel shapeListResModel) {
        addShapeUser(shapeListResModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeListResModel);
    }


    /**
     * 请求刷新shape
     *
     * @param shapePageFirst 用于翻页的第一条虚假shape的shapeId，不能翻页则设置为null
     * @param pageSize       每页请求多少个shapeId
     */
    public void requestPageAllShape(String shapePageFirst, int pageSize) {
        // Forwards paging as given; shapePageFirst may be null when there is no next page.
        getLPSDKContext().getRoomServer().requestShapeAll(shapePageFirst, pageSize);
    }

    private void addShapeUser(BRTMShapeModel model) {
        // A null shape is skipped, but the caller still sends its request.
        if (model == null) {
            return;
        }
        model.userName = getLPSDKContext().getCurrentUser().name;
    }

    /**
     * 请求刷新shape
     *
     * @param shapePageFirst 用于翻页的第一条虚假shape的shapeId，不能翻页则设置为null
     * @param pageSize       每页请求多少个shapeId
     * @param isLatest       获取最新的数据
     */
    public void requestPageAllShape(String shapePageFirst, int pageSize, String shapeIdStart, boolean isLatest) {
        // Same as the two-argument version, with a start shape id and a latest-data flag also
        // forwarded.
        getLPSDKContext().getRoomServer().requestShapeAll(shapePageFirst, pageSize, shapeIdStart, isLatest);
    }

    /**
     * 请求激光笔更新
     */
    public void requestShapeLaserUpdate(BRTMResRoomShapeSingleModel shapeListResModel, boolean isRepeatedly) {
        // Forwards the repeat flag with the laser update.
        getLPSDKContext().getRoomServer().requestShapeLaserUpdate(shapeListResModel, isRepeatedly);
    }

    /**
     * 请求画笔更新
     */
    public void requestShapeUpdate(BRTMResRoomShapeSingleModel shapeListResModel) {
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeListResModel);
    }

    /**
     * 画笔更新，一次提交多条画笔
     */
    public void requestShapeUpdate(BRTMResRoomShapeMultipleModel shapeListResModel, boolean isRepeatedly) {
        // Multi-shape update with the repeat flag forwarded.
        getLPSDKContext().getRoomServer().requestShapeUpdate(shapeListResModel, isRepeatedly);
    }

    public void requestShapeAdd(BRTMResRoomShapeSingleModel shapeListResModel, int uuid, boolean isRepeatedly) {
        // Stamps the user name like the two-argument add, then forwards uuid and the repeat flag.
        addShapeUser(shapeListResModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAdd(shapeListResModel, uuid, isRepeatedly);
    }

    /**
     * 添加路径
     */
    public void requestShapeAppend(BRTMResRoomShapeSingleModel shapeListResModel, boolean isRepeatedly) {
        // Stamps the user name, then forwards the append with the repeat flag.
        addShapeUser(shapeListResModel.shape);
        getLPSDKContext().getRoomServer().requestShapeAppendAdd(shapeListResModel, isRepeatedly);
    }
}
