/*
 * Holds the program's shared constants and a few mutable globals: screen-scaling helpers, small
 * byte codes grouped by purpose, byte offsets into fixed-width song and singer records, and string
 * and byte lookup arrays read by index. The only shared runtime state is SCREEN_WIDTH,
 * SCREEN_HEIGHT, scaleX and scaleY. They start at zero, so they must be assigned before scaleW,
 * scaleH, toActualW or toActualH return meaningful values. Code values repeat across groups, so a
 * value only has meaning together with the group it was taken from.
 */
package com.elvitor.util;

public class Constant {

    /**
     * Sentinel of -1. Every code declared below is zero or positive, so it cannot collide with any
     * of them.
     */
    public static final byte INVALID_BYTE = -1;
    public static final float UNIT_SIZE = 1.0f;

    /**
     * Fixed 1280x720 reference size. Unlike SCREEN_WIDTH and SCREEN_HEIGHT, these are final and
     * never change at runtime.
     */
    public static final short ORI_SCREEN_WIDTH = 1280;
    public static final short ORI_SCREEN_HEIGHT = 720;

    /**
     * Mutable, with a default of 0 until assigned. The scale helpers divide by or multiply with
     * these fields, so they must be set before any helper is called.
     */
    public static short SCREEN_WIDTH;
    public static short SCREEN_HEIGHT;
    public static float scaleX;
    public static float scaleY;
    /**
     * Converts a pixel count into a fraction of the current width using float division, e.g. 640
     * with SCREEN_WIDTH 1280 gives 0.5. If SCREEN_WIDTH is still 0, the result is Infinity, or NaN
     * for 0, rather than an exception.
     */
    public static float scaleW(int iValue) {
        return iValue / (float) SCREEN_WIDTH;
    }
    public static float scaleH(int iValue) {
        return iValue / (float) SCREEN_HEIGHT;
    }
    /**
     * Multiplies by scaleX and truncates toward zero, e.g. scaleX 1.5 and 101 give 151.5, then
     * 151. While scaleX is unset, every result is 0.
     */
    public static int toActualW(int iValue) {
        return (int) ( scaleX * iValue ) ;
    }
    /**
     * Same truncating conversion as toActualW, using scaleY for vertical sizes.
     */
    public static int toActualH(int iValue) {
        return (int) ( scaleY * iValue );
    }

    public static final String ARG0 = "arg0";
    public static final String ARG1 = "arg1";

    /**
     * Each "+ 1" is a compile-time constant that fits in a byte, so no cast is needed. The chain
     * runs from 1 to 9, ending with ENTER_DRINK = 9.
     */
    public static final byte ENTER_HOME = 0x01;
    public static final byte ENTER_SONGLIST  = ENTER_HOME + 1;
    public static final byte ENTER_SINGERLIST  = ENTER_SONGLIST + 1;
    public static final byte ENTER_RANKING = ENTER_SINGERLIST + 1;
    public static final byte ENTER_FEATURE = ENTER_RANKING + 1;
    public static final byte ENTER_FANS = ENTER_FEATURE + 1;
    public static final byte ENTER_MYCOL = ENTER_FANS + 1;
    public static final byte ENTER_RANKITEM = ENTER_MYCOL + 1;
    public static final byte ENTER_DRINK = ENTER_RANKITEM + 1;

    public static final byte UPDATE_SELECTED_SONGS = 0x01; //更新已点歌曲列表
    /**
     * Resolves to UPDATE_RANKING 8, UPDATE_MYLOVE 9 and UPDATE_SONGLIST 10.
     */
    public static final byte UPDATE_RANKING = 8;
    public static final byte UPDATE_MYLOVE = UPDATE_RANKING + 1;
    public static final byte UPDATE_SONGLIST = UPDATE_MYLOVE + 1;
    public static final byte SELECTED = 8;

    public static final byte SCENE = 11;
    public static final byte SERVICE = SCENE + 1;
    public static final byte SHOW_PROPRESS_DIALOG = SERVICE + 1;

    public static final byte GUIDE =         0x01;
    public static final byte HOMEPAGE =      GUIDE + 1;

