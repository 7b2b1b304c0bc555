/*
 * Binding for fragment_my_choice_class_detail. It accepts no variables, so setVariable returns
 * false.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class FragmentMyChoiceClassDetailBinding extends LayoutBinding {

  FragmentMyChoiceClassDetailBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static FragmentMyChoiceClassDetailBinding bind(View view, DataBindingComponent bindingComponent) {
    // A root with any other tag makes checkTag throw.
    return new FragmentMyChoiceClassDetailBinding(bindingComponent, checkTag(view, "layout/fragment_my_choice_class_detail_0"));
  }
}
