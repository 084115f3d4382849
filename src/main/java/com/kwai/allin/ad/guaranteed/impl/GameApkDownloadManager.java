/*
 * Starts file downloads with FileDownloader. download starts at once when the network is
 * connected, and otherwise stores the url and path. onNetWorkConnect replays the stored pairs
 * through download, so a download that still has no network is stored again. Results are only
 * logged.
 */
package com.kwai.allin.ad.guaranteed.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.base.Log;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The guaranteed channel's downloads, through FileDownloader. A download that cannot start while
 * the network is down waits and is started again when the network comes back.
 */
public class GameApkDownloadManager {
    private static final String TAG = "guaranteed";
    private static final GameApkDownloadManager sInstance = new GameApkDownloadManager();
    /**
     * Each an {url, path} pair.
     */
    private final List<String[]> mWaiting = new ArrayList<>();

    public static GameApkDownloadManager getInstance() {
        return sInstance;
    }

    public void download(final String url, final String path) {
        // The network is checked only at call time; a drop after the task starts is left to
        // FileDownloader's error callback.
        if (!isNetworkConnected()) {
            Log.d(TAG, "no network, waiting " + url);
            mWaiting.add(new String[]{url, path});
            return;
        }
        // The listener only logs the end or the failure; a failed download is not queued again.
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadSampleListener() {
            @Override
            protected void completed(BaseDownloadTask task) {
                Log.d(TAG, "downloaded " + path);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Log.e(TAG, "download fail " + url + " " + e);
            }
        }).start();
    }

    public void onNetWorkConnect() {
        // Copy, then clear: download may add to mWaiting again while the network is still down,
        // and working on a copy keeps that from changing the list being iterated or looping
        // forever.
        List<String[]> waiting = new ArrayList<>(mWaiting);
        mWaiting.clear();
        for (String[] download : waiting) {
            download(download[0], download[1]);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) LifeUtil.getInstance().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo gives null, which counts as not connected.
        return info != null && info.isConnected();
    }
}
