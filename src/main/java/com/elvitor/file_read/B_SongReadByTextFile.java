/*
 * Loads song lists for the UI from local text files, or from online list files whose song numbers
 * B_Song turns into songs when the machine is marked online. Each public load runs on the
 * ThreadCommon pool and reports through handSuccess to the RequestHandler given to
 * setRequestHandler, so results arrive on a pool thread. Category searches keep their raw lines in
 * a static map of soft references keyed by a mark. This lets later page requests be served from
 * memory until the garbage collector clears the entry.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.B_Song;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.model.E_KrisItem;
import com.elvitor.model.E_Song;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.network.local.RequestHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class B_SongReadByTextFile {

    /**
     * Static, so it is shared by all instances. The key is the mark from getCallBackWord; a
     * cleared soft reference makes the next request for that mark read the file again.
     */
    private static ConcurrentHashMap<String, SoftReference<H_SongCategoryHelper>> _songList = new ConcurrentHashMap<String, SoftReference<H_SongCategoryHelper>>();

    protected RequestHandler _requestHandler;
    protected RequestHelper _requestHelper;
    public String TextCoder = "GBK";

    /**
     * When true, the first page of getSongListByTxtFile also gets up to 30 matches from the
     * complete cloud list.
     */
    public boolean IsSearchAll = false;

    private NF_SongInfoSearch _songInfo;
    private NF_SongInfoCategory _songCate;
    private Context mContext;

    public B_SongReadByTextFile() {
        _songInfo = new NF_SongInfoSearch();
        _songCate = new NF_SongInfoCategory();
    }

    public B_SongReadByTextFile(Context context) {
        mContext = context;
        _songInfo = new NF_SongInfoSearch(this.mContext);
        _songCate = new NF_SongInfoCategory(this.mContext);
    }

    /**
     * The helper is made once, and later calls only swap its listener. Until this is called,
     * handSuccess and handFails do nothing, so every result is lost.
     */
    public void setRequestHandler(RequestHandler requestHandler) {
        this._requestHandler = requestHandler;

        if (this._requestHelper == null) {
            this._requestHelper = new RequestHelper();
        }
        this._requestHelper.setCallBackListener(requestHandler);
    }

    /**
     * No-op while no handler has been set.
     */
    private void handSuccess(int code, Object obj, Object param) {
        if (this._requestHelper != null) {
            this._requestHelper.onSuccess(code, obj, param);
        }
    }

    private void handFails(int code, String msg, Object param) {
        if (this._requestHelper != null) {
            this._requestHelper.onFailure(code, msg, param);
        }
    }

    //region 单独类别文本读取 Region

    private F_SongInfoCategory fSongCategory;

    /**
     * On a cache hit, the page is reported at once. Otherwise a helper is registered under the
     * mark before the read begins, so that handCategoryCallback can find it when lines arrive
     * through handlerByCategory.
     */
    private void getSongInfoByList(int category, String word, int page, int count) {
        // Made lazily and shared by every category request on this instance, so handlerByCategory
        // is attached only once.
        if (fSongCategory == null) {
            fSongCategory = new F_SongInfoCategory();
            fSongCategory.setHandler(handlerByCategory);
        }

        String mark = fSongCategory.getCallBackWord(category, word);

        boolean isLoadSuccess = loadBySoftReference(mark, page, count);

        if (!isLoadSuccess) {
            // Nothing is reported here: the first page is sent from handCategoryCallback once
            // lines arrive.
            H_SongCategoryHelper item = new H_SongCategoryHelper();
            item.callbackMark = mark;
            item.Page = page;
            item.PageCount = count;
            item.SongReader = fSongCategory;

            _songList.put(mark, new SoftReference<H_SongCategoryHelper>(item));

            //status == 1099 读取 CommonSongCloudList
            SongFileArgs fileArgs = null;
            if (category == ModelTranslater.Search_Common_Language_cloud) {
                fileArgs = SongFileArgs.CommonSongCloudList;
            } else {
                //status != 1099 先读取 songList1 若找不到 读取 CommonSongList02
                fileArgs = SongFileArgs.CommonSongList01;
                String filePath = SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
                File file = new File(filePath);
                if (!file.exists()) {
                    fileArgs = SongFileArgs.CommonSongList02;
                }
            }

            fSongCategory.readSongInfo(fileArgs, word, category);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean loadBySoftReference(String mark, int page, int pageCount) {
        boolean isLoad = false;

        if (_songList.containsKey(mark)) {
            SoftReference<H_SongCategoryHelper> item = _songList.get(mark);
            if (item != null && item.get() != null) {
                handSuccess(ModelTranslater.Code_LoadDataByText, item.get().getByPage(page, pageCount), null);
                isLoad = true;
            }
        }

        return isLoad;
    }

    /**
     * Returns at once; the lookup, the read and the callback all happen on a pool thread.
     */
    public void getSongListByCodeCallback(final int code, final String keyword, final int page, final int count) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
                getSongInfoByList(code, keyword, page, count);
            }
        });
    }

    /**
     * Unlike the category path, nothing is cached here: the reader is asked for the page directly,
     * and the param of the callback is _songCate.getReadedLength() after the read.
     */
    public void getSongListFromText(final int code, final String keyword, final int page, final int count) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {

                //status == 1099 读取 CommonSongCloudList
                SongFileArgs fileArgs = null;
                if (code == ModelTranslater.Search_Common_Language_cloud) {
                    fileArgs = SongFileArgs.CommonSongCloudList;
                } else {
                    //status != 1099 先读取 songList1 若找不到 读取 CommonSongList02
                    fileArgs = SongFileArgs.CommonSongList01;
                    String filePath = SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        fileArgs = SongFileArgs.CommonSongList02;
                    }
                }

                List<E_Song> items = _songCate.readSongInfo(fileArgs, keyword, code, page, count);

                handSuccess(ModelTranslater.Code_LoadDataByText, items, _songCate.getReadedLength());
            }
        });
    }

    //endregion

    public void getSongListByTxtFile(final int code, final String keyword, final String country, final int page, final int count) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {

                //status == 1099 读取 CommonSongCloudList
                SongFileArgs fileArgs = null;
                if (code == ModelTranslater.Search_Common_Language_cloud) {
                    fileArgs = SongFileArgs.CommonSongCloudList;
                } else {
                    //status != 1099 先读取 songList1 若找不到 读取 CommonSongList02
                    fileArgs = SongFileArgs.CommonSongList01;
                    String filePath = SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
                    File file = new File(filePath);
                    if (!file.exists()) {
                        fileArgs = SongFileArgs.CommonSongList02;
                    }
                }

                List<E_Song> items_all = null;
                // Limited to page 1, so the complete-list matches are added once rather than on
                // every page.
                if (IsSearchAll && page == 1) {
                    items_all = _songInfo.searchByWord(SongFileArgs.CommonSongCloudCompleteList, keyword, country, page, 30);
                }

                List<E_Song> items = _songInfo.searchByWord(fileArgs, keyword, country, page, count);

                // Merges the results: both present and the extra list non-empty gives items
                // followed by the extras (20 + 5 gives 25). Regular null gives the extras alone.
                // Extras null or empty keep items as they are.
                if (items != null && items_all != null && items_all.size() > 0) {
                    items.addAll(items_all);
                } else if (items == null && items_all != null) {
                    items = items_all;
                }

                handSuccess(ModelTranslater.Code_LoadDataByText, items, _songInfo.getReadedLength());
            }
        });
    }

    /**
     * Given to fSongCategory: successes go to handCategoryCallback, and failures are forwarded
     * with code 0 and the reader's message.
     */
    private RequestHandler handlerByCategory = new RequestHandler() {
        @Override
        public void onSuccess(int code, Object obj, Object param) {
            handCategoryCallback(code, obj, param);
        }

        @Override
        public void onFailure(int code, String msg, Object param) {
            handFails(0, msg, param);
        }
    };

    @SuppressWarnings("unchecked")
    private void handCategoryCallback(int code, Object obj, Object param) {
        String mark = "";
        List<byte[]> lineBytes = null;

        if (param instanceof String) {
            mark = param.toString();
        }
        if (obj != null) {
            lineBytes = (List<byte[]>) obj;
        }


        if (!"".equals(mark)) {
            SoftReference<H_SongCategoryHelper> item = _songList.get(mark);
            if (item != null && item.get() != null) {
                H_SongCategoryHelper songHelper = item.get();
                if (lineBytes != null) {
                    songHelper.items.addAll(lineBytes);
                }

                if (songHelper.isFirstLoad) {
                    songHelper.isFirstLoad = false;
                    handSuccess(ModelTranslater.Code_LoadDataByText, songHelper.getByPage(songHelper.Page, songHelper.PageCount), null);
                }
            }
        }
    }

    /**
     * Online, fileArgs is ignored and OnLine_CommonSongListNew is read. Offline, fileArgs is read
     * with skipLength used as the file position.
     */
    public void getSongNewListByTopCallBack(final SongFileArgs fileArgs, final int skipLength, final int pageCount) {
        boolean isOnline = SharePreCommon.model(mContext).getMachineIsOnline();
        if (isOnline) {
            getSongListByTopCallBackOnLine(SongFileArgs.OnLine_CommonSongListNew, skipLength, pageCount, _requestHandler);
        } else {
            getSongListByFile(fileArgs, skipLength, pageCount);
        }
    }

    /**
     * Reports with code 2011, not Code_LoadDataByText, and passes the reader's read length as
     * param.
     */
    public void getSongListByFile(final SongFileArgs fileArgs, final int filePosition, final int count) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
                F_SongInfoRead tRead = new F_SongInfoRead();
                List<E_Song> items = tRead.readSongInfo(fileArgs, filePosition, count);

                handSuccess(2011, items, tRead.getReadedLength());
            }
        });
    }

    /**
     * A null or empty list returns without any callback. Each item's sList is replaced in place
     * with the first 3 songs of its top list, and the same item objects are reported.
     */
    public void getListByCallBack(final List<E_KrisItem> kList) {
        if (kList == null || kList.size() < 1) {
            return;
        }
        boolean isOnline = SharePreCommon.model(mContext).getMachineIsOnline();
        if (isOnline) {
            getListByCallBackOnLine(kList);
        } else {
            ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
                @Override
                public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
                    F_SongInfoRead tRead = new F_SongInfoRead();
                    List<E_KrisItem> items = new ArrayList<E_KrisItem>();

                    for (int i = 0; i < kList.size(); i++) {
                        E_KrisItem item = kList.get(i);
                        item.sList = tRead.readSongInfo(getTopPathByStr(item.nValue), 0, 3);
                        items.add(item);
                    }

                    handSuccess(2011, items, null);
                }
            });
        }
    }

    /**
     * For each item, reads the first 3 song numbers from its online top list and turns them into
     * songs with B_Song.getSongOrderListBy.
     */
    public void getListByCallBackOnLine(final List<E_KrisItem> kList) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
                F_SongInfoV01Read tRead = new F_SongInfoV01Read();
                List<E_KrisItem> items = new ArrayList<E_KrisItem>();
                List<Long> sNoList = new ArrayList<Long>();
                B_Song bsong = new B_Song(mContext);
                for (int i = 0; i < kList.size(); i++) {
                    E_KrisItem item = kList.get(i);
                    sNoList = tRead.readSongInfo(getTopPathByStrOnLine(item.nValue), 0, 3);
                    item.sList = bsong.getSongOrderListBy(sNoList);
                    items.add(item);
                }

                handSuccess(2011, items, null);
            }
        });
    }

    /**
     * Reads pageCount song numbers after skipping skipLength, turns them into songs with
     * B_Song.getSongList, and reports with code 2011.
     */
    public void getSongListByTopCallBackOnLine(final SongFileArgs fileArgs, final int skipLength, final int pageCount, RequestHandler requestHandler) {
        ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
            @Override
            public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
                F_SongInfoV01Read tRead = new F_SongInfoV01Read();
                List<Long> sNoList = new ArrayList<Long>();
                sNoList = tRead.readSongInfoToSkip(fileArgs, skipLength, pageCount);
                B_Song bsong = new B_Song(mContext);
                List<E_Song> items = bsong.getSongList(sNoList);

                handSuccess(2011, items, tRead.getReadedLength());
            }
        });
    }

    /**
     * topValue is parsed to an index that picks the list file, through the online or the offline
     * mapping depending on the saved online flag.
     */
    public void getSongListByTopCallBack(final String topValue, final int skipLength, final int pageCount) {
        boolean isOnline = SharePreCommon.model(mContext).getMachineIsOnline();
        if (isOnline) {
            getSongListByTopCallBackOnLine(getTopPathByStrOnLine(topValue), skipLength, pageCount, _requestHandler);
        } else {
            getSongListByFile(getTopPathByStr(topValue), skipLength, pageCount);
        }
    }

    /**
     * Maps 0 to 6 to the top lists and 7 to the new-songs list. Any other value, for example "9",
     * keeps CommonSongListTop; "3" gives CommonSongListTop3.
     */
    private SongFileArgs getTopPathByStr(String topValue) {
        int topV = DBCommon.model().toInt(topValue);
        SongFileArgs strPath = SongFileArgs.CommonSongListTop;
        switch (topV) {
            case 0:

                strPath = SongFileArgs.CommonSongListTop;
                break;
            case 1:

                strPath = SongFileArgs.CommonSongListTop1;
                break;
            case 2:

                strPath = SongFileArgs.CommonSongListTop2;
                break;
            case 3:

                strPath = SongFileArgs.CommonSongListTop3;
                break;
            case 4:

                strPath = SongFileArgs.CommonSongListTop4;
                break;
            case 5:

                strPath = SongFileArgs.CommonSongListTop5;
                break;
            case 6:

                strPath = SongFileArgs.CommonSongListTop6;
                break;
            case 7:

                strPath = SongFileArgs.CommonSongListNew;
                break;

        }

        return strPath;
    }

    /**
     * The same index mapping to online files; values outside 0 to 7 keep the initial
     * CommonSongListTop.
     */
    private SongFileArgs getTopPathByStrOnLine(String topValue) {
        int topV = DBCommon.model().toInt(topValue);
        SongFileArgs strPath = SongFileArgs.CommonSongListTop;
        switch (topV) {
            case 0:

                strPath = SongFileArgs.OnLine_CommonSongListTop;
                break;
            case 1:

                strPath = SongFileArgs.OnLine_CommonSongListTop1;
                break;
            case 2:

                strPath = SongFileArgs.OnLine_CommonSongListTop2;
                break;
            case 3:

                strPath = SongFileArgs.OnLine_CommonSongListTop3;
                break;
            case 4:

                strPath = SongFileArgs.OnLine_CommonSongListTop4;
                break;
            case 5:

                strPath = SongFileArgs.OnLine_CommonSongListTop5;
                break;
            case 6:

                strPath = SongFileArgs.OnLine_CommonSongListTop6;
                break;
            case 7:

                strPath = SongFileArgs.OnLine_CommonSongListNew;
                break;

        }

        return strPath;
    }
}
