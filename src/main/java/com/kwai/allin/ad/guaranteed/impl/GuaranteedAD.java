/*
 * A fallback video ad. loadRewardVideo takes the next downloaded video from GuaranteedVideoManager
 * and answers its listener at once, either with an error or with a GuaranteedAD. showRewardVideoAD
 * then plays that file in a DrawAdDialog and reports show, reward, completion and close to the
 * same listener. The load involves no network, so it answers synchronously on the caller's thread.
 */
package com.kwai.allin.ad.guaranteed.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.kwai.allin.ad.activity.DrawAdDialog;

import java.io.File;

/**
 * A fallback video ad: one of the downloaded fallback videos, played full screen in a DrawAdDialog.
 * The reward is earned when the video plays to its end.
 */
public class GuaranteedAD implements IGuaranteedAD {
    /**
     * No fallback video has been downloaded yet.
     */
    public static final int ERROR_NO_VIDEO = 40001;
    private final File mVideo;
    private final GuaranteedRewardVideoAdListener mListener;

    /**
     * Private, so instances come only from loadRewardVideo, which always passes a file.
     */
    private GuaranteedAD(File video, GuaranteedRewardVideoAdListener listener) {
        mVideo = video;
        mListener = listener;
    }

    /**
     * Also used for plain videos, whose listener ignores the reward.
     */
    public static void loadRewardVideo(Context context, GuaranteedRewardVideoAdListener listener) {
        File video = GuaranteedVideoManager.getInstance().nextVideo(context);
        // A null from nextVideo means no video is ready, so the listener hears ERROR_NO_VIDEO
        // instead of onLoaded.
        if (video == null) {
            listener.onLoadError(ERROR_NO_VIDEO, "no fallback video ready");
            return;
        }
        listener.onLoaded(new GuaranteedAD(video, listener));
    }

    @Override
    public void showRewardVideoAD(Activity activity) {
        final DrawAdDialog dialog = new DrawAdDialog(activity, true);
        VideoView videoView = new VideoView(activity);
        videoView.setVideoPath(mVideo.getPath());
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The reward is reported before completion, and both come before the dialog
                // closes.
                mListener.onAdReward();
                mListener.onAdComplete();
            }
        });
        // A video that cannot play closes the dialog without a reward.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Dismissing here still reaches onAdClose through the dismiss listener. Returning
                // true tells MediaPlayer the error is handled, so no completion, and no reward,
                // follows.
                dialog.dismiss();
                return true;
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                mListener.onAdShow();
            }
        });
        // The close button and the back key both dismiss the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mListener.onAdClose();
            }
        });
        dialog.setAdView(videoView);
        dialog.show();
        // Playback starts after the dialog is shown, with the video view already placed in it.
        videoView.start();
    }
}
