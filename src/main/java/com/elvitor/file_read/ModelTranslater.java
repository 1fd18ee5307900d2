/*
 * Turns fixed-layout song and singer text records into E_Song and E_SingerInfo objects and builds
 * an SQL insert for a song. Song records are read two ways at once: name and singer come from byte
 * offsets through BitList, while the other fields are read in order from the decoded text through
 * StringRead. Because of this, the text reader must be advanced past the name and singer by their
 * decoded lengths. TextCoder sets the decoding. The download and cloud flags set through setIsDown
 * or setDownStatus are copied onto every song parsed afterwards. The BitList and StringRead fields
 * are replaced on each parse, so one instance should not parse on two threads at once.
 */
package com.elvitor.file_read;

import com.elvitor.common.SpellCommon;
import com.elvitor.dbase.DBCommon;
import com.elvitor.model.E_SingerInfo;
import com.elvitor.model.E_Song;
import com.elvitor.socket_tcp.BitConvert;
import com.elvitor.socket_tcp.BitList;
import com.elvitor.util.Convert;

import java.util.Date;

/**
 * 功能：文本数据映射到数据类型对象
 */
public class ModelTranslater {
    //读取编码
    public String TextCoder="GBK";

    private BitList byList_five,byList_e;
    private StringRead sRead_five,sRead_e;
    public static final char SongInfo_isDown='1';
    public static final char SongInfo_isNotDown='0';

    //获取数据Code
    public static final int Code_LoadDataByXml=2010;
    public static final int Code_LoadDataByDBase=2011;
    public static final int Code_LoadSingerDataByDBase=2012;
    //支持高级搜索
    public static final int Code_LoadDataByText=2013;

    //火焰
    public static final int Code_LoadExpressionByText=2014;

    //弹幕显示
    public static final int Code_LoadBarrages=2015;
    //弹幕搜索
    public static final int Code_LoadBarragesSearch=2016;

    //按歌号加载字符类型歌曲信息
    public static final int Code_LoadSongFTextByNO=2017;

    //按性别
    public static final int Search_Common_Category=1014;
    //语言分类
    public static final int Search_Common_Language=1013;
    //语言分类 增加云点播
    public static final int Search_Common_Language_cloud=1099;
    //风格分类
    public static final int Search_Common_DanceStyle=1012;
    //歌手分类
    public static final int Search_Common_Singer=1015;
    //热门统计
    public static final int Search_Common_Top=1016;

    /**添加弹幕*/
    public static final int Code_Add_barrage=3001;

    //下载与云点播状态，默认均为'1'
    private char _downStatus = '1';
    private char _cloudStatus = '1';
    private DBCommon _comm=DBCommon.model();

    public void setDownStatus(char status) {
        _downStatus=status;
    }

    /**
     * true marks songs as downloaded and not cloud ('1' and '0'), and false gives '0' and '1'.
     * setDownStatus changes only the download flag.
     */
    public void setIsDown(boolean status){
            if(status) {
                _downStatus = '1';
                _cloudStatus='0';
            }
            else {
                _downStatus = '0';
                _cloudStatus='1';
            }
    }

    public void setDBTableName(String tableName) {
        DBTableName=tableName;
    }

    /**
     * Table named by getSqlInsert. setDBTableName changes it for later inserts.
     */
    protected String DBTableName="E_SongInfo";

    public ModelTranslater(){
    }


    /**
     * Strips CRLF, takes the first character as Mark, the first four as SingerNo and the trimmed
     * rest as the name. If the name contains "||", the text before it becomes the name and the
     * text after it the spell: "A001Foo||F" gives SingerNo "A001", name "Foo" and spell "F". The
     * line needs at least four characters after CRLF removal.
     */
    public E_SingerInfo getSingerByNew(String singerLine) {
        E_SingerInfo model;
        singerLine = singerLine.replace("\r\n", "");
        model = new E_SingerInfo();
        model.AddTime=new Date();
        model.Mark = singerLine.substring(0, 1);
        //歌手号
        model.SingerNo = singerLine.substring(0, 4);
        //歌手名称
        model.SingerName = singerLine.substring(4, singerLine.length()).trim();
        if (model.SingerName.indexOf("||") >= 0) {
            // The limit of -1 keeps a trailing empty part, so "Foo||" gives an empty spell rather
            // than an index error. Text after a second "||" is ignored.
            String[] info = model.SingerName.split("\\|\\|", -1);
            model.SingerName = info[0];
            model.SingerNameSpell = info[1];
        }
        return model;
    }
    /**
     * Uses the same prefix as getSingerByNew, but keeps the last character as Spell and takes the
     * name from between index 4 and that character, so the line needs at least five characters.
     * SingerNameSpell comes from SpellCommon.getFirstLetter, or is "#" if that call throws.
     */
    public E_SingerInfo getSingerByString(String singerLine) {
        E_SingerInfo model;
        singerLine = singerLine.replace("\r\n", "");
        model = new E_SingerInfo();
        model.AddTime=new Date();
        model.Mark = singerLine.substring(0, 1);
        //歌手号
        model.SingerNo = singerLine.substring(0, 4);
        //歌手名称
        model.SingerName = singerLine.substring(4, singerLine.length()-1).trim();
        //备用
        model.Spell=singerLine.substring(singerLine.length()-1);
        //换成首字母
        try
        {
            model.SingerNameSpell= SpellCommon.getFirstLetter(model.SingerName);
        }
        catch (Exception ex)
        {
            model.SingerNameSpell="#";
            ex.getMessage();
        }
        return model;
    }

