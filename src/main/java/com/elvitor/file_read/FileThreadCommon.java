/*
 * Runs callbacks on a shared thread pool. Run wraps a ThreadArgs and an IThreadCallBack in a
 * ThreadRunnable and queues it, and a pool thread then calls CallBack with those same args. model
 * hands out one lazily created instance, so all callers share one pool and one queue.
 */
package com.elvitor.file_read;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 功能:读取文件线程池操作
 */
public class FileThreadCommon {
    private static FileThreadCommon tCommon;
    //自定义阻塞队列
    private LinkedBlockingQueue<Runnable> threadQueue = new LinkedBlockingQueue<Runnable>();
    //线程池
    private ExecutorService executor = new ThreadPoolExecutor(12, 20, 120, TimeUnit.SECONDS, threadQueue, new ThreadPoolExecutor.DiscardOldestPolicy());


    //模式实例化
    public static FileThreadCommon model()
    {
        if(tCommon==null){
            tCommon=new FileThreadCommon();
        }
        return tCommon;
    }

    /**
     * 等待毫秒
     * @param time
     */
    public static void sleep(int time){
        try{
            // An interrupt is caught and printed, so the call simply returns early.
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 运行
     * @param threadArgs 完成后返回对象
     * @param callback 完成后回调
     */
    public void Run(ThreadArgs threadArgs,IThreadCallBack callback){
        Runnable tr = new ThreadRunnable(threadArgs,callback);
        // The queue has no size limit, so once the 12 core threads are busy, new tasks wait in the
        // queue and the pool does not grow toward 20 threads.
        executor.execute(tr);
    }

    /**
     * 线程执行对象
     */
    public class ThreadRunnable implements Runnable{
        private ThreadArgs arg;
        public IThreadCallBack callback;

        public ThreadRunnable(){}
        public ThreadRunnable(ThreadArgs threadArgs,IThreadCallBack callback){
            this.arg=threadArgs;
            this.callback=callback;
        }
        @Override
        public void run() {
            if(callback!=null)
            {
                // Runs on a pool thread. If the callback is null, the task does nothing.
                callback.CallBack(arg);
            }
        }
    }

    /**
     * 线程回调接口
     */
    public interface IThreadCallBack{
        public void CallBack(ThreadArgs threadArgs);
    }

    /**
     * 回调返回参数
     */
    public class ThreadArgs{
        /**
         * This is an inner, non-static class, so each instance needs an enclosing
         * FileThreadCommon, as in FileThreadCommon.model().new ThreadArgs(...). The meaning of
         * code and of the three args is left to each caller and its callback.
         */
        public ThreadArgs(){}
        public ThreadArgs(int code,String arg0,Object arg1,Object  arg2){
            this.arg0=arg0;
            this.arg1=arg1;
            this.arg2=arg2;
            this.code=code;
        }
        public int code;
        public String arg0;
        public Object arg1;
        public Object arg2;

    }

}
