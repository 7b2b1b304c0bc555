/*
 * Binding for fragment_info. It declares no variables of its own.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FragmentInfoBinding extends LayoutBinding {

  FragmentInfoBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static FragmentInfoBinding bind(View view, DataBindingComponent bindingComponent) {
    // Throws unless the view carries this layout's tag.
    return new FragmentInfoBinding(bindingComponent, checkTag(view, "layout/fragment_info_0"));
  }
}
