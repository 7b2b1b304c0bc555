/*
 * Requests RTC channel credentials asynchronously and reports the result through the given
 * ChannelCallBack. Each parse or network outcome ends in exactly one success or failed call.
 */
package com.telnevan.kotlin.rtc

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo
import com.aliyun.apsaravideo.sophon.floatwindow.ChannelCallBack
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import okhttp3.Call
import okhttp3.Response

class ChannelUtils {


    companion object {

        fun getChannelInfo(channelCallBack: ChannelCallBack) {

            OkGo.get(Urls.getBaseUrlPath("/app/videoRoom/getChannelInfo")).execute(object :JsonCallback<RTCAuthInfo>(){
                override fun onSuccess(t: RTCAuthInfo?, call: Call?, response: Response?) {
                    // A null parsed body gets a fixed generic error message rather than a server
                    // one.
                    if (t==null){
                        channelCallBack.failed("未知错误")
                    }else{
                        // A parsed response whose success flag is false forwards the server's
                        // message, which may itself be null.
                        if(t.success){
                            channelCallBack.success(t)
                        }else{
                            channelCallBack.failed(t.message)
                        }
                    }
                }

                override fun onError(call: Call?, response: Response?, e: Exception?) {
                    // The base handler runs first. The exception message passed on can be null
                    // when no exception is supplied.
                    super.onError(call, response, e)
                    channelCallBack.failed(e?.message)
                }
            })




        }




    }
}
