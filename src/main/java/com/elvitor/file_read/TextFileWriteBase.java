/*
 * Writes text to one file through a writer opened on first write in the TextCoder charset,
 * appending or truncating according to Append. dispose flushes, closes and clears it, so the next
 * write opens it again.
 */
package com.elvitor.file_read;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TextFileWriteBase {
	private String TAG = TextFileWriteBase.class.getName();
	public String TextCoder = "GBK";
	public boolean CreateFile = true;
	
	public String CurrentFile = null;
	public boolean Append = false;
	
	protected OutputStreamWriter _fWriter;
	protected BufferedWriter _bWriter;
	
	public TextFileWriteBase(){}
	public TextFileWriteBase(String file){
		CurrentFile = file;
	}
	
	/**
	 * Returns the File when it exists or was just created with CreateFile on; otherwise returns
	 * null.
	 */
	public File checkFile(String file){
		File result = null;
		File  filePath = new File(file);
		if(!filePath.exists()){
			if(CreateFile){
				try {
					boolean succ = filePath.createNewFile();
					if(succ){
						result = new File(file);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else{
			result = filePath;
		}
		return result;
	}
	
	public void openWrite(){
		openWrite(CurrentFile);
	}
	
	public void openWrite(String file){
		// Does nothing while a writer is open, so changes to CurrentFile, Append or TextCoder
		// apply only after dispose.
		if(_bWriter == null && file != null){
			try {
				_fWriter = new OutputStreamWriter(new FileOutputStream(file, Append), TextCoder);
				_bWriter = new BufferedWriter(_fWriter);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void dispose(){
		if(_bWriter != null){
			try {
				_bWriter.flush();
				_bWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    _bWriter = null;
		}
		if(_fWriter != null){
			try {
				_fWriter.flush();
				_fWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    _fWriter = null;
		}
	}
	
	public void write(String text){
		write(text,true);
	}
	
	public void write(String text,boolean hasNextLine){
		openWrite();
		// If opening failed the write does nothing; written text stays buffered until dispose.
		if(_bWriter == null){
			return;
		}
		try {
			_bWriter.write(text);
			if(hasNextLine){
				_bWriter.newLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
