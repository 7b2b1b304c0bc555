/*
 * Optionally writes raw PCM bytes to a file named with a timestamp under a fixed directory. open
 * creates the directory and a buffered data stream, write appends bytes, and close flushes, closes
 * and drops the stream. When the constructor flag is false, every method does nothing. Writes
 * before open, or after an open that failed, are skipped because the stream is null.
 */
package com.alivc.rtc.share;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.webrtc.utils.AlivcLog;

public class FileWriteUtils {
    private static final String TAG = FileWriteUtils.class.getSimpleName();
    private static final String PCM_FILE_PATH = "/sdcard/pcm/";

    private DataOutputStream mAudioWriter = null;

    private boolean mIsEnableWritePCM = false;

    public FileWriteUtils(boolean isEnableWritePCM) {
        mIsEnableWritePCM = isEnableWritePCM;
    }

    public void open() {
        if (mIsEnableWritePCM) {
            File sampleDir = new File(PCM_FILE_PATH);
            if (!sampleDir.exists()) {
                // If the directory cannot be made, creating the FileOutputStream below fails and
                // the error is logged.
                sampleDir.mkdirs();
            }

            // The name has one-second resolution, so two opens in the same second reuse one path
            // and FileOutputStream truncates it.
            String fileName = "/AudioShare-" +
                    new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date()) + ".pcm";

            // File.toString gives the directory path without a trailing slash, so the leading "/"
            // in fileName supplies the separator.
            String pcmFileName = sampleDir + fileName;

            AlivcLog.i(TAG,  "record file path: " + pcmFileName);

            try {
                File file = new File(pcmFileName);
                OutputStream os = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(os);
                mAudioWriter = new DataOutputStream(bos);
            } catch (FileNotFoundException e) {
                AlivcLog.e(TAG,"[Debug] open audio share file error:" + e.getMessage());
            }
        }
    }

    /**
     * Writes sizeInBytes bytes from the start of the array. An IOException is logged and not
     * rethrown.
     */
    public void write(byte[] audioData, int sizeInBytes){
        if (mIsEnableWritePCM) {
            try {
                if (mAudioWriter != null){
                    mAudioWriter.write(audioData, 0, sizeInBytes);
                }
            } catch (IOException e) {
                AlivcLog.e(TAG,"[Debug] write audio share file error:" + e.getMessage());
            }
        }
    }

    public void close(){
        if (mIsEnableWritePCM) {
            try {
                if (mAudioWriter != null){
                    // Buffered bytes are flushed before close so the tail of the capture reaches
                    // the file; the file is closed and the stream dropped even if the flush fails.
                    try {
                        mAudioWriter.flush();
                    } finally {
                        mAudioWriter.close();
                    }
                }
            } catch (Exception e) {
                AlivcLog.e(TAG,"[Debug] close audio share file error:" + e.getMessage());
            } finally {
                // Nulling the stream makes later writes no-ops and lets open start a new file.
                mAudioWriter = null;
            }
        }
    }
}
