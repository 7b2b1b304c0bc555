/*
 * Starts the network calls and turns their answers into LiveData values or toasts. Calls subscribe
 * on the io scheduler with no observeOn, so the callbacks run off the main thread. That is why
 * they use postValue rather than setValue, and why toasts go through ToastUtils.
 */
package cn.com.edu.hnzikao.kotlin.login.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.telnevan.exam_gk.other.EduSharedPreferences
import com.telnevan.gaojijiao.bean.LoginInfo
import com.telnevan.gaojijiao.dao.SchoolInfo
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.login.model.KotlinLoginModel
import rx.schedulers.Schedulers

/**
 * Runs the requests off the main thread; results arrive through the LiveData, failures as toasts.
 */
class LoginViewModel : ViewModel() {

    private val model = KotlinLoginModel()

    val liveDataMajors = MutableLiveData<List<SchoolInfo>>()

    /** Set after a successful login, once the session is kept. */
    val liveDataLogin = MutableLiveData<LoginInfo>()

    fun getMajors() {
        model.getMajors().subscribeOn(Schedulers.io())
                .subscribe({ liveDataMajors.postValue(it) }, { ToastUtils.showToast(it.message.toString()) })
    }

    fun login(name: String, password: String) {
        model.onLogin(name, password).subscribeOn(Schedulers.io()).subscribe({
            if (it.success) {
                // The token and user name are written before posting, so the activity that
                // observes liveDataLogin already sees the stored session.
                EduSharedPreferences.setValue(Urls.KEY_TOKEN, it.token)
                EduSharedPreferences.setValue("user_name", name)
                liveDataLogin.postValue(it)
            } else {
                ToastUtils.showToast(it.message)
            }
        }, { ToastUtils.showToast(it.message.toString()) })
    }
}
