/*
 * Downloads groups of song-list files from the machine on a background thread and reports through
 * an optional Handler. Each pass points the shared util.Common settings (mode, server address from
 * the saved QR-scan IP, temp folder) at a .tmp folder beside the first file. Each file that
 * Command.netModeReadFile fetches lands there as tmp.txt and is renamed to that file's save path.
 * Messages are 300002 for each saved file, 300005 for progress, then 300003 or 300004 when the
 * pass ends.
 */
package com.elvitor.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.ThreadCommon;
import com.elvitor.util.Command;
import com.elvitor.util.Common;

import java.io.File;

/**
 * @Title: 歌曲列表下载 (fetches the machine's song-list files over TCP 7779 to SongFileArgs.getSavePath)
 */
public class SongListCommon {
	/**
	 * The local song and singer lists, fetched in this order by refreshSongList.
	 */
	private static final SongFileArgs[] songList = { SongFileArgs.CommonSongList01, SongFileArgs.CommonSongList02,
			SongFileArgs.CommonSongSinger01, SongFileArgs.CommonSongSinger02, SongFileArgs.CommonSongSinger03,
			SongFileArgs.CommonSongCloudList, SongFileArgs.CommonSongDownLoadList, SongFileArgs.CommonSongCloudCompleteList,
			SongFileArgs.CommonSongListNew, SongFileArgs.CommonSongListTop, SongFileArgs.CommonSongListTop1,
			SongFileArgs.CommonSongListTop2, SongFileArgs.CommonSongListTop3, SongFileArgs.CommonSongListTop4,
			SongFileArgs.CommonSongListTop5, SongFileArgs.CommonSongListTop6, SongFileArgs.CommonSongListTop7 };
	private static final SongFileArgs[] songListOnLine = { SongFileArgs.OnLine_CommonSongList01,
			SongFileArgs.OnLine_CommonSongList02, SongFileArgs.OnLine_CommonSongListNew, SongFileArgs.OnLine_CommonSongListTop,
			SongFileArgs.OnLine_CommonSongListTop1, SongFileArgs.OnLine_CommonSongListTop2,
			SongFileArgs.OnLine_CommonSongListTop3, SongFileArgs.OnLine_CommonSongListTop4,
			SongFileArgs.OnLine_CommonSongListTop5, SongFileArgs.OnLine_CommonSongListTop6,
			SongFileArgs.OnLine_CommonSongListTop7 };
	/**
	 * Only these two are fetched by refreshDownloadList, which ends with 300004.
	 */
	private static final SongFileArgs[] downloadList = { SongFileArgs.CommonSongCloudCompleteList,
			SongFileArgs.CommonSongDownLoadList };
	private SharePreCommon shareComm;
	private Handler _handler;

	public SongListCommon(Context context) {
		shareComm = SharePreCommon.model(context);
	}

	public void setHandler(Handler handler) {
		_handler = handler;
	}

	public static String getFilePath(SongFileArgs fileArgs) {
		return SongFileArgs.getSavePath(fileArgs);
	}

	public void refreshSongList() {
		refresh(songList, 300003);
	}

	public void refreshSongListOnLine() {
		refresh(songListOnLine, 300003);
	}

	public void refreshDownloadList() {
		refresh(downloadList, 300004);
	}

	/**
	 * files[0] is read to place the temp folder, so an empty array fails before any message is
	 * sent.
	 */
	private void refresh(final SongFileArgs[] files, final int doneWhat) {
		ThreadCommon.model().Run(null, new ThreadCommon.IThreadCallBack() {
			@Override
			public void CallBack(ThreadCommon.ThreadArgs threadArgs) {
				// util.Common and tmp.txt are shared by every fetch
				synchronized (SongListCommon.class) {
					File tmpDir = new File(new File(getFilePath(files[0])).getParentFile(), ".tmp");
					tmpDir.mkdirs();
					Common.ktv_mode = 1;
					Common.s_server_ip = RemoteCommon.host(shareComm.getQRScanIPAddress());
					Common.inandon_dir = tmpDir.getPath() + File.separator;
					for (int i = 0; i < files.length; i++) {
						// 0 = received; 3/4/5 = the machine has no such file or is not there: skip it
						if (Command.netModeReadFile(files[i].value(), false) == 0
								&& new File(Common.inandon_dir + "tmp.txt").renameTo(new File(getFilePath(files[i])))) {
							send(300002, 0, new Object[] { getFilePath(files[i]), files[i] });
						}
						// Example: with 17 files, i=0 gives 100/17 = 5 and i=16 gives 100, so the
						// last progress message is always 100%.
						int percent = (i + 1) * 100 / files.length;
						send(300005, percent, percent + "%");
					}
					// Sent even when files were skipped, so it marks the end of the pass rather
					// than full success.
					send(doneWhat, 0, null);
				}
			}
		});
	}

	private void send(int what, int arg1, Object obj) {
		// Without a handler the download still runs and its messages are dropped.
		if (_handler != null) {
			Message msg = _handler.obtainMessage(what, arg1, 0, obj);
			_handler.sendMessage(msg);
		}
	}
}