    /**
     * Playback codes: MUTE 4, NEXT 5, PAUSE 6, RESUME 7, then VOLUME_ADD 9 and VOLUME_REDUCE 10.
     */
    public static final byte MUTE = 4;
    public static final byte NEXT = MUTE + 1;
    public static final byte PAUSE = NEXT + 1;
    public static final byte RESUME = PAUSE + 1;
    public static final byte VOLUME_ADD = 9;
    public static final byte VOLUME_REDUCE = VOLUME_ADD + 1;
    public static final byte PREVIEW_SONG = 14;

    /**
     * Chained from PREVIEW_SONG, so VOICE is 15, SOGOU 16 and COLLECTION 17.
     */
    public static final byte VOICE = PREVIEW_SONG + 1;
    public static final byte SOGOU = VOICE + 1;
    public static final byte COLLECTION = SOGOU + 1;
    public static final byte DRINKS = 14;
    public static final byte ADD_DATA_TO_COL = 18;
    public static final byte DELETE_ITEM_FROM_COL = 17;

    /**
     * Query kinds run from 1 to 7, ending with QUERY_SINGER_HANDWRITING.
     */
    public static final byte QUERY_HANDWRITING = 0x01;
    public static final byte QUERY_NUMBER      = QUERY_HANDWRITING + 1;
    public static final byte QUERY_STROKE      = QUERY_NUMBER + 1;
    public static final byte QUERY_PINYIN      = QUERY_STROKE + 1;
    public static final byte QUERY_TEXTCOUNT   = QUERY_PINYIN + 1;
    public static final byte QUERY_SINGER_PINYIN = QUERY_TEXTCOUNT + 1;
    public static final byte QUERY_SINGER_HANDWRITING = QUERY_SINGER_PINYIN + 1;

    public static final byte QUERY_SELECTED_SONGS = 6;

    public static final byte QUERY_SONGS = 11;
    public static final byte QUERY_SINGERS = QUERY_SONGS + 1;

    /**
     * Consecutive codes from 1 to 12, ending with SELECTSONG_CLOUD_NEW = 12.
     */
    public static final byte SELECTSONG_NAME = 0x01;
    public static final byte SELECTSONG_LTYPE = SELECTSONG_NAME + 1;
    public static final byte SELECTSONG_RANKING = SELECTSONG_LTYPE + 1;
    public static final byte SELECTSONG_CATEGORY = SELECTSONG_RANKING + 1;
    public static final byte SELECTSONG_DANCE = SELECTSONG_CATEGORY + 1;
    public static final byte SELECTSONG_SINGER = SELECTSONG_DANCE + 1;
    public static final byte SELECTSONG_MYLOVE = SELECTSONG_SINGER + 1;
    public static final byte SELECTSONG_ALL_MEN = SELECTSONG_MYLOVE + 1;
    public static final byte SELECTSONG_ALL_WOMEN = SELECTSONG_ALL_MEN + 1;
    public static final byte SELECTSONG_NEW_ADD = SELECTSONG_ALL_WOMEN + 1;
    public static final byte SELECTSONG_CLOUD = SELECTSONG_NEW_ADD + 1;
    public static final byte SELECTSONG_CLOUD_NEW = SELECTSONG_CLOUD + 1;

    /**
     * The CATEGORY_, DANCE_, COUNTRY_ and VIDEOTYPE_ groups all start at 0x31. Here,
     * CATEGORY_CHILD ends at 0x39.
     */
    public static final byte CATEGORY_CHORUS = 0x31; //合唱
    public static final byte CATEGORY_BIRTHDAY = CATEGORY_CHORUS + 1; //生日
    public static final byte CATEGORY_MOVIE = CATEGORY_BIRTHDAY + 1; //影视
    public static final byte CATEGORY_CROSSTALK = CATEGORY_MOVIE + 1; //相声
    public static final byte CATEGORY_REVOLUTION = CATEGORY_CROSSTALK + 1; //原创
    public static final byte CATEGORY_NOSTOMANIA = CATEGORY_REVOLUTION + 1; //怀旧
    public static final byte CATEGORY_JOYOUS = CATEGORY_NOSTOMANIA + 1; //喜庆
    public static final byte CATEGORY_DRAMA = CATEGORY_JOYOUS + 1; //戏剧
    public static final byte CATEGORY_CHILD = CATEGORY_DRAMA + 1; //儿童

