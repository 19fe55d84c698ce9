package com.ixdevia.update.listener;

import com.ixdevia.update.pojo.UpdateInfo;

/**
 * app更新监听器<br/>
 */
public interface OnUpdateListener {

    /**
     * 开始从服务器检查更新
     */
    public void onStartCheck();

    /**
     * 结束从服务器检查更新
     */
    public void onFinishCheck(UpdateInfo updateInfo);

    /**
     * 开始下载apk
     */
    public void onStartDownload();

    /**
     * 正在下载并更新下载进度
     */
    public void onDownloading(int progress);

    /**
     * 下载apk完毕
     */
    public void onFinshDownload();

    /**
     * 取消更新
     */
    public void onCancelUpdate(boolean lastEscape);

}
