/*
 * Appends one singer per line to a text file: the number and name run together, then "||" and the
 * spell, then a line break from the base class's buffered writer.
 */
package com.elvitor.file_read;

import com.elvitor.model.E_SingerInfo;

import java.io.IOException;

public class NF_SingerWrite extends TextFileWriteBase{
	/**
	 * 歌手写入输出类
	 */
	public NF_SingerWrite(){
		
	}
	public NF_SingerWrite(final String path){
		super(path);
	}
	
	public void writeSinger(E_SingerInfo model){
		if(model==null)return;
		String sno=model.SingerNo+model.SingerName+"||"+model.SingerNameSpell;
		this.write(sno, false);
		// If the writer was never opened, no line break is added.
		if(_bWriter == null)return;
		try {
			_bWriter.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
