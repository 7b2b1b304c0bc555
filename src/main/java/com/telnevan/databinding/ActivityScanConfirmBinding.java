/*
 * Binding for activity_scan_confirm. It declares no variables, so every setVariable call is
 * refused.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityScanConfirmBinding extends LayoutBinding {

  ActivityScanConfirmBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityScanConfirmBinding bind(View view, DataBindingComponent bindingComponent) {
    // The view's tag must match this layout, or a RuntimeException is thrown.
    return new ActivityScanConfirmBinding(bindingComponent, checkTag(view, "layout/activity_scan_confirm_0"));
  }
}
