/*
 * Keeps the E_SNFavorites table, which stores a song's name, singer, language, country and
 * spelling fields next to its number, so reads fill those fields without touching another table.
 * Each method hands its SQL to DBManager as a DBHandler callback on a readable or writable
 * database and casts the Object that comes back. Writes are keyed on SongNo and restamp AddTime.
 * The paged reads order rows by AddTime, newest first, and map them to E_SongFavorites through
 * toModel or to E_Song through toModel_song, which marks each song as a favourite. isFavorite
 * reports whether one song number is stored.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongFavorites;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D_SNFavorites {

    private Context mContext;
    private final String Items = "AID,SongNo,Language,SongName,Singer,Country,SingerSpell,SongSpell,AddTime";
    /**
     * Table that every statement in this class reads or writes.
     */
    private final String TBName = "E_SNFavorites";

    public D_SNFavorites(){
    }

    public D_SNFavorites(Context context){
        this.mContext = context;
    }

    /**
     * Upserts by SongNo: rows already present are overwritten with fresh values and a new AddTime,
     * and a row is inserted only when the update matched none. Returns false only for a null
     * model.
     */
    public boolean add(final E_SongFavorites model){
        if (model == null){
            return false;
        }

        DBManager.Instance(this.mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                ContentValues values = getValues(model);
                // update the existing row, insert when none matched
                int result = dbase.update(TBName,values," SongNo=?",new String[]{model.SongNo + ""});
                if (result == 0){
                    dbase.insert(TBName,null,values);
                }
                return null;
            }
        });
        return true;
    }

    /**
     * Adds the song when isFavorites is true and deletes all rows with its SongNo when false.
     * Unlike D_SFavorites.addAndUpdate it writes no Favorites flag to E_SongInfo, so callers that
     * need that flag must set it elsewhere.
     */
    public boolean addAndUpdate(final E_SongFavorites model,final boolean isFavorites){
        if (model == null){
            return false;
        }

        DBManager.Instance(this.mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                if (isFavorites) {
                    ContentValues values = getValues(model);
                    int result = dbase.update(TBName, values, " SongNo=?", new String[]{model.SongNo + ""});
                    if (result == 0) {
                        dbase.insert(TBName, null, values);
                    }
                }else{
                    dbase.delete(TBName,  " SongNo=?", new String[]{model.SongNo + ""});
                }

                return null;
            }
        });
        return true;
    }


    /**
     * AddTime is the current time as zero-padded yyyy-MM-dd HH:mm:ss text. Fixed-width text sorts
     * as a string in time order, which is what the order by AddTime desc queries below depend on.
     */
    private ContentValues getValues(E_SongFavorites model){
        if (model == null){
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("SongNo", model.SongNo);
        String date = DBCommon.model().dateToString(new Date(),"yyyy-MM-dd HH:mm:ss");
        values.put("AddTime", date);

        // The descriptive song fields are copied onto the row, so the list reads can fill them
        // from this table alone.
        values.put("Language",model.Language);
        values.put("SongName",model.SongName);
        values.put("Singer",model.Singer);
        values.put("Country",model.Country);
        values.put("SingerSpell",model.SingerSpell);
        values.put("SongSpell",model.SongSpell);

        return values;
    }

    /**
     * Total row count; 0 is kept when the cursor yields no row.
     */
    public int selectCount(final E_SongFavorites model){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = 0;
                String sSql = "Select count(*) From " + TBName + " ";

                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[0]);
                if (cursor != null && cursor.moveToNext()) {
                    rows = cursor.getInt(0);
                }
                return rows;
            }
        });
        return (int) result;
    }

    /**
     * Collapses the count of rows with this SongNo to a flag: a count of 2 gives 1, and a count of
     * 0 gives 0.
     */
    public int isFavorite(final String songno){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = 0;
                String sSql = "Select count(*) From " + TBName + " where SongNo = ? ";

                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[]{songno});
                if (cursor != null && cursor.moveToNext()) {
                    rows = cursor.getInt(0);
                }
                return rows;
            }
        });

        return (int) result > 0 ? 1 : 0;
    }

    public int selectCount(){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = 0;
                String sSql = "Select count(*) From " + TBName + " ";

                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[0]);
                if (cursor != null && cursor.moveToNext()) {
                    rows = cursor.getInt(0);
                }
                return rows;
            }
        });
        return (int) result;
    }

    /**
     * currentPage counts from 1, and the offset skips the earlier pages: page 2 with pageLimit 15
     * binds Offset 15.
     */
    public List<E_SongFavorites> selectBySource(final String source,final int currentPage,int pageLimit){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sSql = "Select * From " + TBName + " where  Source=? order by UpdateTime desc Limit ? Offset ? ";
                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[]{source,pageLimit + "",(currentPage - 1) * pageLimit + ""});

                List<E_SongFavorites> list = toModel(cursor);
                return list;
            }
        });
        return result instanceof List ? (List<E_SongFavorites>) result : null;
    }

    /**
     * Pages through all favourites, newest AddTime first. The where 1=1 clause filters nothing.
     */
    public List<E_SongFavorites> select(final int currentPage,int pageLimit){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sSql = "Select * From " + TBName + " where  1=1  order by AddTime desc Limit ? Offset ? ";
                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[]{pageLimit + "",(currentPage - 1) * pageLimit + ""});

                List<E_SongFavorites> list = toModel(cursor);
                return list;
            }
        });
        // A non-List handler result, such as null from a null cursor, becomes null.
        return result instanceof List ? (List<E_SongFavorites>) result : null;
    }

    /**
     * Maps every remaining row by column name, parsing AddTime back into a Date through DBCommon.
     * A null cursor yields null, not an empty list.
     */
    private List<E_SongFavorites> toModel(Cursor cursor){
        if (cursor == null){
            return null;
        }

        List<E_SongFavorites> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            E_SongFavorites item = new E_SongFavorites();
            String date = cursor.getString(cursor.getColumnIndex("AddTime"));
            item.AddTime = DBCommon.model().stringToDate(date);
            item.AID = cursor.getInt(cursor.getColumnIndex("AID"));
            item.SongNo = cursor.getInt(cursor.getColumnIndex("SongNo"));
            item.Language = cursor.getString(cursor.getColumnIndex("Language"));
            item.SongName = cursor.getString(cursor.getColumnIndex("SongName"));
            item.Singer = cursor.getString(cursor.getColumnIndex("Singer"));
            item.Country = cursor.getString(cursor.getColumnIndex("Country"));
            item.SingerSpell = cursor.getString(cursor.getColumnIndex("SingerSpell"));
            item.SongSpell = cursor.getString(cursor.getColumnIndex("SongSpell"));
            list.add(item);

        }
        return list;
    }

    /**
     * Same query and paging as select, but the rows come back as E_Song objects for code that
     * works with songs.
     */
    public List<E_Song> select_song(final int currentPage,int pageLimit){
        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sSql = "Select * From " + TBName + " where  1=1  order by AddTime desc Limit ? Offset ? ";
                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[]{pageLimit + "",(currentPage - 1) * pageLimit + ""});

                List<E_Song> list = toModel_song(cursor);
                return list;
            }
        });
        return result instanceof List ? (List<E_Song>) result : null;
    }

    /**
     * Fills the same fields as toModel onto E_Song.
     */
    private List<E_Song> toModel_song(Cursor cursor){
        if (cursor == null){
            return null;
        }

        List<E_Song> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            E_Song item = new E_Song();
            String date = cursor.getString(cursor.getColumnIndex("AddTime"));
            item.AddTime = DBCommon.model().stringToDate(date);
            item.AID = cursor.getInt(cursor.getColumnIndex("AID"));
            item.SongNo = cursor.getInt(cursor.getColumnIndex("SongNo"));
            item.Language = cursor.getString(cursor.getColumnIndex("Language"));
            item.SongName = cursor.getString(cursor.getColumnIndex("SongName"));
            item.Singer = cursor.getString(cursor.getColumnIndex("Singer"));
            item.Country = cursor.getString(cursor.getColumnIndex("Country"));
            item.SingerSpell = cursor.getString(cursor.getColumnIndex("SingerSpell"));
            item.SongSpell = cursor.getString(cursor.getColumnIndex("SongSpell"));
            // Each row in this table is a favourite, so the flag is set here rather than read from
            // a column.
            item.Favorites = 1;
            list.add(item);

        }
        return list;
    }

    /**
     * Returns the first row whose AID matches, or null when none does or the cursor is null.
     */
    public E_SongFavorites selectByAID(int AID){

        Object result = DBManager.Instance(this.mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sSql = "Select * From " + TBName + " Where AID=? ";
                // 查询
                Cursor cursor = dbase.rawQuery(sSql, new String[]{AID + ""});

                List<E_SongFavorites> list = toModel(cursor);
                return list != null && list.size() > 0 ? list.get(0) : null;

            }
        });
        return (E_SongFavorites) result;
    }

    /**
     * True only when some row with this AID was deleted.
     */
    public boolean deleteByaAID(final int AID){
        Object result = DBManager.Instance(this.mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = dbase.delete(TBName, "AID=?",new String[]{AID + ""});
                return rows > 0;
            }
        });
        return (boolean) result;
    }

    /**
     * The string is bound as the SongNo value. Returns whether any row went.
     */
    public boolean deleteBySongNo(final String source){
        Object result = DBManager.Instance(this.mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = dbase.delete(TBName, "SongNo=?",new String[]{source});
                return rows > 0;
            }
        });
        return (boolean) result;
    }

    /**
     * The empty where clause puts no filter on SQLiteDatabase.delete, so all rows are removed.
     * Returns false when the table held none.
     */
    public boolean deleteAll(){
        Object result = DBManager.Instance(this.mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                int rows = dbase.delete(TBName, "",null);
                return rows > 0;
            }
        });
        return (boolean) result;
    }

}
