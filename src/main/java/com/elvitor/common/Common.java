/*
 * Sets up the app's storage and one-time startup state. Load picks a root directory on external
 * storage, falling back to the app's private data directory, and creates the subfolders. On its
 * first run it records screen size, use times and version into preferences, copies bundled assets
 * (video, database, song list) where they are missing, and resets the machine-connection flags.
 * Folder paths are rebuilt from the mutable AppRootDir on every call. createDir uses the Runnable
 * implementation by calling run() directly on the calling thread.
 */
package com.elvitor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.dbase.SharePreHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Common implements Runnable {

	/*****************************
	 * 常量
	 ************************************/
	public final static String AppName = "KrisYinWang";
	/** sharepreference File Name **/
	public static final String P_MainSetting = "KrisYinWang_main_setting";
	public static final String P_VersionName = "P_VersionName";
	/** 版本号码 */
	public static final String P_VersionCode = "P_VersionCode";
	public static final String P_Use_Last_Time = "P_Use_Last_Time";
	public static final String P_Use_Current_Time = "P_Use_Current_Time";
	public static final String P_ScreenHeight = "P_ScreenHeight";
	public static final String P_ScreenWidth = "P_ScreenWidth";
	public static final String P_DB_Upgrade = "P_DB_Upgrade_09";
	public static final String P_AppStartGuide = "P_AppStartGuide_05";
	public static final String Client_Key = "YOUR_CLIENT_KEY";

	public static final String P_Location_Lng = "P_Location_Lng";
	public static final String P_Location_Lat = "P_Location_Lat";
	public static final String P_Location_Address_Detail = "P_Location_Address_Detail";

	/**
	 * Set by Load before setAppIsNotFirstOpen() runs, so it keeps reporting a first launch for the
	 * process until Load's one-time block runs again.
	 */
	private static boolean _isAppFirstStart = false;

	public static boolean isAppFirstStart() {
		return _isAppFirstStart;
	};

	/****************************** ROOT DIR *********************************/
	public static String AppRootDir = Environment.getExternalStorageDirectory() + File.separator
																+ AppName;
	/**
	 * Computed once at class initialization from the root at that moment; textual order makes
	 * AppRootDir already set. Load rebuilds this path when it switches the root. The folder
	 * methods below need no such step because they build their paths on every call.
	 */
	public static String KrisVideo = OtherDir() + File.separator + ".1.avi";
	public static String GetAppRootDir() {
		return AppRootDir;
	}

	public static String Image_Cache_Dir() {
		return AppRootDir + File.separator + ".cacheImage";
	}

	public static String Image_Details_Dir() {
		return AppRootDir + File.separator + ".Details";
	}
	
	public static String Image_ListThumbDir() {
		return AppRootDir + File.separator + ".ListThumb";
	}
	
	public static String OtherDir() {
		return AppRootDir + File.separator + ".Other";
	}

	public static String User_Root_Dir() {
		return AppRootDir + File.separator + "User";
	}

	public static String DB() {
		return AppRootDir + File.separator + ".KrisDB.db";
	}

	/**
	 * Guards the one-time block in Load; Load(boolean, Context) can reset it.
	 */
	private static boolean isLoaded = false;
	
	public static String getRootDir() {
		mkdir(AppRootDir);
		return AppRootDir;
	}

	public static void Load(Context context) {
		// Runs on every call, even after the one-time block. If the external root cannot be
		// created, the root moves to the parent of the internal files directory and the video path
		// is rebuilt from it.
		boolean succ = mkdir(AppRootDir);
		if (!succ) {
			AppRootDir = context.getFilesDir().getParent();
			KrisVideo = OtherDir() + File.separator + ".1.avi";
		}

		if (!isLoaded) {
			isLoaded = true;
			// Anonymous ArrayList subclass; serialVersionUID is declared because ArrayList is
			// Serializable.
			List<String> dirList = new ArrayList<String>() {
				private static final long serialVersionUID = 1L;
			};

			dirList.add(context.getFilesDir().toString());

			dirList.add(AppRootDir);
			dirList.add(User_Root_Dir());

			dirList.add(Image_Details_Dir());
			dirList.add(Image_Cache_Dir());
			dirList.add(Image_ListThumbDir());
			dirList.add(OtherDir());
			createDir(dirList);

			SharePreHelper spHelper = SharePreHelper.model(context);
			SharePreCommon shareCommon = SharePreCommon.model(context);

			// 取得当前缩放后的屏幕参数
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			spHelper.putInt(P_ScreenWidth, dm.widthPixels);
			spHelper.putInt(P_ScreenHeight, dm.heightPixels);

			// Shifts the timestamps: the previous session's current time becomes the last-use
			// time, and now becomes the current time. On a fresh install both end up as now.
			Date useLastTime = spHelper.getDate(P_Use_Current_Time, new Date());
			spHelper.putDate(P_Use_Last_Time, useLastTime);
			spHelper.putDate(P_Use_Current_Time, new Date());
			
			// Written before the first-start branch below reads the same setting back through the
			// no-arg overload.
			shareCommon.Version_IsVietnam(false);
			int versionCode = 0;
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
				spHelper.putString(P_VersionName, info.versionName);

				versionCode = info.versionCode;
				spHelper.putInt(P_VersionCode, versionCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			_isAppFirstStart = shareCommon.isAppFirstOpen();

			if(_isAppFirstStart){
				// nextInt(100000) yields 0 to 99999, which is appended to a fixed prefix to form
				// the default user name; for example, index 4271 gives the prefix followed by
				// 4271.
				int index=new Random().nextInt(100000);
				shareCommon.setUserName("音王"+index);
				
				boolean IsVietnam=shareCommon.Version_IsVietnam();
				
				if(IsVietnam){
					LanguageCommon lcommon=new LanguageCommon(context);
					lcommon.switchLanguage(Locale.GERMAN);
				}
			}
			
			boolean DBUpgrade = shareCommon.getBoolean(P_DB_Upgrade, false);

			// Runs once per preference key: after the flag is stored, this branch is skipped.
			// Deleting the database before loadDefaultDB makes the bundled copy replace it. For
			// example, versionCode 12 deletes the file, while 20 keeps it.
			if (!DBUpgrade) {
				shareCommon.putBoolean(P_DB_Upgrade, true);
				
				if(versionCode<=15){
					deleteFile(DB());
				}
				// 删除原先数据库重新加载
			}
			
			loadDefaultVideo(context);
			
			loadDefaultDB(context);
			
			loadDefaultText(context);
			
			shareCommon.setAppIsNotFirstOpen();
			
			// Connection state is reset on each run of the one-time block, so a session never
			// starts with stale machine status.
			shareCommon.MachineIsLinkSet(false);
			shareCommon.MachineIsConnecting(false);
			shareCommon.MachineOrderSongCount(0);
			shareCommon.setMachineIsOnline(false);
			shareCommon.setMachineIsOnlineIP(null);
			
			// Fully qualified because this class's own simple name is also Common.
			com.elvitor.util.Common ucommon=new com.elvitor.util.Common();
			ucommon.readCP949(context);			
		}
		
	}

	/**
	 * Only the read-write mounted state counts; a read-only mount returns false.
	 */
	public static boolean isSDCardMounted() {
		String state = android.os.Environment.getExternalStorageState();
		return state.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Copies the bundled asset only when the target file is absent. The buffer is sized from
	 * available() and filled with readFully. An IOException is printed and swallowed, so Load
	 * continues.
	 */
	private static void loadDefaultVideo(Context context){
		File file = new File(KrisVideo);

		if (!file.exists()) {
			try {
				InputStream iStream = context.getAssets().open("1.avi");

				int length = iStream.available();

				byte[] fileByte = new byte[length];

				new DataInputStream(iStream).readFully(fileByte);
				iStream.close();

				file.createNewFile();
				OutputStream writer = new FileOutputStream(file);
				writer.write(fileByte, 0, fileByte.length);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Same copy-if-absent pattern for the database. It runs after the upgrade step, so a file
	 * deleted there is restored from the asset.
	 */
	private static void loadDefaultDB(Context context){
		File file = new File(DB());

		if (!file.exists()) {
			try {
				InputStream iStream = context.getAssets().open("db/KrisDB.db");

				int length = iStream.available();

				byte[] fileByte = new byte[length];

				new DataInputStream(iStream).readFully(fileByte);
				iStream.close();

				file.createNewFile();
				OutputStream writer = new FileOutputStream(file);
				writer.write(fileByte, 0, fileByte.length);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same pattern; the target path comes from SongFileArgs for the CommonSongList01 entry.
	 */
	private static void loadDefaultText(Context context){
		String filepath=SongFileArgs.getSavePath(SongFileArgs.CommonSongList01);
		File file = new File(filepath);

		if (!file.exists()) {
			try {
				InputStream iStream = context.getAssets().open("songd.txt");

				int length = iStream.available();

				byte[] fileByte = new byte[length];

				new DataInputStream(iStream).readFully(fileByte);
				iStream.close();

				file.createNewFile();
				OutputStream writer = new FileOutputStream(file);
				writer.write(fileByte, 0, fileByte.length);
				writer.flush();
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends item and ".jpg" to a fixed base URL as-is; for example, item 42 makes the URL end in
	 * /42.jpg.
	 */
	public static String getSingerImgUrl(String item){
		return "http://singer-images.example/krisimagesi/"+item+".jpg";
	}
	
	/**
	 * Assigns the guard directly: passing false lets the one-time block run again, and passing
	 * true makes this call skip it.
	 */
	public static void Load(boolean reload, Context context) {
		isLoaded = reload;
		Load(context);
	}

	/**
	 * Runs synchronously, because run() is called directly and not on a new Thread.
	 */
	public static void createDir(List<String> dirs) {
		Common cmm = new Common();
		cmm.setDirList(dirs);
		cmm.run();
	}
	
	private static void deleteFile(String filePath){
		File file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void createDir(String dir) {
		List<String> dirs = new ArrayList<String>() {
			private static final long serialVersionUID = 1L;
		};
		dirs.add(dir);
		createDir(dirs);
	}

	protected void setDirList(List<String> dirs) {
		_dirList = dirs;
	}

	private List<String> _dirList = null;

	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo info = null;
		try {
			PackageManager manager = context.getPackageManager();
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Returns true when the directory already exists or mkdirs creates it. Returns false when a
	 * regular file has that name (which is logged) or when creation fails.
	 */
	public static boolean mkdir(String path) {
		boolean result = false;

		File ff = new File(path);

		if (!ff.exists()) {
			result = ff.mkdirs();
		} else {
			if (ff.isDirectory()) {
				result = true;
			} else {
				Log.i("command", "新建目录失败，因为给定的目录路径已经存在同名的文件");
			}
		}
		return result;
	}

	@Override
	public void run() {
		// A null list does nothing; each failing entry is reported and the remaining entries are
		// still attempted.
		if (_dirList != null) {
			for (String item : _dirList) {
				try {
					boolean success =mkdir(item);
					
					if (!success) {
						System.err.println("Dir '" + item + "' create fail! ");
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("create dir fail:" + e.getMessage());
				}

			}
		}
	
	}

}
