/*
 * Generic callback pair that a task calls on the main thread, once before it starts and once with
 * its result when it finishes.
 */
package net.fenrezo.xuelets.asynctask;

/**
 * Description 包装成异步任务，通过接口在主线程显示
 */
public interface ITaskListener<T> {
    public void onPreExecute();

    public void onPostExecute(T t);
}
