/*
 * Login screen. onCreate stores the chosen school's server address, wires the button to
 * LoginViewModel.login and closes when liveDataLogin gets a value. The address must be stored
 * before any request, because Urls builds every request address from it.
 */
package cn.com.edu.hnzikao.kotlin.login

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.View
import android.widget.EditText
import cn.com.edu.hnzikao.kotlin.base.BaseViewModelActivity
import cn.com.edu.hnzikao.kotlin.login.viewModel.LoginViewModel
import com.telnevan.BR
import com.telnevan.R
import com.telnevan.databinding.ActivityKotlinLoginBinding
import com.telnevan.exam_gk.other.EduSharedPreferences
import com.telnevan.gaojijiao.dao.SchoolInfo
import com.telnevan.gaojijiao.utils.Urls

/**
 * Logs in to the school chosen on the list (under "data"); closes once the session is kept.
 */
class ZikaoLoginActivity : BaseViewModelActivity<ActivityKotlinLoginBinding, LoginViewModel>() {

    override fun initContentView(): Int = R.layout.activity_kotlin_login

    override fun initVariableId(): Int = BR.loginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleAndBackspace("登录")
        // Without a school, the address stored earlier stays in use.
        val school = intent.getSerializableExtra("data") as SchoolInfo?
        if (school != null) {
            EduSharedPreferences.setValue(Urls.KEY_BASE_URL, school.url)
        }
        // The posted value is not read; any posted login closes the screen.
        viewModel.liveDataLogin.observe(this, Observer { finish() })
        findViewById<View>(R.id.btn_login).setOnClickListener {
            // Both fields are read at click time, so the latest text is sent.
            viewModel.login(findViewById<EditText>(R.id.et_user_name).text.toString(),
                    findViewById<EditText>(R.id.et_password).text.toString())
        }
    }
}
