/*
 * Reads an image file stored as a 12-byte header followed by blocks in shuffled order, rebuilds
 * the original bytes and decodes them into a Bitmap. Returns null if the file is missing or the
 * header is inconsistent.
 */
package com.elvitor.dbase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.BitList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class KrisImageTrans {
	private int _versionCode=1001;
	/**
	 * Size of the two blocks moved to the end of the stored data.
	 */
	private int _cutLength=1024;
		
	public Bitmap getBitmapByPath(String filepath){
		File file=new File(filepath);
		if(!file.exists()){
					return null;
		}
	    FileInputStream fileStream;
		Bitmap bitmap=null;
		int length=0;
		try {
			fileStream = new FileInputStream(file);
			 length=fileStream.available();
			 if(length<=0) return null;
			 // 文件头：版本号、文件长度、分割位置，各4字节
			byte[] tmpData=new byte[4];
			fileStream.read(tmpData,0,4);
			// The version field is read to advance the stream, then discarded.
			BitConvert.toInt(tmpData);
			fileStream.read(tmpData, 0, 4);
			int fileLengthTmp=BitConvert.toInt(tmpData);
			fileStream.read(tmpData, 0, 4);
			int randomIndex=BitConvert.toInt(tmpData);
			// Rejects split points inside the first block, a length that exceeds the file after
			// the 12-byte header, or a second block ending past the data; the long cast keeps the
			// sum from overflowing.
			if(randomIndex<this._cutLength
					|| fileLengthTmp<0
					|| fileLengthTmp>length-12
					|| (long)randomIndex+this._cutLength>fileLengthTmp){
				fileStream.close();
				return null;
			}
			byte[] titleData=new byte[this._cutLength];
			byte[] cutData1=new byte[this._cutLength];
			byte[] contextData1=new byte[randomIndex-this._cutLength];
			// With length 10000 and index 3000, the parts are 1976 and 10000-4024 = 5976 bytes,
			// stored before the two 1024-byte blocks.
			byte[] contextData2=new byte[fileLengthTmp-(this._cutLength+randomIndex)];
			fileStream.read(contextData1, 0, contextData1.length);
			fileStream.read(contextData2, 0, contextData2.length);
			fileStream.read(titleData, 0, titleData.length);
			fileStream.read(cutData1, 0, cutData1.length);
			fileStream.close();
			// 按原始顺序重组图片数据
			BitList bList=new BitList();
			// Restores the offsets: header block 0-1024, first part up to 3000, cut block
			// 3000-4024, then the rest.
			bList.add(titleData);
			bList.add(contextData1);
			bList.add(cutData1);
			bList.add(contextData2);
			byte[] imgByte=bList.getBytes();
			bitmap=BitmapFactory.decodeByteArray(imgByte, 0,imgByte.length);
		} catch (FileNotFoundException e) {
				bitmap=null;
				e.printStackTrace();
		} catch (IOException e) {
				bitmap=null;
				e.printStackTrace();
		}
		return bitmap;
		
 }
	
}
