/*
 * Collects the parameters of one storage operation through chained setters, then hands itself to a
 * new XLDataRequestProxy for each operation, which reads the package-visible fields directly.
 * Setters can be called in any order but must come before the operation. For the async writes the
 * fields are read when the background task runs, so changing the request after putAsync may alter
 * what gets stored.
 */
package net.fenrezo.android.core.data;

import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataRequest implements IXLDataRequest {

    String key;
    LifecycleOwner lifecycleOwner;

    /**
     * Selects the backend through XLDataStorageFactory; the no-argument constructor defaults it to
     * Private.
     */
    XLDataType type;
    /**
     * Stays 0 unless setExpiration is called, and is forwarded to every typed put and to
     * putObjectByJson.
     */
    long expiration;

    /**
     * Held as Object; put() decides by runtime type whether it is a String, Bitmap or
     * Serializable, and null means remove.
     */
    Object value;

    public XLDataRequest() {
        type = XLDataType.Private;
    }

    public XLDataRequest(XLDataType dataType) {
        type = dataType;
    }

    @Override
    public void clear() {
        XLDataRequestProxy.create(this).clear();
    }

    @Override
    public <T> T get(Class<T> returnType) {
        return XLDataRequestProxy.create(this).get(returnType);
    }

    @Override
    public <T> void getAsync(DataCallBack<T> callBack) {
        // Passes the stored lifecycle owner, which is null unless setLifeCycleOwner was called.
        XLDataRequestProxy.create(this).getAsync(lifecycleOwner, callBack);
    }

    @Override
    public <T> T getObjectByJson(Class<T> objectType) {
        return XLDataRequestProxy.create(this).getObjectByJson(objectType);
    }

    @Override
    public <T> void getObjectByJsonAsync(DataCallBack<T> callBack) {
        XLDataRequestProxy.create(this).getObjectByJsonAsync(lifecycleOwner, callBack);
    }

    @Override
    public void put() {
        XLDataRequestProxy.create(this).put();
    }

    @Override
    public void putAsync() {
        XLDataRequestProxy.create(this).putAsync();
    }

    @Override
    public void putObjectByJson() {
        XLDataRequestProxy.create(this).putObjectByJson();
    }

    @Override
    public void putObjectByJsonAsync() {
        XLDataRequestProxy.create(this).putObjectByJsonAsync();
    }

    @Override
    public void remove() {
        XLDataRequestProxy.create(this).remove();
    }

    /**
     * @param expiration 过期时间，0 表示永不过期
     */
    public XLDataRequest setExpiration(long expiration) {
        this.expiration = expiration;
        return this;
    }

    public XLDataRequest setKey(String key) {
        this.key = key;
        return this;
    }

    /**
     * LifeCycleOwner 用来控制生命周期的
     * @param lifecycleOwner 生命周期拥有者
     */
    public XLDataRequest setLifeCycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
        return this;
    }

    public XLDataRequest setValue(Object value) {
        this.value = value;
        return this;
    }


    /**
     * 设置数据类型，用于支持将数据放到不同的磁盘目录中,
     *
     * 在需要将数据缓存在磁盘上时，推荐使用以下2个方式：
     * {@link XLDataType#Cache} : 数据内容“可”被删除
     * {@link XLDataType#Private} : 数据内容“不可”被删除
     */
    public XLDataRequest setXLDataType(XLDataType dataType) {
        this.type = dataType;
        return this;
    }
}
