/*
 * Imports song-number lists into the song database on a background thread. updateDataToDB starts a
 * run, which passes each SongFileArgs entry to F_SongNoRead.readSongInfo. Each batch the reader
 * reports comes back through songInfoReadCallBack to loadSongToDb, which marks songs the database
 * already knows and sends the missing numbers to searchAndAdd. The search results arrive in
 * songNoSearchBack and are inserted through D_SongInfo. The static isLoading and stayLoading flags
 * are shared by every instance, and read progress and a needs-reset flag are kept in
 * SharePreCommon.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.file_read.F_SongNoRead;
import com.elvitor.file_read.F_SongNoSearchGetModel;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongThread;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class B_SongUpdate {

    protected RequestHelper _requestHelper;
    private F_SongNoRead tRead=new F_SongNoRead();
    /**
     * Static, so every instance sees the same value; it becomes true when the reader delivers a
     * batch and false when a run finishes or is interrupted.
     */
    public static boolean isLoading = false;
    /**
     * Cleared by stopLoad and checked after each list in updateSong; updateDataToDB sets it back
     * to true before starting a new run.
     */
    public static boolean stayLoading = true;
    private SharePreCommon shareCommon;
    private Context mContext;
    private D_SongInfo dSong;
    /**
     * Preference key; while it holds true (also the default when never stored), the next run
     * resets song status before reading.
     */
    public static final String SongListIsNew="_SongListIsNew";

    /**
     * 获取加载状态，True 正在加载，False 不在加载
     * @return
     */
    public boolean getLoadStatus(){
        return isLoading;
    }
    public B_SongUpdate(Context context) {
        mContext = context;
        dSong=new D_SongInfo(mContext);
    }

    /**
     * Receives each batch the reader reports and runs loadSongToDb for it; a failure changes
     * nothing.
     */
    private RequestHandler songInfoReadCallBack=new RequestHandler() {
        @Override
        public void onSuccess(int code, Object obj, Object arg) {
            isLoading=true;
            loadSongToDb((E_SongThread)obj);
        }
        @Override
        public void onFailure(int code, String msg, Object arg) {

        }
    };





    /**
     * Creates the RequestHelper on first use; later calls only replace its listener.
     */
    public void setRequestHandler(RequestHandler requestHandler) {
        if (_requestHelper == null) {
            _requestHelper = new RequestHelper();
        }
        _requestHelper.setCallBackListener(requestHandler);
    }

    //中断歌曲列表的读取。
    public void stopLoad(){
        // The loop in updateSong checks this only after a readSongInfo call returns, so the run
        // exits at the next check between lists.
        stayLoading=false;
        tRead.stopRead();
        //下次更新歌曲列表。
        SharePreCommon.model(mContext).putBoolean(SongListIsNew,true);
    }
    public void updateDataToDB() {
        // isLoading only turns true once the first batch reaches songInfoReadCallBack, so this
        // guard depends on that callback having run.
        if (isLoading==false){
            //重置中断标志
            stayLoading=true;
            updateSong();
        }
    }

    /**
     *更新歌曲列表
     */
    private void updateSong() {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs arg) {
                    tRead.setHandler(songInfoReadCallBack);
                    tRead.setContext(mContext);
                    tRead.startRead();

                // Because the default is true, a first run with no stored flag also performs the
                // reset.
                boolean isNews=SharePreCommon.model(mContext).getBoolean(SongListIsNew,true);
                if(isNews){
                    // Runs for both values of the first argument, then clears the flag so later
                    // runs skip this step unless stopLoad sets it again.
                    dSong.UpdateSongStatus(true,"1","2");
                    dSong.UpdateSongStatus(false,"1","2");
                    SharePreCommon.model(mContext).putBoolean(SongListIsNew,false);
                }
                //重置歌曲列表读取位量
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.n001),0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.n002),0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.n003),0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.n004),0);
                SharePreCommon.model(mContext).putInt(SongFileArgs.getSavePath(SongFileArgs.n005),0);
                // Read order is the five numbered lists first, then the common lists, 19 entries
                // in all.
                List<SongFileArgs> items=new ArrayList<>();
                items.add(SongFileArgs.n001);
                items.add(SongFileArgs.n002);
                items.add(SongFileArgs.n003);
                items.add(SongFileArgs.n004);
                items.add(SongFileArgs.n005);
                items.add(SongFileArgs.CommonSongCloudCompleteList);
                items.add(SongFileArgs.CommonSongListNew);
                items.add(SongFileArgs.CommonSongList01);
                items.add(SongFileArgs.CommonSongList02);
                items.add(SongFileArgs.CommonSongCloudList);
                items.add(SongFileArgs.CommonSongDownLoadList);
                items.add(SongFileArgs.CommonSongListTop);
                items.add(SongFileArgs.CommonSongListTop1);
                items.add(SongFileArgs.CommonSongListTop2);
                items.add(SongFileArgs.CommonSongListTop3);
                items.add(SongFileArgs.CommonSongListTop4);
                items.add(SongFileArgs.CommonSongListTop5);
                items.add(SongFileArgs.CommonSongListTop6);
                items.add(SongFileArgs.CommonSongListTop7);
                for (int i = 0; i <items.size() ; i++) {
                    tRead.readSongInfo(items.get(i));
                    // On interruption the run returns before the follow-up status updates and the
                    // favorites refresh below.
                    if(!stayLoading){
                        isLoading=false;
                        return;
                    }
                }
                // Each follow-up status update runs only when the matching list file exists on
                // disk.
                String file1= SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
                if(new File(file1).exists()){
                    dSong.UpdateSongStatus(true,"2","0");
                }
                String file2=SongFileArgs.getSavePath(SongFileArgs.CommonSongCloudList);
                if(new File(file2).exists()){
                    dSong.UpdateSongStatus(false,"2","0");
                }
                dSong.updateFavoritesState();// 更新我的收藏状态
                // Cleared last, so getLoadStatus reports true until the favorites state has been
                // refreshed.
                isLoading=false;
            }
        });
    }

    /***
     * 读取云下载歌曲列表
     */
    public void updateSongCloudDownload(){
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs arg) {
               // A local reader, separate from the tRead field, so stopLoad's stopRead call does
               // not reach it; only the cloud complete list is read and stayLoading is never
               // checked.
               F_SongNoRead tRead=new F_SongNoRead();
                tRead.setContext(mContext);
                tRead.setHandler(songInfoReadCallBack);
                tRead.readSongInfo(SongFileArgs.CommonSongCloudCompleteList);
                dSong.updateFavoritesState();// 更新我的收藏状态
                isLoading=false;
            }
        });
    }


