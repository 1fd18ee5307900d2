/*
 * Reads fixed-width text records of songs and singers in a configurable charset (GBK by default),
 * parses each line into an E_Song or E_SingerInfo, and hands them in batches of thirty to a
 * registered ICallBack. getInputReader opens the file and stores its length in _fileLength, which
 * the batch readers compare against a resume offset kept in shared preferences under the file
 * name. readSongList instead returns one page of songs from a given character offset and records
 * where it stopped. Song lines of 66 characters or less are parsed by get5CodeEnter, longer ones
 * by get8CodeEnter, and each song carries a REPLACE INTO statement built for the configured table.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.common.SpellCommon;
import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.dbase.SharePreCommon;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.model.E_Song;
import com.elvitor.model.E_SongThread;
import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.BitList;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class _OldTextFileRead {
	/**
	 * Charset used both to decode the reader and to turn each line back into bytes, so that names
	 * can be sliced at fixed byte offsets.
	 */
	public String TextCoder = "GBK";
	/**
	 * Set from available() when getInputReader opens the stream; the two-argument readers only
	 * proceed while it exceeds the stored offset, so they rely on an earlier getInputReader call.
	 */
	private int _fileLength = 0;
	private int _fileReadedPosition = 0;
	private boolean isUseTransaction = false;
	private String SongTableName = "E_SongInfo";
	private Context mContext;
	/**
	 * Batch size for listener notifications; nothing shown changes it.
	 */
	private int _readSongSize = 30;
	private ICallBack _notify = null;
	private boolean _isFive = false;
	private DBCommon _comm = DBCommon.model();
	public int getFileReadedPosition(){
		return _fileReadedPosition;
	}
	public _OldTextFileRead(Context context){
		mContext = context;
	}
	public _OldTextFileRead(){
		
	}
	public void setContext(Context context){
		mContext = context;
	}
	/**
	 * Returns null when the path does not exist or cannot be opened, and callers treat null as
	 * nothing to read.
	 */
	public InputStream getInputStream(String filePath) {
		File f = new File(filePath);
		if(!f.exists())
			return null;
		FileInputStream iStream = null;
		try {
			iStream = new FileInputStream(filePath);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			iStream = null;
		}
		return iStream;
	}
	/**
	 * Besides building the reader, stores the stream length in _fileLength as a side effect, which
	 * the readers below depend on.
	 */
	public InputStreamReader getInputReader(String filePath) {
		InputStream iStream = getInputStream(filePath);
		InputStreamReader iReader = null;
		if(iStream == null)
			return null;
		try{
			iReader = new InputStreamReader(iStream,TextCoder);
			_fileLength = iStream.available();
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}catch(IOException e2){
			e2.printStackTrace();
		}
		return iReader;
	}
	public void setIsUserTransaction(boolean use){
		isUseTransaction = use;
	}
	public void setSongTableName(String name){
		SongTableName = name;
	}
	public void setDataListener(ICallBack cBack){
		_notify = cBack;
	}
	public void readFileBackToListener(SongFileArgs param){
		String savePath = SongFileArgs.getSavePath(param);
		InputStreamReader iReader =  getInputReader(savePath);
		readFileBackToListener(param,iReader);
	}
	/**
	 * Resumes from the offset stored for the file name, parses each line, attaches its SQL, and
	 * sends an E_SongThread holding the file name, the running character count and the batch. A
	 * line that throws is printed and skipped.
	 */
	public void readFileBackToListener(SongFileArgs param,InputStreamReader iReader){
		if(iReader == null)
			return;
		String fileName = param.value();
		String mark = param.getMark();
		boolean isFive = param.isFiveCode(param);
		List<E_Song> sList = new ArrayList<E_Song>();
		BufferedReader bRead = new BufferedReader(iReader);
		String str;
		int readedCount = 0;
		int readedLength = 0;
		try {
			// A negative num means read, so this returns the stored offset, or 0 when none is
			// stored.
			readedLength = getSetReaded(fileName,-1);
			if(_fileLength > readedLength){
				if(readedLength > 0 ){
					// Backs up one short record before resuming; a stored 1000 skips 934
					// characters, and counting restarts from 934.
					long skip = readedLength - 66;
					try{
						bRead.skip(skip);
					}catch(Exception e){
						e.printStackTrace();
					}
					readedCount = readedLength - 66;
				}
				while((str = bRead.readLine()) != null){
					
					E_Song model;
					try{
						int cou = str.length();
						readedCount += cou;
						// Record length picks the layout: 66 characters or fewer is the short
						// format, anything longer is the long format.
						if(cou <= 66)
							model = get5CodeEnter(str,mark,isFive);
						else 
							model = get8CodeEnter(str,mark);
						model.SqlStr = getSqlInsert(model);
						sList.add(model);
						if(sList.size() >= _readSongSize){
							if(_notify != null){
								E_SongThread SongArgs = new E_SongThread(fileName,readedCount,sList);
								SongArgs.isUseTransaction = isUseTransaction;
								_notify.notify(0, SongArgs);
								sList = new ArrayList<E_Song>();
							}
						}
						
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// A size is never negative, so a final notify is sent even when the list is empty.
				if(sList.size() >=0){
					if(_notify != null){
						E_SongThread SongArgs = new E_SongThread(fileName,readedCount,sList);
						SongArgs.isUseTransaction = isUseTransaction;
						_notify.notify(0, SongArgs);
						sList = new ArrayList<E_Song>();
					}
				}
			}
			bRead.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * With num of 0 or more, stores it under fileName and returns 0; with a negative num, only
	 * reads the stored value.
	 */
	public int getSetReaded(String fileName,int num){
		if(num > -1)
			SharePreCommon.model(mContext).putInt(fileName,num);
		else 
			return SharePreCommon.model(mContext).getInt(fileName, 0);
		return 0;
	}
	/**
	 * Returns null when the file is missing or start is not below _fileLength. The mark is empty
	 * and isFive is false here, so the layout depends only on the parsed SongNo. Because the size
	 * check follows each add, num 0 still returns one song.
	 */
	public List<E_Song> readSongList(SongFileArgs param,int start,int num){
		List<E_Song> sList = null;
		String savePath = SongFileArgs.getSavePath(param);
		boolean isFive = false;
		InputStreamReader iReader =  getInputReader(savePath);
		String str;
		String mark = "";
		if(iReader != null && _fileLength > start){
			sList = new ArrayList<E_Song>();
			
			BufferedReader bRead = new BufferedReader(iReader);
			_fileReadedPosition = 0;
			try {
				if(start > 0){
					bRead.skip(start);
					// Afterwards holds start plus the length of every line read, excluding line
					// terminators.
					_fileReadedPosition = start;
				}
				while((str = bRead.readLine()) != null){
					E_Song model;
					try{
						int cou = str.length();
						_fileReadedPosition += cou;
						if(cou <= 66)
							model = get5CodeEnter(str,mark,isFive);
						else 
							model = get8CodeEnter(str,mark);
						sList.add(model);
						if(sList.size() >= num)
							break;
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				bRead.close();
			}catch(IOException e2){
				e2.printStackTrace();
			}
			
		}
		
		return sList;
	}
	public void readSingerFileBackToListener(String fileName){
		InputStreamReader iReader =  getInputReader(fileName);
		readSingerFileBackToListener(fileName, iReader);
	}
	public void readSingerFileBackToListener(String fileName,InputStreamReader iReader){
		if(iReader == null)
			return;
		List<E_SingerInfo> sList = new ArrayList<E_SingerInfo>();
		BufferedReader bRead = new BufferedReader(iReader);
		String str;
		int readedCount = 0;
		int readedLength = 0;
		try {
			readedLength = getSetReaded(fileName,-1);
			if(_fileLength > readedLength){
				if(readedLength > 0 ){
					// Singer records back up 16 characters instead of 66, in the same way as the
					// song reader.
					long skip = readedLength - 16;
					try{
						bRead.skip(skip);
					}catch(Exception e){
						e.printStackTrace();
					}
					readedCount = readedLength - 16;
				}
				while((str = bRead.readLine()) != null){
					try{
						int cou = str.length();
						readedCount += cou;
						E_SingerInfo model = getSingerByString(str);
						sList.add(model);
						if(sList.size() >= _readSongSize){
							if(_notify != null){
								_notify.notify(0, sList);
								sList = new ArrayList<E_SingerInfo>();
								// Unlike the song reader, this one saves its progress after each
								// full batch, but only when a listener is set; the final partial
								// batch does not update the stored offset.
								getSetReaded(fileName,readedCount);
							}
						}
						
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(sList.size() >=0){
					if(_notify != null){
						_notify.notify(0, sList);
						sList = new ArrayList<E_SingerInfo>();
					}
				}
			}
			bRead.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Splits a singer line by position: for "0012ABC  9" it gives SingerNo "0012", SingerName
	 * "ABC" (from index 4 up to the last character, trimmed) and Mark "0, 9,". Lines shorter than
	 * four characters throw, and the caller skips them.
	 */
	private E_SingerInfo getSingerByString(String str){
		E_SingerInfo model = new E_SingerInfo();
		model.AddTime = new Date();
		model.Mark = str.substring(0,1) +"," +  str.substring(str.length() - 2) + ",";
		model.SingerNo = str.substring(0,4);
		model.SingerName = str.substring(4,str.length() - 1).trim();
		model.SingerNameSpell = SpellCommon.getFirstLetter(model.SingerName);
		return model;
	}
	/**
	 * Byte view and character cursor of the line being parsed; each parse call replaces them.
	 */
	private BitList byList_five,byList_e;
	private StringRead sRead_five , sRead_e ;
	/**
	 * Converts the whole line's bytes to a number. A result of 0 or less, or isFive, selects the
	 * 5-digit layout, where the name starts at byte 7 and the singer at byte 27. Otherwise the
	 * name starts at byte 10 and the singer at byte 30.
	 */
	public E_Song get5CodeEnter(String str,String mark,boolean isFive){
		E_Song model = new E_Song();
		 byList_five = new BitList(BitConvert.getBytes(str, TextCoder));
		 sRead_five = new StringRead(str);
		 model.SongNo = BitConvert.toLong(byList_five.getBytes());
		 boolean CheckNo = model.SongNo <= 0;
		 
		if(CheckNo == true  || isFive == true){ //5位编码
			model.SongName = BitConvert.toString(byList_five.get(7, 20),TextCoder);
			model.Singer = BitConvert.toString(byList_five.get(27, 10),TextCoder);
			model.SongNo = _comm.toInt(sRead_five.read(5));
		 }
		else{  // 8位编码
			 model.SongName = BitConvert.toString(byList_five.get(10, 20),TextCoder);
			 model.Singer = BitConvert.toString(byList_five.get(30, 10),TextCoder);
			 model.SongNo = _comm.toInt(sRead_five.read(8));
		}
		// From here, fields are read in characters by the StringRead cursor, while the names above
		// were cut by bytes, so multi-byte names keep the two views aligned only through the skips
		// below.
		model.SongStyle = sRead_five.read(1);
		model.Language = sRead_five.read(1);
		// Skips the untrimmed decoded name and singer so the cursor lands on Country; trimming
		// waits until the end for this reason.
		sRead_five.read(model.SongName.length());
		sRead_five.read(model.Singer.length());
		model.Country = sRead_five.read(1);
		model.SingerSpell = "" + sRead_five.read(5); 
		sRead_five.read(1);
		model.SongLength = model.SongName.length(); 
		model.Pitch = ""+ sRead_five.read(1);  
		model.DanceStyle = ""+ sRead_five.read(1); 
		model.Category = ""+ sRead_five.read(1); 
		model.SongSpell = sRead_five.read(10);  
		model.MP3BgName = sRead_five.read(3);
		model.MaxVolume =  ""+ sRead_five.read(1);
		model.ScreenStyle =  ""+ sRead_five.read(1);
		 
		model.AudioStreamRate = "";
		model.Favorites = 0;
		model.Mark = mark;
		model.PlayTime = 0;
		model.SongSaveType ="";
		model.Volume ="";
		model.SongName = model.SongName.trim();
		model.Singer = model.Singer.trim();
		return model;
	}
	
	/**
	 * The statement lists 13 columns; SongNo is emitted unquoted, Favorites is quoted, and every
	 * text value passes through sqliteEscape. REPLACE makes a re-imported record overwrite a row
	 * whose unique key conflicts instead of failing.
	 */
	private String getSqlInsert(E_Song model){
		StringBuffer sb = new StringBuffer();
		sb.append(" Replace Into ");
		sb.append(" " + SongTableName);
		sb.append("(SongNo,SongStyle,Language,SongName,Singer,Country,SingerSpell,DanceStyle,Category,SongSpell,Favorites,AddTime,Mark) ");
		sb.append(" VALUES(");
		sb.append(model.SongNo);
		sb.append(" ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.SongStyle)));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.Language)));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(model.SongName));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(model.Singer));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.Country)));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(model.SingerSpell));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.DanceStyle)));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.Category)));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.SongSpell)));
		sb.append("' ,'");
		sb.append(model.Favorites);
		sb.append("' ,'");
		sb.append(DBCommon.model().dateToString(model.AddTime));
		sb.append("' ,'");
		sb.append(DBCommon.model().sqliteEscape(String.valueOf(model.Mark)));
		sb.append("')");
		return sb.toString();
	}
	/**
	 * Long layout: 8-character number, a 60-byte name from byte 10, and a 40-byte singer from byte
	 * 70, followed by wider spell fields than the short layout.
	 */
	public E_Song get8CodeEnter(String str,String mark){
		E_Song model = new E_Song();
		 byList_e = new BitList(BitConvert.getBytes(str, TextCoder));
		 sRead_e = new StringRead(str);
		 model.SongName = BitConvert.toString(byList_e.get(10, 60),TextCoder);
		 model.Singer = BitConvert.toString(byList_e.get(70, 40),TextCoder);
		 model.SongNo = _comm.toInt(sRead_e.read(8));
		 model.SongStyle = sRead_e.read(1);
		 model.Language = sRead_e.read(1);
		 // Same reason as in the short layout: the cursor must skip the untrimmed decoded lengths
		 // before the trim below.
		 sRead_e.read(model.SongName.length());
		 sRead_e.read(model.Singer.length());
		 model.Country = sRead_e.read(1);
		 model.SingerSpell = sRead_e.read(20); 
		 sRead_e.read(1);
		 model.SongLength = model.SongName.length(); 
		 model.Pitch = ""+ sRead_e.read(1);  
		 model.DanceStyle = ""+ sRead_e.read(1); 
		 model.Category = ""+ sRead_e.read(1); 
		 model.SongSpell = sRead_e.read(30);  
		 model.Volume = ""+sRead_e.read(3);
		 model.PlayTime = _comm.toInt(sRead_e.read(1));
		 model.SongSaveType ="" + sRead_e.read(1);
		 model.AudioStreamRate = ""+sRead_e.read(1);
		 
		 model.MP3BgName = "";
		 model.MaxVolume =  "";
		 model.ScreenStyle =  "";
		 model.Favorites = 0;
		 model.Mark = mark;
		 model.SongName = model.SongName.trim();
		 model.Singer = model.Singer.trim();
		 model.SqlStr = getSqlInsert(model);
		return model;
	}
	 /**
	  * Reads the first 10 bytes and matches byte-order marks as hex prefixes, returning "ANSI"
	  * when none match.
	  */
	 private static String getCharset(File fileName) throws IOException{  
	        BufferedInputStream bin = new BufferedInputStream(  
	                new FileInputStream(fileName));    
	        byte[] b = new byte[10];    
	        bin.read(b, 0, b.length);    
	        String s = toHex(b);    
	        String code;    
	        if (s.startsWith("EFBBBF")) {    
	            code = "UTF-8";    
	        } else if (s.startsWith("FEFF00")) {    
	            code = "UTF-16BE";    
	        } else if (s.startsWith("FFFE")) {    
	            code = "Unicode";    
	        } else {    
	            code = "ANSI";    
	        }      
	        return code;    
	    }     
	    /**  
	     * 转十六进制大写字符串  
	     */    
	    public static String toHex(byte[] b) {    
	        StringBuffer buffer = new StringBuffer("");    
	        int tmp;    
	        int length = b.length;
	        for (int i = 0; i < length; ++i) {    
	            int c = b[i];    
	            // Maps a signed byte to 0–255, so -17 becomes 239 and prints as "ef".
	            if (c < 0) {    
	                tmp = 256 + c;    
	            } else {    
	                tmp = c;    
	            }    
	            // Pads single hex digits, so 10 becomes "0a"; the final toUpperCase turns it into
	            // "0A".
	            if (tmp < 16) {    
	                buffer.append("0");    
	            }    
	            buffer.append(Integer.toHexString(tmp));    
	        }    
	        return buffer.toString().toUpperCase();    
	    }    
    /**
     * Writes only when the file already exists and replaces its contents, since FileWriter is
     * opened without append.
     */
    public void write(String fileName,char[] bufferstr){
    	File f = new File(fileName);
    	if(f.exists() == true){
    		try{
    		BufferedWriter buffer = new BufferedWriter(new FileWriter(f));
    		buffer.write(bufferstr);
    		buffer.flush();
    		buffer.close();
    		}catch(IOException e){
    			e.printStackTrace();
    		}
    	}
    }
    /**
     * In the calls shown, code is always 0 and obj is an E_SongThread for songs or a
     * List<E_SingerInfo> for singers.
     */
    public interface ICallBack{
    	public void notify(int code,Object obj);
	}
}
