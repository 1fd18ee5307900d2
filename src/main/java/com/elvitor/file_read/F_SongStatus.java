/*
 * Reads the song number from the start of each fixed-width line of a song text file, resuming from
 * a stored byte offset, and passes the numbers on in batches. readSongInfo sets the line length,
 * the batch size of 50 and the number width, then read calls handlerLine for each line.
 * handlerLine collects the numbers into a list and a comma-separated string, and every 50 lines
 * sends them through handlerSuccess as an E_SongThread and stores the offset. After reading,
 * readSongInfo flushes the leftover numbers and stores the end offset.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_SongThread;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：歌曲从txt读取，字符类型
 * : 读取字符常规歌曲号
 *
 */
public class F_SongStatus extends TextFileReadBase {
    //初始读取标识
    private String readMark="SongInfo";
    private String line;
    private int SongNo;
    private E_SongThread SongArgs;
    private List<Integer> sNoList=new ArrayList<Integer>();
    private SongFileArgs _fileArgs;

    private StringBuffer sNoStr=new StringBuffer();
    private int _readLength=0;
    private ModelTranslater modelTrans=new ModelTranslater();

    public static final String NumberMark="_songNomuber";

    public F_SongStatus(){
        super();
    }

    public F_SongStatus(Context context) {
        super(context);
    }

    /**
     * 读取歌曲号
     * @param fileArgs
     */
    public void readSongInfo(SongFileArgs fileArgs){
        String filePath= SongFileArgs.getSavePath(fileArgs);
        _fileArgs=fileArgs;
        // Progress key for this file, so getReaded and setReaded keep a separate resume offset for
        // each file path.
        readMark=filePath+NumberMark;
        //获取每一行字节长度
        getLineLength(filePath);
        //设置一次传输的行数
        oneTimeReadLine=50;
        //5代如果按5位取
        _readLength = this._isFiveCode ? 5 : 8;
        //开始读取
        int begin=getReaded(readMark);
        modelTrans.TextCoder=TextCoder;
        read(filePath,begin);
        //最后剩余未回调的内容
        if (sNoList.size() > 0) {
            SongArgs = new E_SongThread(readMark, getReadedLength(), sNoList,sNoStr.toString());
            SongArgs.FileArgs = _fileArgs;
            // Byte offset where this batch began, assuming every line is _byteReadLength bytes
            // long: 12 leftover numbers at end offset 4480 with 40-byte lines give 4000.
            SongArgs.ReadedBeforeLength = getReadedLength() - sNoList.size() * _byteReadLength;

            handlerSuccess(0, SongArgs, null);
            sNoStr.setLength(0);
            sNoList=new ArrayList<Integer>();
        }
        //保存读取状态
        setReaded(readMark, getReadedLength());
    }

    /**
     * 每行处理
     * @param filePath
     * @param lineByte
     * @return
     */
    @Override
    protected boolean handlerLine(String filePath, byte[] lineByte,int readedLength) {
        try {
            // Only the first 5 or 8 bytes hold the number. A line that fails to convert is
            // skipped, but the batch check below still runs.
            line = BitConvert.toString(getByte(lineByte,0,_readLength), TextCoder);
            SongNo= DBCommon.model().toInt(line);
            sNoStr.append(SongNo);
            sNoStr.append(",");
            sNoList.add(SongNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(sNoList.size()>=oneTimeReadLine){
            SongArgs = new E_SongThread(readMark, readedLength, sNoList,sNoStr.toString());
            SongArgs.FileArgs = _fileArgs;
            SongArgs.ReadedBeforeLength = readedLength - sNoList.size() * _byteReadLength;

            handlerSuccess(0, SongArgs, null);
            //初始化
            sNoList=new ArrayList<Integer>();
            sNoStr.setLength(0);
            //保存读取状态
            setReaded(readMark, readedLength);
        }
        return true;
    }
}
