/*
 * Maps a song-list id to the path of its XML file, switching to the English variant when
 * LanguageCommon reports English as the current language. The LanguageCommon is created once per
 * instance from the given context.
 */
package com.elvitor.common;

import android.content.Context;

public class FilePathCommon {

	private Context mContext;
	private LanguageCommon lCommon;
	public FilePathCommon (Context mcContext){
		mContext = mcContext;
		lCommon = new LanguageCommon(mContext);
	}
	public static FilePathCommon model(Context mcContext){
		
		return new FilePathCommon(mcContext);
	}
	/**
	 * Ids accepted by getBaseFilePath; any other value yields an empty path.
	 */
	public static final int File_Song_Name = 1;
	public static final int File_Song_Singer = 2;
	public static final int File_Song_Dance = 3;
	public static final int File_Song_Category = 4;
	public static final int File_Song_Top = 5;
	/*
	 * 表情文件路径
	 */
	public static final String File_Expression01_Path = "x_expression01.xml";
	public static final String File_Expression02_Path = "x_expression02.xml";
	/*
	 * 获取文件路径
	 */
	public String getFilePath(int filePathId){
		String filePath = getBaseFilePath(filePathId);
		
		// The swap rewrites ".xml" wherever it appears: File_Song_Name in English gives
		// "xml/x_song_name_en.xml", while an unknown id stays "".
		if(lCommon.currentLanguageIsEN()){
			filePath = filePath.replace(".xml", "_en.xml");
		}
		
		return filePath;
	}
	public String getBaseFilePath(int filePathId){
		
		String filePath="";
		switch(filePathId)
		{		
		case File_Song_Name:
			filePath = "xml/x_song_name.xml";
			break; 
		case File_Song_Singer:
			filePath = "xml/x_song_singer.xml";
			break;
		case File_Song_Dance:
			filePath = "xml/x_song_dance.xml";
			break;
		case File_Song_Category:
			filePath = "xml/x_song_category.xml";
			break;
		case File_Song_Top:
			filePath = "xml/x_song_top.xml";
			break;
		}
		return filePath;
	}

}
