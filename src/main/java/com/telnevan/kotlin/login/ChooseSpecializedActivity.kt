/*
 * Fetches a list of SchoolInfo entries through LoginViewModel and shows each one as a tappable
 * image in a RecyclerView. Tapping an image opens ZikaoLoginActivity with that entry and closes
 * this screen. onCreate registers the LiveData observer first, then builds the views and adapter,
 * and only then requests the data. Pull-to-refresh calls the same view model request again. The
 * observer reaches the adapter through the shared nullable adapter field.
 */
package com.telnevan.kotlin.login

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.edu.hnzikao.kotlin.base.BaseViewModelActivity
import cn.com.edu.hnzikao.kotlin.login.ZikaoLoginActivity
import cn.com.edu.hnzikao.kotlin.login.viewModel.LoginViewModel
import com.bumptech.glide.Glide
import com.telnevan.BR
import com.telnevan.R
import com.telnevan.databinding.ActivityKotlinLoginBinding
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter
import com.telnevan.gaojijiao.dao.SchoolInfo
import com.telnevan.kotlin.util.FlavorUtils

class ChooseSpecializedActivity : BaseViewModelActivity<ActivityKotlinLoginBinding, LoginViewModel>() {

    var adapter: MajorAdapter? = null


    override fun initContentView(): Int {
        return R.layout.activity_choose_specialized
    }

    override fun initVariableId(): Int {
        return BR.loginViewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getCallBack()

        initViews()

        viewModel.getMajors()
    }

    fun getCallBack() {
        // liveDataMajors is nullable. If it is null, no observer is registered and the list is
        // never filled.
        viewModel.liveDataMajors?.observe(this, object : Observer<List<SchoolInfo>> {
            override fun onChanged(it: List<SchoolInfo>?) {
                // The adapter is created after this observer is registered. LiveData delivers only
                // once the activity is started, by which point initViews has assigned the adapter.
                // The safe call skips the update if the adapter is still null.
                adapter?.setData(it)
            }
        })
    }

    fun initViews() {

        // The FlavorUtils.isKS() branch turns the screen into a login-entry chooser, with no back
        // icon and a prompt in tv_title. Other flavors only set a title.
        if (FlavorUtils.isKS()) {

            setTitleAndBackspace("登录入口")
            hideBackIcon()
            findViewById<TextView>(R.id.tv_title).text = "考生您好！\n请选择您的登录入口"

        } else {

            setTitleAndBackspace("学校")

        }


        adapter = MajorAdapter(this)

        findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter

        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(R.color.colorPrimary);
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.getMajors()
                // The spinner is cleared right after the request is issued, not when the new list
                // arrives.
                findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            }
        })


    }

    /**
     * Declared inner so the click handler can call finish() on the enclosing activity.
     */
    inner class MajorAdapter(context: Context) : CommonAdapter<SchoolInfo>(context, R.layout.layout_choose_major_item) {
        override fun convert(holder: BaseViewHolder?, t: SchoolInfo?, position: Int) {

            var view: ImageView? = null

            if (holder != null) {
                view = holder.getView(R.id.button_major) as ImageView
            }

            // If holder is null, view stays null and the !! throws before any click listener is
            // set.
            Glide.with(mContext).load(t?.img).into(view!!)
            holder?.setOnClickListener(R.id.button_major, object : View.OnClickListener {

                override fun onClick(it: View) {

                    mContext.startActivity(Intent(mContext, ZikaoLoginActivity::class.java)
                            .putExtra("data", t))

                    // Finishing here removes the chooser from the back stack, so going back from
                    // the login screen does not return to it.
                    this@ChooseSpecializedActivity.finish()
                }
            })

        }

    }
}
