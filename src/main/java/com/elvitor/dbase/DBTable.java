/*
 * Builds SQL "create TABLE IF NOT EXISTS" statements as plain strings and collects them in one
 * list for the caller to run. The boolean constructor appends five tables in a fixed order: search
 * history, song info, favorites, singer info and barrage. getTableList then hands that list out.
 * Each private builder appends exactly one statement and shares the prefix field. Because of IF
 * NOT EXISTS, running the list again against an existing database leaves tables that are already
 * there unchanged.
 */
package com.elvitor.dbase;

import java.util.ArrayList;
import java.util.List;

public class DBTable {
	/**
	 * Ends with a space, and each table name adds its own leading space, giving two spaces before
	 * the name, which SQL accepts.
	 */
	private String tableFirst="create TABLE IF NOT EXISTS ";
	/**
	 * Statements sit in the order the builders ran, so a caller executing them in list order
	 * creates tables in that order.
	 */
	private List<String> tableList=new ArrayList<String>();
	
	/**
	 * Leaves the list empty; getTableList then returns an empty list.
	 */
	public DBTable(){}
	public DBTable(boolean addTable){
		// With false the list stays empty, exactly as with the no-arg constructor.
		if(addTable){
		 this.addSreachHistoryTable();
		 this.addSongTable();
		 this.addFavorites();
		 this.addSingerInfo();
		 this.addBarrageTable();
		}
		
	}
	
	/** 获取Table列表  */
	public List<String> getTableList(){
		// Returns the live field, not a copy, so anything the caller adds or removes changes this
		// object's list.
		return this.tableList;
	}
	
	/** 添加E_SreachHistory表 */
	private void addSreachHistoryTable(){
		// The statement is assembled in one buffer and added only after the closing parenthesis,
		// so the list never holds a partial statement.
		StringBuffer  sql=new StringBuffer();
		sql
		.append(this.tableFirst)
		.append(" E_SreachHistory(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",Keyword nvarchar(128)")
		.append(",Count integer")
		.append(",Source nvarchar(56)")
		.append(",UpdateTime datetime")
		.append(",AddTime datetime")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/** 添加SongInfo表 */
	private void addSongTable(){
		StringBuffer  sql=new StringBuffer();
		// SongNo is UNIQUE here, so inserting a second row with the same song number fails at the
		// database.
		sql
		.append(this.tableFirst)
		.append(" E_SongInfo(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",SongNo integer UNIQUE ")
		.append(",SongStyle nvarchar(32)")
		.append(",Language nvarchar(32)")
		.append(",SongName nvarchar(128)")
		.append(",Singer nvarchar(64)")
		.append(",Country nvarchar(32)")
		.append(",SingerSpell nvarchar(32)")
		.append(",DanceStyle nvarchar(32)")
		.append(",Category nvarchar(32)")
		.append(",SongSpell nvarchar(64)")
		.append(",Mark nvarchar(64)")
		.append(",IsDown integer")
		.append(",IsCloud integer")
		.append(",Favorites integer")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/** 添加云端歌曲SongCloud表 */
	private void addSongCloudTable(){
		StringBuffer  sql=new StringBuffer();
		// Same column layout idea as E_SongInfo but with wider text limits plus Pitch and AddTime,
		// and no download or cloud flags.
		sql
		.append(this.tableFirst)
		.append(" SongCloud(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",SongNo integer UNIQUE ")
		.append(",SongStyle nvarchar(64)")
		.append(",Language nvarchar(64)")
		.append(",SongName nvarchar(512)")
		.append(",Singer nvarchar(128)")
		.append(",Country nvarchar(64)")
		.append(",SingerSpell nvarchar(64)")
		.append(",Pitch nvarchar(64)")
		.append(",DanceStyle nvarchar(64)")
		.append(",Category nvarchar(64)")
		.append(",SongSpell nvarchar(256)")
		.append(",Mark nvarchar(128)")
		.append(",Favorites integer")
		.append(",AddTime  datetime")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/** 添加SNFavorites表 */
	private void addFavorites(){
		StringBuffer  sql=new StringBuffer();
		// Unlike E_SongInfo, SongNo has no UNIQUE constraint here, so the same song number can be
		// stored more than once.
		sql
		.append(this.tableFirst)
		.append(" E_SNFavorites(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",SongNo integer")
		.append(",Language nvarchar(64)")
		.append(",SongName nvarchar(512)")
		.append(",Singer nvarchar(128)")
		.append(",Country nvarchar(64)")
		.append(",SingerSpell nvarchar(64)")
		.append(",SongSpell nvarchar(256)")
		.append(",AddTime  datetime")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/**添加歌手表 SingerInfo*/
	private void addSingerInfo(){
		StringBuffer  sql=new StringBuffer();
		// SingerNo is text rather than integer, so lookups must compare it as a string.
		sql
		.append(this.tableFirst)
		.append(" E_SingerInfo(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",SingerNo nvarchar(64)")
		.append(",SingerName nvarchar(128)")
		.append(",SingerNameSpell nvarchar(64)")
		.append(",Mark nvarchar(64)")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/** 添加测试表TestTable */
	@SuppressWarnings("unused")
	private void addTestTable(){
		StringBuffer  sql=new StringBuffer();
		sql
		.append(this.tableFirst)
		.append(" TestTable(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",ID integer")
		.append(",Name nvarchar(512)")		
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/**添加弹幕 Barrage 表*/
	private void addBarrageTable(){
		StringBuffer  sql=new StringBuffer();
		// Column names, including their spelling, must match exactly what queries against
		// E_Barrage use.
		sql
		.append(this.tableFirst)
		.append(" E_Barrage(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",MessageID integer")
		.append(",MeesageType integer")
		.append(",UserID integer")
		.append(",UserName nvarchar(512)")
		.append(",ImagePath nvarchar(1024)")
		.append(",Message nvarchar(512)")
		.append(",ExName nvarchar(512)")
		.append(",ExValue nvarchar(512)")
		.append(",ExPath nvarchar(512)")
		.append(",AddTime  datetime")
		.append(",Remark nvarchar(512)")
		.append(")");
		this.tableList.add(sql.toString());
	}
	
	/**添加区域 Area 表*/
	@SuppressWarnings("unused")
	private void addAreaTable(){
		StringBuffer  sql=new StringBuffer();
		sql
		.append(this.tableFirst)
		.append(" E_Area(")
		.append("AID integer PRIMARY KEY AUTOINCREMENT")
		.append(",ID integer")
		.append(",AddID integer")
		.append(",AddName nvarchar(512)")
		.append(",Letter nvarchar(64)")
		.append(",Father integer")
		.append(",Selected integer")
		.append(",A_Type integer")
		.append(",Mark nvarchar(512)")
		.append(",Remark nvarchar(512)")
		.append(")");
		this.tableList.add(sql.toString());
	}

}
