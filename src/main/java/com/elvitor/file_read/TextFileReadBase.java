/*
 * Reads a text file from a start offset, either in fixed-size byte chunks (read) or line by line
 * through a decoding reader (readLine), passing each piece and the offset reached to handlerLine,
 * which subclasses override and which stops the loop by returning false. stopRead, isReading and
 * getReadedLength work through fields that both loops share. read takes its chunk size from
 * _byteReadLength, which getLineLength sets from the file's first line. Resume offsets are saved
 * and restored through SharePreCommon, and results and errors go to an optional RequestHandler.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.dbase.SharePreCommon;
import com.elvitor.network.local.RequestHandler;
import com.elvitor.socket_tcp.BitConvert;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class TextFileReadBase {

	private String TAG = TextFileReadBase.class.getName();
	
	/**
	 * Charset name used by getInputReader, and so by readLine; read works on raw bytes and ignores
	 * it.
	 */
	public String TextCoder = "GBK";
	public boolean ReadContinue = true;
	/**
	 * handlerFinish sends FileReadFinish to onSuccess, and handlerError sends FileReadFails to
	 * onFailure.
	 */
	public final static int FileReadFinish = 90101;
	public final static int FileReadFails = 90102;
	
	/**
	 * When true, readLine joins each line with the one after it and handles both as one piece.
	 */
	protected boolean ReadTwice = false;
	
	protected String _LineTxt = "";
	/**
	 * Chunk size in bytes for read; getLineLength replaces the default of 68 with the length of
	 * the file's first line, including its CRLF.
	 */
	protected int _byteReadLength = 68;
	protected int _fileLength = 0;
	protected boolean _isFiveCode = false;
	
	/**
	 * Size of the probe buffer that getLineLength and getSkipLineLength scan for CRLF; with no
	 * CRLF in those bytes the search gives -1, so the length comes out as 1.
	 */
	protected int _LineSplitLength = 1024;
	protected byte[] _LineSplit = BitConvert.getBytes("\r\n");
	/**
	 * Checked after every chunk or line; stopRead sets it and startRead clears it, so a stopped
	 * reader stops again at once until startRead is called.
	 */
	protected boolean breakRead = false;
	
	private boolean _isStopRead = false;
	private boolean _isStarted = false;
	/**
	 * Offset reached so far: bytes for read, and characters plus one per line for readLine.
	 */
	private int _readedLength = 0;
	
	protected int oneTimeReadLine = 100;
	protected int readedLine = 0;
	protected List<byte[]> _resultBytes = new ArrayList<byte[]>();
	protected Context mContext;
	protected RequestHandler callBackHandler;
	protected Object _backParam = null;
	
	protected String DBTableName =  "E_SongInfo";
	
	public TextFileReadBase(){}
	public TextFileReadBase(Context context){
		mContext = context;
	}
	
	public void setDBTableName(String name){
		DBTableName = name;
	}
	
	public void stopRead(){
		breakRead = true;
		_isStarted = false;
	}
	
	public void startRead(){
		breakRead = false;
	}
	
	public boolean isStopRead(){
		return _isStopRead;
	}
	
	public boolean isStartRead(){
		return _isStarted;
	}
	
	public boolean isReading(){
		return _isStarted && !_isStopRead;
	}
	
	public int getReadedLength(){
		return _readedLength;
	}
	
	public void setContext(Context context){
		mContext = context;
	}
	public void setHandler(RequestHandler handler){
		callBackHandler = handler;
	}
	/**
	 * Stores a resume position under the given key; does nothing without a Context.
	 */
	public void setReaded(String setting,int position){
		if(mContext != null){
			SharePreCommon.model(mContext).putInt(setting, position);
		}
	}
	/**
	 * Negative stored values and a missing Context both give 0, so the result can be passed
	 * straight to read or readLine as begin.
	 */
	public int getReaded(String setting){
		if(mContext != null){
			int tmp = SharePreCommon.model(mContext).getInt(setting, 0);
			if(tmp < 0){
				tmp = 0;
			}
			return tmp;
		}else{
			return 0;
		}
	}
	
	/**
	 * Exceptions from the callback are swallowed here; in handlerFails, handlerError and
	 * handlerFinish they reach the caller.
	 */
	public void handlerSuccess(int code,Object data,Object param){
		if(callBackHandler != null){
			try{
				callBackHandler.onSuccess(code, data,param);
			}catch (Exception e) {}
		}
	}
	public void handlerFails(int code,String errorMsg,Object param){
		if(callBackHandler != null){
			callBackHandler.onFailure(code, errorMsg,param);
		}
	}
	public void handlerError(String errorMsg){
		if(callBackHandler != null){
			// Sends the object kept in _backParam, not a caller-supplied param.
			callBackHandler.onFailure(FileReadFails, errorMsg,_backParam);
		}
	}
	public void handlerFinish(Object param,Object isLastLine){
		if(callBackHandler != null){
			// The data slot carries param and the param slot carries isLastLine.
			callBackHandler.onSuccess(FileReadFinish, param,isLastLine);
		}
	}
	
	/**
	 * 获取输入流
	 * @param filePath
	 * @return
	 */
	public InputStream getInputStream(String filePath){
		// Null means the file is missing or could not be opened; the caller owns the returned
		// stream and closes it.
		InputStream result;
		File file = new File(filePath);
		if(!file.exists()){
			result = null;
		}else{
			try {
				result = new FileInputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * 获取reader
	 * @param filePath
	 * @return
	 */
	public InputStreamReader getInputReader(String filePath){
		InputStreamReader reader;
		InputStream instream = getInputStream(filePath);
		if(instream == null){
			reader = null;
		}else{
			try {
				reader = new InputStreamReader(instream,TextCoder);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				reader = null;
			}
		}
		return reader;
	}
	
	/**
	 * Returns the whole file as one string, decoded with the charset its first bytes indicate; on
	 * an error it returns the text gathered before it, or an empty string.
	 */
	public String convertCodeAndGetText(String filePath){
        File file = new File(filePath);
        String result = "";
        try {
            // 获取文件的编码
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fis);
            // mark and reset rewind after the three-byte peek, so those bytes are still in the
            // stream when the chosen reader starts.
            in.mark(4);
            byte[] first3bytes = new byte[3];
            in.read(first3bytes);
            in.reset();
            BufferedReader reader = null;

            // EF BB BF is the UTF-8 byte order mark; a file with none of the checked marks falls
            // back to GBK.
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {// utf-8
                reader = new BufferedReader(new InputStreamReader(in, "utf-8"));

            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                reader = new BufferedReader(new InputStreamReader(in, "unicode"));
            } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(in, "utf-16be"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                reader = new BufferedReader(new InputStreamReader(in, "utf-16le"));
            } else {
                reader = new BufferedReader(new InputStreamReader(in, "GBK"));
            }
            String str = reader.readLine();
            while (str != null) {
               result = result + str + "/n";
               str = reader.readLine();
            }
            reader.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Example: a first line "abc" followed by CRLF puts CRLF at index 3, giving 5. A missing file
	 * returns -1 and changes nothing.
	 */
	public int getLineLength(String filePath){
		InputStream instream = getInputStream(filePath);
		if(instream == null){
			return -1;
		}
		byte[] lineByte;
		lineByte = new byte[_LineSplitLength];
		try {
			instream.read(lineByte);
			instream.close();
			_byteReadLength = byteSearch(lineByte, 0, _LineSplit) + 2;
			// The flag is set for first lines of at most 65 bytes, CRLF included.
			if(_byteReadLength <= 64 + 1){
				_isFiveCode = true;
			}else{
				_isFiveCode = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return _byteReadLength;
	}
	
	/**
	 * Steps back one chunk from readCount, then finds the next CRLF and returns the offset just
	 * past it. Example: readCount 200 with _byteReadLength 68 skips 132 bytes, and a CRLF 10 bytes
	 * further on yields 132 + 12 = 144. On an I/O error the stepped-back value is returned.
	 */
	public int getSkipLineLength(int readCount,String filePath){
		InputStream instream = getInputStream(filePath);
		if(instream == null){
			return -1;
		}
		readCount = readCount - _byteReadLength;
		byte[] lineByte;
		lineByte = new byte[_LineSplitLength];
		try {
			instream.skip(readCount);
			instream.read(lineByte);
			instream.close();
			int length =  byteSearch(lineByte, 0, _LineSplit) + 2;
			readCount += length;
			lineByte = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return readCount;
	}

	/**
	 * Re-encodes a GBK file as UTF-8 in place, ending every line with CRLF and echoing each line
	 * to standard output. The whole text is read and the reader closed before the FileOutputStream
	 * opens, because opening it truncates the file.
	 */
	public static void change(String filepath) throws UnsupportedEncodingException, IOException   
	{   
	     BufferedReader br=new BufferedReader(new InputStreamReader(new FileInputStream(filepath),"GBK"));
	    StringBuilder text=new StringBuilder();
	    String line;   
	    while((line=br.readLine())!=null){   
	       System.out.println(line);   
	       text.append(line).append("\r\n");
	    }   
	    br.close();
	     Writer writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filepath),"utf-8"));   
	    writer.write(text.toString());
	    writer.flush();   
	    writer.close();   

	}
	
	public void read(String filePath,int begin){
		read(filePath,begin,Integer.MAX_VALUE);
	}
	/**
	 * Each pass reads up to _byteReadLength bytes into one reused buffer and passes it with the
	 * offset after that chunk; the loop ends on breakRead, end of file, a false from handlerLine,
	 * or once the offset reaches end.
	 */
	public void read(String filePath,int begin,int end){
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			handlerError("文件不存在.");
			System.err.println(TAG + ";文件不存在.");
		} else {
			InputStream instream = null;
			try {
				instream = new FileInputStream(filePath);
				// available() on a freshly opened file stream is taken as the file length.
				_fileLength = instream.available();
				
				if(begin < 0){
					begin = 0;
				}
				// A start at or past the end returns at once: no callback fires, and because the
				// return skips the code after the try, _isStopRead is not set.
				if(_fileLength <= begin){
					return ;
				}
				
				if(begin > 0){
					instream.skip(begin);
				}
				
				byte[] lineByte;
				int k = 0;
				lineByte = new byte[_byteReadLength];
				_readedLength = begin;
				_isStarted = true;
				do{
					// A short final read leaves bytes from the previous chunk after position k,
					// and k itself is not passed to handlerLine.
					k = instream.read(lineByte);
					if(breakRead){
						break;
					}
					if(k <= 0){
						break;
					}
					// Example: begin 0 with a 68-byte chunk size passes offsets 68, 136, 204 and
					// so on.
					_readedLength = _readedLength + k;
				}while(handlerLine(filePath,lineByte,_readedLength) && _readedLength < end);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handlerError("文件不存在.");
				System.err.println(TAG + ";文件不存在.");
			} catch (IOException e) {
				e.printStackTrace();
				handlerError("文件读取中发生错误.");
				System.err.println(TAG + ";文件读取中发生错误.");
			} finally {
				if(instream != null){
					try {
						instream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reached after a completed read or a caught I/O error.
			_isStopRead = true;
		}
	}
	
	public void readLine(String filePath,int begin){
		readLine(filePath,begin,Integer.MAX_VALUE);
	}
	/**
	 * begin is skipped in decoded characters, not bytes, and the tracked offset uses the same
	 * unit, so it can be fed back as begin.
	 */
	public void readLine(String filePath,int begin,int end){
		File file = new File(filePath);
		if (file == null || !file.exists()) {
			handlerError("文件不存在.");
			System.err.println(TAG + ";文件不存在.");
		} else {
			try {
				InputStream instream = new FileInputStream(filePath);
				// The byte stream only serves to compare begin with the byte length and is then
				// closed; the reading itself goes through a fresh reader in TextCoder.
				_fileLength = instream.available();
				
				if(begin < 0){
					begin = 0;
				}
				if(_fileLength <= begin){
					instream.close();
					return ;
				}
				instream.close();
				instream = null;
				
				InputStreamReader reader = getInputReader(filePath);
				
				if(begin > 0){
					reader.skip(begin);
				}
				
				byte[] lineByte;
				
				BufferedReader bRead = new BufferedReader(reader);
				
				int k = 0;
				int nullCount = 0;
				lineByte = new byte[_byteReadLength];
				_readedLength = begin;
				_isStarted = true;
				_LineTxt = bRead.readLine();
				while(null != _LineTxt){
					String itemText = _LineTxt;
					if(ReadTwice){
						itemText = itemText + bRead.readLine();
					}
					lineByte = BitConvert.getBytes(itemText);
					if(null == lineByte){
						if(nullCount > 1){
							break;
						}
						nullCount++;
					}
					k = lineByte.length;
					if(breakRead){
						break;
					}
					// A zero-length byte result ends the loop.
					if(k <= 0){
						break;
					}
					// Example: begin 0 and a first line "abc" give 4.
					_readedLength = _readedLength + itemText.length() + 1;//reader.skip 按字符跳过：行字符数加换行符
					if(!handlerLine(filePath,lineByte,_readedLength)){
						break;
					}
					// The line that crosses end is still handled before the loop stops.
					if(_readedLength >= end){
						break;
					}
					_LineTxt = bRead.readLine();
				}
				bRead.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handlerError("文件不存在.");
				System.err.println(TAG + ";文件不存在.");
			} catch (IOException e) {
				e.printStackTrace();
				handlerError("文件读取中发生错误.");
				System.err.println(TAG + ";文件读取中发生错误.");
			}
			_isStopRead = true;
		}
	}
	
	/**
	 * Subclass hook that receives each chunk or line with the offset after it; returning false
	 * stops either loop, and the base version accepts everything.
	 */
	protected boolean handlerLine(String filePath,byte[] lineBytes,int readedLength){
		return true;
	}
	
	/**
	 * 查找
	 * @param arr
	 * @param beginPosition
	 * @param key
	 * @return
	 */
	public int byteSearch(byte[] arr,int beginPosition,byte[] key){
		// Scans from beginPosition to the end of arr.
		return byteSearch(arr,beginPosition,arr.length,key);
	}
	/**
	 * 带指定长度的查找
	 */
	public int byteSearch(byte[] arr,int beginPosition,int count,byte[] key){
		// Returns the index of the first match of key that starts at or after beginPosition and
		// before beginPosition + count, or -1 when there is none or an input is null. Start
		// positions stop where key would run past arr, so even a large count stays inside arr.
		// Example: arr {1, 13, 10, 5} with CRLF (13, 10) returns 1.
		if(arr == null || arr.length <= beginPosition || key == null){
			return -1;
		}
		if(arr.length < key.length){
			return -1;
		}
		int len = beginPosition+count;
		for(int i = beginPosition;i < len && arr.length >= i+key.length;i++){
			int j = 0;
			for(j = 0;j < key.length;j++){
				if(arr[i+j] != key[j]){
					break;
				}
			}
			if(j == key.length){
				return i;
			}
		}
		return -1;
	}
	/**
	 * 查找
	 * @param arr
	 * @param beginPosition
	 * @param count
	 * @param key
	 * @return 有则为true，无为false
	 */
	public boolean byteSearchReturnBoolean(byte[] arr,int beginPosition,int count,byte[] key){
		int index = byteSearch(arr,beginPosition,count,key);
		return (index > -1);
	}
	
	/**
	 * 从byte[]中获取指定的byte[]
	 * @param datas 数据
	 * @param start 开始位置
	 * @param count 数量
	 * @return
	 */
	public byte[] getByte(byte[] datas,int start,int count){
		// A non-null result has count elements, and positions past the end of datas stay zero.
		// Example: 5 bytes, start 3, count 4 copies indices 3 and 4 and leaves two zeros.
		if(datas.length < start){
			return null;
		}
		int end = start+count;
		byte[] newDatas = new byte[count];
		for(int i = start;i < end;i++){
			if(datas.length > i){
				newDatas[i-start] = datas[i];
			}else{
				break;
			}
		}
		return newDatas;
	}
	
	/**
	 * 判断特定文本的编码
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	protected static String getCharset(File fileName) throws IOException {

		// Matches the hex of the first ten bytes against byte order mark prefixes; anything
		// without a recognised mark is reported as ANSI.
		BufferedInputStream bin = new BufferedInputStream(
				new FileInputStream(fileName));
		byte[] head = new byte[10];
		bin.read(head, 0, head.length);
		String first = toHex(head);
		String code = null;

		if (first.startsWith("EFBBBF")) {
			code = "UTF-8";
		} else if (first.startsWith("FEFF00")) {
			code = "UTF-16BE";
		} else if (first.startsWith("FFFE")) {
			code = "Unicode";
		} else {
			code = "ANSI";
		}
		return code;
	}
	/**
	 * 二进制转字符串
	 * @param byteArray
	 * @return
	 */
	public static String toHex(byte[] byteArray) {
	    // Each byte becomes two uppercase hex digits, with negatives shifted into 0 to 255: byte
	    // -17 becomes 239, written EF.
	    final StringBuffer buf = new StringBuffer("");
	    for (int offset = 0, c = byteArray.length; offset < c; offset++) {
	        int i = byteArray[offset];
	        if (i < 0) i += 256;
	        if (i < 16) buf.append("0");
	        buf.append(Integer.toHexString(i));
	    }
	    return buf.toString().toUpperCase();
	}
}
