/*
 * Every variable is refused and no work is ever pending. Each subclass's bind checks the root tag
 * before this constructor runs, and the constructor then replaces that tag.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Base of the app's bindings: one root view tagged "layout/<name>_0" and no bound expressions.
 */
public abstract class LayoutBinding extends ViewDataBinding {

  LayoutBinding(DataBindingComponent bindingComponent, View root) {
    // 0 means there are no observable fields to watch.
    super(bindingComponent, root, 0);
    // checkTag has already read the layout tag. Clearing it before setRootTag lets the root be
    // mapped back to this binding.
    root.setTag(null);
    setRootTag(root);
  }

  static View checkTag(View view, String tag) {
    // Calling equals on the expected tag also handles a null view tag.
    if (!tag.equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return view;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public void invalidateAll() {
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }
}
