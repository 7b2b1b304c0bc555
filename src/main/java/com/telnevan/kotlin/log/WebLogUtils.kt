/*
 * A single shared instance posts one form field, action, to the school's server. The token is read
 * each time a call is made.
 */
package com.telnevan.kotlin.log

import com.lzy.okgo.OkGo
import com.telnevan.gaojijiao.base.BaseBean
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.utils.Urls
import okhttp3.Call
import okhttp3.Response

/**
 * Sends what the user does to the school's server. Best effort: the answer is not read.
 */
class WebLogUtils private constructor() {

    fun uploadAction(action: String) {
        OkGo.post(Urls.getBaseUrlPath("/app/log/uploadAction"))
                .params("action", action)
                .execute(object : JsonCallback<BaseBean>() {
                    // The parsed answer is discarded, and no onError is overridden here.
                    override fun onSuccess(t: BaseBean?, call: Call?, response: Response?) {
                    }
                })
    }

    companion object {
        private val instance = WebLogUtils()

        @JvmStatic
        fun getInstance() = instance
    }
}
