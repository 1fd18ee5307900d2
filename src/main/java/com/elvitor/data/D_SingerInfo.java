/*
 * Stores singer records in the E_SingerInfo table, with SingerNo as the key used to decide between
 * updating and inserting. Batch writes compile the sqlInsert statement once and run insert per
 * item, which first tries an update by SingerNo and executes the compiled insert only when no row
 * changed; the single-record add goes through insert2, which counts matches first. Reads filter by
 * Mark, name, spelling, SingerNo or AID and map rows through toModel. All work runs as
 * DBManager.DBHandler callbacks on the Context given to the one-argument constructor.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_SingerInfo;

import java.util.ArrayList;
import java.util.List;

public class D_SingerInfo {

    private Context mContext;
    private final String Items="AID,SingerNo,SingerName,SingerNameSpell,Mark";
    private final String TBName="E_SingerInfo";
    /**
     * The column order here fixes the bind indexes 1 to 4 used by getValues(SQLiteStatement,
     * E_SingerInfo).
     */
    private String sqlInsert="Insert Into E_SingerInfo(SingerNo,SingerName,SingerNameSpell,Mark) VALUES( ?, ?, ?, ?)";
    private Cursor _cursor;
    /**
     * Holds the statement compiled by the latest batch call; every batch method compiles a new one
     * into this field before its loop, so it is shared state across calls on the same instance.
     */
    private SQLiteStatement _addSta;

    public D_SingerInfo(Context context){
        mContext=context;
    }
    public D_SingerInfo(){

    }
    /**
     * Upserts a list inside one explicit transaction, so all rows become visible together at
     * endTransaction instead of one commit per row; an empty or null list returns false without
     * touching the database.
     */
    public boolean addInTransaction(final List<E_SingerInfo> models){
        boolean b=false;
        if (models==null||models.size()<1)return b;
        else DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                dbase.beginTransaction();

                _addSta = dbase.compileStatement(sqlInsert);

                for(E_SingerInfo item : models){
                    // The catch sits inside the loop, so a failing item is printed and skipped
                    // while the remaining items are still written; a null field, for example,
                    // makes bindString throw and only that row's insert is lost.
                    try {
                        insert(item,dbase,_addSta);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                // The transaction is marked successful after the loop whatever happened to single
                // items, so endTransaction commits every row that did succeed.
                dbase.setTransactionSuccessful();
                dbase.endTransaction();
                return null;
            }
        });
        b=true;
        return b;
    }
    /**
     * Same per-item upsert as addInTransaction but with no explicit transaction, so each update or
     * insert commits on its own.
     */
    public boolean add(final List<E_SingerInfo> models){
        boolean b=false;
        if (models==null||models.size()<1)return b;
        else DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                _addSta = dbase.compileStatement(sqlInsert);

                for(E_SingerInfo item : models){
                    try {
                        insert(item,dbase,_addSta);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });
        b=true;
        return b;
    }
    /**
     * Same body as add(List): compile the insert, then upsert each item with per-item exception
     * handling and no transaction.
     */
    public boolean add1(final List<E_SingerInfo>models)
    {
        boolean b=false;
        if (models==null||models.size()<1)return b;
        else DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                _addSta = dbase.compileStatement(sqlInsert);

                for(E_SingerInfo item : models){
                    try {
                        insert(item,dbase,_addSta);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });
        b=true;
        return b;
    }
    /**
     * Upserts one singer through insert2 on the writable database; true is returned for any
     * non-null model.
     */
    public boolean add(final E_SingerInfo model){
        boolean bl=false;
        if (model==null) return bl;
        DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                return insert2(model, dbase);
            }
        });
        bl=true;
        return bl;
    }

    private synchronized Object insert1(E_SingerInfo model, SQLiteDatabase dbase){
        int count = dbase.delete(TBName, "SingerNo=? And Mark=?",
            new String[]{model.SingerNo + "", model.Mark});
        System.out.println("del singer_info:"+count);
        ContentValues values=getValues(model);
        dbase.insert(TBName,null,values);
        return null;

    }
    /**
     * Tries an UPDATE keyed by SingerNo first and uses its affected-row count to choose: SingerNo
     * "1001" already stored gives count 1 and no insert, while an unknown number gives 0 and runs
     * the compiled INSERT. synchronized serializes calls on the same D_SingerInfo instance.
     */
    private synchronized Object insert(E_SingerInfo model,SQLiteDatabase dbase,SQLiteStatement addSta){
        int count = dbase.update(TBName,getValues(model), "SingerNo=?",
                new String[]{model.SingerNo + ""});
        if (count < 1) {
            SQLiteStatement sta = getValues(addSta, model);
            sta.executeInsert();
        }
        return null;
    }

    /**
     * Binds all four parameters in the column order of sqlInsert on every call, so a reused
     * statement never keeps values from the previous item; it returns null for a null statement.
     */
    private SQLiteStatement getValues(SQLiteStatement sqlState,E_SingerInfo model) {
        SQLiteStatement sts = null;
        if (sqlState == null) return sts;
        else {
            sqlState.bindString(1, model.SingerNo);
            sqlState.bindString(2, model.SingerName);
            sqlState.bindString(3, model.SingerNameSpell);
            sqlState.bindString(4, model.Mark);

            return sqlState;

        }
    }

    /**
     * Counts rows with this SingerNo before writing, updating them when the count is above zero
     * and inserting a new row otherwise; the cursor is closed once its single count row has been
     * read.
     */
    private synchronized Object insert2(E_SingerInfo model, SQLiteDatabase dbase){
        int count = 0;
        String sql = "Select count(*) From E_SingerInfo where SingerNo=?";
        Cursor cursor = dbase.rawQuery(sql, new String[]{model.SingerNo + ""});
        if (cursor != null && cursor.moveToNext()) {
            count = cursor.getInt(0);
            System.out.println("select singerinfo:" + count);
            cursor.close();
        }

        if (count > 0) {
            ContentValues values = getValues(model);
            dbase.update(TBName, values, "SingerNo=?", new String[]{model.SingerNo + ""});
        } else {
            ContentValues values = getValues(model);
            dbase.insert(TBName, null, values);
        }
        return null;
    }

    /**
     * Maps the model onto the four writable columns; AID is left out, and a null model gives null.
     */
    private ContentValues getValues(E_SingerInfo model){
        ContentValues values=null;
        if (model==null)return values;

        values=new ContentValues();
        values.put("SingerNo",model.SingerNo);
        values.put("SingerName",model.SingerName);
        values.put("SingerNameSpell",model.SingerNameSpell);
        values.put("Mark",model.Mark);
        return values;
    }

    private ContentValues getValues1(E_SingerInfo model){
        ContentValues values=null;
        if (model==null)return values;
        else{
            values=new ContentValues();
            values.put("Mark",model.Mark);
            values.put("SingerName",model.SingerName);
            values.put("SingerNameSpell",model.SingerNameSpell);
            values.put("SingerNo",model.SingerNo);
            values.put("Mark",model.Mark);
        }
        return values;
    }

    /**
     * Counts only the rows whose Mark equals the model's Mark exactly.
     */
    public int selectCount(final E_SingerInfo model){
        int c=(int)DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql="Select count(*) From E_SingerInfo Where  Mark=?";
                Cursor cursor=dbase.rawQuery(sql,new String[]{model.Mark});

                int count=0;
                if (cursor!=null&&cursor.moveToNext()){
                    count=cursor.getInt(0);
                }
                cursor.close();
                return count;
            }
        });
        return c;
    }
    public int selectCount(){
        int c=(int)DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql="Select count(*) From E_SingerInfo ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{});

                int count=0;
                if (cursor!=null&&cursor.moveToNext()){
                    count=cursor.getInt(0);
                }
                cursor.close();
                return count;
            }
        });
        return c;
    }

    /**
     * Matches Mark as a substring because the value is wrapped in % for LIKE; results come in
     * SingerNameSpell order, and page 2 with count 10 skips the first 10 rows.
     */
    public List<E_SingerInfo> selectBySource(final String mark, final int pageIndex,final int count){
        Object obj= DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String searchWord="%"+mark+"%";

                String sql="Select * From E_SingerInfo where  Mark like ? order by SingerNameSpell  Limit ? Offset ? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{searchWord,count+"",((pageIndex-1)*count)+""});

                List<E_SingerInfo> models=toModel(cursor);

                cursor.close();
                return models;
            }
        });

        return obj instanceof List?(List<E_SingerInfo>)obj:null;
    }

    /**
     * The same wrapped keyword is bound twice so a hit in either SingerName or SingerNameSpell
     * qualifies; paging is 1-based, with offset (page-1)*count.
     */
    public List<E_SingerInfo> selectBySearch(final String keyword, final int page,final int count){
        Object obj= DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String searchWord="%"+keyword+"%";

                String sql="Select * From E_SingerInfo where  SingerName like ? or SingerNameSpell like ?  order by SingerNameSpell  Limit ? Offset ? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{searchWord,searchWord,count+"",((page-1)*count)+""});

                List<E_SingerInfo> models=toModel(cursor);

                cursor.close();
                return models;
            }
        });

        return obj instanceof List?(List<E_SingerInfo>)obj:null;
    }

    /**
     * Exact match on SingerNo; every matching row is returned as a list rather than a single
     * object.
     */
    public List<E_SingerInfo> selectBySongNoList(final String SingerNo){
        Object obj= DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql="Select * From E_SingerInfo where  SingerNo =? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{SingerNo});
                List<E_SingerInfo> models=toModel(cursor);
                cursor.close();
                return models;
            }
        });

        return obj instanceof List?(List<E_SingerInfo>)obj:null;
    }

    /**
     * Reads columns by name and walks the cursor from its current position to the end; it returns
     * null only for a null cursor and an empty list when nothing matches.
     */
    private List<E_SingerInfo> toModel(Cursor cursor){
        List<E_SingerInfo>models=null;
        if (cursor==null)return models;
        else {
            models=new ArrayList<>();
            while (cursor.moveToNext()){
                E_SingerInfo item=new E_SingerInfo();
                item.AID=cursor.getInt(cursor.getColumnIndex("AID"));
                item.Mark=cursor.getString(cursor.getColumnIndex("Mark"));
                item.SingerName=cursor.getString(cursor.getColumnIndex("SingerName"));
                item.SingerNameSpell=cursor.getString(cursor.getColumnIndex("SingerNameSpell"));
                item.SingerNo=cursor.getString(cursor.getColumnIndex("SingerNo"));
                models.add(item);
            }
        }
        return models;
    }

    /**
     * Returns the first row with this AID, or null when none is found.
     */
    public E_SingerInfo selectByAID(final int aid){
        E_SingerInfo model=(E_SingerInfo) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql="Select * From E_SingerInfo Where AID=? ";
                Cursor cursor=dbase.rawQuery(sql,new String[]{aid+""});
                List<E_SingerInfo>models=toModel(cursor);
                cursor.close();
                return models!=null&&models.size()>0?models.get(0):null;
            }
        });
        return model;
    }

    /**
     * True only if a row with this AID was removed.
     */
    public boolean deleteByaAID(final int AID){
        boolean success= (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int count=dbase.delete(TBName,"AID=?",new String[]{AID+""});
                return count>0;
            }
        });
        return success;
    }

    /**
     * Deletes every singer whose Mark equals the argument exactly, unlike selectBySource, which
     * matches Mark as a substring.
     */
    public boolean deleteAll1(final String Mark){
        boolean success= (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int count=dbase.delete(TBName,"Mark=?",new String[]{Mark});
                return count>0;
            }
        });
        return success;
    }

    public boolean deleteAll( ){
        boolean success= (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // An empty where clause makes SQLiteDatabase.delete remove all rows and return how
                // many there were, so false means the table was already empty.
                int count=dbase.delete(TBName,"",null);
                return count>0;
            }
        });
        return success;
    }
}