    public static final byte DANCE_YAKITORI = 0x31; //串烧
    public static final byte DANCE_DISCO    = DANCE_YAKITORI + 1; //迪斯科
    public static final byte DANCE_JUST     = DANCE_DISCO + 1; //正步
    public static final byte DANCE_PRUSSIA   = DANCE_JUST + 1; //普鲁沙
    public static final byte DANCE_TANGO   = DANCE_PRUSSIA + 1; //探戈
    public static final byte DANCE_WALTZ   = DANCE_TANGO + 1; //华尔兹
    public static final byte DANCE_JITTERBUG   = DANCE_WALTZ + 1; //吉特巴
    public static final byte DANCE_SLOWROLL   = DANCE_JITTERBUG + 1; //慢摇

    /**
     * Runs from 0x31 to COUNTRY_BAND = 0x39.
     */
    public static final byte COUNTRY_CHINAMEN = 0x31;//Chinese男
    public static final byte COUNTRY_CHINAWOMEN  = COUNTRY_CHINAMEN + 1;//ChineseFemale
    public static final byte COUNTRY_HKONGMEN    = COUNTRY_CHINAWOMEN + 1;//HongKongMale
    public static final byte COUNTRY_HKONGWOMEN  = COUNTRY_HKONGMEN + 1;//HongKongFemale
    public static final byte COUNTRY_TAIWANMEN    = COUNTRY_HKONGWOMEN + 1;//Taiwan Male
    public static final byte COUNTRY_TAIWANWOMEN    = COUNTRY_TAIWANMEN + 1;//Taiwan Female
    public static final byte COUNTRY_OVERSEAMEN  = COUNTRY_TAIWANWOMEN + 1;//Oversea Male
    public static final byte COUNTRY_OVERSEAWOMEN  = COUNTRY_OVERSEAMEN + 1;//Oversea Female
    public static final byte COUNTRY_BAND       = COUNTRY_OVERSEAWOMEN + 1;//Band

    public static final byte CHANGE_BG             = 18;
    public static final byte REFRESH_BG         = CHANGE_BG + 1;
    public static final byte KTVROOM_SELECT = 23;
    public static final byte SPEAKER_CONTROL    = 22;
    public static final byte BBE_CONTROL        = 20;
    public static final byte MIC_CONTROL        = BBE_CONTROL + 1;

    /**
     * Resolves to 24, one above KTVROOM_SELECT. RANKING_SWITCH resolves to 41.
     */
    public static final byte INPUT_VERIFICATION = KTVROOM_SELECT + 1;
    public static final byte CHANGE_NAVIGATION = 40;
    public static final byte RANKING_SWITCH = CHANGE_NAVIGATION + 1;
    public static final byte FLOAT_CASE = 38;
    public static final byte HOME_CASE = 37;
    public static final byte SELECTED_NUM = 39;
    public static final byte RESET_EXIT_CNT = 36;
    public static final byte CHANGE_CONTENT = 35;
    public static final byte UPDATE_SINGERICON = 34;
    public static final byte KEEP_SCREEN_ON = 33;
    public static final byte EMPTY_DATA = 32;

    /**
     * Alias of EMPTY_DATA, so both names carry the value 32 and cannot be told apart by value.
     */
    public static final byte UPDATA_DOWNLOAD_PROGRESS = EMPTY_DATA;

    public static final byte CALL = 13;
    /**
     * The camera chain gives 84, 85 and UPDATE_OSD_LANGUAGE 86. The DIMEN_ chain gives 80 to 83.
     * START_DIMEN_SCAN then follows the OSD code at 87, so this block fills 80 to 87.
     */
    public static final byte CAMERA_AUTOFOCUS = 84;
    public static final byte CAMERA_RESTART_PREVIEW = CAMERA_AUTOFOCUS + 1;
    public static final byte UPDATE_OSD_LANGUAGE = CAMERA_RESTART_PREVIEW + 1;
    public static final byte DIMEN_DECODE = 80;
    public static final byte DIMEN_VERIFY_QUIT = DIMEN_DECODE + 1;
    public static final byte DIMEN_VERIFY_SUCCEEDED = DIMEN_VERIFY_QUIT + 1;
    public static final byte DIMEN_VERIFY_FAILED = DIMEN_VERIFY_SUCCEEDED + 1;
    public static final byte START_DIMEN_SCAN = UPDATE_OSD_LANGUAGE + 1;


