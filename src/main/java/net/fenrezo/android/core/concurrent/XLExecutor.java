/*
 * Throttles background work and posts work to the main thread. Each instance lets at most coreSize
 * tasks run at once on one static ThreadPoolExecutor that all instances share. It parks the rest
 * in its own waitingList up to queueSize and applies the overload policy beyond that. Each
 * finished task's wrapper calls scheduleNext, which frees its running slot and starts one waiting
 * task chosen by the schedule policy. The static runOnUiThread variants post to a main-thread
 * Handler, and the lifecycle variant goes through RunnableLifecycleObserver so that pending posts
 * are removed when the owner is destroyed.
 */
package net.fenrezo.android.core.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.core.common.LogManager;

/**
 * 优化线程池
 */

public class XLExecutor implements Executor {

    private static final String TAG = XLExecutor.class.getSimpleName();

    /**
     * Sets the limit of DEFAULT and the starting coreSize of instances built with the no-arg
     * constructor, and, capped at 4, the core thread count of the shared pool.
     */
    private static final int CPU_CORE = Runtime.getRuntime().availableProcessors();

    //缓存线程最长存活时间
    private static final int DEFAULT_CACHE_SECOND = 5;

    //主线程Handler
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    //执行线程池（默认）
    private static ThreadPoolExecutor threadPool;

    //默认可初始化并发线程数和任务队列列表
    public static final XLExecutor DEFAULT = new XLExecutor(CPU_CORE, 256);

    //可初始化并发线程数、任务队列列表、调度策略、超载策略
    //默认线程池核心数，等于处理器数
    private int coreSize = CPU_CORE;
    //默认待执行任务上限（任务队列等待上限），等于核心数*32
    private int queueSize = coreSize * 32;

    //互斥锁
    private final Object lock = new Object();

    //运行队列
    private final LinkedList<WrappedRunnable> runningList = new LinkedList<>();
    //带执行队列
    private final LinkedList<WrappedRunnable> waitingList = new LinkedList<>();

    //调度策略
    private SchedulePolicy schedulePolicy = SchedulePolicy.FirstInFistRun;
    //超载策略（超过线程池数和队列等待数后的策略）
    private OverloadPolicy overloadPolicy = OverloadPolicy.DiscardOldTaskInQueue;

    /**
     * 主线程执行
     *
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs synchronously before this returns; on any other
        // thread it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * 主线程延迟执行
     *
     * @param runnable
     * @param delayMillis 延迟毫秒数
     */
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posts, even when called on the main thread, so the runnable never runs inside
        // this call.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 主线程延迟执行，生命周期销毁时自动移除
     *
     * @param runnable
     * @param delayMillis    延迟毫秒数
     * @param lifecycleOwner 生命周期持有者
     */
    public static void runOnUiThread(@NonNull Runnable runnable, long delayMillis, @NonNull LifecycleOwner lifecycleOwner) {
        // Nothing is posted for an owner that is already destroyed; the runnable is dropped
        // without running.
        if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // The handler receives the wrapper, not the caller's runnable, so it can only be taken
        // back through removeCallback or the owner's ON_DESTROY.
        Runnable lifecycleRunnable = RunnableLifecycleObserver.getLifecycleRunnable(lifecycleOwner, runnable);
        mainHandler.postDelayed(lifecycleRunnable, delayMillis);
    }

