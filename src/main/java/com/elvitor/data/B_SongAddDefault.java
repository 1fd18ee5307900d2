/*
 * Loads the bundled song, cloud song and singer files into the database. loadDefaultDataToDB
 * starts three separate ThreadCommon jobs. The singer job inserts each batch directly, while both
 * song jobs push their batches into _dataQueue, from which a single drain job inserts them and
 * stores each file's read position. The longer the queue gets, the longer loadSongToDb holds the
 * reader's callback. Each job calls updateFavoritesState after its reads, and isLoading goes true
 * with any batch but false only when the drain job finds the queue empty.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.file_read.F_SingerInfo;
import com.elvitor.file_read.F_SongInfo;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.model.E_SongThread;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 默认歌曲加载
 */
public class B_SongAddDefault {

    private Context mContext;
    private D_SongInfo dSong;
    private D_SingerInfo dSingerInfo;
    private SharePreCommon shareCommon;

    protected RequestHelper _requestHelper;

    /**
     * Static and shared; the singer callback sets it, but only the drain loop clears it.
     */
    public static boolean isLoading = false;

    public boolean getLoadStatus(){
        return isLoading;
    }

    public B_SongAddDefault(Context mContext){
        this.mContext = mContext;
        dSong = new D_SongInfo(mContext);
        dSingerInfo = new D_SingerInfo(mContext);
    }

    public void setRequestHandler(RequestHandler handler) {
        if (_requestHelper == null) {
            _requestHelper = new RequestHelper();
        }
        _requestHelper.setCallBackListener(handler);
    }

    public void loadDefaultDataToDB() {
        //歌曲文件上传
        updateSong();
        //云歌曲文件上传
        updateSongCloud();
        //歌手文件上传
        updateSingerInfo();
    }