    public static final byte SHOW_ROOM_ENTER_VIEW = 89;//进入房间请稍后(还没成功)
    public static final byte UPDATE_CLOUD_LIST = 88;
    public static final byte UPDATE_DOWNLOADING_INFO = 90;
    public static final byte UPDATE_DOWNING_CLOUD = UPDATE_DOWNLOADING_INFO + 1;
    public static final byte UPDATE_COMPLETE_CLOUD = UPDATE_DOWNING_CLOUD + 1;
    /**
     * Video types run from 0x31 to VIDEOTYPE_OTHER = 0x37.
     */
    public static final byte VIDEOTYPE_MTV = 0x31;
    public static final byte VIDEOTYPE_CONCERT   = VIDEOTYPE_MTV + 1;
    public static final byte VIDEOTYPE_FLASH     = VIDEOTYPE_CONCERT + 1;
    public static final byte VIDEOTYPE_SCENE     = VIDEOTYPE_FLASH + 1;
    public static final byte VIDEOTYPE_CHARACTER = VIDEOTYPE_SCENE + 1;
    public static final byte VIDEOTYPE_STORY     = VIDEOTYPE_CHARACTER + 1;
    public static final byte VIDEOTYPE_OTHER     = VIDEOTYPE_STORY + 1;

    /**
     * 0x2A is 42. The chain gives SOUND_CONTROL 43, CLOUD_DATA 44, CLOUD_DOWNLOAD 45 and
     * DL_SINGER_ICONS 46. DL_SINGER_ICON stands apart at 19.
     */
    public static final byte CLOUD_PANEL = 0x2A;
    public static final byte SOUND_CONTROL = CLOUD_PANEL + 1;
    public static final byte DL_SINGER_ICON  = 19;
    public static final byte CLOUD_DATA  = SOUND_CONTROL + 1;
    public static final byte CLOUD_DOWNLOAD  = CLOUD_DATA + 1;
    public static final byte DL_SINGER_ICONS  = CLOUD_DOWNLOAD + 1;
    public static final byte SEARCH_SERVICE  = 59;
    public static final byte LOAD_SONG_FILE  = 58;

    /**
     * 127 is Byte.MAX_VALUE. A constant chained as ALL_DATA + 1 would not fit in a byte and would
     * fail to compile without a cast.
     */
    public static final byte ALL_DATA = 127;
    public static final byte FAILED_CONNECT_ROOM = 62;
    public static final byte SUCCESS_TO_VERIFY = 61;
	public static final byte DIRECT_INTO_HOME = 60;
	public static final byte UPDATE_CTL_ICON = 63;
	/**
	 * Resolves to 64.
	 */
	public static final byte TEST_NEW_IP = UPDATE_CTL_ICON+1;

    /**
     * Non-final record length. The singer layout below ends at SINGER_WORD_IDX 14 plus
     * SINGER_WORD_SIZE 5, which equals this 19.
     */
    public static byte SINGER_ITEM_SIZE = 19;
    /**
     * Non-final length of one song record in bytes.
     */
    public static byte SONG_ITEM_SIZE = 65;

    public static final byte SINGERWORD_SIZE = 5;
    public static final byte SONGNAME_SIZE = 20;
    public static final byte SONGWORD_SIZE = 10;