    /**
     * 判断当前线程是不是UI线程
     *
     * @return
     */
    public static boolean isMainThread() {
        // Compares thread identity with the main looper's thread, so it works from any thread
        // without touching a looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }


    // 移除回调
    public static void removeCallback(Runnable runnable) {
        // A raw runnable posted through the lifecycle variant sits in the handler as its wrapper,
        // so the wrapper is looked up by the runnable's toString() key, its bookkeeping is
        // dropped, and the wrapper is what gets removed; a WrappedRunnable passed in, as onDestroy
        // does, goes to the handler unchanged.
        if (!(runnable instanceof WrappedRunnable)) {
            WrappedRunnable wrappedRunnable = RunnableLifecycleObserver.getWrappedRunnable(runnable);
            if (wrappedRunnable != null) {
                runnable = wrappedRunnable;

                wrappedRunnable.remove();
            }
        }

        // Removes every pending post of that object; a runnable with no wrapper is removed as
        // given.
        mainHandler.removeCallbacks(runnable);

    }

    //默认创建线程池
    private static ThreadPoolExecutor createDefaultThreadPool() {

        // Example: with 8 processors the pool keeps 4 core threads; with 2 it keeps 2.
        int corePoolSize = Math.min(4, CPU_CORE);
        // A SynchronousQueue buffers nothing, so each pool execute hands off to an idle thread or
        // starts a new one; with this unbounded maximum the coreSize limits of the XLExecutor
        // instances are what bound the thread count.
        int maximumPoolSize = Integer.MAX_VALUE;
        // Threads above the core count exit after 5 idle seconds.
        long keepAliveTime = DEFAULT_CACHE_SECOND;
        TimeUnit unit = TimeUnit.SECONDS;

        ThreadFactory nameFactory = new ThreadFactory() {
            // Counts from 1 for the whole life of the pool, giving names like Thread-1, Thread-2.
            final AtomicInteger IDS = new AtomicInteger(1);
            static final String NAME = "Thread-";

            @Override
            public Thread newThread(@NonNull Runnable r) {
                return new Thread(r, NAME + IDS.getAndIncrement());
            }
        };

        // A task the pool rejects is discarded without an exception.
        RejectedExecutionHandler reject = new ThreadPoolExecutor.DiscardPolicy();

        return new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                unit,
                new SynchronousQueue<Runnable>(),
                nameFactory,
                reject);
    }

    /**
     * Only the first call creates the pool. DEFAULT's initializer runs during class
     * initialization, so the pool already exists before any other instance is constructed, and
     * every later instance reuses it.
     */
    private synchronized void initThreadPool() {
        if (threadPool == null) {
            threadPool = createDefaultThreadPool();
        }
    }

    /**
     * 构造函数
     */
    public XLExecutor() {
        // Keeps the field defaults: coreSize equal to the processor count and queueSize 32 times
        // that, e.g. 4 and 128 on a four-core device.
        initThreadPool();
    }

    /**
     * 构造函数
     *
     * @param coreSize  执行线程池大小
     * @param queueSize 最大任务队列大小
     */
    public XLExecutor(int coreSize, int queueSize) {
        // Values are stored without the range checks that setCoreSize and setQueueSize apply.
        this.coreSize = coreSize;
        this.queueSize = queueSize;
        initThreadPool();
    }

    @Override
    public void execute(@NonNull final Runnable task) {
        // The wrapper gives runningList an object to remove on completion and lets
        // cancelWaitingTask match the caller's runnable through getRealRunnable.
        WrappedRunnable wrappedRunnable = new WrappedRunnable() {
            @Override
            public Runnable getRealRunnable() {
                return task;
            }

            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws still frees its slot and starts the next
                    // waiting task before the exception reaches the pool thread.
                    scheduleNext(this);
                }
            }

