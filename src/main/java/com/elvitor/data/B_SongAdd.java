/*
 * Imports song records from the nine files def01 to def09 into the database. loadSong zeroes each
 * file's stored read position, then has the one shared F_SongInfo reader go through the files in
 * order. Each batch the reader reports reaches songInfoReadCallBack, which inserts it in one
 * transaction and stores how far that file was read under the batch's Code. The static isLoading
 * flag becomes true with the first batch and false after the last file, and loadDataToDB starts
 * nothing while it is true; stopLoad halts the reader through the same instance.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.file_read.F_SongInfo;
import com.elvitor.model.E_SongThread;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 歌曲添加管理
 */
public class B_SongAdd {

    private Context mContext;
    private D_SongInfo dSong;
    private SharePreCommon shareCommon;

    protected RequestHelper _requestHelper;

    /**
     * Static, so every B_SongAdd shares one load state.
     */
    public static boolean isLoading = false;
    /**
     * Set true when a load starts and false by stopLoad; being public and static, it holds one
     * value for all code.
     */
    public static boolean stayLoading = true;

    public B_SongAdd(Context mContext){
        this.mContext = mContext;
        dSong = new D_SongInfo(mContext);
    }

    public boolean getLoadStatus(){
        return isLoading;
    }

    public void setRequestHandler(RequestHandler handler) {
        if (_requestHelper == null) {
            _requestHelper = new RequestHelper();
        }
        _requestHelper.setCallBackListener(handler);
    }

    /**
     * tRead is created along with the object, so this can be called even before any load has
     * started.
     */
    public void stopLoad() {
        stayLoading = false;
        tRead.stopRead();
    }

    public void loadDataToDB() {
        if(!isLoading)
        {
            stayLoading = true;
            loadSong();
        }
    }

    /**
     * 加载目录文件
     * */
    private F_SongInfo tRead = new F_SongInfo();
    private void loadSong() {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                // Context and handler are set again on each run before startRead because the same
                // reader is reused across loads.
                tRead.setContext(mContext);
                tRead.setHandler(songInfoReadCallBack);
                tRead.startRead();

                // Resets the saved position of all nine files to 0 before the first read starts.
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def01), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def02), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def03), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def04), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def05), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def06), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def07), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def08), 0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.def09), 0);

                tRead.readSongInfo(SongFileArgs.def01);
                tRead.readSongInfo(SongFileArgs.def02);
                tRead.readSongInfo(SongFileArgs.def03);
                tRead.readSongInfo(SongFileArgs.def04);
                tRead.readSongInfo(SongFileArgs.def05);
                tRead.readSongInfo(SongFileArgs.def06);
                tRead.readSongInfo(SongFileArgs.def07);
                tRead.readSongInfo(SongFileArgs.def08);
                tRead.readSongInfo(SongFileArgs.def09);
                // Cleared only after all nine files have been read in sequence.
                isLoading = false;
            }
        });
    }

    private RequestHandler songInfoReadCallBack = new RequestHandler() {

        @Override
        public void onSuccess(int code, Object obj,Object otherObj) {
            // Set on every batch; this is what keeps loadDataToDB from starting a second load
            // while reading runs.
            isLoading = true;

            loadSongToDb((E_SongThread)obj);
        }

        @Override
        public void onFailure(int code, String msg,Object otherObj) {
        }
    };

    /**
     * 加载歌曲到DB
     * @param item 文件读取的项目
     */
    private void loadSongToDb(E_SongThread item) {
        //初始化SharPrefer
        if(shareCommon == null)
            shareCommon = SharePreCommon.model(mContext);

        //插入事务
        dSong.addBySqlInTransaction(item.SongList);

        // The read position is stored only after the batch's insert has returned.
        shareCommon.putInt(item.Code, item.ReadedLength);
        // The pause runs inside the reader's callback, once after each batch.
        ThreadCommon.sleep(30);
    }

    /**
     * 删除文件,把文件开头位置设为0
     *
     * @param filePath
     */
    private void deleteFile(String filePath) {
        // The stored read position is keyed by the file path and is reset before the file is
        // removed.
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
                // available() on a freshly opened stream serves as the size in bytes; a missing
                // file or an error gives 0.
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