/**
 * Synchronized so batches are processed one at a time. Example: SongNoStr "101,102,103," is
 * trimmed to "101,102,103"; if UpdateExistAndGet returns [101,103], only 102 is searched and
 * added. If that call throws, songNoList stays null, nothing is searched, but the progress below
 * is still saved.
 */
private synchronized void loadSongToDb(E_SongThread item) {
        if (shareCommon == null) {
            shareCommon = SharePreCommon.model(mContext);
        }
    String sNoList=item.SongNoStr  + "";
    if(sNoList.endsWith(",")) sNoList=    sNoList.substring(0,sNoList.length()-1);
    //下载状态只要不是1即为0.
    boolean isDown=(item.FileArgs.getDownStatus(item.FileArgs)=='1');
    List<Integer> songNoList= null;
    try {
        songNoList = dSong.UpdateExistAndGet(sNoList,isDown,"1",item.SongNoList.size());
    } catch (Exception e) {
        e.printStackTrace();
    }

    List<Integer> noneLlist=new ArrayList<Integer>();
    if(songNoList!=null) {
            for (int z = 0; z < item.SongNoList.size(); z++) {
                int itemNo = item.SongNoList.get(z);
                // contains compares boxed Integer values, so numbers are matched by value.
                if (!songNoList.contains(itemNo)) {
                    //纪录不存在的歌曲编号，统一处理。
                    noneLlist.add(itemNo);
                }
            }
    }

    //新增的歌曲编号由于不存在，需要查找歌曲然后存放。
    if(noneLlist!=null&&noneLlist.size()>0){
            searchAndAdd(item,noneLlist);
    }
    // Records how far this list has been read, keyed by item.Code.
    shareCommon.putInt(item.Code,item.ReadedLength);
    // Pauses the calling thread for 100 ms after every batch.
    ThreadCommon.sleep(100);
}
    private F_SongNoSearchGetModel _songNoSearch=new F_SongNoSearchGetModel();
    private ModelTranslater modelTrans=new ModelTranslater();
    /**
     * Shared by all search results; onSuccess is synchronized on the handler, so one result is
     * filled in and inserted at a time.
     */
    private E_Song addItem;
    private char _downStatus;
    /**
     * 添加歌曲
     */
    public void searchAndAdd(final E_SongThread threadItem, List<Integer> songNoList){
        _songNoSearch.setHandler(songNoSearchBack);
        int code;
         // '1' gives code 1 and anything else 0, the same split songNoSearchBack applies when it
         // sets IsCloud and IsDown.
         _downStatus=threadItem.FileArgs.getDownStatus(threadItem.FileArgs);
        if('1'==_downStatus) code=1; else code=0;
        for (int i = 0; i <songNoList.size(); i++) {
            int item=songNoList.get(i);
            _songNoSearch.setCode(code);
            // One search per missing number, each bounded by the batch's before and after read
            // lengths.
            _songNoSearch.search(threadItem.FileArgs,item,threadItem.ReadedBeforeLength,threadItem.ReadedLength);
        }
    }
    private RequestHandler songNoSearchBack=new RequestHandler() {
        @Override
        public synchronized void onSuccess(int code, Object obj, Object arg1) {
            if(obj!=null&& obj instanceof E_Song){
                addItem=(E_Song)obj;
                // Code 1 marks the song downloaded and not cloud; any other code marks it cloud
                // and not downloaded.
                if(code==1){
                    addItem.IsCloud='0';
                    addItem.IsDown='1';
                }else{
                    addItem.IsCloud='1';
                    addItem.IsDown='0';
                }
                // The insert SQL is built from the flags just set, so they must be assigned before
                // this line.
                addItem.SqlStr=modelTrans.getSqlInsert(addItem);
                dSong.addBySql(addItem);
            }
        }
        @Override
        public void onFailure(int code, String msg, Object arg1) {
        }
    };
    
    //删除文件
    private void deleteFile(String path){
        // Zeroes the stored offset keyed by this path before the file is removed.
        SharePreCommon.model(mContext).putInt(path,0);
        File saveFile=new File(path);
        if(saveFile.exists()){  saveFile.delete();}
    }
    //获取大小
    private int getFileSize(String path){
         File  saveFile=new File(path);
         if(saveFile.exists()){
             try {
               FileInputStream fis= new FileInputStream(saveFile);
               // The size is the byte count available() reports for a freshly opened stream; a
               // missing file or an I/O error gives 0.
               return  fis.available();
             } catch (FileNotFoundException e) {
                 e.printStackTrace();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
        return 0;
    }

}
