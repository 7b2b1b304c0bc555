/*
 * Adds the loginViewModel variable to LayoutBinding for the layouts that declare it. setVariable
 * keeps the value in mLoginViewModel.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

import cn.com.edu.hnzikao.kotlin.login.viewModel.LoginViewModel;
import com.telnevan.BR;

/**
 * Base of the bindings whose layout declares the variable loginViewModel.
 */
public abstract class LoginViewModelBinding extends LayoutBinding {

  protected LoginViewModel mLoginViewModel;

  LoginViewModelBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    if (variableId == BR.loginViewModel) {
      // A value of another type fails this cast. Any other id returns false and leaves the field
      // unchanged.
      mLoginViewModel = (LoginViewModel) variable;
      return true;
    }
    return false;
  }
}
