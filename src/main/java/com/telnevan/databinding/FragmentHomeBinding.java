/*
 * Binding for fragment_home. Every variable passed to it is refused.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FragmentHomeBinding extends LayoutBinding {

  FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
    // The root must be tagged as this layout, or a RuntimeException is thrown.
    return new FragmentHomeBinding(bindingComponent, checkTag(view, "layout/fragment_home_0"));
  }
}
