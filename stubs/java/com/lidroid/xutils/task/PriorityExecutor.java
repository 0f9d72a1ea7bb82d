// Stand-in for xUtils 2 (com.lidroid.xutils): a fixed pool that runs queued work by Priority, then in order given.
package com.lidroid.xutils.task;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {
    private static final AtomicLong SEQ = new AtomicLong();
    private final ThreadPoolExecutor mThreadPoolExecutor;

    public PriorityExecutor(int poolSize) {
        mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        mThreadPoolExecutor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable r) {
        Priority priority = r instanceof PriorityAsyncTask.PriorityRunnable
                ? ((PriorityAsyncTask.PriorityRunnable) r).priority : Priority.DEFAULT;
        mThreadPoolExecutor.execute(new Queued(priority, SEQ.getAndIncrement(), r));
    }

    private static class Queued implements Runnable, Comparable<Queued> {
        final Priority priority;
        final long seq;
        final Runnable r;

        Queued(Priority priority, long seq, Runnable r) {
            this.priority = priority == null ? Priority.DEFAULT : priority;
            this.seq = seq;
            this.r = r;
        }

        @Override
        public void run() {
            r.run();
        }

        @Override
        public int compareTo(Queued o) {
            int c = priority.compareTo(o.priority);
            return c != 0 ? c : Long.compare(seq, o.seq);
        }
    }
}
