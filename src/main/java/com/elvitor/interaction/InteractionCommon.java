/*
 * Sends control commands to the app as broadcasts. Every method builds an Intent with the generic
 * VIEW action, puts an integer command code under the "what" extra plus any song arguments, and
 * broadcasts it from the given Activity. The class holds no state, so any instance works. A
 * receiver tells commands apart only by the "what" code and must read arguments under the exact
 * keys used here, such as "SongNo", "SongIndex" and "isFirstDownload".
 */
package com.elvitor.interaction;

import android.app.Activity;
import android.content.Intent;

import com.elvitor.service.SendCommonService;

/**
 * @Title: 广播工具类
 */
public class InteractionCommon {
    /**
     * One action is shared by every broadcast here, so the "what" extra, not the action, selects
     * the command.
     */
    public static final String Action_SongCommonReceiver = "android.intent.action.VIEW";//广播更改Action
    public static final String ReceiverParamW ="what";//消息类型
    public static final int ICode_reConnection=101;//与中央控制系统重新连接

    /**
     * Not a singleton: each call allocates a new object, which does no harm because the class has
     * no fields.
     */
    public static InteractionCommon model() {
        return new InteractionCommon();
    }

    /**
     * 发送重新连接指令
     */
    public void sendReconnection(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW, ICode_reConnection);
        mActivity.sendBroadcast(broadIntent);
    }
    /**
     * 发送刷新命令APP重新启动指令
     */
    public void sendAPPRestartCommond(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // The restart code comes from SendCommonService, so sender and receiver agree on it
        // through that shared constant.
        broadIntent.putExtra(ReceiverParamW, SendCommonService.Common_APP_RESTART);
        mActivity.sendBroadcast(broadIntent);
    }
    /**
     * 刷新歌曲列表
     */
    public void sendRefreshSongList(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // A literal code, not one of the constants in this class or MachineCommon.
        broadIntent.putExtra(ReceiverParamW, 300001);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 连接成功后刷新歌曲列表
     */
    public void sendRefreshSongListAfterLinked(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // Same code as sendRefreshSongOrderListCommond (MachineCommon.Common_OrderSongList, 243),
        // so the two methods send identical intents.
        broadIntent.putExtra(ReceiverParamW,MachineCommon.Common_OrderSongList);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 刷新点歌列表
     */
    public void sendRefreshSongOrderListCommond(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW,MachineCommon.Common_OrderSongList);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 云下载歌曲
     *
     * @param songNo          歌曲编号
     * @param isFirstDownload 是否优先下载
     */
    public void sendCloudSongDownload(Activity mActivity, int songNo, boolean isFirstDownload) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // Song commands use codes 101202 to 101207: 101202 add to end, 101203 insert next, 101204
        // remove, 101205 move up, 101206 cloud download, 101207 cloud removal or reprioritise.
        broadIntent.putExtra(ReceiverParamW, 101206);
        broadIntent.putExtra("SongNo", songNo);
        broadIntent.putExtra("isFirstDownload", isFirstDownload);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 移除云下载歌曲
     *
     * @param songNo            歌曲编号:0代表清除列表
     * @param isToFirstDownload 是否置顶为优先下载(否则移除)
     */
    public void sendCloudSongDownloadDel(Activity mActivity, int songNo, boolean isToFirstDownload) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // The boolean goes under a different key than in sendCloudSongDownload,
        // "isToFirstDownload", so a receiver must read the key that matches the code.
        broadIntent.putExtra(ReceiverParamW, 101207);
        broadIntent.putExtra("SongNo", songNo);
        broadIntent.putExtra("isToFirstDownload", isToFirstDownload);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 点歌，加入列表最后
     *
     * @param mActivity
     * @param songNo    歌曲编号
     */
    public void sendAddToSongList(Activity mActivity, int songNo) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW, 101202);
        broadIntent.putExtra("SongNo", songNo);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 插歌，加入列表下一首
     *
     * @param mActivity
     * @param songNo    歌曲编号
     */
    public void sendAddToSongListTop(Activity mActivity, int songNo) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW, 101203);
        broadIntent.putExtra("SongNo", songNo);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 置顶
     *
     * @param songNo    歌曲编号
     * @param songIndex 置顶到第几首
     */
    public void sendSetToSongListTop(Activity mActivity, int songNo, int songIndex) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW, 101205);
        broadIntent.putExtra("SongNo", songNo);
        // Example: songNo 1234 with songIndex 2 sends the extras what=101205, SongNo=1234,
        // SongIndex=2.
        broadIntent.putExtra("SongIndex", songIndex);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 移除点歌列表
     *
     * @param songNo    歌曲编号
     * @param songIndex 歌曲在列表中的位置
     */
    public void sendRemoveBySongList(Activity mActivity, int songNo, int songIndex) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        broadIntent.putExtra(ReceiverParamW, 101204);
        broadIntent.putExtra("SongNo", songNo);
        broadIntent.putExtra("SongIndex", songIndex);
        mActivity.sendBroadcast(broadIntent);
    }

    /**
     * 连接点歌机
     */
    public void sendMachineIsConnecting(Activity mActivity) {
        Intent broadIntent = new Intent(Action_SongCommonReceiver);
        // Reuses the MachineCommon handler code 202202 as a broadcast command.
        broadIntent.putExtra(ReceiverParamW, MachineCommon.Handler_Machine_Connecting);
        mActivity.sendBroadcast(broadIntent);
    }
}
