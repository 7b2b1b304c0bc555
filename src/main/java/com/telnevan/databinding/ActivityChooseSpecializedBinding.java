/*
 * Binding for activity_choose_specialized. Through LoginViewModelBinding it accepts the
 * loginViewModel variable.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityChooseSpecializedBinding extends LoginViewModelBinding {

  ActivityChooseSpecializedBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityChooseSpecializedBinding bind(View view, DataBindingComponent bindingComponent) {
    // Throws unless the view carries this layout's tag.
    return new ActivityChooseSpecializedBinding(bindingComponent, checkTag(view, "layout/activity_choose_specialized_0"));
  }
}
