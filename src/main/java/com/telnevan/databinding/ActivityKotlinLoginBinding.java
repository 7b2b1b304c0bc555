/*
 * Binding for activity_kotlin_login, which holds the LoginViewModel that BaseViewModelActivity
 * passes in.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityKotlinLoginBinding extends LoginViewModelBinding {

  ActivityKotlinLoginBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityKotlinLoginBinding bind(View view, DataBindingComponent bindingComponent) {
    // Throws unless the root is tagged as this layout.
    return new ActivityKotlinLoginBinding(bindingComponent, checkTag(view, "layout/activity_kotlin_login_0"));
  }
}
