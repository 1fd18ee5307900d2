/*
 * Runs callbacks on a shared thread pool. model() creates one ThreadCommon on first use and
 * returns it afterwards. Run wraps the caller's ThreadArgs and callback in a ThreadRunnable and
 * hands it to the executor, and a pool thread then calls the callback with those args. The pool
 * keeps 25 threads, queues at most 3 waiting tasks, and can grow to 36 threads.
 */
package com.elvitor.dbase;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * 线程类
 *
 *
 */
public class ThreadCommon {

    private static ThreadCommon tCommon;

    /**
     * Capacity 3: once 25 threads are busy, only three tasks can wait here before the pool adds
     * threads.
     */
    private ArrayBlockingQueue<Runnable> threadQueue = new ArrayBlockingQueue<Runnable>(3);

    /**最小线程数 25，最大线程数 36，空闲线程存活 120 秒*/
    private ExecutorService executor = new ThreadPoolExecutor(25, 36, 120L, TimeUnit.SECONDS, threadQueue,new ThreadPoolExecutor.DiscardOldestPolicy());

    public static ThreadCommon model() {
        if (tCommon == null) {
            tCommon = new ThreadCommon();
        }
        return tCommon;
    }

    /**
     * time is in milliseconds; an interrupt ends the wait early and only prints the stack trace.
     */
    public static void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * args may be null, and the callback receives whatever was passed; the call returns at once
     * and the callback runs on a pool thread.
     */
    public void Run(ThreadArgs args, IThreadCallBack callback) {
        ThreadRunnable tr = new ThreadRunnable(args, callback);
        executor.execute(tr);
    }

    /**
     * This is an inner class, not a static one, so creating it from outside needs an instance, as
     * in ThreadCommon.model().new ThreadArgs(...).
     */
    public class ThreadArgs {
        public String arg0;
        public Object arg1;
        public Object arg2;
        public int code;

        public ThreadArgs() {
        }

        public ThreadArgs(int code, String arg0, Object arg1, Object arg2) {
            this.arg0 = arg0;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.code = code;
        }
    }

    public interface IThreadCallBack {
        public void CallBack(ThreadArgs args);
    }

    public class ThreadRunnable implements Runnable {

        /**当前参数*/
        private ThreadArgs arg;
        /**执行回调*/
        public IThreadCallBack callback;

        public ThreadRunnable() {
        }

        public ThreadRunnable(ThreadArgs args, IThreadCallBack callback) {
            this.arg = args;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A null callback makes the task do nothing.
            if (callback != null) {
                callback.CallBack(arg);
            }
        }
    }
}
