/*
 * Reads and writes song rows in one SQLite table on Android. Each public method wraps its work in
 * a DBHandler callback and passes it to DBManager.Instance(mContext), then casts the returned
 * Object back to the expected type. Writes upsert rows keyed by SongNo, run raw SQL carried on the
 * model, or change the download, cloud and favorite flags. Reads page through rows with
 * LIMIT/OFFSET and map cursors to E_Song through toModel. Comma-separated lists of song numbers or
 * singers are split by toSqlListArgs and matched with toPlaceholders, so each value is bound as a
 * parameter.
 */
package com.elvitor.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elvitor.dbase.DBManager;
import com.elvitor.dbase.DBManager.DBHandler;
import com.elvitor.model.E_Song;

import java.util.ArrayList;
import java.util.List;

public class D_SongInfo
{
	/**
	 * Passed to DBManager.Instance by every method; it stays null when the no-arg constructor is
	 * used.
	 */
	private Context mContext;
	/**
	 * Concatenated into every SQL string in this class; public so other code can refer to the same
	 * table.
	 */
	static final public String TBName = "E_SongInfo";

	private final String Items = "AID,Keyword,Count,Source,UpdateTime";

	public D_SongInfo()
	{
	}

	public D_SongInfo(Context context)
	{
		mContext = context;
	}

