package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import cn.com.edu.hnzikao.kotlin.login.viewModel.LoginViewModel;
import com.telnevan.BR;

public class ActivityChooseSpecializedBinding extends LayoutBinding {

  ActivityChooseSpecializedBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityChooseSpecializedBinding bind(View view, DataBindingComponent bindingComponent) {
    return new ActivityChooseSpecializedBinding(bindingComponent, checkTag(view, "layout/activity_choose_specialized_0"));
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
