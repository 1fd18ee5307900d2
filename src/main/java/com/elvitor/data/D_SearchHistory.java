/*
 * Keeps a per-source history of search keywords in the E_SreachHistory table. add looks up the
 * keyword and source pair and either raises the stored Count and UpdateTime or inserts a new row;
 * reads turn cursor rows into E_SearchHistory objects through toModel. Each operation is a
 * DBManager.DBHandler callback run through DBManager.Instance(mContext), so the Context given to
 * the one-argument constructor is the one passed to DBManager, while the no-argument constructor
 * leaves mContext null.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_SearchHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D_SearchHistory {
    private Context mContext;
    private final String Items="AID,Keyword,Count,Source,UpdateTime,AddTime";
    /**
     * Table name used by the update and insert in add; the other queries write the same name
     * directly in their SQL text.
     */
    private final String TBName="E_SreachHistory";

    public D_SearchHistory(Context context){
        mContext=context;
    }

    public D_SearchHistory(){

    }

    /**
     * Upserts one search: a row already holding the same Keyword and Source gets its Count raised
     * by one, otherwise the model is inserted as a new row.
     */
    public boolean add(final E_SearchHistory model){
        boolean b=false;
        if (model==null) return b;
        DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // Matching on both Keyword and Source keeps the same keyword typed under two
                // sources as two separate rows with separate counts.
                String sql="Select * From E_SreachHistory Where Keyword=? And Source=? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{model.Keyword,model.Source});

                List<E_SearchHistory>models=toModel(cursor);
                cursor.close();


                if (models!=null&&models.size()>0){
                    E_SearchHistory item=models.get(0);
                    ContentValues cv=new ContentValues();
                    // The prefix increment works on the row just read, not on the caller's model:
                    // a stored Count of 3 is written back as 4.
                    cv.put("Count",++item.Count);
                    cv.put("UpdateTime",DBCommon.model().dateToString(new Date(),"yyyy-MM-dd HH:mm:ss"));
                    // The WHERE clause repeats the lookup pair, so every row with that Keyword and
                    // Source receives the new Count and time.
                    dbase.update(TBName,cv,"Keyword=? And Source=?",new String[]{item.Keyword,item.Source});
                }else {
                    // A new row keeps the caller's Count unchanged, and getValues stamps AddTime
                    // and UpdateTime with the same moment.
                    ContentValues values=getValues(model);
                    dbase.insert(TBName,null,values);
                }
                return null;
            }
        });
        // True is returned for any non-null model.
        b=true;
        return b;
    }

    /**
     * Builds the insert values from the model; AID is not put, so its value on insert comes from
     * the table definition, and a null model gives null.
     */
    private ContentValues getValues(E_SearchHistory model){
        ContentValues values=null;
        if (model==null)return values;
        else{
            values=new ContentValues();
            values.put("Keyword",model.Keyword);
            values.put("Source",model.Source);
            values.put("Count",model.Count);
            String time=DBCommon.model().dateToString(new Date(),"yyyy-MM-dd HH:mm:ss");
            values.put("AddTime",time);
            values.put("UpdateTime",time);
        }
        return values;
    }

    public int selectCount(final E_SearchHistory model){
        int c=(int)DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                //AID,Keyword,Count,Source,UpdateTime
                String sql="Select count(*) From E_SreachHistory ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{});

                int count=0;
                if (cursor!=null&&cursor.moveToNext()){
                    count=cursor.getInt(0);
                }
                return count;
            }
        });
        return c;
    }
    public int selectCount(){
        int c=(int)DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql="Select count(*) From E_SreachHistory ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{});
                int count=0;
                if (cursor!=null&&cursor.moveToNext()){
                    count=cursor.getInt(0);
                }
                return count;
            }
        });
        return c;
    }

    /**
     * Pages through one source's history, most recently updated first; pageIndex starts at 1, so
     * pageIndex 3 with count 20 gives Limit 20 Offset 40.
     */
    public List<E_SearchHistory> selectBySource(final String source, final int pageIndex, final int count){
        Object obj= DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                //AID,Keyword,Count,Source,UpdateTime,AddTime
                String sql="Select * From E_SreachHistory where  Source=? order by UpdateTime desc Limit ? Offset ? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{source,count+"",((pageIndex-1)*count)+""});

                List<E_SearchHistory>models=toModel(cursor);

                return models;
            }
        });

        // Yields null whenever the handler result is not a List.
        return obj instanceof List?(List<E_SearchHistory>)obj:null;
    }

    /**
     * Reads columns by name, so it works with any Select * row order; it returns null only for a
     * null cursor and an empty list when no rows remain.
     */
    private List<E_SearchHistory> toModel(Cursor cursor){
        List<E_SearchHistory>models=null;
        if (cursor==null)return models;
        else {
            models=new ArrayList<>();
            while (cursor.moveToNext()){
                //AID,Keyword,Count,Source,UpdateTime,AddTime
                E_SearchHistory item=new E_SearchHistory();
                String time=cursor.getString(cursor.getColumnIndex("AddTime"));
                item.AddTime= DBCommon.model().stringToDate(time);
                item.AID=cursor.getInt(cursor.getColumnIndex("AID"));
                item.Count=cursor.getInt(cursor.getColumnIndex("Count"));
                item.Keyword=cursor.getString(cursor.getColumnIndex("Keyword"));
                item.Source=cursor.getString(cursor.getColumnIndex("Source"));
                time=cursor.getString(cursor.getColumnIndex("UpdateTime"));
                item.UpdateTime=DBCommon.model().stringToDate(time);

                models.add(item);
            }
        }
        return models;
    }

    /**
     * Returns the first row with this AID, or null when none matches.
     */
    public E_SearchHistory selectByAID(final int aid){
        E_SearchHistory model=(E_SearchHistory) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                //AID,Keyword,Count,Source,UpdateTime
                String sql="Select * From E_SreachHistory Where AID=? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{aid+""});
                List<E_SearchHistory>models=toModel(cursor);
                return models!=null&&models.size()>0?models.get(0):null;
            }
        });
        return model;
    }

    /**
     * True only if at least one row with this AID was removed.
     */
    public boolean deleteByaAID(final int AID){
        boolean success= (boolean) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int count=dbase.delete("E_SreachHistory","AID=?",new String[]{AID+""});
                return count>0;
            }
        });
        return success;
    }

    /**
     * Removes only the history of the given source; false when that source had no rows.
     */
    public boolean deleteAll(final String source){
        boolean success= (boolean) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int count=dbase.delete("E_SreachHistory","Source=?",new String[]{source});
                return count>0;
            }
        });
        return success;
    }

    public boolean deleteAll( ){
        boolean success= (boolean) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // With an empty where clause SQLiteDatabase.delete removes every row and returns
                // how many went, so the result is false only for an already empty table.
                int count=dbase.delete("E_SreachHistory","",null);
                return count>0;
            }
        });
        return success;
    }
}
