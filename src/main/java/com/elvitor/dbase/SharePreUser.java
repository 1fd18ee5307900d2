/*
 * Keeps the signed-in user's state in its own SharedPreferences file: the user record as JSON,
 * token, login flag, login times, member detail text, per-user directory and unread count. The
 * UserInfo object is cached in a static field. getUserInfo fills it lazily, and setIsBind,
 * setMemberDetailText and loginIn change it and write it back as JSON through setUserInfo. loginIn
 * starts a session by storing the record, token and times and creating directories; loginOut ends
 * it by clearing the cache and the stored values.
 */
package com.elvitor.dbase;

import android.content.Context;

import com.elvitor.common.Common;
import com.elvitor.model.E_Member;
import com.elvitor.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 使用原生的SharedPreferences来实现，本类作一个封装
 */
public class SharePreUser extends SharePreHelper {
    /**
     * 本类使用的文件名
     */
    public final String P_User_FileName = "P_User_FileName";
    // String
    /**
     * 当前的服务端登陆Token
     */
    public final String P_User_Token = "P_User_Token";
    // String
    /**
     * 当前登陆的用户ID
     */
    public final String P_user_Id = "P_user_Id";
    // String
    /**
     * 记录上次登陆的时间
     */
    public final String P_Login_Last_Time = "P_Login_Last_Time";
    // Date
    /**
     * 记录本次登陆的时间
     */
    public final String P_Login_Current_Time = "P_Login_Current_Time";
    // Date
    /**
     * 是否添加了用户信息
     */
    public final String P_User_AddUserInfo = "P_User_AddUserInfo";
    // boolean
    /**
     * 保存当前是否已经登陆
     */
    public final String P_User_IsLogin = "P_User_IsLogin";
    // boolean
    /**
     * 保存是否需要重新登陆
     */
    public final String P_User_NeedReLogin = "P_User_NeedReLogin";
    // boolean
    /**
     * 保存当前登陆用户的本地的根目录
     */
    public final String P_User_RootDir = "P_User_RootDir";
    // String
    private final String Dir_ImageList = File.separator + "ListCache";
    /**
     * 保存当前的未读新消息数量
     */
    public final String P_User_Message_NotReadCount = "P_User_Message_NotReadCount";
    // int
    public final String P_User_LastLoginACCOUNT = "P_User_LastLoginACCOUNT";
    // String
    public final String P_Map_Overlay_size = "P_Map_Overlay_size";// int
    /**
     * Static, so every SharePreUser instance sees one cached user. It is cleared by initial,
     * loginOut or setUserInfo(null), after which getUserInfo rebuilds it from the stored JSON.
     */
    private static UserInfo User = null;
    /**
     * 保存是否需要重新加载用户详细信息
     */
    public static final String P_Member_Detail_Reload = "P_User_Detail_Reload";
    // boolean
    public static final String P_Member_Detail_Text = "P_User_Detail_Text";
    // string
    public static final String P_USER_INFO = "P_USER_INFO_Json";// String
    public static final String P_Map_Overlay = "P_Map_Overlay";// boolean

    /**
     * Same pattern as SharePreCommon: the base constructor opens the default file, then the name
     * switches to P_User_FileName and preferences are reopened.
     */
    public SharePreUser(Context context) {
        super(context);
        this._fileName = P_User_FileName;
        this.initialPre();
    }

    public SharePreUser(Context context, String fileName) {
        super(context, fileName);
    }

    public SharePreUser(Context context, String fileName, int mode) {
        super(context, fileName, mode);
    }

    public static SharePreUser model(Context context) {
        return new SharePreUser(context);
    }

    public void ad() {

    }

    /**
     * 获取当前用户全部信息
     */
    public UserInfo getUserInfo() {
        // A non-null cache is returned even if P_USER_INFO has been rewritten since; only a null
        // cache causes a rebuild.
        if (SharePreUser.User != null) {
            return SharePreUser.User;
        }
        String userJson = this.getString(SharePreUser.P_USER_INFO, null);
        SharePreUser.User = new UserInfo(userJson);
        return SharePreUser.User;
    }

    /**
     * 设置是否绑定了手机号码
     */
    public void setIsBind(boolean isBind) {
        // The user is loaded first so that only isBind changes and the rest of the record is
        // persisted unchanged.
        SharePreUser.User = this.getUserInfo();
        SharePreUser.User.isBind = isBind;
        this.setUserInfo(SharePreUser.User);
    }

    /**
     * 设置当前用户全部信息
     */
    public void setUserInfo(UserInfo user) {
        // A null user only clears the cache; the stored JSON and login flag stay, so getUserInfo
        // will rebuild the previous user.
        SharePreUser.User = user;
        if (SharePreUser.User != null) {
            this.setIsLogin(SharePreUser.User.isLogin);
            String json = SharePreUser.User.getUserInfoJson();
            this.putString(SharePreUser.P_USER_INFO, json);
        }
    }

    /**
     * 获取Token
     */
    public String getToken() {
        return this.getString(P_User_Token, "");
    }

    public String getLastLoginAccount() {
        return this.getString(P_User_LastLoginACCOUNT, "");
    }

    public void setLastLoginAccount(String loginName) {
        this.putString(P_User_LastLoginACCOUNT, loginName);
    }

    /**
     * 保存当前用户是否已经登陆了
     */
    public void setIsLogin(boolean isLogin) {
        this.putBoolean(P_User_IsLogin, isLogin);
    }

    public void addUserInfo(boolean addUser) {
        this.putBoolean(P_User_AddUserInfo, addUser);
    }

