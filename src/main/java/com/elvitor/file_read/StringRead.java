/*
 * Reads a string piece by piece with a cursor that read advances and that sub moves to the end of
 * the returned text.
 */
package com.elvitor.file_read;

public class StringRead {
	private String _str="";
	private int _cursor=0;

	public StringRead(String str) {
		_str=str;
		// A null input is treated as an empty string, so later calls return null instead of
		// throwing.
		if(_str==null)_str="";
	}
	
	/***
	 * 直接读取指定字节的字符串
	 */
	public String read(int length){
		String args=null;		 
		// Requires strictly more characters than cursor+length, so the last segment is never
		// returned: on "abcdef" from cursor 0, read(6) is null but read(5) gives "abcde".
		if(_str.length()>_cursor + length){
			int rLength=_cursor+length;
			if(_str.length()>=rLength){
				args=_str.substring(_cursor,rLength);
				_cursor+=length;
			}
		}			
		return args;
	}
	
	/***
	 * 读取指定字节位置往后所有字符串
	 * @param index
	 * @return
	 */
	public String sub(int index){		
		if(index>=_str.length())return null;		
		_cursor =_str.length();
		return _str.substring(index);
	}
	
	/***
	 * 读取指定字节位置往后指定全部字符串
	 * @param index
	 * @param length
	 * @return
	 */
	public String sub(int index,int length){			
		// The same strict bound applies: sub(2,4) on "abcdef" returns null.
		if(index>=_str.length() || (index+length)>=_str.length()){
			return null;		
		}
		_cursor =index+length;
		return _str.substring(index,_cursor);
	}
}
