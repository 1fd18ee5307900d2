/*
 * Copies a singer file to a new file, filling in name spells from the song database for singers
 * that need it. convert reads every line through handlerLine, which parses it with
 * getSingerByString and either writes it out at once or queues it. Queued singers are looked up in
 * batches by ReadSpellFromBase, which convert calls once more after reading and before disposing
 * the writer. Queued singers are written only when their batch is flushed, so the output order can
 * differ from the input order.
 */
package com.elvitor.file_read;

import android.content.Context;

import com.elvitor.data.D_SongInfo;
import com.elvitor.data.SongFileArgs;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：重复歌手转化
 */
public class NF_SingerConvert extends TextFileReadBase {
    private SongFileArgs _toFileArgs;
    private NF_SingerWrite _nWriter;
    private boolean _search;
    private ModelTranslater modelTrans=new ModelTranslater();

    private List<E_SingerInfo> sList=new ArrayList<E_SingerInfo>();
    private StringBuffer singers=new StringBuffer();
    private String _singerLine;
    private NF_SpellSearchBySinger _spellSearch;
    private E_Song sModel;
    private E_SingerInfo model;

    private D_SongInfo dsong;

    public NF_SingerConvert(){
        dsong=new D_SongInfo();
    }

    public NF_SingerConvert(Context mContext){
        super(mContext);
        dsong=new D_SongInfo(mContext);
    }
    /**
     * 读取歌手表信息转化
     * @param fromFileArgs 需要读取的歌手表文件信息
     * @param toFileArgs 需要保存的歌手表文件信息
     */
    public void convert(SongFileArgs fromFileArgs,SongFileArgs toFileArgs) {
        //待转化歌手
        String filePath=SongFileArgs.getSavePath(fromFileArgs);
        //读取每行长度
        getLineLength(filePath);

        _nWriter=new NF_SingerWrite(SongFileArgs.getSavePath(toFileArgs));
        // Output is written as UTF-8, whatever TextCoder the input is read with.
        _nWriter.TextCoder="UTF-8";//歌手表按UTF-8读取
        _spellSearch=new NF_SpellSearchBySinger(mContext);
        //设置编码
        modelTrans.TextCoder=TextCoder;
        //开始读取
        read(filePath,0);

        ReadSpellFromBase();

        _nWriter.dispose();
    }

    @Override
    protected boolean handlerLine(String filePath, byte[] lineByte,int readedLength) {
        _singerLine= BitConvert.toString(lineByte,TextCoder);
        try{
            _search=false;
            model=modelTrans.getSingerByString(_singerLine);

            // Marks 7, 8 and 9, or a spell containing "-", send the singer to the database lookup
            // instead of writing it now.
            if("7".equals(model.Mark) || "8".equals(model.Mark) || "9".equals(model.Mark)){
                _search=true;
            }
            else{
                _search=false;
            }
            //是否包含-，说明拼音有问题,进行转化
            if(model.SingerNameSpell!=null && model.SingerNameSpell.indexOf("-") >=0) {
                _search=true;
            }

            if(_search){//进行查询
                singers.append("'");
                // Each name is single-quoted, with inner single quotes doubled, and appended to
                // the comma-separated list passed to selectSpellBySingerList.
                singers.append(model.SingerName.replace("'","''"));
                singers.append("',");
                sList.add(model);
                // A batch is flushed once it holds 101 singers.
                if(sList.size()>100){
                    ReadSpellFromBase();
                }
            }
            else {
                //写入文件
                _nWriter.writeSinger(model);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }

    public void ReadSpellFromBase(){
        if(!"".equals(singers) && singers!=null){
            //获取该集合歌手首字母
          String singerStr=singers.toString();
          if(singerStr.endsWith(",")){
              singerStr=singerStr.substring(0,singerStr.length()-1);
          }
           List<E_Song> items= dsong.selectSpellBySingerList(singerStr);

            if(items==null){
                items=new ArrayList<E_Song>();
            }
            //保存
            for(int i=0;i<sList.size();i++){
                model=sList.get(i);
                for(int m=0;m<items.size();m++){
                    sModel=items.get(m);
                    // Each queued singer takes the spell of the first returned song with exactly
                    // the same singer name. That song is then removed, so a second singer with the
                    // same name takes the next match. Singers without a match keep the spell from
                    // getSingerByString.
                    if (model.SingerName.equals(sModel.Singer)) {
                        model.SingerNameSpell=sModel.SingerSpell;
                        items.remove(m);
                        break;
                    }
                }
                _nWriter.writeSinger(model);
            }
            // The name buffer and the list are reset so the next batch starts empty.
            singers=new StringBuffer();
            sList.clear();
        }
    }
}
