/*
 * Binding for item_xjxx. It has no variables and does no binding work.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ItemXjxxBinding extends LayoutBinding {

  ItemXjxxBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ItemXjxxBinding bind(View view, DataBindingComponent bindingComponent) {
    // Throws unless the row's root carries this tag.
    return new ItemXjxxBinding(bindingComponent, checkTag(view, "layout/item_xjxx_0"));
  }
}
