/*
 * Holds the raw byte records of a song category and turns one page of them into E_Song objects.
 * getByPage cuts a page out of items by a 1-based page number and parses each record with
 * ModelTranslater, which picks the five- or eight-digit layout from the record's length.
 */
package com.elvitor.file_read;

import com.elvitor.model.E_Song;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * classification
 */
public class H_SongCategoryHelper {
    public List<byte[]> items=new ArrayList<byte[]>();
    public String callbackMark="";
    public boolean isFirstLoad=true;
    public F_SongInfoCategory SongReader;
    //当前页
    public int Page;
    //总页数
    public int PageCount;

    private ModelTranslater modelTrans=new ModelTranslater();

    public H_SongCategoryHelper() {
    }

    /**
     * 按页取数据
     * @param currentPage 当前页
     * @param pageSize 每页记录数
     * @return
     */
    public synchronized List<E_Song> getByPage(int currentPage, int pageSize) {
        List<E_Song> list=null;
        if (items == null || items.size() < 1) {
            return list;
        }
        //开始索引
        int start = (currentPage - 1) * pageSize;
        //结束索引
        int end = start + pageSize;
        ConcurrentLinkedQueue<byte[]> sub = new ConcurrentLinkedQueue<byte[]>();
        if (items.size() > start) {
            //添加取的数据，如果不够一页则显示全部
            if (items.size() <= end) {
                sub.addAll(items.subList(start, items.size()));
            } else {
                sub.addAll(items.subList(start, end));
            }
            list=new ArrayList<>();
            while (sub.size() > 0) {
                //model
                E_Song model= modelTrans.get5CodeEnter(sub.poll());
                if(model!=null) {
                    list.add(model);
                }
            }
        }
        return list;
    }
}