    /**
     * 获取5位编码歌曲对象
     * @return
     */
    public E_Song get5CodeEnter(byte[] songInfo) {
        if (songInfo == null) {
            return null;
        }
        // Picks the layout from the record length: up to 65 bytes is read as a five-digit record,
        // anything longer as an eight-digit one. Records parsed this way get an empty info mark.
        return this.get5CodeEnter(songInfo, "", songInfo.length<=65);
    }

    /**
     * 获取5位编码歌曲对象
     * @return
     */
    public E_Song get5CodeEnter(byte[] songInfo, String infoMark,boolean isFiveCode) {
        E_Song model;
        if (songInfo == null) {
            return null;
        }
        model = new E_Song();
        byList_five = new BitList(songInfo);
        sRead_five = new StringRead(BitConvert.toString(songInfo,this.TextCoder));
        // Name bytes start after the number, style and language: 5+1+1=7 for five-digit records
        // and 8+1+1=10 otherwise. Name and singer are 20 and 10 bytes in both layouts here.
        int startPosition = 7;
        if(!isFiveCode){
            startPosition=10;
        }
        //歌曲号
        if(isFiveCode){
            model.SongNo = this._comm.toInt(sRead_five.read(5));
        }
        else {
            model.SongNo = this._comm.toInt(sRead_five.read(8));
        }

        //歌名byte
        byte[] songName = byList_five.get(startPosition, 20);
        //歌手byte
        byte[] singer = byList_five.get(startPosition + 20, 10);

        //歌曲类型
        model.SongStyle = sRead_five.read(1);
        //歌曲语言
        model.Language = sRead_five.read(1);

        String sName=BitConvert.toString(songName,this.TextCoder);
        String sSinger=BitConvert.toString(singer,this.TextCoder);

        // Language codes 6, 7 and G decode the raw name and singer bytes through the Korean,
        // ISO-8859-11 and Myanmar conversions. Any other code keeps the TextCoder text.
        if(model.Language.equalsIgnoreCase("6")) {
            model.SongName = Convert.bytesToKorean(songName);
            //歌手
            model.Singer = Convert.bytesToKorean(singer);
        }
        else if(model.Language.equalsIgnoreCase("7")) {
            model.SongName = BitConvert.toString(songName,"ISO-8859-11");
            //歌手
            model.Singer = BitConvert.toString(singer,"ISO-8859-11");
        }
        else if(model.Language.equalsIgnoreCase("G")) {
            model.SongName = Convert.MyanmarRamformat_to_Unicode(songName);
            //歌手
            model.Singer = Convert.MyanmarRamformat_to_Unicode(singer);
        }
        else {
            model.SongName = sName;
            //歌手
            model.Singer = sSinger;
        }
        // A conversion that yields null or an empty string falls back to the TextCoder text.
        if (model.SongName == null || "".equals(model.SongName)) {
            model.SongName = sName;
        }
        if (model.Singer == null || "".equals(model.Singer)){
            model.Singer = sSinger;
        }

        // StringRead counts decoded characters, so it skips the name and singer by their decoded
        // lengths, not their byte widths: a 20-byte GBK name of ten two-byte characters advances
        // it by 10. The TextCoder text is used here even when the stored name came from another
        // conversion, because the reader was built from TextCoder text.
        sRead_five.read(sName.length());
        //歌手占位
        sRead_five.read(sSinger.length());

        //国别
        model.Country = sRead_five.read(1);
        //歌手拼写
        model.SingerSpell = ""+sRead_five.read(5);
        // One position after the singer spell is read and discarded.
        sRead_five.read(1);
        // Counted before the trim below, so trailing padding in the name field is included.
        model.SongLength = model.SongName.length();

        //个性：评调
        model.Pitch = ""+sRead_five.read(1);
        //舞曲分类
        model.DanceStyle = ""+sRead_five.read(1);
        //歌曲分类
        model.Category = ""+sRead_five.read(1);
        //歌曲拼音
        model.SongSpell =  sRead_five.read(10);

        //7为MP3背景音乐
        model.MP3BgName = sRead_five.read(3);
        //8最大音量
        model.MaxVolume = ""+sRead_five.read(1);

        //剪辑类型 分类类型
        model.ScreenStyle =  ""+sRead_five.read(1);

        //音频码率
        model.AudioStreamRate="";
        // Fields that have no place in the five-digit layout get empty or zero defaults.
        model.Favorites=0;
        model.Mark=infoMark;

        model.PlayTime=0;
        model.SongSaveType="";
        model.Volume="";
        model.SongName=model.SongName.trim();
        model.Singer=model.Singer.trim();
            // Flags from setIsDown or setDownStatus, applied to every song this instance parses.
            model.IsDown=this._downStatus;
            model.IsCloud=this._cloudStatus;

            if(model.SongSpell==null) model.SongSpell="";
            if(model.SingerSpell==null)model.SingerSpell="";
        return model;
    }

