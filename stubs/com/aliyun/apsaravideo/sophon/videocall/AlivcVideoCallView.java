package com.aliyun.apsaravideo.sophon.videocall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;

/**
 * Plain stand-in for the AliRTC SDK's video call view (the RTC engine and its renderer are not rebuilt here):
 * it keeps the channel it was authorised for and whether audio is on, and draws itself for snapshots.
 */
public class AlivcVideoCallView extends FrameLayout {
    private String mChannel;
    private boolean mAudioOn;
    private AlivcVideoCallNotifyListner mListener;

    public AlivcVideoCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void auth(RTCAuthInfo rtcAuthInfo) {
        mChannel = rtcAuthInfo.data.channel;
    }

    /** The joined channel, or null when out of one. */
    public String getChannel() {
        return mChannel;
    }

    public boolean isAudioOn() {
        return mAudioOn;
    }

    public void leaveChannel() {
        if (mChannel != null) {
            mChannel = null;
            if (mListener != null) {
                mListener.onLeaveChannel();
            }
        }
    }

    public void leave() {
        leaveChannel();
        mAudioOn = false;
    }

    public void openAudio() {
        mAudioOn = true;
    }

    public void closeAudio() {
        mAudioOn = false;
    }

    public void fullScreen(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public void setAlivcVideoCallNotifyListner(AlivcVideoCallNotifyListner listener) {
        mListener = listener;
    }

    public void snapshotVideo(String path, PictureCallBack callBack) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        callBack.onPicture(bitmap);
    }

    public interface AlivcVideoCallNotifyListner {
        void onLeaveChannel();
    }

    public interface PictureCallBack {
        void onPicture(Bitmap bitmap);
    }
}
