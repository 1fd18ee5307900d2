/*
 * Persists song favorites in the E_SongFavorites SQLite table and keeps the Favorites flag of
 * SongInfo in step. Each method wraps its SQL in a DBManager.DBHandler passed to
 * DBManager.Instance(mContext), using the writeable database for changes and the readable one for
 * queries, and takes whatever onHandler returns as its own result. Writes keyed by SongNo act as
 * an upsert: update first, insert only when no row matched. Rows read back go through toModel,
 * which turns each cursor row into an E_SongFavorites.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.DBManager;
import com.elvitor.model.E_SongFavorites;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D_SongFavorites {
	private Context mContext;
	private final String Items="AID,SongNo,add_time";
	private final String TBName="E_SongFavorites";
	public D_SongFavorites(){
		
	}
	public D_SongFavorites(Context context){
		mContext= context;
	}
	public boolean add(final E_SongFavorites model){
		if(model == null){
			return false;
		}
		DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				ContentValues values=getValues(model);
				// Updating first refreshes AddTime on an existing favorite for this song; the
				// insert below runs only when zero rows matched, so repeated adds through this
				// path do not add rows.
				int cnt = dbase.update(TBName, values, " SongNo=?", new String[]{model.SongNo+""});
				if(cnt==0){
					dbase.insert(TBName, null, values);
				}
				return null;
			}
		});
		return true;
	}
	
	/**
	 * isFavorites true upserts the favorite row, false deletes every row for the song number; in
	 * both cases SongInfo.Favorites is then set to 1 or 0 for the same song.
	 */
	public boolean addAndUpdate(final E_SongFavorites model,final boolean isFavorites){
		if(model == null){
			return false;
		}
		DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				if(isFavorites){
					ContentValues values=getValues(model);
					int cnt = dbase.update(TBName, values, " SongNo=?", new String[]{model.SongNo+""});
					if(cnt==0){
						dbase.insert(TBName, null, values);
					}
				}else{
					dbase.delete(TBName, " SongNo=?", new String[]{model.SongNo+""});
				}
				ContentValues cv = new ContentValues();
				cv.put("Favorites", isFavorites?1:0);
				dbase.update("SongInfo", cv, "SongNO=?", new String[]{model.SongNo+""});
				return null;
			}
		});
		return true;
	}
	
	private ContentValues getValues(final E_SongFavorites model) {
		if(model==null) return null;
		ContentValues values=new ContentValues();
		values.put("SongNo", model.SongNo);
		// Text in this pattern is what toModel later turns back into a Date through stringToDate.
		String time = DBCommon.model().dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
		values.put("AddTime", time);
		return values;
	}
	
	/**
	 * 查询个数
	 * @param model
	 * @return
	 */
	public int selectCount(final E_SongFavorites model){
		Object val=DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select count(*) From "+TBName+" ";
				Cursor cursor = dbase.rawQuery(sql, new String[] {});
				int result = 0;
				if (cursor!=null&&cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				return result;
			}
		});
		return (Integer)val;
	}
	/**
	 * 查询个数
	 * @return
	 */
	public int selectCount(){
		Object val=DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				// Counts every row of the table; a null cursor or an empty result leaves 0.
				String sql = "Select count(*) From "+TBName+" ";
				Cursor cursor = dbase.rawQuery(sql, new String[] {});
				int result = 0;
				if (cursor!=null&&cursor.moveToNext()) {
					result = cursor.getInt(0);
				}
				return result;
			}
		});
		return (Integer)val;
	}
	
	/**
	 * 查询
	 * @param source
	 * @return
	 */
	public List<E_SongFavorites> selectBySource(final String source,final int pageIndex,final int count){
		Object val=DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select * From "+TBName+" where  Source=? order by UpdateTime desc Limit ? Offset ? ";
				// pageIndex is 1-based: with pageIndex 3 and count 20 the query returns at most 20
				// rows starting at offset (3-1)*20 = 40.
				Cursor cursor = dbase.rawQuery(sql, new String[] {source,count+"",(pageIndex-1)*count+""});
				List<E_SongFavorites> models = toModel(cursor);
				return models;
			}
		});
		// A handler result that is not a list yields null rather than an empty list.
		if(val instanceof List){
			return (List<E_SongFavorites>)val;
		}else{
			return null;
		}
	}
	
	private List<E_SongFavorites> toModel(Cursor cursor) {
		// A null cursor gives null; a cursor with no rows gives an empty list.
		if(cursor==null) return null;
		List<E_SongFavorites> models = new ArrayList<E_SongFavorites>();
		
		while (cursor.moveToNext()) {
			E_SongFavorites item = new E_SongFavorites();
			String time = cursor.getString(cursor.getColumnIndex("AddTime"));
			item.AddTime = DBCommon.model().stringToDate(time);
			item.AID = cursor.getInt(cursor.getColumnIndex("AID"));
			item.SongNo = cursor.getInt(cursor.getColumnIndex("SongNo"));
			models.add(item);
		}
		return models;
	}
	
	/**
	 * 
	 * @param aid
	 * @return
	 */
	public E_SongFavorites selectByAID(final int aid) {
		Object val=DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				
		     	String sql = "Select * From "+TBName+" Where AID=? ";																	
		     	Cursor cursor = dbase.rawQuery(sql,new String[]{aid+""});
		     	List<E_SongFavorites> models = toModel(cursor);
				// Only the first matching row is returned; no match returns null.
				if (models!=null&&models.size()>0) {
					return models.get(0);
				}else {
					return null;
				}
			}
		});
		return (E_SongFavorites)val;
	}
	
	/**
	 * 按条件删除
	 * @param AID
	 * @return
	 */
	public boolean deleteByaAID(final int AID) {
		Object val=DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				int count = dbase.delete(TBName, "AID=?", new String[]{AID+""});
				// true only when at least one row was deleted.
				return (count > 0 ? true : false); 
			}
		});
		return (Boolean)val;
	}
	/**
	 * 按条件删除
	 * @param source
	 * @return
	 */
	public boolean deleteBySongNo(final String source) {
		Object val=DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				// source is bound as the SongNo value, so it must hold the song number as text.
				int count = dbase.delete(TBName, "SongNo=?", new String[]{source});
				return (count > 0 ? true : false); 
			}
		});
		return (Boolean)val;
	}
	/**
	 * 删除全部
	 * @return
	 */
	public boolean deleteAll() {
		Object val=DBManager.Instance(mContext).executeWriteableDBase(new DBManager.DBHandler() {
			
			@Override
			public Object onHandler(SQLiteDatabase dbase) {
				// An empty where clause makes SQLiteDatabase delete all rows; on an already empty
				// table the result is false.
				int count = dbase.delete(TBName, "", null);
				return (count > 0 ? true : false); 
			}
		});
		return (Boolean)val;
	}
	
}
