/*
 * Declares the storage operations callers use: delete by entity or by whole type, insert,
 * insert-or-replace, replace, update, lookup by key or by one field, and close.
 */
package net.fenrezo.greendao;

import java.util.List;

/**
 * 提供增删改查的接口
 */

public interface DateBaseInterface {
    void delete(Class<?> tClass);

    void delete(Object object);

    void insert(Object object);

    void insertOrReplace(Object object);

    <T> T queryById(Class<T> tClass, Object id);

    /**
     * 查询单个字段
     */
    <T> List<T> queryByValue(Class<T> tClass, String fieldName, Object value);

    void replace(Object object);

    void update(Object object);

    /**
     * 关闭数据库
     */
    void close();
}