    /**
     * 上传或修改歌手文件分类
     */
    private void updateSingerInfo() {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                F_SingerInfo tRead = new F_SingerInfo();
                tRead.setContext(mContext);
                tRead.setHandler(SingerInfoReadCallBack);

                //删除无用文件
                String path = SongFileArgs.getSavePath(SongFileArgs.CommonSongSinger01);
                // When Singer01 holds more than 1024 bytes, Singer02 is deleted and its read
                // position reset before both are read; otherwise both files are read as they are.
                int size = getFileSize(path);
                if(size > 1024) {
                    String removePath = SongFileArgs.getSavePath(SongFileArgs.CommonSongSinger02);
                    deleteFile(removePath);
                }

                tRead.readSingerInfo(SongFileArgs.CommonSongSinger01);
                tRead.readSingerInfo(SongFileArgs.CommonSongSinger02);

                //更新收藏项目（新歌手有相同歌名收藏）
                dSong.updateFavoritesState();
            }
        });

    }

    /**
     * 歌手文件回调
     * */
    private RequestHandler SingerInfoReadCallBack = new RequestHandler() {

        @Override
        public void onSuccess(int code, Object obj,Object otherObj) {
            isLoading = true;
            // Singer batches skip the queue and are inserted directly in this callback.
            List<E_SingerInfo> sList = (List<E_SingerInfo>)obj;
            dSingerInfo.addInTransaction(sList);
        }

        @Override
        public void onFailure(int code, String msg,Object otherObj) {
        }
    };

    /**
     * 加载云歌曲文件(同常文件读取)
     */
    private void updateSongCloud() {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                F_SongInfo tRead = new F_SongInfo();
                tRead.setContext(mContext);
                // Shares songInfoReadCallBack with updateSong, so cloud and regular batches land
                // in the same queue.
                tRead.setHandler(songInfoReadCallBack);
                tRead.readSongInfo(SongFileArgs.CommonSongCloudList);

                //更新收藏项目
                dSong.updateFavoritesState();
            }
        });
    }

    /**
     * 加载歌曲文件
     * */
    private void updateSong() {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                F_SongInfo tRead = new F_SongInfo();
                tRead.setContext(mContext);

                String path = SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
                tRead.setHandler(songInfoReadCallBack);
                //删除无用文件
                if(getFileSize(path) > 1024) {
                    String removePath = SongFileArgs.getSavePath(SongFileArgs.CommonSongList02);
                    deleteFile(removePath);
                }

                tRead.readSongInfo(SongFileArgs.CommonSongList01);
                tRead.readSongInfo(SongFileArgs.CommonSongList02);

                //更新收藏项目
                dSong.updateFavoritesState();
            }
        });
    }

    /**
     * Batches waiting for insertion, filled by loadSongToDb and emptied only by
     * loadSongThreadCall; also serves as the lock around isThreadLoad.
     */
    private ConcurrentLinkedQueue<E_SongThread> _dataQueue = new ConcurrentLinkedQueue<E_SongThread>();

    /**
     * 文件读取回调
     * */
    private RequestHandler songInfoReadCallBack = new RequestHandler() {

        @Override
        public void onSuccess(int code, Object obj,Object otherObj) {
            isLoading = true;
            loadSongToDb( (E_SongThread)obj);
        }

        @Override
        public void onFailure(int code, String msg,Object otherObj) {
        }
    };

    private void loadSongToDb(E_SongThread item){
        _dataQueue.offer(item);

        //队列越长，读取等待越久
        if(_dataQueue.size() <= 5) {
            // Example: if the offer makes the queue 3 long, the callback sleeps 100 before going
            // on; at 7 it sleeps 5000, at 15 it sleeps 10000, and at 21 or more it sleeps 20000.
            ThreadCommon.sleep(100);
        } else if(_dataQueue.size() > 5 && _dataQueue.size() <= 10) {
            ThreadCommon.sleep(5000);
        } else if(_dataQueue.size() > 10 && _dataQueue.size() <= 20) {
            ThreadCommon.sleep(10000);
        } else {
            ThreadCommon.sleep(20000);
        }

        //初始化SharPrefer
        if(shareCommon == null)
            shareCommon = SharePreCommon.model(mContext);

        // shareCommon is set before any drain can start because the drain uses it. The check and
        // set of isThreadLoad share this lock with the drain's empty check, so at most one drain
        // runs, and a batch offered after a drain has stopped starts a new one.
        synchronized (_dataQueue) {
            if(!isThreadLoad) {
                isThreadLoad = true;

                ThreadCommon.model().Run(null,loadSongThreadCall);
            }
        }
    }

    /**
     * True while a drain job runs; written only under _dataQueue's lock.
     */
    private boolean isThreadLoad = false;
    /**
     * The batch the drain loop is inserting at the moment.
     */
    private E_SongThread _threadItem;

    /**
     * 文件读取线程
     * */
    private ThreadCommon.IThreadCallBack loadSongThreadCall =
            new ThreadCommon.IThreadCallBack() {

        @Override
        public void CallBack(ThreadCommon.ThreadArgs args) {
            while(isThreadLoad) {
                synchronized (_dataQueue) {
                    if(_dataQueue.size() == 0) {
                        isThreadLoad = false;
                        break;
                    }
                }
                // Polled outside the lock; since only the single drain removes items, the size
                // check above guarantees an element.
                _threadItem = _dataQueue.poll();
                long t1 = System.currentTimeMillis();
                //插入事务
                dSong.addBySqlInTransaction(_threadItem.SongList);

                // The position is stored after the insert, keyed by the batch's Code.
                shareCommon.putInt(_threadItem.Code, _threadItem.ReadedLength);
                long t2 = System.currentTimeMillis();
                long test = t2 - t1;
                // Prints the batch size and the milliseconds taken by the insert plus the save to
                // standard output.
                System.out.print("B_SongAdd dataCount:" + _threadItem.SongList.size() + "; time:" + test);
                ThreadCommon.sleep(10);
            }

            // Reached only after the queue was found empty, so isLoading stays true while batches
            // remain.
            isLoading = false;
        }
    };

    /**
     * 删除文件,把文件开头位置设为0
     *
     * @param filePath
     */
    private void deleteFile(String filePath) {
        SharePreCommon.model(mContext).putInt(filePath,0);
        File file = new File(filePath);
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * 获取文件大小
     * @param filePath
     * @return
     */
    private int getFileSize(String filePath) {
        File file = new File(filePath);
        FileInputStream fis = null;
        int size = 0;

        if(file.exists()) {
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return size;
    }
}
