/*
 * Persists E_Barrage models in the E_Barrage SQLite table through DBManager, which hands each
 * operation a writable or readable database. Inserts go through getValues, which maps model fields
 * to columns and stamps AddTime with the current time. Every query turns its cursor into models
 * with toModel, which reads the same column names back. List queries return rows newest first by
 * AddTime with 1-based paging, and the update and delete methods report whether any row changed.
 * The column name MeesageType is spelled the same way in both directions, so the two must change
 * together.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_Barrage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D_Barrage {
    private Context mContext;

    private final String Items = "AID,SingerNo,SingerName,SingerNameSpell,Mark,AddTime";
    /**
     * Table name used by insert, update and delete; the raw queries spell the name out themselves.
     */
    private final String TBName = "E_Barrage";

    public D_Barrage() {
    }

    public D_Barrage(Context context) {
        mContext = context;
    }

    /**
     * Returns false for a null or empty list. Every item is attempted even after an earlier
     * failure, and the result is true only if every insert produced a row.
     */
    public boolean add(final List<E_Barrage> models) {
        boolean result = true;
        if (models == null || models.size() < 1) return false;
        result = (Boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                boolean stored = true;
                for (E_Barrage item : models) {
                    try {
                        // &= keeps stored false once any insert fails; an exception also counts as
                        // a failure and the loop moves on to the next item.
                        stored &= (Boolean) insert(item, dbase);
                    } catch (Exception e) {
                        e.printStackTrace();
                        stored = false;
                    }
                }
                return stored;
            }
        });
        return result;
    }

    public boolean add(final E_Barrage model) {
        boolean result = true;
        if (model == null) return false;
        result = (Boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                return insert(model, dbase);
            }
        });
        return result;
    }

    /**
     * SQLiteDatabase.insert returns -1 on error, so this yields a Boolean success flag.
     */
    private synchronized Object insert(E_Barrage model, SQLiteDatabase dbase) {
        ContentValues values = getValues(model);
        return dbase.insert(TBName, null, values) != -1;
    }

    private ContentValues getValues(E_Barrage model) {
        ContentValues values = null;
        if (model != null) {
            values = new ContentValues();
            values.put("ExName", model.ExName);
            values.put("ExPath", model.ExPath);
            values.put("ExValue", model.ExValue);
            values.put("ImagePath", model.ImagePath);
            values.put("Message", model.Message);
            values.put("UserName", model.UserName);
            values.put("MeesageType", model.MessageType);
            values.put("MessageID", model.MessageID);
            values.put("UserID", model.UserID);
            values.put("Remark", model.Remark);
            // AddTime always comes from the clock, never from the model. The yyyy-MM-dd HH:mm:ss
            // layout sorts correctly as text and matches what SQLite's datetime() returns, which
            // the ordering and deleteAllByTime rely on.
            String time = DBCommon.model().dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
            values.put("AddTime", time);
        }
        return values;
    }



    public int selectCount() {
        int c= (Integer) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql = "Select count(*) From E_Barrage ";
                Cursor cursor = dbase.rawQuery(sql, new String[]{ });
                int count=0;
                // Count stays 0 when the cursor yields no row.
                if(cursor!=null&&cursor.moveToNext()){
                    count=  cursor.getInt(0);
                }
                cursor.close();
                return count;
            }
        });
        return c;
    }

    public List<E_Barrage> select(final int pageIndex, final int count) {
        Object obj = DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql = "Select * From E_Barrage  order by AddTime desc  Limit ? Offset ? ";
                // Pages start at 1: pageIndex 3 with count 20 gives Limit 20 Offset 40, which is
                // rows 41 to 60, newest first.
                Cursor cursor = dbase.rawQuery(sql, new String[]{count + "", (pageIndex - 1) * count + ""});
                List<E_Barrage> models=    toModel(cursor);
                cursor.close();
                return models;
            }
        });
        // Any non-List result becomes null, so callers must handle null as well as an empty list.
        if(obj instanceof List){
            obj=(List)obj;
        }else{obj=null;}
        return (List<E_Barrage>)obj;
    }

    public List<E_Barrage> selectBySearch(final String message, final int page, final int count) {
        Object obj = DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // Wrapping in % matches the text anywhere in Message; a % or _ inside the search
                // text also acts as a wildcard, and LIKE ignores ASCII case. For example, page 2
                // with count 10 skips the first 10 matches.
                String searchWord="%"+message+"%";
                String sql = "Select * From E_Barrage where  Message like ?   order by AddTime desc  Limit ? Offset ? ";
                Cursor cursor = dbase.rawQuery(sql, new String[]{searchWord, count + "", (page - 1) * count + ""});
                List<E_Barrage> models=    toModel(cursor);
                cursor.close();
                return models;
            }
        });
        if(obj instanceof List){
            obj=(List)obj;
        }else{obj=null;}
        return (List<E_Barrage>)obj;
    }

    /**
     * A null cursor yields null; otherwise the result is a list, empty when there are no rows.
     * Columns are looked up by name for each row, so every name read here must exist in the table.
     */
    private List<E_Barrage> toModel(Cursor cursor) {
        List<E_Barrage> models = null;
        if (cursor != null) {
            models = new ArrayList<>();
            while (cursor.moveToNext()) {
                E_Barrage item = new E_Barrage();
                String time = cursor.getString(cursor.getColumnIndex("AddTime"));
                // Parsed back from the text that getValues wrote.
                item.AddTime = DBCommon.model().stringToDate(time);
                item.AID = cursor.getInt(cursor.getColumnIndex("AID"));
                item.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                item.ExName = cursor.getString(cursor.getColumnIndex("ExName"));
                item.ExPath = cursor.getString(cursor.getColumnIndex("ExPath"));
                item.ExValue= cursor.getString(cursor.getColumnIndex("ExValue"));
                item.ImagePath = cursor.getString(cursor.getColumnIndex("ImagePath"));
                item.Message = cursor.getString(cursor.getColumnIndex("Message"));
                item.UserName = cursor.getString(cursor.getColumnIndex("UserName"));
                item.MessageID = cursor.getInt(cursor.getColumnIndex("MessageID"));
                item.MessageType = cursor.getInt(cursor.getColumnIndex("MeesageType"));
                item.UserID = cursor.getInt(cursor.getColumnIndex("UserID"));
                models.add(item);
            }
        }
        return models;
    }

    public E_Barrage selectByAID(final int aid) {
        E_Barrage model = (E_Barrage) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                String sql = "Select * From E_Barrage Where AID=? ";
                Cursor cursor = dbase.rawQuery(sql, new String[]{aid + ""});
                List<E_Barrage> models = toModel(cursor);
                cursor.close();
                // Only the first matching row is returned, or null when none match.
                return models != null && models.size() > 0 ? models.get(0) : null;
            }
        });
        return model;
    }


    /**
     * Matches on MessageID rather than AID, so every row sharing that MessageID is updated; true
     * if at least one row changed.
     */
    public boolean updateImagePath(final int messageID, final String filePath) {
        boolean success = (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                ContentValues cv = new ContentValues();
                cv.put("ImagePath",filePath);
                int count = dbase.update(TBName,cv,"MessageID=?",new String[]{messageID+""});
                return count > 0;
            }
        });
        return success;
    }

    public boolean deleteByaAID(final int AID) {
        boolean success = (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // False when no row has that AID.
                int count = dbase.delete(TBName, "AID=?", new String[]{AID + ""});
                return count > 0;
            }
        });
        return success;
    }

    public boolean deleteAll() {
        boolean success = (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // An empty where clause deletes every row; an already empty table gives false.
                int count = dbase.delete(TBName, "", null);
                return count > 0;
            }
        });
        return success;
    }

    public boolean deleteAllByTime(final String time) {
        boolean success = (boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
            @Override
            public Object onHandler(SQLiteDatabase dbase) {
                // time must be in a form that SQLite's datetime() accepts; otherwise datetime()
                // yields NULL, nothing matches and the method returns false. The comparison is
                // textual, which works because AddTime is stored in the same layout that
                // datetime() returns.
                int count = dbase.delete(TBName, "AddTime<datetime(?)", new String[]{time});
                return count > 0;
            }
        });
        return success;
    }

}