    /**
     * 当前用户是否已经登陆了
     */
    public boolean isLogin() {
        return this.getBoolean(P_User_IsLogin, false);
    }

    /**
     * 清除缓存的用户信息，并标记需要重新加载用户详细信息
     */
    public void initial() {
        SharePreUser.User = null;
        this.setMemberDetailReload(true);
    }

    /**
     * 是否绑定了手机号码，非第三方平台登陆的用户视为已绑定
     */
    public boolean hasBindNumber() {
        // Users not flagged isPlatform count as bound whatever isBind holds.
        SharePreUser.User = this.getUserInfo();
        if (!SharePreUser.User.isPlatform)
            return true;
        return SharePreUser.User.isBind;
    }

    /**
     * 设置当前用户登陆信息
     */
    public void loginIn(UserInfo user) {
        SharePreUser.User = user;
        if (SharePreUser.User != null) {
            this.setUserInfo(user);
            // The per-user directory is named after PhoneNum.
            this.createDir(SharePreUser.User.PhoneNum);
            this.setMemberDetailReload(true);
            this.putString(P_User_Token, SharePreUser.User.Token);
            // The old current time must be read before it is overwritten so it can become the last
            // login time. On a first login none is stored, so both times end up as now.
            Date useLastTime = this.getDate(this.P_Login_Current_Time,
                    new Date());
            this.putDate(P_Login_Last_Time, useLastTime);
            this.putDate(P_Login_Current_Time, new Date());
        }
    }

    /**
     * 退出登录
     */
    public void loginOut() {
        // On Honeycomb and later, the final putStringSet with null removes the P_USER_INFO entry,
        // so getUserInfo then reads null instead of ""; before Honeycomb it writes nothing.
        SharePreUser.User = null;
        this.setMemberDetailReload(true);
        this.putString(P_USER_INFO, "");
        this.putString(P_Member_Detail_Text, "");
        this.putString(P_User_Token, "");
        this.setIsLogin(false);
        this.setMemberDetailReload(true);
        this.putStringSet(P_USER_INFO, null);
    }

    /**
     * 创建本地用户专属目录
     */
    private void createDir(String userDirName) {
        // The root is Common.User_Root_Dir() plus a separator plus userDirName. It is read back,
        // then it and its ListCache subfolder are created; for example, u1 gives root/u1 and
        // root/u1/ListCache.
        this.putString(P_User_RootDir, Common.User_Root_Dir()
                + File.separator + userDirName);
        String dir = this.getString(P_User_RootDir, Common.User_Root_Dir());
        List<String> dirs = new ArrayList<String>();
        dirs.add(dir);
        dirs.add(dir + Dir_ImageList);
        Common.createDir(dirs);
    }

    /**
     * 得到当前用户的本地根目录
     */
    public String getUserDir() {
        return this.getString(P_User_RootDir, Common.User_Root_Dir());
    }

    /**
     * 得到当前用户的列表缓存目录
     */
    public String getDir_ImageList() {
        // Before any login stores a root, this falls back to Common.User_Root_Dir() with ListCache
        // appended.
        String root = this.getString(P_User_RootDir, Common.User_Root_Dir());
        return root + Dir_ImageList;
    }

    /**
     * 设置是否需要重新加载用户信息
     *
     * @param reload true:需要重新加载，false:不需要
     */
    public void setMemberDetailReload(boolean reload) {
        this.putBoolean(SharePreUser.P_Member_Detail_Reload, reload);
    }

    /**
     * 获取是否需要重新加载用户信息
     *
     * @return true:需要重新加载，false:不需要
     */
    public boolean getMemberDetailReload() {
        // Defaults to false; initial, loginIn and loginOut set it to true.
        return this.getBoolean(SharePreUser.P_Member_Detail_Reload, false);
    }

    /**
     * 设置用户信息Json对象
     */
    public void setMemberDetailText(String infoText) {
        // Copies the profile fields parsed by E_Member onto the cached user, persists that user,
        // and then keeps the raw text for getMemberDetailText.
        SharePreUser.User = this.getUserInfo();
        E_Member e = new E_Member(infoText);
        SharePreUser.User.UserName = e.user_name;
        SharePreUser.User.sex = e.sex;
        SharePreUser.User.birth = e.birth;
        SharePreUser.User.province = e.province;
        SharePreUser.User.city = e.city;
        SharePreUser.User.area = e.area;
        SharePreUser.User.head_pic = e.head_pic;
        SharePreUser.User.introduction = e.introduction;
        this.setUserInfo(SharePreUser.User);
        this.putString(P_Member_Detail_Text, infoText);
    }

    /**
     * 获取用户信息Json对象
     */
    public String getMemberDetailText() {
        return this.getString(P_Member_Detail_Text, "");
    }

    /**
     * 当前用户是否存在未读信息
     */
    public boolean getMessageHasNRead() {
        return this.getMessageCount() > 0;
    }

    /**
     * 设置当前用户未读信息数量
     *
     * @param count 未读数量，小于0时按0保存
     */
    public void setMessageCount(int count) {
        // Negative counts are clamped, so -3 is stored as 0 and getMessageHasNRead returns false.
        this.putInt(P_User_Message_NotReadCount, count < 0 ? 0 : count);
    }

    public int getMessageCount() {
        return this.getInt(P_User_Message_NotReadCount, 0);
    }

    /**
     * Resets only the overlay size to 0; the P_Map_Overlay flag is left as it is.
     */
    public void MapOut() {
        this.putInt(P_Map_Overlay_size, 0);
    }


}