            @Override
            public void remove() {

            }
        };

        // Set under the lock but acted on after it, so a caller-run task does not hold lock while
        // it runs.
        boolean needRunNow = false;

        // 小于队列数大小 则重新生成工作线程执行
        synchronized (lock) {
            // 执行新线程
            if (runningList.size() < coreSize) {
                // Example: DEFAULT on 8 cores starts tasks 1 to 8 here, queues 9 to 264 while
                // those are still pending, and sends the 265th to the overload policy.
                runningList.add(wrappedRunnable);
                threadPool.execute(wrappedRunnable);
            } else {
                // 加入等待队列
                if (waitingList.size() < queueSize) {
                    // Queued tasks reach the pool only when scheduleNext moves them after some
                    // running task ends.
                    waitingList.addLast(wrappedRunnable);
                } else {
                    // 队列满，按超载策略处理
                    switch (overloadPolicy) {
                        // 策略1
                        case DiscardNewTaskInQueue:
                            // 执行新任务 (移除最后任务 并 最后添加)
                            waitingList.pollLast();
                            // Drops the most recently queued waiting task so the new task takes
                            // the tail slot.
                            waitingList.addLast(wrappedRunnable);
                            break;

                        // 超载策略2
                        case DiscardOldTaskInQueue:
                            // 移除队列首部 并 最后添加
                            waitingList.pollFirst();
                            // Drops the oldest waiting task. Under either discard policy a
                            // queueSize of 0 still leaves one task waiting: the first poll finds
                            // the list empty and the new task is appended anyway.
                            waitingList.addLast(wrappedRunnable);
                            break;

                        // 超载策略3  调用线程运行任务
                        case CallerRuns:
                            // The raw task runs on the calling thread after the lock is released,
                            // outside runningList, so it does not count toward coreSize and does
                            // not trigger scheduleNext.
                            needRunNow = true;
                            break;

                        // 超载策略4 抛出异常
                        case ThrowException:
                            // Thrown inside the synchronized block; the lock is released as the
                            // exception leaves it, and the task is neither run nor queued.
                            throw new RuntimeException("Task rejected from lite smart executor. " + task.toString());
                    }
                }
            }
        }

        // 调用线程直接运行
        if (needRunNow) {
            task.run();
        }

    }

    /**
     * Runs on the pool thread that just finished task, under lock, and starts at most one waiting
     * task per completion, so a freed slot is refilled from waitingList in policy order.
     */
    private void scheduleNext(WrappedRunnable task) {
        // remove matches wrappers by identity. If the finished wrapper is not found, runningList
        // is emptied entirely, which frees every running slot at once.
        synchronized (lock) {
            // 运行队列移除当前
            if (!runningList.remove(task)) {
                // 删除失败，清除所有队列
                runningList.clear();

                // 打印删除任务失败信息
                LogManager.e(TAG, "SmartExecutor scheduler remove failed, "
                        + "so clear all(running list) to avoid unpredictable error : " + task);
            }

            // 获取等待任务
            if (waitingList.size() > 0) {
                WrappedRunnable nextTask = null;

                // 调度执行任务
                switch (schedulePolicy) {
                    // 先进 先出
                    case FirstInFistRun:
                        nextTask = waitingList.pollFirst();
                        break;
                    case LastInFirstRun:
                        nextTask = waitingList.pollLast();
                        break;
                    // Any policy other than FirstInFistRun takes the newest waiting task.
                    default:
                        nextTask = waitingList.pollLast();
                        break;
                }

                if (nextTask != null) {
                    runningList.add(nextTask);
                    // Submitted while lock is held; the pool gives it to an idle thread or a new
                    // one, so it does not run on the current thread.
                    threadPool.execute(nextTask);
                    LogManager.v(TAG, "Thread " + Thread.currentThread().getName()
                            + " execute next task..");
                } else {
                    LogManager.e(TAG, "SmartExecutor get a NULL task from waiting queue: "
                            + Thread.currentThread().getName());
                }
            }

        }
    }

    /**
     * 等待任务中清除
     *
     * @param task
     * @return
     */
    public boolean cancelWaitingTask(Runnable task) {
        // Only waiting tasks can be cancelled; one already in runningList keeps running. Matching
        // is by identity against the runnable given to execute, and for submit that runnable is
        // the returned FutureTask.
        int count = 0;
        boolean isCancel = false;
        synchronized (lock) {
            if ((count = waitingList.size()) > 0) {
                // Walks backwards so removing index i leaves the indexes still to visit unchanged;
                // every queued entry of that runnable is removed, not just the first.
                for (int i = count - 1; i >= 0; --i) {
                    WrappedRunnable wrappedRunnable = waitingList.get(i);
                    if (wrappedRunnable.getRealRunnable() == task) {
                        waitingList.remove(i);
                        isCancel = true;
                    }
                }
            }
        }
        return isCancel;
    }

    /**
     * 提交任务
     *
     * @param runnable
     * @return
     */
    public Future<?> submit(Runnable runnable) {
        // The FutureTask itself is what execute handles, so a task dropped by a discard policy
        // leaves its Future incomplete, and under CallerRuns it completes on the caller's thread.
        FutureTask<Object> task = new FutureTask<>(runnable, null);
        execute(task);
        return task;
    }

    /**
     * 提交任务，完成后返回给定结果
     *
     * @param runnable
     * @param result
     * @return
     */
    public <T> Future<T> submit(Runnable runnable, T result) {
        // get() returns result once the runnable finishes without throwing.
        FutureTask<T> task = new FutureTask<>(runnable, result);
        execute(task);
        return task;
    }

    /**
     * 提交带返回值的任务
     *
     * @param callable
     * @return
     */
    public <T> Future<T> submit(Callable<T> callable) {
        // FutureTask captures an exception from the callable and rethrows it from get() wrapped in
        // ExecutionException, so the wrapper's finally sees a normal return.
        FutureTask<T> task = new FutureTask<>(callable);
        execute(task);
        return task;
    }

    /**
     * Affects only later execute calls and completions; tasks already running or queued stay where
     * they are. Returns this for chaining.
     */
    public XLExecutor setCoreSize(int coreSize) {
        if (coreSize <= 0) {
            throw new NullPointerException("coreSize can not <= 0 !");
        }
        this.coreSize = coreSize;
        return this;
    }

    public XLExecutor setQueueSize(int queueSize) {
        // Zero is accepted; then every task beyond coreSize goes straight to the overload policy.
        if (queueSize < 0) {
            throw new NullPointerException("queueSize can not < 0 !");
        }

        this.queueSize = queueSize;
        return this;
    }

    /**
     * 等待队列的调度策略（目前实现的是等待队列的调度策略）
     *
     * @param schedulePolicy 调度策略
     */
    public void setSchedulePolicy(SchedulePolicy schedulePolicy) {
        if (schedulePolicy == null) {
            throw new NullPointerException("SchedulePolicy can not be null !");
        }
        // Read only by scheduleNext, so it changes which waiting task starts next, not how tasks
        // are admitted.
        this.schedulePolicy = schedulePolicy;
    }

    /**
     * 执行线程池超载的策略（超载指运行任务数达到coreSize，同时等待队列也满）
     *
     * @param overloadPolicy 超载策略
     */
    public void setOverloadPolicy(OverloadPolicy overloadPolicy) {
        if (overloadPolicy == null) {
            throw new NullPointerException("OverloadPolicy can not be null !");
        }
        // Read only by execute, once both the running and the waiting limits are reached.
        this.overloadPolicy = overloadPolicy;
    }

    /**
     * 打印线程信息
     */
    public void printThreadPoolInfo() {
        // Reports the shared static pool, so the counts cover tasks from every XLExecutor
        // instance, not just this one.
        LogManager.i(TAG, "___________________________");
        LogManager.i(TAG, "state (shutdown - terminating - terminated): "
                + threadPool.isShutdown() + " - "
                + threadPool.isTerminating() + " - "
                + threadPool.isTerminated());
        LogManager.i(TAG, "pool size (core - max): "
                + threadPool.getCorePoolSize() + " - "
                + threadPool.getMaximumPoolSize());
        LogManager.i(TAG, "task (active - complete - total): "
                + threadPool.getActiveCount() + " - "
                + threadPool.getCompletedTaskCount() + " - "
                + threadPool.getTaskCount());
        LogManager.i(TAG, "waitingList size : "
                + threadPool.getQueue().size()
                + " , " + threadPool.getQueue());
    }

    /**
     * Lets the executor and the lifecycle observer keep bookkeeping on a wrapper while still
     * matching callers by the runnable they passed; remove() undoes the lifecycle bookkeeping and
     * does nothing for executor wrappers.
     */
    interface WrappedRunnable extends Runnable {
        Runnable getRealRunnable();

        void remove();
    }

    /**
     * One instance per lifecycle owner collects that owner's pending main-thread posts and removes
     * them from the handler on ON_DESTROY.
     */
    static class RunnableLifecycleObserver implements LifecycleObserver {

        /**
         * Keyed by the owner's toString(), so owners with equal text share one observer.
         */
        private static final Map<String, RunnableLifecycleObserver> mRunnableLifecycleObservers =
                new ConcurrentHashMap<>();

        /**
         * Static and shared by all owners: one wrapper per runnable toString() key while that
         * runnable has a post pending.
         */
        private static final Map<String, WrappedRunnable> mRunnableWrappedMapping
                = new ConcurrentHashMap<>();

        /**
         * Holds one entry per pending post, so the same wrapper may appear more than once.
         */
        private final List<Runnable> mRunnableList = new CopyOnWriteArrayList<>();

        private RunnableLifecycleObserver(LifecycleOwner lifecycleOwner) {
            // When built off the main thread, the registration is only posted, so the observer
            // starts receiving events once the main thread runs it.
            XLExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lifecycleOwner.getLifecycle().addObserver(RunnableLifecycleObserver.this);
                }
            });
        }

        static Runnable getLifecycleRunnable(LifecycleOwner lifecycleOwner,
                                             @NonNull final Runnable runnable) {
            String lifecycleOwnerKey = RunnableLifecycleObserver.getLifecycleOwnerKey(lifecycleOwner);
            RunnableLifecycleObserver runnableLifecycleObserver =
                    mRunnableLifecycleObservers.get(lifecycleOwnerKey);
            // Double-checked: the unlocked read covers the common case, and the recheck under the
            // lock makes concurrent first calls for one owner build only one observer.
            if (runnableLifecycleObserver == null) {
                synchronized (mRunnableLifecycleObservers) {

                    runnableLifecycleObserver =
                            mRunnableLifecycleObservers.get(lifecycleOwnerKey);

                    if (runnableLifecycleObserver == null) {

                        runnableLifecycleObserver =
                                new RunnableLifecycleObserver(lifecycleOwner);

                        mRunnableLifecycleObservers.put(lifecycleOwnerKey, runnableLifecycleObserver);
                    }
                }
            }

            return runnableLifecycleObserver.addRunnable(runnable);
        }

        private static String getLifecycleOwnerKey(LifecycleOwner lifecycleOwner) {
            return lifecycleOwner.toString();
        }

        @Nullable
        static WrappedRunnable getWrappedRunnable(Runnable runnable) {
            // Null when the runnable has no pending lifecycle post, because it was never posted
            // that way or has already run or been removed.
            return mRunnableWrappedMapping.get(getRunnableKey(runnable));
        }

        private static String getRunnableKey(Runnable runnable) {
            return runnable.toString();
        }

        private WrappedRunnable addRunnable(@NonNull Runnable runnable) {
            WrappedRunnable wrappedRunnable =
                    mRunnableWrappedMapping.get(RunnableLifecycleObserver.getRunnableKey(runnable));
            // A pending post of the same runnable returns its existing wrapper, so the handler may
            // hold it twice, and removeCallbacks drops both. It is listed once per post, so destroy
            // still drops the later post after the first has run.
            if (wrappedRunnable != null) {
                mRunnableList.add(wrappedRunnable);
                return wrappedRunnable;
            } else {
                return createWrappedRunnable(runnable);
            }
        }

        @NonNull
        private WrappedRunnable createWrappedRunnable(@NonNull final Runnable runnable) {

            WrappedRunnable wrappedRunnable = new WrappedRunnable() {
                @Override
                public Runnable getRealRunnable() {
                    return runnable;
                }

                @Override
                public void run() {
                    // Bookkeeping goes before the runnable runs, so a re-post from inside it
                    // creates a fresh wrapper once no other post of it is pending.
                    mRunnableList.remove(this);
                    // Example: posted twice, the first run leaves one entry, so the mapping stays;
                    // the second run empties the list and remove() drops the mapping.
                    if (!mRunnableList.contains(this)) {
                        remove();
                    }
                    runnable.run();
                }

                @Override
                public void remove() {
                    // Clears every entry at once, matching the handler's removeCallbacks, which
                    // drops every pending post of this wrapper.
                    mRunnableList.removeAll(Collections.singleton(this));

                    mRunnableWrappedMapping.remove(RunnableLifecycleObserver.getRunnableKey(runnable));
                }

            };

            // Listing the wrapper and mapping it lets run, remove and onDestroy find it from
            // either the wrapper or the raw runnable.
            mRunnableList.add(wrappedRunnable);

            mRunnableWrappedMapping.put(getRunnableKey(runnable), wrappedRunnable);

            return wrappedRunnable;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy(LifecycleOwner lifecycleOwner) {
            // Each listed entry is a wrapper, so removeCallback passes it straight to the handler;
            // duplicate entries repeat a removal that has already happened.
            lifecycleOwner.getLifecycle().removeObserver(this);

            for (Runnable runnable : mRunnableList) {

                removeCallback(runnable);

                if (runnable instanceof WrappedRunnable) {

                    // Drops the shared mapping so a later post of the same runnable, for any
                    // owner, builds a new wrapper.
                    mRunnableWrappedMapping.remove(getRunnableKey(((WrappedRunnable) runnable).getRealRunnable()));
                }
            }

            // Forgets this observer so a later lifecycle post for an owner with the same key
            // builds a fresh one.
            mRunnableLifecycleObservers.remove(getLifecycleOwnerKey(lifecycleOwner));

        }
    }
}
