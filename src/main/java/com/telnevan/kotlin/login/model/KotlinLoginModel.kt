/*
 * Builds the network requests for login and for the major list as RxJava Observables, using OkGo
 * with JsonConvert parsing. The caller subscribes to get the parsed result.
 */
package com.telnevan.kotlin.login.model

import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.bean.LoginInfo
import com.telnevan.gaojijiao.dao.SchoolInfo
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.PhoneInfo
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import rx.Observable

class KotlinLoginModel {


    /**
     * Sends credentials along with the app name, version code and device info, all read from the
     * application context. The response is parsed straight into LoginInfo.
     */
    fun onLogin(name: String, password: String): Observable<LoginInfo> {
        // Uses the NoToken base path, unlike the channel request, which goes through
        // getBaseUrlPath.
        return OkGo.post(Urls.getBaseUrlPathNoToken("/app/user/login"))
                .params("userName", name)
                .params("pwd", password)
                .params("appName", PhoneInfo.getAppName(BaseApplication.getInstance().applicationContext))
                .params("appVersion", PhoneInfo.getVerCode(BaseApplication.getInstance().applicationContext))
                .params("deviceInfo", PhoneInfo.getDeviceInfo(BaseApplication.getInstance().applicationContext))
                .getCall(object : JsonConvert<LoginInfo>() {}, RxAdapter.create())


    }


    /**
     * Reads a fixed absolute URL rather than a Urls path. The BaseResponse envelope is parsed, and
     * map emits only its data list.
     */
    fun getMajors(): Observable<List<SchoolInfo>> {

        return OkGo.get("https://app.example/zikaoks/major-jk.json")
                .getCall(object : JsonConvert<BaseResponse<List<SchoolInfo>>>() {}, RxAdapter.create<BaseResponse<List<SchoolInfo>>>())
                .map { it.data }

    }


}
