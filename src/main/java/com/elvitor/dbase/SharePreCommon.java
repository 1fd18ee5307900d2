/*
 * Keeps app-wide settings in one SharedPreferences file through the typed get/put helpers
 * inherited from SharePreHelper. Most methods read or write one key with a fixed default. The
 * scanned QR IP expires unless it is marked permanent: setQRScanIPAddress stamps a save time, and
 * getQRScanIPAddress checks that time. The two refresh checks compare that IP with the stored
 * last-link IP and dates to decide whether the song list is stale.
 */
package com.elvitor.dbase;

import android.content.Context;

import java.util.Date;
import java.util.Random;

/**
 * 共同参数存储
 */
public class SharePreCommon extends SharePreHelper {

    /**
     * 当前Version是否是越语言
     */
    public static final String P_Version_IsVietnam = "P_Version_IsVietnam";// boolean

    /**
     * 本类使用的文件名
     */
    public final String P_Common_FileName = "P_Common_FileName";// String

    /**
     * app的第一次打开时存的
     */
    public final String P_AppIsFirstOpen = "P_AppFirstOpen";// boolean

    /**
     * 记录主界面底部分类菜单点击时选择的序号（指返回）
     */
    public final String P_Main_MuneItem_Index = "P_Main_MuneItem_Index";// int

    /**
     * 存储扫描的二维码IP地址
     */
    public final String P_QRScan_IP_Address = "P_QRScan_IP_Address";// String

    /**
     * 存储扫描的二维码IP地址,值true,永久保存；false,保存12小时后清除
     */
    public final String P_QRScan_IP_Address_Save = "P_QRScan_IP_Address_Save";// boolean

    /**
     * 存储扫描的二维码IP地址的保存时间
     */
    public final String P_QRScan_IP_Address_Save_Time = "P_QRScan_IP_Address_Save_Time";// Date

    /**
     * 存储扫描的二维码SN
     */
    public final String P_QRScan_SN = "P_QRScan_SN";// String

    /**
     * 存用户姓名
     */
    public final String P_UserName = "P_UserName";// String

    /**
     * 存用户头像
     */
    public final String P_UserImage = "P_UserImage";// String

    /**
     * 存当前是否是连接成功
     */
    public final String P_MachineLinkStatus = "P_MachineLinkStatus";// boolean

    /**
     * 存当前是否是正在连接中
     */
    public final String P_MachineIsConnecting = "P_MachineIsConnecting";// boolean

    /**
     * 存CMachine连接次数
     */
    public final String P_MachineLinkTimes = "P_MachineLinkTimes";// int

    /**
     * 存点歌数量
     */
    public final String P_MachineOrderSongCount = "P_MachineOrderSongCount";// int

    /**
     * 存当前连接CMachine的IP
     */
    public final String P_MachineLastLinkIP = "P_MachineLastUpdateIP";// String

    /**
     * 存当前最后一次CMachine连接时间（直接存在机连接上）
     */
    public final String P_MachineLastLinkDate = "P_MachineLastUpdateDate";// Date

    /**
     * 存当前最后一次CMachine连接时间（手机连接时存）
     */
    public final String P_MachineLastLinkDate1 = "P_MachineLastUpdateDate1";// Date

    /**
     * 存当前机器是否在线
     */
    public final String P_MachineIsOnline = "P_MachineIsOnline";// boolean

    /**
     * 存当前在线机器的IP
     */
    public final String P_MachineIsOnlineIP = "P_MachineIsOnlineIP";// String

    /**
     * super(context) first opens the helper's default file. The instance field P_Common_FileName
     * is already initialized when this body runs, so the name is replaced and initialPre reopens
     * preferences on that file. The other constructors keep the file name they are given.
     */
    public SharePreCommon(Context context) {
        super(context);
        this._fileName = P_Common_FileName;
        this.initialPre();
    }

    public SharePreCommon(Context context, String fileName) {
        super(context, fileName);
    }

    public SharePreCommon(Context context, String fileName, int mode) {
        super(context, fileName, mode);
    }

    public static SharePreCommon model(Context context) {
        return new SharePreCommon(context);
    }

    /**
     * Defaults to true, so it reports a first open until setAppIsNotFirstOpen stores false.
     */
    public boolean isAppFirstOpen() {
        return this.getBoolean(P_AppIsFirstOpen, true);
    }

    public void setAppIsNotFirstOpen() {
        this.putBoolean(P_AppIsFirstOpen, false);
    }

    public void setMainMenuItem(int index) {
        this.putInt(P_Main_MuneItem_Index, index);
    }

    public int getMainMenuItem() {
        return this.getInt(P_Main_MuneItem_Index, 0);
    }

    public void setQRScanIPAddressSave(boolean state) {
        this.putBoolean(P_QRScan_IP_Address_Save, state);
    }

    public boolean getQRScanIPAddressSave() {
        return this.getBoolean(P_QRScan_IP_Address_Save, false);
    }

    /**
     * The save time is written on every call, including the clearing call in getQRScanIPAddress,
     * so each call restarts the 12-hour window.
     */
    public void setQRScanIPAddress(String ip) {
        this.putDate(P_QRScan_IP_Address_Save_Time, new Date());
        this.putString(P_QRScan_IP_Address, ip);
    }

