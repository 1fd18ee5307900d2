/*
 * Enumerates the song and singer list files the app reads: bundled files under def/, files on the
 * card under /mnt/vod_800s/, and server-relative paths under vod/. Each constant keeps its path in
 * _value, which value() returns. getSavePath turns a constant into a file name inside the
 * directory from Common.Image_Details_Dir(). getMark, getMarkByCommon, isFiveCode and
 * getDownStatus classify constants with switch statements, so a new constant also needs checking
 * in each switch.
 */
package com.elvitor.data;

import com.elvitor.common.Common;

import java.io.File;

//　数据枚举类
public enum SongFileArgs {
	def01("def/f01.txt"),
    def02("def/f02.txt"),
    def03("def/f03.txt"),
    def04("def/f04.txt"),
    def05("def/f05.txt"),
    def06("def/f06.txt"),
    def07("def/f07.txt"),
    def08("def/f08.txt"),
    def09("def/f09.txt"),
    n001("def/pad_song_auto.txt"),
    n002("def/nsong1.txt"),
    n003("def/nsong2.txt"),
    n004("def/nsong3.txt"),
    n005("def/nsong4.txt"),
	/** 内存卡 */
	CommonSongList01("/mnt/vod_800s/pad_song_s100.txt"), CommonSongList02("/mnt/vod_800s/song_s100.txt"), CommonSongSinger01("/mnt/vod_800s/pad_singer_s100.txt"), CommonSongSinger02("/mnt/vod_800s/singer_s100.txt"), CommonSongSinger03(
			"/mnt/vod_800s/singer_info.txt"), CommonSongCloudList("/mnt/vod_800s/song_s100_diff_app.txt"), CommonSongDownLoadList("/mnt/vod_800s/s100_download_list.txt"), CommonSongCloudCompleteList(
			"/mnt/vod_800s/s100_cloud_complete_list.txt"), CommonSongListNew("/mnt/vod_800s/pad_NewAddSong.txt"), CommonSongListTop("/mnt/vod_800s/top_8.txt"), CommonSongListTop1("/mnt/vod_800s/top1_8.txt"), CommonSongListTop2(
			"/mnt/vod_800s/top2_8.txt"), CommonSongListTop3("/mnt/vod_800s/top3_8.txt"), CommonSongListTop4("/mnt/vod_800s/top4_8.txt"), CommonSongListTop5("/mnt/vod_800s/top5_8.txt"), CommonSongListTop6(
			"/mnt/vod_800s/top6_8.txt"), CommonSongListTop7("/mnt/vod_800s/top8_8.txt"), // 服务器上目录
	/** 远程服务器 */
	// 曲牌
	OnLine_CommonSongList01("vod/data/song68.txt"),
	// 新歌榜
	OnLine_CommonSongList02("vod/data/song65.txt"), OnLine_CommonSongListNew("vod/new_add_song_8.txt"),
	// 排行榜
	OnLine_CommonSongListTop("vod/totaltop0_8.txt"), OnLine_CommonSongListTop1("vod/totaltop1_8.txt"), OnLine_CommonSongListTop2("vod/totaltop2_8.txt"), OnLine_CommonSongListTop3(
			"vod/totaltop3_8.txt"), OnLine_CommonSongListTop4("vod/totaltop4_8.txt"), OnLine_CommonSongListTop5("vod/totaltop5_8.txt"), OnLine_CommonSongListTop6("vod/totaltop6_8.txt"), OnLine_CommonSongListTop7(
			"vod/totaltop8_8.txt");

	/**
	 * Returns the raw path passed to the constructor; getByCommand matches against this same text.
	 */
	public String value() {
		return _value;
	}

	/**
	 * Computed once when the enum class is initialised and never reassigned in this file.
	 */
	private static String fileSavePath = Common.Image_Details_Dir() + File.separator;

