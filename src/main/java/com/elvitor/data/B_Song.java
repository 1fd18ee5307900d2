/*
 * Answers song lookups by scanning song text files through the NF_ readers or by querying
 * D_SongInfo, and reorders fetched songs into the order of a given list of song numbers. The
 * search methods do their work inside ThreadCommon callbacks and report through handSuccess, not
 * through return values, to whatever RequestHandler was set with setRequestHandler. Keyword scans,
 * singer scans and keyword queries use code 2011; singer queries and numbered-list loads use 2012.
 * listSort pads its result to the length of the number list with null rows from loadDefaultData,
 * so callers get one slot per requested number. getSonglist and ListToString turn a number list
 * into the comma string that getSongList passes to selectBySongNoList.
 */
package com.elvitor.data;

import android.content.Context;

import com.elvitor.dbase.ThreadCommon;
import com.elvitor.file_read.ModelTranslater;
import com.elvitor.file_read.NF_SongNoList;
import com.elvitor.file_read.NF_SongSearch;
import com.elvitor.file_read.NF_SongSearchBySinger;
import com.elvitor.model.E_Song;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 歌曲操作
 */
public class B_Song {

    /**
     * File readers for keyword, singer and song-number lookups. Only the Context constructor
     * creates them, so with the no-arg constructor they and dSong stay null, and only helpers such
     * as listSort, getSonglist, getSongNolist and ListToString can be used.
     */
    private NF_SongSearch NFSong;
    private NF_SongSearchBySinger NFSSinger;
    private NF_SongNoList NFSList;

    private Context mContext;
    private D_SongInfo dSong;

    protected RequestHelper _requestHelper;
    /**
     * Static, so one getSongListFTxt load at a time is allowed across every B_Song instance; calls
     * that arrive while it is true are dropped, not queued.
     */
    private static boolean _isLoadingData = false;

    public B_Song() {

    }
    public B_Song(Context mContext) {
        this.mContext = mContext;
        dSong = new D_SongInfo(mContext);
        NFSong = new NF_SongSearch(mContext);
        NFSSinger = new NF_SongSearchBySinger(mContext);
        NFSList = new NF_SongNoList(mContext);
    }

    /**
     * Creates the helper once and replaces its listener on later calls; until this has run,
     * handSuccess and handFails do nothing and results are lost.
     */
    public void setRequestHandler(RequestHandler handler) {
        if (_requestHelper == null) {
            _requestHelper = new RequestHelper();
        }
        _requestHelper.setCallBackListener(handler);
    }

    /**
     * 回调调用方法
     * */
    private void handSuccess(int reqCode,Object obj,Object otherObj) {
        if (_requestHelper != null) {
            _requestHelper.onSuccess(reqCode, obj, otherObj);
        }
    }

    /**
     * 回调调用方法(失败)
     * */
    private void handFails(int reqCode,String msg,Object otherObj) {
        if (_requestHelper != null) {
            _requestHelper.onFailure(reqCode, msg, otherObj);
        }
    }

