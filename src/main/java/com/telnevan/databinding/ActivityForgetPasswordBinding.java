/*
 * Binding for activity_forget_password. It takes no variables, so setVariable always returns
 * false.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityForgetPasswordBinding extends LayoutBinding {

  ActivityForgetPasswordBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityForgetPasswordBinding bind(View view, DataBindingComponent bindingComponent) {
    // The view must carry this layout's tag, or a RuntimeException is thrown.
    return new ActivityForgetPasswordBinding(bindingComponent, checkTag(view, "layout/activity_forget_password_0"));
  }
}