	/**
	 * Only the two online song lists are redirected to their card counterparts before the name is
	 * taken; every other constant keeps its own path. Only the text after the last '/' is kept, so
	 * OnLine_CommonSongList01 uses CommonSongList01 and yields pad_song_s100.txt in the save
	 * directory. A path with no '/' is kept whole, because lastIndexOf returns -1 and the +1
	 * starts at 0.
	 */
	public static String getSavePath(SongFileArgs file) {
		String fileStr = "";
		switch (file) {
		case OnLine_CommonSongList01:// 曲牌
			file = CommonSongList01;
			break;
		case OnLine_CommonSongList02:// 曲牌
			file = CommonSongList02;
			break;
		}
		fileStr = file.value();
		return fileSavePath + fileStr.substring(fileStr.lastIndexOf("/") + 1);
	}

	/**
	 * Set only by the constructor; getByCommand compares it with equals, so constants are found by
	 * their exact path text.
	 */
	private String _value = "";

	private SongFileArgs(String value) {
		_value = value;
	}

	/**
	 * Looks this constant up again by its own path and classifies it; because the paths shown are
	 * all distinct, the lookup finds this constant.
	 */
	public String getMark() {
		SongFileArgs common = getByCommand(_value);
		return getMarkByCommon(common);
	}

	/**
	 * Classifies only the argument and ignores the receiver. Constants not listed, such as the
	 * def, n, singer and OnLine_ ones, get an empty mark. A null argument makes the enum switch
	 * throw NullPointerException.
	 */
	public String getMarkByCommon(SongFileArgs common) {
		String mark = "";
		switch (common) {
		case CommonSongList01:
		case CommonSongList02:
			// 曲目列表
			mark = "SongAll";
			break;
		case CommonSongListNew:
			// 新歌列表
			mark = "SongNew";
			break;
		case CommonSongListTop:
			// 总排行榜
			mark = "SongTopAll";
			break;
		case CommonSongListTop1:
			// 分类排行榜1
			mark = "SongTop1";
			break;
		case CommonSongListTop2:
			// 分类排行榜2
			mark = "SongTop2";
			break;
		case CommonSongListTop3:
			// 分类排行榜3
			mark = "SongTop3";
			break;
		case CommonSongListTop4:
			// 分类排行榜4
			mark = "SongTop4";
			break;
		case CommonSongListTop5:
			// 分类排行榜5
			mark = "SongTop5";
			break;
		case CommonSongListTop6:
			// 分类排行榜6
			mark = "SongTop6";
			break;
		case CommonSongListTop7:
			// 分类排行榜7
			mark = "SongTop7";
			break;
		case CommonSongCloudCompleteList:
			// 已下载歌曲列表
			mark = "SongDownCompleteList";
			break;
		case CommonSongDownLoadList:
			// 下载歌曲列表
			mark = "SongDownList";
			break;
		case CommonSongCloudList:
			// 增量更新列表
			mark = "SongCloudList";
			break;
		}
		return mark;
	}

	/**
	 * Linear scan over values() in declaration order; returns the first constant whose path equals
	 * command exactly, or null when none does, which includes a null command.
	 */
	public static SongFileArgs getByCommand(String command) {
		SongFileArgs[] tcommands = SongFileArgs.values();
		for (SongFileArgs acommand : tcommands) {
			if (acommand._value.equals(command)) {
				return acommand;
			}
		}
		return null;
	}

	/**
	 * 判断是否是5个code子
	 * 
	 * @param common
	 * @return
	 */
	public boolean isFiveCode(SongFileArgs common) {
		// True only for CommonSongList02; the receiver plays no part in the result.
		boolean isFiveCode = false;
		switch (common) {
		case CommonSongList02:
			isFiveCode = true;
			break;
		}
		return isFiveCode;
	}

	/**
	 * 获取自动下载状态
	 * 
	 * @param common
	 * @return
	 */
	public char getDownStatus(SongFileArgs common) {
		// Defaults to '1' and gives '0' only for CommonSongCloudList.
		char status = '1';
		switch (common) {
		case CommonSongCloudList:
			status = '0';
			break;
		}
		return status;
	}
}
