/*
 * A song record used by the list, favorite and download code. Code fields start at "-1", and
 * Favorites 1 marks a favorite.
 */
package com.elvitor.model;

import java.util.Date;

public class E_Song implements Comparable {
	public int AID;
	public long SongNo;
	public String SongName;
	public String Singer;
	public String SongSpell;

	public String SingerSpell;
	public String SongStyle = "-1";
	public String Language = "-1";
	public String Country = "-1";
	public int SongLength = 0;
	public String Pitch = "-1";
	public String DanceStyle = "-1";
	public String Category = "-1";
	public int PlayTime = 0;
	public String Mark = "Song";
	public String Mark1 = "";
	public int Favorites = 0;
	/**
	 * IsDown and IsCloud are flag characters that start at '0'.
	 */
	public char IsDown = '0';
	public char IsCloud = '0';
	public Date AddTime = new Date();
	public int ListPosition;// 列表中的位置

	public String Volume; // 音量
	public String MaxVolume;
	public String MP3BgName; // 没有人声的背景音乐名称
	public String ScreenStyle; // 屏幕样式
	public String SongSaveType; // 文件存类型
	public String AudioStreamRate; // 音频流比特率(延时时间)
	public String SqlStr;

	// 下载状态
	public E_CloudSongDownloadStatus DownloadSongStatus;

	/**
	 * Every pair compares as equal, so a stable sort leaves the songs in their current order.
	 */
	@Override
	public int compareTo(Object another) {
		return 0;
	}
}
