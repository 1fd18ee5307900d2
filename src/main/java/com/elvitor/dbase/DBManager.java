/*
 * Runs caller-supplied DBHandler callbacks against the app's SQLite database. Each read opens a
 * fresh DBSqliteHelper and closes the database once the handler returns. Writes share one static
 * DBSqliteHelper, which singleLine creates when the usage counter rises from 0 to 1 and closes
 * when the counter falls back to 0. Handlers can wrap their work in openTransaction and
 * closeTransaction, which record the transaction state in a static flag.
 */
package com.elvitor.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {

  /** 用于数据库增删改 */
  private static DBSqliteHelper sqlHelper;
  /** 用于数据库只读 */
  private SQLiteDatabase readableDBase;
  /** 用于多处对库置空操作 */
  private SQLiteDatabase writeableDBase;
  private static DBManager dbManager;
  private Context mContext;
  /** 开启事务标识 */
  private static boolean _isOpenTransaction = false;
  /** 对象名 */
  private String tag = DBManager.class.getName();
  /** 计数器 */
  private AtomicInteger dbHelperCounter = new AtomicInteger();

  public DBManager(Context context) {
    this.mContext = context;
  }

  /**
   * Creates the shared manager lazily; the context passed on the first call is kept for all later
   * callers.
   */
  public static DBManager Instance(Context context) {
    if (dbManager == null) {
      dbManager = new DBManager(context);
    }
    return dbManager;
  }

  /**
   * 查询数据库
   * 
   * @param dbHandler
   * @return
   */
  public synchronized Object executeReadableDBase(DBHandler dbHandler) {
    if (dbHandler == null) {
      return null;
    }
    // Because the database is closed as soon as the handler returns, any cursor has to be consumed
    // inside onHandler.
    DBSqliteHelper sqlReadHelper = new DBSqliteHelper(mContext);
    SQLiteDatabase readableDBase = sqlReadHelper.getReadableDatabase();
    Object result = dbHandler.onHandler(readableDBase);
    readableDBase.close();
    return result;
  }

  /**
   * 增删改操作
   * 
   * @param dbHandler
   * @return
   */
  public synchronized Object executeWriteableDBase(DBHandler dbHandler) {
    Object result = null;
    if (dbHandler != null) {
      // Has to run before getWritableDatabase, because it creates sqlHelper on first use. The
      // finally block reverses it even when the handler throws, so the counter cannot stay raised.
      singleLine(true);
      writeableDBase = sqlHelper.getWritableDatabase();
      try {
        result = dbHandler.onHandler(writeableDBase);
      } finally {
        writeableDBase.close();
        writeableDBase = null;
        singleLine(false);
      }
    }
    return result;
  }

  public static void openTransaction(SQLiteDatabase dbase) {
    // 判定是否开启数据库事务；
    if (dbase.inTransaction()) {
      setTransactionIsOpen(dbase.inTransaction());
    } else {
      dbase.beginTransaction();
      setTransactionIsOpen(dbase.inTransaction());
    }
  }

  public static void closeTransaction(SQLiteDatabase dbase) {
    // Marks the work as successful before ending it, so the changes are committed; the flag is
    // refreshed because an outer transaction may still be active.
    dbase.setTransactionSuccessful();
    dbase.endTransaction();
    setTransactionIsOpen(dbase.inTransaction());

  }

  private static synchronized void setTransactionIsOpen(boolean isOpen) {
    _isOpenTransaction = isOpen;
  }


  /**
   * @param isIn true 连接，false 断开
   */
  private synchronized void singleLine(boolean isIn) {
    if (isIn) { // In
      if (dbHelperCounter.incrementAndGet() == 1) {
        // 第一次访问数据库，重新实例化DBSqliteHelper同步表结构；
        Log.i(tag, "Database Execute In;");
        if (sqlHelper == null) {
          sqlHelper = new DBSqliteHelper(mContext);
        }
      }
    } else { // out
      // When the count reaches zero the helper is closed and dropped, so the next write creates a
      // new one.
      if (dbHelperCounter.decrementAndGet() == 0) {
        if (sqlHelper != null) {
          sqlHelper.close();
        }
        sqlHelper = null;
        Log.i(tag, "Database Execute Out;");
      }
    }
    Log.i(tag, "Database Execute count:" + dbHelperCounter.get());
  }

  /** 数据库操作接口 */
  public interface DBHandler {
    /**
     * Whatever the handler returns is passed back to the caller by the execute method.
     */
    Object onHandler(SQLiteDatabase db);
  }
}
