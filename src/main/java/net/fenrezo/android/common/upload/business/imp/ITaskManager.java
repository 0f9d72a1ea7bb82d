package net.fenrezo.android.common.upload.business.imp;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Looks up queued upload tasks by the delegate tag they were added under.
 */
public interface ITaskManager {
    //获取最大任务数量
    int concurrentCount();

    //根据 代理 获取 任务管理器中的 待执行任务
    @Nullable
    IUploadTask getTaskByTag(String delegate, String taskId);

    //获取 指定代理 委托进行任务执行清单
    List<IUploadTask> getTasksByTag(String delegate);
}
