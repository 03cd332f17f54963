/*
 * Keeps the system DownloadManager given to its constructor in a private field.
 */
package com.common.CheckVersionV2;

import android.app.DownloadManager;

/**
 * 持有系统下载管理器
 */
public class DownloadManagerPro {
    private DownloadManager downloadManager;

    public DownloadManagerPro(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }
}