	/***
	 * 执行SQL 语句
	 * 
	 * @param model
	 * @return 是否成功
	 */
	public boolean addBySql(final E_Song model)
	{
		// Runs model.SqlStr as one statement. Returns false for a null model or when execSQL
		// throws SQLException, and true otherwise.
		boolean isSuccess = false;
		if (model == null)
			return isSuccess;
		// The handler returns a Boolean on both of its paths, and that value is unboxed from what
		// executeWriteableDBase returns.
		isSuccess = (Boolean) DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{

				try
				{
					dbase.execSQL(model.SqlStr);
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					return false;
				}
				return true;
			}
		});
		return isSuccess;
	}

	/***
	 * 执行SQL 语句
	 * 
	 * @param models
	 * @return 是否成功
	 */
	public boolean addBySql(final List<E_Song> models)
	{
		// Each SqlStr runs on its own, and a failing statement is only printed to stderr, so the
		// remaining statements still run. False comes back only for a null or empty list.
		boolean isSuccess = true;
		if (models == null || models.size() < 1)
			return false;
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				for (E_Song model : models)
				{
					try
					{
						dbase.execSQL(model.SqlStr);
					}
					catch (Exception e)
					{
						System.err.println(e.toString());
					}
				}
				return null;
			}
		});
		return isSuccess;
	}

	/***
	 * 事务执行SQL 语句
	 * 
	 * @param models
	 * @return 是否成功
	 */
	public boolean addBySqlInTransaction(final List<E_Song> models)
	{
		boolean isSuccess = true;
		if (models == null || models.size() < 1)
			return false;
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// All statements share one transaction. Failures are caught inside the loop, so
				// setTransactionSuccessful is reached after the loop even when some statements
				// fail, and the statements that did run are committed together.
				dbase.beginTransaction();
				for (E_Song model : models)
				{
					try
					{
						dbase.execSQL(model.SqlStr);
					}
					catch (Exception e)
					{
						System.err.println(e.toString());
					}
				}
				dbase.setTransactionSuccessful();
				dbase.endTransaction();
				return null;
			}
		});
		return isSuccess;
	}

	/***
	 * 批量添加
	 * 
	 * @param models
	 * @return 是否成功
	 */
	public boolean add(final List<E_Song> models)
	{
		// Upserts each model through insert and swallows any exception from a single model, so the
		// rest are still written. False comes back only for a null or empty list.
		boolean isSuccess = true;
		if (models == null || models.size() < 1)
			return false;
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				for (E_Song model : models)
				{
					try
					{
						insert(model, dbase);
					}
					catch (Exception e)
					{
					}
				}
				return null;
			}
		});
		return isSuccess;
	}

	/***
	 * 添加
	 * 
	 * @param model
	 * @return 是否成功
	 */
	public boolean add(final E_Song model)
	{
		boolean isSuccess = false;
		if (model == null)
			return isSuccess;
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				return insert(model, dbase);
			}
		});
		// Set once executeWriteableDBase returns, whatever insert did; only a null model yields
		// false.
		isSuccess = true;
		return isSuccess;
	}

	/**
	 * Upsert keyed by SongNo: it counts the rows with that number, then either updates every
	 * matching row with getValues or inserts a new row. It is synchronized on this instance, so
	 * two calls through the same D_SongInfo cannot interleave their count and write. It always
	 * returns null.
	 */
	synchronized private Object insert(E_Song model, SQLiteDatabase dbase)
	{
		String sql = "Select count(*) From " + TBName + " where SongNo=? ";
		Cursor cursor = dbase.rawQuery(sql, new String[] { model.SongNo + "" });
		int count = 0;
		// count stays 0 when the cursor is null or empty, and that leads to the insert branch.
		if (cursor != null && cursor.moveToNext())
		{
			count = cursor.getInt(0);
			cursor.close();
		}
		if (count > 0)
		{
			// 存在
			ContentValues values = getValues(model);
			dbase.update(TBName, values, "SongNo=?", new String[] { model.SongNo + "" });
		}
		else
		{
			// 不存在
			ContentValues values = getValues(model);
			dbase.insert(TBName, null, values);
		}
		return null;
	}

	/** 内容值 */
	private ContentValues getValues(E_Song model)
	{
		// IsDown and IsCloud are stored in their string form; the other fields are put as they
		// are. AID is not included, so an update never changes it and an insert does not set it.
		if (model == null)
			return null;
		ContentValues values = new ContentValues();
		values.put("Category", model.Category);
		values.put("Country", model.Country);
		values.put("DanceStyle", model.DanceStyle);
		values.put("Language", model.Language);
		values.put("Mark", model.Mark);
		values.put("IsDown", model.IsDown + "");
		values.put("IsCloud", model.IsCloud + "");
		values.put("Singer", model.Singer);
		values.put("SingerSpell", model.SingerSpell);
		values.put("SongName", model.SongName);
		values.put("SongSpell", model.SongSpell);
		values.put("SongStyle", model.SongStyle);
		values.put("Favorites", model.Favorites);
		values.put("SongLength", model.SongLength);
		values.put("SongNo", model.SongNo);
		return values;
	}

	/***
	 * 查询某个打开曲目表单是否含有
	 * 
	 * @param songNoList
	 * @param Count
	 * @return {@link List<Integer>} 本地已存在的歌曲编号列表，全部存在时返回 null
	 */
	public List<Integer> SelectExist(final String songNoList, final int Count)
	{
		// Fetches the SongNo of each stored row named in songNoList. If the number of rows found
		// equals Count, it returns null to mean that all of them exist. Example: '1,2,3' with rows
		// for 1 and 3 and Count 3 gives [1,3]; with all three stored it gives null.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String[] args = toSqlListArgs(songNoList);
				String sql = "Select SongNo From " + TBName + " where SongNo in (" + toPlaceholders(args.length) + ")";
				Cursor cursor = dbase.rawQuery(sql, args);
				List<Integer> models = toSongNOList(cursor);
				cursor.close();

				if (models != null && models.size() == Count)
				{
					// 全部存在
					models = null;
				}
				return models;
			}
		});
		// Any result that is not a List, including null, becomes null before the unchecked cast.
		object = object instanceof List<?> ? object : null;
		return (List<Integer>) object;
	}

	/***
	 * 更新某些歌曲的状态并且返回本地已存在的歌曲列表
	 * @param songNoList
	 * @param isDown 是否歌曲下载状态 否则是歌曲上传状态
	 * @param value 设置状态的值
	 * @param updateCount 要修改的歌曲数目
	 * @return 本地已存在的歌曲编号列表，全部更新时返回 null
	 */
	public List<Integer> UpdateExistAndGet(final String songNoList, final boolean isDown, final String value, final int updateCount)
	{
		// Sets IsDown, or IsCloud when isDown is false, to value on every row named in songNoList.
		// If the updated-row count equals updateCount it returns null; otherwise it returns the
		// numbers found locally. Example: '5,6,7' with updateCount 3 and only 5 and 7 stored
		// updates 2 rows and returns [5,7].
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				ContentValues values = new ContentValues();
				if (isDown)
				{
					values.put("IsDown", value);
				}
				else
				{
					values.put("IsCloud", value);
				}
				String[] args = toSqlListArgs(songNoList);
				// The same args array feeds both this update and the follow-up select, and each
				// time the placeholder count is built from args.length.
				int count = dbase.update(TBName, values, "SongNo in (" + toPlaceholders(args.length) + ")", args);
				List<Integer> list = null;
				if (updateCount == count)
				{
					// 表示该歌单歌曲已经在本地库，不需要更新列表
				}
				else
				{
					// 存在未更新的歌曲
					String sql = "Select SongNo From " + TBName + " where SongNo in (" + toPlaceholders(args.length) + ")";
					Cursor cursor = dbase.rawQuery(sql, args);
					list = toSongNOList(cursor);
					cursor.close();
				}
				return list;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<Integer>) object;
	}

	/***
	 * 更新歌曲状态
	 * @param isDown 是否是更新下载状态
	 * @param byStatus 要求的状态值（根据这个状态对自动进行更新其状态）
	 * @param value 需要设置成的状态的值
	 * @return 是否更新成功
	 */
	public boolean UpdateSongStatus(final boolean isDown, final String byStatus,final String value)
	{
		// Moves every row whose flag equals byStatus to value; for example isDown true, byStatus
		// "1" and value "2" turns all IsDown=1 rows into 2. Returns true only if at least one row
		// changed, and false whenever the result is not a Boolean.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				boolean isSuccess = false;
				ContentValues values = new ContentValues();
				String whereStr;
				if (isDown)
				{
					values.put("IsDown", value);
					whereStr = " IsDown=?";
				}
				else
				{
					values.put("IsCloud", value);
					whereStr = " IsCloud=?";
				}
				int count = dbase.update(TBName, values, whereStr, new String[] { byStatus });
				if (count > 0)
				{
					isSuccess = true;
				}
				return isSuccess;
			}
		});
		return object instanceof Boolean?(Boolean) object:false;
	}

	/***
	 * 按照歌曲歌手查询
	 * 
	 * @param word
	 *            搜索关键字
	 * @param pageIndex
	 *            分页索引（从1 开始）
	 * @param count
	 *            取得记录个数
	 * @return 根据条件符合的歌曲列表
	 */
	public List<E_Song> selectBySinger(final String word, final int pageIndex, final int count)
	{
		// Substring match on Singer, limited to rows with isDown 1 or 2. Page pageIndex, counted
		// from 1, becomes OFFSET (pageIndex-1)*count; for example pageIndex 3 with count 20 gives
		// LIMIT 20 OFFSET 40.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String sql = "Select * From " + TBName + " where  Singer like ? and (isDown=1 or isDown=2) Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { "%" + word + "%", "" + (count), "" + (pageIndex - 1) * count });
				List<E_Song> models = toModel(cursor);
				cursor.close();
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/***
	 * 查询曲目列表
	 * @param isDown
	 * @param pageIndex
	 * @param count
	 * @return 查询到的歌曲列表
	 */
	public List<E_Song> select(final boolean isDown, final int pageIndex, final int count)
	{
		// Filters on the download flags or the cloud flags, and orders by AID so that consecutive
		// pages follow one sequence.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				StringBuffer sqlStr = new StringBuffer();
				List<String> queryPam = new ArrayList<String>();
				sqlStr.append("Select * From " + TBName + " ");
				// "1=1" lets every later condition be appended starting with "and".
				sqlStr.append(" where 1=1 ");
				if (isDown)
				{
					sqlStr.append(" and (IsDown=1 or IsDown=2) ");
				}
				else
				{
					sqlStr.append(" and (IsCloud=1 or IsCloud=2) ");
				}
				sqlStr.append(" Order by AID Limit ? Offset ?  ");
				// Limit, then offset: the order in queryPam must match the order of the two
				// placeholders in the SQL.
				queryPam.add("" + (count));
				queryPam.add("" + (pageIndex - 1) * count);
				String[] strPam = new String[queryPam.size()];
				queryPam.toArray(strPam);
				Cursor cursor = dbase.rawQuery(sqlStr.toString(), strPam);
				List<E_Song> models = toModel(cursor);
				cursor.close();
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/***
	 * 查询曲目列表
	 * @param keyword
	 * @param isDown
	 * @param pageIndex
	 * @param count
	 * @return 查询到的歌曲列表
	 */
	public List<E_Song> select(final String keyword, final boolean isDown, final int pageIndex, final int count)
	{
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				StringBuffer sqlStr = new StringBuffer();
				ArrayList<String> queryPam = new ArrayList<String>();
				// The keyword is trimmed before '%' is appended, so " ab " becomes "ab%". A null
				// keyword gives "%", which matches every non-null SongName in the ORDER BY.
				String searchWord1 = (keyword == null ? "" : keyword.trim()) + "%";
				sqlStr.append("Select * From " + TBName + " ");

				sqlStr.append(" where 1=1 ");
				// The check uses the untrimmed keyword, so a keyword of only spaces passes and
				// becomes "%%", which matches any non-null text.
				if (keyword != null && !"".equals(keyword))
				{
					String searchWord = "%" + keyword.trim() + "%";
					// Four copies, one for each LIKE placeholder. They are added before the ORDER
					// BY, limit and offset values because those placeholders come later in the
					// SQL.
					queryPam.add(searchWord);
					queryPam.add(searchWord);
					queryPam.add(searchWord);
					queryPam.add(searchWord);
					sqlStr.append(" and (SongName like ? or SongSpell like ? or Singer like ? or SingerSpell like ?) ");
				}
				if (isDown)
				{
					sqlStr.append(" and (IsDown=1 or IsDown=2) ");
				}
				else
				{
					sqlStr.append(" and (IsCloud=1 or IsCloud=2) ");
				}
				// Rows whose SongName starts with the keyword score 1 and sort first; the other
				// rows keep the order SQLite returns.
				sqlStr.append(" Order by (case (SongName like ?) when 1 then 1 else 0 end) desc Limit ? Offset ?  ");
				queryPam.add(searchWord1);
				queryPam.add("" + (count));
				queryPam.add("" + (pageIndex - 1) * count);
				String[] strPam = new String[queryPam.size()];
				queryPam.toArray(strPam);
				Cursor cursor = dbase.rawQuery(sqlStr.toString(), strPam);
				List<E_Song> models = toModel(cursor);
				cursor.close();
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/***
	 * 按照歌手查找字拼音
	 * 
	 * @param keyword
	 *            关键字符
	 * @return 匹配的第一首歌曲
	 */
	public E_Song selectSpellBySinger(final String keyword)
	{
		// The trimmed keyword is bound without added '%', so it only widens the match through
		// wildcards the caller includes. "Limit 0,1" keeps the first row. With an empty keyword
		// the filter is dropped, and the first row of the table comes back.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				StringBuffer sqlStr = new StringBuffer();
				ArrayList<String> queryPam = new ArrayList<String>();
				sqlStr.append("Select * From " + TBName + " ");

				sqlStr.append(" where 1=1 ");
				if (keyword != null && !"".equals(keyword))
				{
					String searchWord = keyword.trim();
					queryPam.add(searchWord);
					sqlStr.append(" and  Singer like ? and Singer != ''  ");
				}
				sqlStr.append(" Limit 0,1  ");
				String[] strPam = new String[queryPam.size()];
				queryPam.toArray(strPam);
				Cursor cursor = dbase.rawQuery(sqlStr.toString(), strPam);
				List<E_Song> model = toModel(cursor);
				cursor.close();
				if (model != null && model.size() > 0)
				{
					return model.get(0);
				}
				// Reached with an empty list or null, and either one turns into null through the
				// instanceof check below.
				return model;
			}
		});
		return object instanceof E_Song ? (E_Song) object : null;
	}

	/***
	 * 按照歌手查找字拼音
	 * 
	 * @param keyword
	 *            歌手集合（SQL 列表形式）
	 * @return 按歌手分组的歌曲列表
	 */
	public List<E_Song> selectSpellBySingerList(final String keyword)
	{
		// Splits keyword into singer names, one placeholder each, and groups by Singer so each
		// named singer yields one row. Without a keyword there is no filter and no grouping, so
		// every row is returned.
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				StringBuffer sqlStr = new StringBuffer();
				ArrayList<String> queryPam = new ArrayList<String>();
				sqlStr.append("Select * From " + TBName + " ");

				sqlStr.append(" where 1=1 ");
				if (keyword != null && !"".equals(keyword))
				{
					String searchWord = keyword.trim();

					String[] singers = toSqlListArgs(searchWord);
					for (String singer : singers)
					{
						queryPam.add(singer);
					}
					sqlStr.append(" and  Singer in( " + toPlaceholders(singers.length) + " ) group by  Singer ");
				}

				String[] strPam = new String[queryPam.size()];
				queryPam.toArray(strPam);
				Cursor cursor = dbase.rawQuery(sqlStr.toString(), strPam);
				List<E_Song> models = toModel(cursor);
				cursor.close();
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/*************
	 * 根据歌曲编号集合查找歌曲
	 * 
	 * @param songNoList
	 * @return 找到曲目列表集合
	 */
	public List<E_Song> selectBySongNoList(final String songNoList)
	{
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String[] args = toSqlListArgs(songNoList);
				// "group by SongNo" collapses duplicate rows so that each song number appears
				// once.
				String sql = "Select * From " + TBName + " where SongNo in (" + toPlaceholders(args.length) + ") group by SongNo";
				Cursor cursor = dbase.rawQuery(sql, args);
				List<E_Song> models = toModel(cursor);
				cursor.close();

				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}
	
	/*************
	 * 根据歌曲编号集合查找歌曲
	 * 
	 * @param songNoList
	 * @return 找到曲目列表集合
	 */
	public List<E_Song> selectBySongNoList(final List<Long> songNoList)
	{
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// One query per number. For each number it keeps the first row, skips numbers with
				// no row, and returns the results in the order of the input list.
				String sql = "Select * From " + TBName + " where SongNo=?";
				List<E_Song> models = new ArrayList<E_Song>();
				List<E_Song> imodels;
				for (int i = 0; i < songNoList.size(); i++)
				{
					Cursor cursor = dbase.rawQuery(sql, new String[] {songNoList.get(i)+""});
					imodels = toModel(cursor);
					cursor.close();
					if(imodels!=null&&imodels.size()>0){
						models.add(imodels.get(0));
					}
				}
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/** 将 SQL 列表形式的字符串拆分为参数值 */
	private static String[] toSqlListArgs(String list)
	{
		// Parses an SQL-style list into raw values. Items may be bare, and are then trimmed, or
		// wrapped in single or double quotes, where a doubled quote means one quote character.
		// Example: 'O''Neil', 12 ,"x" gives [O'Neil, 12, x]. Null or blank input gives an empty
		// array.
		List<String> values = new ArrayList<String>();
		int n = list == null ? 0 : list.length();
		int i = 0;
		while (i < n)
		{
			while (i < n && Character.isWhitespace(list.charAt(i)))
				i++;
			if (i >= n)
				break;
			// The first non-space character decides whether the item is quoted or bare.
			char quote = list.charAt(i);
			if (quote == '\'' || quote == '"')
			{
				StringBuilder sb = new StringBuilder();
				i++;
				while (i < n)
				{
					char ch = list.charAt(i++);
					if (ch == quote)
					{
						// A doubled quote is kept as a single quote character. Any other closing
						// quote ends the item.
						if (i < n && list.charAt(i) == quote)
						{
							sb.append(quote);
							i++;
						}
						else
							break;
					}
					else
						sb.append(ch);
				}
				values.add(sb.toString());
				// Any text between the closing quote and the next comma is dropped.
				while (i < n && list.charAt(i) != ',')
					i++;
			}
			else
			{
				int start = i;
				while (i < n && list.charAt(i) != ',')
					i++;
				// Empty items are kept: "a,,b" gives [a, "", b]. A trailing comma adds nothing, so
				// "a," gives [a].
				values.add(list.substring(start, i).trim());
			}
			// Steps past the comma, or past the end of the string on the last item.
			i++;
		}
		return values.toArray(new String[values.size()]);
	}

	/** 生成指定个数的参数占位符 */
	private static String toPlaceholders(int size)
	{
		// Builds "?,?,?" for size 3 and an empty string for 0, so the IN list has one bound slot
		// per value.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}

	/***
	 * 转换为歌曲编号对象表单
	 * 
	 * @param cursor
	 * @return 将游标转换为 SongNo集合
	 */
	public List<Integer> toSongNOList(Cursor cursor)
	{
		// Reads column 0 of each row as an int. A null cursor gives null; otherwise the result is
		// a list, which may be empty.
		List<Integer> songNoList = null;
		if (cursor == null)
		{
			return songNoList;
		}
		songNoList = new ArrayList<Integer>();
		while (cursor.moveToNext())
		{
			int songNo = cursor.getInt(0);
			songNoList.add(songNo);
		}
		return songNoList;
	}

	public List<E_Song> toModel(Cursor cursor)
	{
		// Fills only AID, Favorites, Singer, SingerSpell, SongName and SongNo; every other E_Song
		// field keeps its default. Each of these columns must be in the result set, which the
		// "Select *" queries provide.
		List<E_Song> models = null;
		if (cursor == null)
		{
			return models;
		}
		models = new ArrayList<E_Song>();
		while (cursor.moveToNext())
		{
			E_Song item = new E_Song();
			item.AID = cursor.getInt(cursor.getColumnIndex("AID"));
			item.Favorites = cursor.getInt(cursor.getColumnIndex("Favorites"));
			item.Singer = cursor.getString(cursor.getColumnIndex("Singer"));
			item.SingerSpell = cursor.getString(cursor.getColumnIndex("SingerSpell"));
			item.SongName = cursor.getString(cursor.getColumnIndex("SongName"));
			item.SongNo = cursor.getInt(cursor.getColumnIndex("SongNo"));
			models.add(item);
		}
		return models;
	}

	public E_Song selectByAID(final int aid)
	{
		// The handler returns either an E_Song or null, so the direct cast holds.
		E_Song model = (E_Song) DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String sql = "Select * From " + TBName + " Where AID=? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { aid + "" });
				List<E_Song> models = toModel(cursor);
				cursor.close();
				if (models != null && models.size() > 0)
					return models.get(0);
				return null;
			}
		});

		return model;
	}

	public boolean deleteBySongNo(final String songNo)
	{
		Object object = DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				int count = dbase.delete(TBName, "SongNo=?", new String[] { songNo });
				// True only when at least one row with that song number was deleted.
				return count > 0;
			}
		});
		
		boolean success = (Boolean) object;
		return success;

	}

	public boolean deleteByaAID(final int AID)
	{
		Object object = DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				int count = dbase.delete(TBName, "AID=?", new String[] { AID + "" });
				return count > 0;
			}
		});
		
		boolean success = (Boolean) object;
		return success;

	}

	public boolean deleteAll()
	{
		Object object = DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// An empty where clause deletes every row. The result is true only if the table
				// held rows.
				int count = dbase.delete(TBName, "", null);
				return count > 0;
			}
		});
		
		boolean success = (Boolean) object;
		return success;
	}

	/***
	 * 查询收藏的歌曲
	 * 
	 * @param mark
	 *            收藏说明（未使用）
	 * @param pageIndex
	 *            分页索引（从1 开始）
	 * @param count
	 *            取得记录个数
	 * @return 收藏的歌曲列表
	 */
	public List<E_Song> selectFavorites(final String mark, final int pageIndex, final int count)
	{
		Object object = DBManager.Instance(mContext).executeReadableDBase(new DBHandler()
		{

			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// mark is not used. Rows are those whose SongNo appears in E_SongFavorites, paged
				// as in the other selects with OFFSET (pageIndex-1)*count.
				String sql = "Select * From " + TBName + " where SongNo in (Select SongNo From E_SongFavorites order by AddTime desc ) "
						+ "Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { "" + (count), "" + (pageIndex - 1) * count });
				List<E_Song> models = toModel(cursor);
				cursor.close();
				return models;
			}
		});
		object = object instanceof List<?> ? object : null;
		return (List<E_Song>) object;
	}

	/******
	 * 修改歌曲收藏标识
	 * 
	 * @return 是否成功
	 */
	public boolean updateFavoritesState()
	{
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// First clears the flag on every row, then sets it for the songs listed in
				// E_SNFavorites. Running these in the reverse order would wipe the flags that were
				// just set. The method returns true without checking either statement.
				String sql01 = "UPDATE " + TBName + " set Favorites=0 ";
				String sql = "UPDATE " + TBName + " set Favorites=1 Where SongNo in (Select SongNo From E_SNFavorites  ) ";
				dbase.execSQL(sql01);
				dbase.execSQL(sql);
				return null;
			}
		});
		return true;
	}
	
	/******
	 * 修改歌曲收藏标识
	 * 
	 * @return 是否成功
	 */
	public boolean updateFavoritesState(final int songNo,final boolean isFavorites)
	{
		DBManager.Instance(mContext).executeWriteableDBase(new DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				ContentValues cv=new ContentValues();
				cv.put("Favorites", isFavorites?1:0);
				// SQLite column names ignore case, so "SongNO" matches SongNo. Favorites becomes 1
				// or 0 on each matching row, and the method returns true whatever the update
				// count.
				dbase.update(TBName, cv, "SongNO=?", new String[]{songNo+""});
				return null;
			}
		});
		return true;
	}

}
