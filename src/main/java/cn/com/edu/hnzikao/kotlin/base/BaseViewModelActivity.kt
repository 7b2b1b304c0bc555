/*
 * Gives each screen a data-binding layout and a ViewModel without per-screen setup. onCreate
 * inflates initContentView, creates the class named by the second type argument and passes it to
 * the binding under initVariableId. Subclasses must call super.onCreate before using binding or
 * viewModel, and must extend this class directly with concrete type arguments.
 */
package cn.com.edu.hnzikao.kotlin.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import java.lang.reflect.ParameterizedType

/**
 * Binds initContentView() and hands the binding a VM, created from the subclass's type argument, as
 * the variable initVariableId().
 */
abstract class BaseViewModelActivity<V : ViewDataBinding, VM : ViewModel> : AppCompatActivity() {

    var binding: V? = null
    lateinit var viewModel: VM

    abstract fun initContentView(): Int

    abstract fun initVariableId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, initContentView())
        // Index 1 is VM and index 0 is V, so for ZikaoLoginActivity this gives LoginViewModel.
        @Suppress("UNCHECKED_CAST")
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<VM>
        // NewInstanceFactory needs a public no-argument constructor. The provider keeps one
        // instance per activity across configuration changes.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(type)
        binding?.setVariable(initVariableId(), viewModel)
    }

    fun setTitleAndBackspace(title: String) {
        supportActionBar?.title = title
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun hideBackIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
