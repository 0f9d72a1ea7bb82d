/*
 * Wraps a ThreadPoolExecutor that is built on the first execute and built again if the current one
 * is shut down or terminated. The queue is an unbounded LinkedBlockingQueue, so tasks beyond the
 * core threads wait there. ThreadPoolExecutor only adds threads beyond the core count when its
 * queue is full, so this pool stays at corePoolSize threads.
 */
package net.fenrezo.xuelets.utils.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 描述：线程池代理类
 */
public class ThreadPoolProxy {
    // 线程池对象
    private ThreadPoolExecutor mExecutor;

    private int corePoolSize = 0;
    private int maximumPoolSize = 0;
    /**
     * Counted in seconds, the unit passed when the executor is built.
     */
    private long keepAliveTime = 0;

    public ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
        super();
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 执行任务
     */
    public Future<?> execute(Runnable r) {
        Future<?> future = null;
        // A null task is ignored and gives a null Future.
        if (r == null) {
            return future;
        }
        if (mExecutor == null || mExecutor.isShutdown() || mExecutor.isTerminated()) {
            // 初始化线程池操作
            TimeUnit unit = TimeUnit.SECONDS;
            // 任务队列
            BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
            // 线程创建工厂
            ThreadFactory threadFactory = Executors.defaultThreadFactory();
            // 当线程池中存储不下任务的时候，该任务就会交给handler来进行处理
            RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();


            // The default thread factory makes non-daemon threads at normal priority.
            mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                    threadFactory, handler);
        }
        // submit returns a Future through which the caller can cancel the task or wait for it.
        future = mExecutor.submit(r);
        return future;
    }

    /**
     * 删除任务
     */
    public void remove(Runnable r) {
        mExecutor.getQueue().remove(r);
    }
}