    /**
     * Times two ways of pulling fields out of one sample record over 1000 iterations each:
     * sequential StringRead reads, and decoding one-byte BitList slices. It prints the elapsed
     * milliseconds of each. It overwrites byList_five and sRead_five and builds no model.
     */
    public void testXilv(){
        String aa="6007631草原上升起不落的太阳吴雁泽    1wyz  9M Ecyssqbldty     F";
        byte[] songByte=BitConvert.getBytes(aa);

        long starttime = System.currentTimeMillis();
        for (int i = 0; i < 1000; i++) {
            byList_five = new BitList(songByte);
            sRead_five = new StringRead(BitConvert.toString(songByte,this.TextCoder));

            //歌名byte
            byte[] songName = byList_five.get(7, 20);
            //歌手byte
            byList_five.get(7 + 20, 10);

            sRead_five.read(10);
            sRead_five.read(10);
            sRead_five.read(1);
            sRead_five.read(1);
            sRead_five.read(5);
            sRead_five.read(5);
            sRead_five.read(1);
            sRead_five.read(1);
            sRead_five.read(1);
            sRead_five.read(1);
            sRead_five.read(1);
            sRead_five.read(1);

            BitConvert.toString(songName,this.TextCoder);

            BitConvert.toString(songName,this.TextCoder);
        }
        long endtime=System.currentTimeMillis();
        long longtime=endtime-starttime;
        System.out.println("时间是:" + longtime);



        long starttime2 = System.currentTimeMillis();
        for (int i = 0; i < 1000; i++) {
            byList_five = new BitList(songByte);
            sRead_five = new StringRead(BitConvert.toString(songByte,this.TextCoder));

            //歌名byte
            byte[] songName = byList_five.get(7, 20);
            //歌手byte
            byList_five.get(7 + 20, 10);

            // Every slice here is taken at offset 6, so this loop measures decoding cost, not real
            // field positions.
            BitConvert.toString(byList_five.get(6, 1), this.TextCoder);
            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6, 1), this.TextCoder);

            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6,5),this.TextCoder);
            BitConvert.toString(byList_five.get(6,10),this.TextCoder);

            BitConvert.toString(byList_five.get(6,1),this.TextCoder);
            BitConvert.toString(byList_five.get(6, 1), this.TextCoder);
            BitConvert.toString(songName,this.TextCoder);

            BitConvert.toString(songName,this.TextCoder);
        }
        long endtime2=System.currentTimeMillis();
        long longtime2=endtime2-starttime2;
        System.out.println("1时间是:"+longtime2);

    }

    /**
     * 获取8位编码歌曲对象
     * @param songInfo
     * @param infoMark
     * @return
     */
    public E_Song get8CodeEnter(byte[] songInfo,String infoMark)
    {
        // Parses the eight-digit layout: number 8, style 1, language 1, then a 60-byte name at
        // offset 10 and a 40-byte singer at offset 70. These are followed by wider spell fields
        // than in the five-digit form. songInfo must not be null.
        E_Song model=new E_Song();
        byList_e=new BitList(songInfo);
        sRead_e=new StringRead(BitConvert.toString(songInfo,this.TextCoder));

        //歌名byte
        byte[] songName=byList_e.get(10,60);
        //歌手byte
        byte[] singer=byList_e.get(10+60,40);


        //歌曲号
        model.SongNo=this._comm.toInt(sRead_e.read(8));
        //歌曲类型
        model.SongStyle=sRead_e.read(1);
        //歌曲语言
        model.Language=sRead_e.read(1);

        String sName=BitConvert.toString(songName,this.TextCoder);
        String sSinger=BitConvert.toString(singer,this.TextCoder);

        if(model.Language.equalsIgnoreCase("6")) {
            model.SongName = Convert.bytesToKorean(songName);
            //歌手
            model.Singer = Convert.bytesToKorean(singer);
        }
        else if(model.Language.equalsIgnoreCase("7")) {
            model.SongName = BitConvert.toString(songName,"ISO-8859-11");
            //歌手
            model.Singer = BitConvert.toString(singer,"ISO-8859-11");
        }
        else if(model.Language.equalsIgnoreCase("G")) {
            model.SongName = Convert.MyanmarRamformat_to_Unicode(songName);
            //歌手
            model.Singer = Convert.MyanmarRamformat_to_Unicode(singer);
        }
        else {
            model.SongName = sName;
            //歌手
            model.Singer = sSinger;
        }
        if (model.SongName == null || "".equals(model.SongName)) {
            model.SongName = sName;
        }
        if (model.Singer == null || "".equals(model.Singer)) {
            model.Singer = sSinger;
        }

        // Advances past name and singer by their decoded lengths, as in get5CodeEnter.
        sRead_e.read(sName.length());
        //歌手占位
        sRead_e.read(sSinger.length());

        //国籍
        model.Country=sRead_e.read(1);
        //歌手拼写
        model.SingerSpell=sRead_e.read(20);
        sRead_e.read(1);
        // Measured before trimming, so name padding is counted.
        model.SongLength=model.SongName.length();

        //个性：评调
        model.Pitch=""+sRead_e.read(1);
        //舞曲分类
        model.DanceStyle=""+sRead_e.read(1);
        //歌曲分类
        model.Category=""+sRead_e.read(1);

        //歌曲拼音
        model.SongSpell=sRead_e.read(30);
        //音量
        model.Volume=""+ sRead_e.read(3);
        // A single character turned into an int through DBCommon.toInt.
        model.PlayTime= this._comm.toInt(sRead_e.read(1));
        //剪辑类型 分类类型
        model.SongSaveType=""+sRead_e.read(1);
        //音频码率
        model.AudioStreamRate=""+sRead_e.read(1);

        // Fields the eight-digit layout lacks are set to empty strings.
        model.MP3BgName="";
        model.MaxVolume="";
        model.ScreenStyle="";
        model.Favorites=0;
        model.Mark=infoMark;

        model.SongName=model.SongName.trim();
        model.Singer=model.Singer.trim();
        model.IsDown=this._downStatus;
        model.IsCloud=this._cloudStatus;
        return model;
    }

    /**
     * 获取歌曲插入sql
     * @param model
     * @return
     */
    public String getSqlInsert(E_Song model) {
        // Trims the four text fields on the passed model itself, so the caller's object changes
        // too. If any of them is null, this throws a NullPointerException.
        model.SongName = model.SongName.trim();
        model.SongSpell = model.SongSpell.trim();
        model.Singer = model.Singer.trim();
        model.SingerSpell = model.SingerSpell.trim();
        StringBuffer sql=new StringBuffer();
        // SongNo goes in unquoted, and every other value is wrapped in single quotes. Only
        // SongName, Singer, SingerSpell and SongSpell pass through sqliteEscape; the rest are
        // inserted as they stand. The column list and the order of the values must stay in step.
        sql.append(" Insert Into ");
        sql.append(" "+this.DBTableName);
        sql.append("(SongNo,SongStyle,Language,SongName,Singer,Country,SingerSpell,DanceStyle,Category,SongSpell,Favorites,IsDown,IsCloud,Mark) ");
        sql.append(" VALUES(");
        sql.append(model.SongNo);
        sql.append(" ,'");
        sql.append(model.SongStyle);
        sql.append("' ,'");
        sql.append(model.Language);
        sql.append("' ,'");
        sql.append(DBCommon.model().sqliteEscape(model.SongName));
        sql.append("' ,'");
        sql.append(DBCommon.model().sqliteEscape(model.Singer));
        sql.append("' ,'");
        sql.append(model.Country);
        sql.append("' ,'");
        sql.append(DBCommon.model().sqliteEscape(model.SingerSpell));
        sql.append("' ,'");
        sql.append(model.DanceStyle);
        sql.append("' ,'");
        sql.append(model.Category);
        sql.append("' ,'");
        sql.append(DBCommon.model().sqliteEscape(model.SongSpell));
        sql.append("' ,'");
        sql.append(model.Favorites);
        sql.append("' ,'");
        sql.append(model.IsDown);
        sql.append("' ,'");
        sql.append(model.IsCloud);
        sql.append("' ,'");
        sql.append(model.Mark);
        sql.append("')");
        return sql.toString();
    }
    
}
