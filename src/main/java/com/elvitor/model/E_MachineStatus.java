/*
 * A snapshot of machine state: pause, vocal, volumes, ordered songs, cloud download counts and
 * rating status.
 */
package com.elvitor.model;

public class E_MachineStatus {
	public E_MachineStatus() {
	}

	public boolean PauseState = true;
	public int Pause = 0;
	public int Vocal = 0;
	public int Volumn = 0;

	public int OrderSong = 0;
	public int MIC_Volumn = 0;
	public int BOX_702 = 0;

	public int CloudDownloadSongCount = 0;
	public int CloudDownloadFirstSongCount = 0;
	
	/**
	 * 评分标注 
	 * 0 等待唱歌 
	 * 1 正在唱歌 
	 * 2 谁在唱 
	 * 3 评分摘要
	 * 4 停止评分
	 */
	public int RatingStatus = 0;
	/**
	 * Mute depends on Vocal alone, and only 0 counts as muted.
	 */
	public boolean isMute(){
		if(Vocal == 0) return true;
		else return false;
	}
}
