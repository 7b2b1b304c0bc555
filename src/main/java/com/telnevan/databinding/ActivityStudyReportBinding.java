/*
 * Binding for activity_study_report. It has no variables and no expressions.
 */
package com.telnevan.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;

public class ActivityStudyReportBinding extends LayoutBinding {

  ActivityStudyReportBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }

  public static ActivityStudyReportBinding bind(View view, DataBindingComponent bindingComponent) {
    // Throws unless the view carries this layout's tag.
    return new ActivityStudyReportBinding(bindingComponent, checkTag(view, "layout/activity_study_report_0"));
  }
}
