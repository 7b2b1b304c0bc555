/*
 * Server answer for a video channel, read into public fields, with the channel details nested
 * under data.
 */
package com.aliyun.apsaravideo.sophon.bean;

/**
 * The channel answer: what the video view joins, and for how many seconds (0: no limit).
 */
public class RTCAuthInfo {
    public boolean success;
    public String message;
    public RTCAuthInfo_Data data;

    public static class RTCAuthInfo_Data {
        public String channel;
        public int times;
    }
}