    /**
     * 直接读取文件搜索(txt)
     *  FormCloud
     * */
    public void SongSearchByTxt(final String SearchKey,final boolean FormCloud, final int PageNo, final int PageCount){

        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {

                List<E_Song> list;
                // FormCloud picks the cloud song list file; otherwise the first common list file
                // is scanned.
                if(FormCloud) {
                    list = NFSong.searchByWord(SongFileArgs.CommonSongCloudList,SearchKey,PageNo,PageCount);
                } else {
                    list = NFSong.searchByWord(SongFileArgs.CommonSongList01,SearchKey,PageNo,PageCount);
                }

                // The reader's read length after this page is sent as otherObj alongside the page
                // of songs.
                int readedIndex = NFSong.getReadedLength();

                handSuccess(2011,list,readedIndex);
            }
        });

    }

    /**
     * 直接读取文件搜索(歌手) FormCloud
     * */
    public void SongSearchBySinger(final String SingName,final String SongName, final String TypeId, final int PageNo, final int PageCount){

        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {

                // Scans only CommonSongList01, matching singer and song name; the read length
                // travels as otherObj, as in SongSearchByTxt.
                List<E_Song> list = NFSSinger.searchByWord(SongFileArgs.CommonSongList01,SingName,SongName,PageNo,PageCount);
                int readedIndex = NFSSinger.getReadedLength();

                handSuccess(2011,list,readedIndex);
            }
        });

    }

    /**
     * 数据库搜索
     */
    public void getSongListBySearchCallBack(final String SearchKey,final boolean FormCloud, final int PageNo, final int PageCount){

        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                List<E_Song> list = null;
                // A null or empty key falls back to an unfiltered page; select receives !FormCloud
                // in both branches.
                if(SearchKey != null && !SearchKey.equals(""))
                    list = dSong.select(SearchKey, !FormCloud, PageNo, PageCount);
                else
                    list = dSong.select(!FormCloud, PageNo, PageCount);

                handSuccess(2011,list,null);
            }
        });
    }

    /**
     * 数据库搜素（歌手）
     * @param type
     * @param SingName
     * @param PageNo
     * @param PageCount
     */
    public void getSongListBySinger(final int type, final String SingName, final int PageNo, final int PageCount) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                // Sent under 2012, the same code the numbered-list loads use, with no extra
                // object.
                List<E_Song> list = dSong.selectBySinger(SingName,PageNo,PageCount);
                handSuccess(2012, list, null);
            }
        });
    }

    /**
     * 读取歌曲文件列表(无排序已点过的歌曲)
     */
    public synchronized void getSongOrderListCallBack(final List<Long> songNoList, final int PageIndex, final int PageSize) {
        ThreadCommon.model().Run(null,new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs args) {
                // Points the shared NFSList at the cloud list before reading. The setting stays
                // for later getSongListFTxt calls, which read whatever file NFSList last held.
                NFSList.SearchFile = SongFileArgs.CommonSongCloudList;
                List<E_Song> list = NFSList.getSongList(songNoList);
                NFSList.setHandler(search_hand);
                List<E_Song> fList = listSort(list, songNoList);

                handSuccess(2012, fList, null);
            }
        });
    }

    /**
     * 读取歌曲文本列表文件
     */
    public synchronized void getSongListFTxt(final List<Long> songNoList, final int PageIndex, final int PageSize) {
        if(!_isLoadingData) {
            _isLoadingData = true;

            ThreadCommon.model().Run(null,new ThreadCommon.IThreadCallBack() {
                @Override
                public void CallBack(ThreadCommon.ThreadArgs args) {
                    // a song found (2017) must reach the screen after the list (2012) whose row it fills
                    synchronized (search_hand) {
                        // The handler is attached before getSongList runs. Because
                        // search_hand.onSuccess is synchronized on this same object, any forward
                        // made from another thread waits until this block has sent the list.
                        NFSList.setHandler(search_hand);
                        List<E_Song> list = NFSList.getSongList(songNoList);
                        List<E_Song> fList = listSort(list, songNoList);

                        handSuccess(2012, new ArrayList<E_Song>(fList), null);
                    }

                    // Cleared after the send so that the next call can start a new load.
                    _isLoadingData = false;
                }
            });
        }
    }

    /**
     * 接收txt文件搜索回调
     * */
    private RequestHandler search_hand = new RequestHandler() {
        @Override
        public synchronized void onSuccess(int code, Object obj,Object otherOjb) {
            // Replaces whatever code the reader reports with
            // ModelTranslater.Code_LoadSongFTextByNO; failures are ignored.
            handSuccess(ModelTranslater.Code_LoadSongFTextByNO, obj, otherOjb);
        }

        @Override
        public void onFailure(int code, String msg,Object otherOjb) {
        }
    };

    /**
     * 读取歌曲文件列表
     */
    public synchronized List<E_Song> getSongList(List<Long> SongNoList) {
        // Null input gives null. Otherwise every number is packed into one comma string, page 1
        // with the page size set to the list length, so [12, 34] becomes "12,34,-1"; the database
        // rows are then reordered to match.
        if(SongNoList == null)
            return null;
        String NoList = getSonglist(SongNoList, 1, SongNoList.size());

        List<E_Song> list = dSong.selectBySongNoList(NoList);

        List<E_Song> fList = listSort(list, SongNoList);

        return fList;
    }

    /**
     * 列表模糊排序
     * @param list
     * @return
     */
    public synchronized List<E_Song> listSort(List<E_Song> list, List<Long> orderList){
        //防止List改变后，对原有List的影响
        List<Long> tempList = new ArrayList<Long>();
        // The copy also takes the 0 markers written further down.
        tempList.addAll(orderList);

        // Starts with one null slot per number; slots that no song fills stay null in the result.
        List<E_Song> rlist = loadDefaultData(tempList.size());

        boolean isNext = false;
        for (int i = 0; i < list.size(); i++) {
            E_Song item = list.get(i);
            //根据歌曲编号在顺序列表中的位置排序
            int index = tempList.indexOf(item.SongNo);
            //判断滚动
            if(isNext && index < 0) {
                isNext = false;
                continue;
            }

            // Songs whose number is not in the list are appended after the numbered slots.
            // Example: order [7, 9, 7] with songs numbered 9, 7, 7, 5 gives [7, 9, 7, 5]; the
            // second 7 lands in slot 2 because the first match was overwritten with 0.
            if(index < 0 || index >= rlist.size()) {
                rlist.add(item);
            }
            else {
                rlist.set(index, item);
            }
            try {
                // Marks the slot as used so that a repeated number matches its next occurrence.
                tempList.set(index, 0l);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rlist;
    }

    //加载默认项目（未排序显示项目）
    private List<E_Song> _defauList;
    private List<E_Song> loadDefaultData(int Size) {

        if(_defauList == null) {
            _defauList = new ArrayList<E_Song>();
            for (int i = 0; i < 50; i++) {
                E_Song item = null;
                _defauList.add(item);
            }
        }

        List<E_Song> tList = null;
        // Example: Size 120 gives two full copies of the template plus its first 20 entries, 120
        // nulls in all; Size 0 gives an empty list.
        if(Size < 50)
            tList = new ArrayList<E_Song>(_defauList.subList(0, Size));
        else {
            tList = new ArrayList<E_Song>();
            int tCount = Size / 50;
            for (int i = 0;i < tCount;i++) {
                tList.addAll(_defauList);
            }
            tCount = Size % 50;
            if(tCount > 0)
                tList.addAll(_defauList.subList(0,tCount));
        }

        return tList;
    }

    /**
     * 获取List集合
     * @param SongNoList
     * @param PageNo     1-　n
     * @param PageCount
     * @return
     */
    public List<Long> getSongNolist(List<Long> SongNoList, int PageNo, int PageCount) {
        List<Long> noList = null;

        //数据转换：数组TXT,
        if (SongNoList != null && SongNoList.size() >= 1) {
            // PageNo counts from 1: PageNo 2 with PageCount 10 on 15 numbers gives start 10 and
            // end 20, the end is cut to 15, and items 10 to 14 are returned.
            int startIndx = (PageNo - 1) * PageCount;
            int endIndex = startIndx + PageCount;
            List<Long> pList = new ArrayList();
            //当前页数是否正确
            if(SongNoList.size() > startIndx) {

                // The result is a subList view backed by SongNoList, so changes to either show in
                // the other; a page past the end leaves null.
                if(SongNoList.size() <= endIndex)
                    noList = SongNoList.subList(startIndx,SongNoList.size());
                else
                    noList = SongNoList.subList(startIndx,endIndex);
            }
        }

        return noList;
    }

    /**
     * 获取List转逗号隔开的字符串
     * @param SongNoList
     * @param PageNo     1-　n
     * @param PageCount
     * @return
     */
    public String getSonglist(List<Long> SongNoList, int PageNo, int PageCount) {
        String strList = null;

        //数据转换：数组TXT,
        if (SongNoList != null && SongNoList.size() >= 1) {
            int startIndx = (PageNo - 1) * PageCount;
            // PageNo 0 or below is treated as the first page here.
            if(startIndx < 0)
                startIndx = 0;
            int endIndex = startIndx + PageCount;
            List<Long> pList = new ArrayList<Long>();
            //当前页数是否正确
            if(SongNoList.size() > startIndx) {

                if(SongNoList.size() <= endIndex)
                    pList = SongNoList.subList(startIndx,SongNoList.size());
                else
                    pList = SongNoList.subList(startIndx,endIndex);

                strList = ListToString(pList);
            }
        }

        return strList;
    }

    /**
     * Appends each number with a comma and ends with -1, so the string never ends in a comma; null
     * or empty input gives null.
     */
    public String ListToString(List<Long> SonglinstList) {
        String NoStrList = null;
        if (SonglinstList != null && SonglinstList.size() >= 1) {
            StringBuffer strBuff = new StringBuffer();
            for (int i = 0; i < SonglinstList.size(); i++) {
                strBuff.append(SonglinstList.get(i));
                strBuff.append(",");
            }

            strBuff.append("-1");
            NoStrList = strBuff.toString();
        }
        return NoStrList;
    }

    /**
     * 根据ListNo获取歌曲列表无排序
     * */
    public List<E_Song> getSongOrderListBy(List<Long> SongNoList) {
        // Passes a copy of the numbers to the database and returns rows in the order the query
        // yields them, unlike getSongList; null or empty input gives null.
        List<E_Song> list = null;
        if(SongNoList != null && SongNoList.size() > 0) {
            List<Long> sList = new ArrayList<Long>();
            sList.addAll(SongNoList);
            list = dSong.selectBySongNoList(sList);
        }

        return list;
    }
}
