/*
 * Receives the outcome of a channel request: either the parsed answer or a failure message.
 */
package com.aliyun.apsaravideo.sophon.floatwindow;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;

public interface ChannelCallBack {
    void success(RTCAuthInfo rtcAuthInfo);

    void failed(String message);
}
