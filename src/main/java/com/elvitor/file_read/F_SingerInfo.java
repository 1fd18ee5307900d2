/*
 * Reads singer records from a text file in batches and resumes from a saved position.
 * readSingerInfo resolves the path, loads the stored offset, and lets read call handlerLine for
 * each line. handlerLine decodes and parses each line into an E_SingerInfo, and every
 * oneTimeReadLine records it reports the batch and saves the position. After the read, leftover
 * records are reported and the final position is saved.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

public class F_SingerInfo extends TextFileReadBase {

    private E_SingerInfo model;

    private List<E_SingerInfo> sList = new ArrayList<E_SingerInfo>();

    private ModelTranslater modelTrans = new ModelTranslater();

    private String readMark = "SingerInfo";
    private String line;

    public F_SingerInfo() {

    }

    public F_SingerInfo(Context context) {
        super(context);
    }

    public void readSingerInfo(SongFileArgs fileArgs) {
        readMark = SongFileArgs.getSavePath(fileArgs);
        getLineLength(readMark);
        int begin = getReaded(readMark);
        // The parser must decode with the same charset as this reader.
        modelTrans.TextCoder = this.TextCoder;
        read(readMark, begin);

        if (sList.size() > 0) {
            handlerSuccess(0, sList, null);
            sList = new ArrayList<E_SingerInfo>();
        }
        setReaded(readMark, getReadedLength());
    }

    @Override
    protected boolean handlerLine(String filePath, byte[] lineByte, int readedLength) {

        try {
            line = BitConvert.toString(lineByte, TextCoder);
            model = modelTrans.getSingerByString(line);

            sList.add(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Saving readedLength with each batch lets a later call continue after the last reported
        // batch.
        if (sList.size() >= oneTimeReadLine) {
            handlerSuccess(0, sList, null);
            setReaded(readMark, readedLength);
            sList = new ArrayList<E_SingerInfo>();
        }

        return true;
    }
}