    // Field offsets within a song record
    public static byte SONGNO_IDX = 0;
    /**
     * The offsets are non-final, so each sum is an int expression that needs the explicit (byte)
     * cast. They are computed once, at class initialisation, so changing SONGNO_SIZE later does
     * not shift any offset. Traced: CATEGORY_IDX 5, LANGUAGE_IDX 6, SONGNAME_IDX 7, SINGER_IDX 27.
     */
    public static byte SONGNO_SIZE = 5;
    public static byte CATEGORY_IDX = (byte) (SONGNO_IDX+SONGNO_SIZE);
    public static byte LANGUAGE_IDX = (byte) (CATEGORY_IDX+1);
    public static byte SONGNAME_IDX = (byte) (LANGUAGE_IDX+1);
    public static byte SINGER_IDX = (byte) (SONGNAME_IDX+SONGNAME_SIZE);
    /**
     * Adds a literal 10 rather than SINGER_SIZE, giving 37. Editing SINGER_SIZE does not move this
     * offset.
     */
    public static byte COUNTRY_IDX = (byte) (SINGER_IDX+10);
    public static byte SINGERWORD_IDX = (byte) (COUNTRY_IDX+1);
    /**
     * Traced: SINGERWORD_IDX 38 plus 5 gives SONGCNT_IDX 43, then SONGTONE_IDX 44, DANCE_IDX 45
     * and SONGMODE_IDX 46.
     */
    public static byte SONGCNT_IDX = (byte) (SINGERWORD_IDX+SINGERWORD_SIZE);
    public static byte SONGTONE_IDX = (byte) (SONGCNT_IDX+1);
    public static byte DANCE_IDX = (byte) (SONGTONE_IDX+1);
    public static byte SONGMODE_IDX = (byte) (DANCE_IDX+1);
    /**
     * Resolves to 47. With SONGWORD_SIZE 10, this field covers bytes 47 to 56.
     */
    public static byte SONGWORD_IDX = (byte) (SONGMODE_IDX+1);

    public static final byte SINGER_SIZE = 10;
    public static final byte SINGER_IMAGE_SIZE = 4;
    public static final byte SINGER_NAME_SIZE = SINGER_SIZE;

    /**
     * Singer record layout: image at 0 to 3, name at 4 to 13, word at 14 to 18. SINGER_AREA_IDX
     * shares offset 0 with the image field.
     */
    public static final byte SINGER_IMAGE_IDX = 0;
    public static final byte SINGER_AREA_IDX = SINGER_IMAGE_IDX;
    public static final byte SINGER_NAME_IDX = SINGER_IMAGE_IDX+SINGER_IMAGE_SIZE;
    public static final byte SINGER_WORD_IDX = SINGER_NAME_IDX+SINGER_NAME_SIZE;
    public static final byte SINGER_WORD_SIZE = 5;


    /**
     * Mode values 0 to 3, with KTV_MODE_UNKNOWN as 0.
     */
    public static final byte KTV_MODE_DEMO   = 0x03;//DEMO模式
    public static final byte KTV_MODE_NETWORK = 0x02;//联网模式
    public static final byte KTV_MODE_SINGLE = 0x01;//单机模式
    public static final byte KTV_MODE_UNKNOWN= 0x00;//未知模式

    public static final byte SONG_USE_LOCAL = 0x02;
    public static final byte SONG_USE_NETWORK = 0x03;
    public static final byte ANIM_SELECTSONG = 0x37;
    public static final byte ANIM_RANKITEMROW = 0x38;

    //--FULL TONE
    public static final byte TONE_MAN      = 0x4D;
    /**
     * Resolves to 70, with TONE_GROUP following at 71.
     */
    public static final byte TONE_WOAMN    = 70;
    public static final byte TONE_GROUP    = TONE_WOAMN+1;
    public static final byte TONE_CHORUS1  = 79;
    public static final byte TONE_CHORUS2  = 0x58;

    public static final int[][] rankNames = {
    };

