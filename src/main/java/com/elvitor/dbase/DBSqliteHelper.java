/*
 * Opens the database named by Common.DB() at schema version 29. Its tables come from the
 * statements in DBTable(true).getTableList(), run when the database is first created and again on
 * every upgrade. An upgrade from version 28 or earlier also copies favourite songs into
 * E_SNFavorites.
 */
package com.elvitor.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvitor.common.Common;

import java.util.List;

public class DBSqliteHelper extends SQLiteOpenHelper {
  // 如果需要对表进行字段修改请将数据库版本+1
  public static final int DATABASE_VERSION = 29;
  public static final String DATABASE_NAME = Common.DB();
  private Context mContext;

  public DBSqliteHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.mContext = context;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    this.createTable(sqLiteDatabase);
  }

  private void createTable(SQLiteDatabase dbase) {
    List<String> tableList = new DBTable(true).getTableList();
    // A null or empty statement list leaves the database untouched.
    if (tableList != null && tableList.size() >= 1) {
      for (String item : tableList) {
        dbase.execSQL(item);
      }
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    if (newVersion > oldVersion) {
      // The table statements run before the copy, because the insert reads E_SNFavorites,
      // E_SongInfo and E_SongFavorites.
      this.createTable(sqLiteDatabase);
      this.upFavorites(sqLiteDatabase, oldVersion);
    }
  }

  private void upFavorites(SQLiteDatabase sqLiteDatabase, int version) {
    // Copies song details from E_SongInfo for each SongNo in E_SongFavorites that E_SNFavorites
    // lacks, so songs already present are skipped; AddTime is SQLite's Datetime('now'), which is
    // in UTC.
    if (version <= 28) {
      String sql =
          "Insert Into E_SNFavorites (SongNo,Language,SongName,Singer,Country,SingerSpell,SongSpell,AddTime) select SongNo,Language,SongName,Singer,Country,SingerSpell,SongSpell,Datetime('now') From E_SongInfo Where SongNo in (Select SongNo From E_SongFavorites Where SongNo not in(Select SongNo From E_SNFavorites))";
      sqLiteDatabase.execSQL(sql);
    }
  }
}
