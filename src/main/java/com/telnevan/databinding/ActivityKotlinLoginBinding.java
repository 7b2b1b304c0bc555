package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import cn.com.edu.hnzikao.kotlin.login.viewModel.LoginViewModel;
import com.telnevan.BR;

public class ActivityKotlinLoginBinding extends LayoutBinding {

  ActivityKotlinLoginBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityKotlinLoginBinding bind(View view, DataBindingComponent bindingComponent) {
    return new ActivityKotlinLoginBinding(bindingComponent, checkTag(view, "layout/activity_kotlin_login_0"));
  }

  protected LoginViewModel mLoginViewModel;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == BR.loginViewModel) {
      mLoginViewModel = (LoginViewModel) variable;
      return true;
    }
    return false;
  }
}