    /**
     * Each row pairs a Chinese name at column 0 with its English name at column 1. The seven rows
     * are indexed 0 to 6.
     */
    public static final String bgName[][] = {
            {"夜空", "Night sky"},
            {"星球", "Planet"},
            {"含情", "Affectionate"},
            {"方格", "Pane"},
            {"星空", "Starry sky"},
            {"烟花", "Fireworks"},
            {"佳人", "Beauty"}
    };
    /**
     * Eight labels. Indices 0 to 6 cover one to seven characters, and index 7 covers anything
     * longer.
     */
    public static final String[] strTextno = {
            "一字部",
            "二字部",
            "三字部",
            "四字部",
            "五字部",
            "六字部",
            "七字部",
            "多字部"
    };
    /**
     * sigTopFile, sigTopFile_8, netTopFile and netTopFile_8 are parallel eight-entry arrays: one
     * index selects the same list in each. The index does not follow the numeric suffix, e.g.
     * index 1 holds "top2", index 2 holds "top1" and index 6 holds "top3". Both sig arrays are
     * non-final, so the whole array can be replaced.
     */
    public static String[] sigTopFile = {
            "top",
            "top2",
            "top1",
            "top4",
            "top5",
            "top6",
            "top3",
            "pad_NewAddSong"
    };
    public static String[] sigTopFile_8 = {
            "top_8",
            "top2_8",
            "top1_8",
            "top4_8",
            "top5_8",
            "top6_8",
            "top3_8",
            "pad_NewAddSong_8"
    };
    /**
     * A final reference still allows its elements to be overwritten. Keep this array's index order
     * in step with sigTopFile.
     */
    public static final String[] netTopFile  = {
            "totaltop0",
            "totaltop2",
            "totaltop1",
            "totaltop4",
            "totaltop5",
            "totaltop6",
            "totaltop3",
            "new_add_song"
    };
    public static final String[] netTopFile_8  = {
            "totaltop0_8",
            "totaltop2_8",
            "totaltop1_8",
            "totaltop4_8",
            "totaltop5_8",
            "totaltop6_8",
            "totaltop3_8",
            "new_add_song_8"
    };
    public static final String[] strStrokes = {
            "",
            "一",
            "丨",
            "丿",
            "丶",
            "乙"
    };
    /**
     * Twenty-seven byte codes, looked up by position. The array is final, but its contents remain
     * writable.
     */
    public static final byte[] pinyinIds  = {
            0x71,
            0x77,
            0x65,
            0x72,
            0x74,
            0x79,
            0x75,
            0x69,
            0x6F,
            0x70,
            0x61,
            0x73,
            0x64,
            0x66,
            0x67,
            0x68,
            0x6A,
            0x6B,
            0x6C,
            0x20,
            0x7A,
            0x78,
            0x63,
            0x76,
            0x62,
            0x6E,
            0x6D
    };
    /**
     * Codes 49 to 57 are consecutive. The remaining codes are spread across 71, 97 to 100 and 102.
     */
    public static final byte LANGUAGE_CHINESE = 49;
    public static final byte LANGUAGE_CANTONESE = 50;
    public static final byte LANGUAGE_TAIWAN = 51;
    public static final byte LANGUAGE_ENGLISH = 52;
    public static final byte LANGUAGE_JAPANESE = 53;
    public static final byte LANGUAGE_KOREAN = 54;
    public static final byte LANGUAGE_VIETNAM = 55;
    public static final byte LANGUAGE_CAMBODIA = 56;
    public static final byte LANGUAGE_INDIA = 57;
    public static final byte LANGUAGE_MALAY = 97;
    public static final byte LANGUAGE_COUNT = 1;
    public static final byte LANGUAGE_INDONESIA = 98;
    public static final byte LANGUAGE_PHILIPPINES = 99;
    public static final byte LANGUAGE_SPAIN = 100;
    public static final byte LANGUAGE_RUSSIAN = 102;
    public static final byte LANGUAGE_ANMAR = 71;
    /**
     * Ranking kinds 1 to 9, with RANK_ALL as the last value.
     */
    public static final byte RANK_CHINESE    = 0x01;
    public static final byte RANK_CANTONESE  = 0x02;
    public static final byte RANK_TAIWAN     = 0x03;
    public static final byte RANK_ENGLISH    = 0x04;
    public static final byte RANK_JAPANESE   = 0x05;
    public static final byte RANK_LOVESONG   = 0x06;
    public static final byte RANK_NEW   = 0x07;     //最近一个月上榜
    public static final byte RANK_OTHER   = 0x08;     //其他
    public static final byte RANK_ALL        = 0x09;

	/**
	 * 0x70 is 112.
	 */
	public static final byte NOTICE_SERVICE_START = 0x70;

}