    /**
     * With the permanent flag set, the stored IP is returned as is. Otherwise the IP must be under
     * 12 hours old, as counted by DBCommon.hoursBetween; when no save time is stored, the count
     * starts from the DBCommon minimum date. For example, an age of 11 returns the IP, while 12
     * clears it and returns "".
     */
    public String getQRScanIPAddress() {
        if (this.getQRScanIPAddressSave()) {
            return this.getString(P_QRScan_IP_Address, "");
        }
        Date saveTime = this.getDate(this.P_QRScan_IP_Address_Save_Time, DBCommon.model().getDateMin());
        int hours = DBCommon.hoursBetween(saveTime, new Date());
        if (hours < 12) {
            return this.getString(P_QRScan_IP_Address, "");
        }
        // Clearing also stamps a new save time, so reads within the next 12 hours return the
        // stored empty string.
        this.setQRScanIPAddress("");
        return "";
    }

    public void setQRScanSN(String sn) {
        this.putString(P_QRScan_SN, sn);
    }

    public String getQRScanSN() {
        return this.getString(P_QRScan_SN, "");
    }

    public void setUserName(String username) {
        this.putString(P_UserName, username);
    }

    /**
     * A missing, empty or whitespace-only name is replaced by "歌友" plus a random number from 0 to
     * 99999, and that name is saved. The first read therefore fixes the generated name, and later
     * reads return the same one.
     */
    public String getUserName() {
        String userName = this.getString(P_UserName, "");
        if (userName == null || "".equals(userName) || "".equals(userName.trim())) {
            Random rd = new Random();
            int index = rd.nextInt(100000);
            this.setUserName("歌友" + index);
        }
        return this.getString(P_UserName, "");
    }

    public void setUserImage(String userimg) {
        this.putString(P_UserImage, userimg);
    }

    public String getUserImage() {
        return this.getString(P_UserImage, "");
    }

    public boolean MachineIsLink() {
        return this.getBoolean(P_MachineLinkStatus, false);
    }

    /**
     * status is unboxed when it is written, so it must be non-null; the same holds for the other
     * Boolean setters here.
     */
    public void MachineIsLinkSet(Boolean status) {
        this.putBoolean(P_MachineLinkStatus, status);
    }

    public boolean Version_IsVietnam() {
        return this.getBoolean(P_Version_IsVietnam, false);
    }

    /**
     * The getter and setter share a name and differ only in parameter count.
     */
    public void Version_IsVietnam(Boolean status) {
        this.putBoolean(P_Version_IsVietnam, status);
    }

    public boolean MachineIsConnecting() {
        return this.getBoolean(P_MachineIsConnecting, false);
    }

    public void MachineIsConnecting(Boolean status) {
        this.putBoolean(P_MachineIsConnecting, status);
    }

    public void setMachineLinkTimes(int time) {
        this.putInt(P_MachineLinkTimes, time);
    }

    public int getMachineLinkTimes() {
        return this.getInt(P_MachineLinkTimes, 0);
    }

    public void MachineOrderSongCount(int time) {
        this.putInt(P_MachineOrderSongCount, time);
    }

    public int MachineOrderSongCount() {
        return this.getInt(P_MachineOrderSongCount, 0);
    }

    /**
     * isNeedRefreshSongList compares against this date, while the date written by
     * setMachineLastUpdateDateTime1 feeds isNeedRefreshSongListNew.
     */
    public void setMachineLastUpdateDateTime(Date time) {
        this.putDate(P_MachineLastLinkDate, time);
    }

    public void setMachineLastUpdateDateTime1(Date time) {
        this.putDate(P_MachineLastLinkDate1, time);
    }

    public void setMachineLastUpdateIP(String ip) {
        this.putString(P_MachineLastLinkIP, ip);
    }

    public void setMachineIsOnline(boolean online) {
        this.putBoolean(P_MachineIsOnline, online);
    }

    public boolean getMachineIsOnline() {
        return this.getBoolean(P_MachineIsOnline, false);
    }

    public void setMachineIsOnlineIP(String ip) {
        this.putString(P_MachineIsOnlineIP, ip);
    }

    /**
     * Unlike the other string getters, this returns null when nothing is stored.
     */
    public String getMachineIsOnlineIP() {
        String ip = this.getString(P_MachineIsOnlineIP, null);
        return ip;
    }

    /**
     * A refresh is needed when the last-link IP differs from the scanned IP. The "1" default makes
     * a last IP that was never stored count as different. Reading the scanned IP can also clear it
     * if it has expired. When the IPs match, the date from setMachineLastUpdateDateTime1 must be
     * more than 1 day old by DBCommon.daysBetween: 2 returns true, 1 returns false.
     */
    public boolean isNeedRefreshSongListNew() {
        String lastIp = this.getString(P_MachineLastLinkIP, "1");
        String ip = this.getQRScanIPAddress();
        if (lastIp.equals(ip)) {
            Date last = this.getDate(P_MachineLastLinkDate1, DBCommon.model().getDateMin());
            int count = DBCommon.daysBetween(new Date(), last);
            return count > 1;
        }
        return true;
    }

    /**
     * This follows the same steps as isNeedRefreshSongListNew, but uses the date from
     * setMachineLastUpdateDateTime and a threshold above 3 days: 4 refreshes, 3 does not.
     */
    public boolean isNeedRefreshSongList() {
        String lastIp = this.getString(P_MachineLastLinkIP, "1");
        String ip = this.getQRScanIPAddress();
        if (lastIp.equals(ip)) {
            Date last = this.getDate(P_MachineLastLinkDate, DBCommon.model().getDateMin());
            int count = DBCommon.daysBetween(new Date(), last);
            return count > 3;
        }
        return true;
    }
}
