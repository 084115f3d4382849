/*
 * Syncs fallback videos into a private folder and picks one to play. init posts to the backend's
 * video-list path and, for each listed entry, compares the local file's length with the listed
 * size; a mismatch starts a download to that file's path. nextVideo later lists the same folder,
 * skips names ending in .temp and returns the first match. Both sides rely on dir for the shared
 * folder location, so changing it in one place moves it for both.
 */
package com.kwai.allin.ad.guaranteed.impl;

import android.content.Context;

import com.kwai.allin.ad.base.Log;
import com.kwai.common.internal.net.KwaiHttp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

/**
 * Keeps the fallback videos on the device: init asks the backend for the list of videos and
 * downloads those missing or changed into the app's files; a video counts as ready once its
 * download has completed (a download in progress is a ".temp" file beside it).
 */
public class GuaranteedVideoManager {
    private static final String TAG = "guaranteed";
    private static final String PATH = "/ad/guaranteed/videos";
    private static final GuaranteedVideoManager sInstance = new GuaranteedVideoManager();

    public static GuaranteedVideoManager getInstance() {
        return sInstance;
    }

    public void init(final Context context) {
        KwaiHttp.ins().request(PATH, new HashMap<String, Object>(), JSONObject.class)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject answer) {
                        JSONArray videos = answer.optJSONArray("videos");
                        // A missing or non-array "videos" field reads as null, so the loop runs
                        // zero times.
                        for (int i = 0; videos != null && i < videos.length(); i++) {
                            JSONObject video = videos.optJSONObject(i);
                            File file = new File(dir(context), video.optString("name"));
                            // File.length() is 0 for a missing file, so an absent file downloads
                            // unless its listed size is 0. Example: size 1048576 with no local
                            // file gives 0 != 1048576, so the download starts.
                            if (file.length() != video.optLong("size")) {
                                GameApkDownloadManager.getInstance().download(video.optString("url"), file.getPath());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        Log.e(TAG, "video list fail " + exception);
                    }
                });
    }

    /**
     * A ready video; null when none is ready.
     */
    File nextVideo(Context context) {
        // listFiles returns null when the folder does not exist yet, for example before any
        // download; the check below treats that as no video.
        File[] ready = dir(context).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return !name.endsWith(".temp");
            }
        });
        if (ready == null || ready.length == 0) {
            return null;
        }
        // listFiles gives no order, so which ready video comes back is not fixed.
        return ready[0];
    }

    private static File dir(Context context) {
        return new File(context.getFilesDir(), "guaranteed_videos");
    }
}
