/*
 * Tracks a set of song-number searches so they can be stopped together and polled for completion.
 */
package com.elvitor.file_read;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：歌曲号搜索
 */
public class H_SongNoSearchHelper {
    private List<F_SongNoSearch> sList=new ArrayList<F_SongNoSearch>();
    //完成搜索线程数
    private int finishCount=0;

    public void add(F_SongNoSearch item){
        if(!sList.contains(item))
        {
            sList.add(item);
        }
    }
    public void stopSearch(){
        for(int i=0;i<sList.size();i++)
        {
         sList.get(i).stopRead();
        }
    }

    /**
     * 清除队列
     */
    public void clear(){
        sList.clear();
    }

    /**
     * Returns true only when every registered search reports isStopRead, and false when none are
     * registered.
     */
    public boolean isFinish(){
        boolean isFinish=false;
        for(int i=0;i<sList.size();i++)
        {
            isFinish=sList.get(i).isStopRead();
            if(isFinish==false){
                break;
            }
        }
        return isFinish;
    }
}
