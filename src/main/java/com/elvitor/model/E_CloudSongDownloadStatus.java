package com.elvitor.model;

/**
 * Both status codes start at -2, the empty state. Percent and the disk figures start at 0.
 */
public class E_CloudSongDownloadStatus {
	// 云端下载列表状态
	/**
	 * -1 无连接线 -2 空状态 0 已连接线 1 读取中 2 出错
	 */
	public int ListDownloadStatus = -2;

	// 单曲下载状态
	/**
	 * -1 无连接线 -2 空状态 0 已连接线 1 下载中 2 成功 3 失败
	 */
	public int SongDownloadStatus = -2;

	public int Percent = 0;

	public int DiskFreeSpace = 0;

	public int DiskSize = 0;
}
