/*
 * Maps data-binding layout resource ids and view tag strings to the binding classes of nine
 * layouts, and binding ids to their key names. getLayoutId turns a tag such as
 * "layout/fragment_home_0" into a layout id, and getDataBinder turns that id into a bound binding
 * object. convertBrIdToString reads the key table, where each name's position is its id. Unknown
 * input yields null or 0 rather than an exception.
 */
package android.databinding;

import android.view.View;

import com.telnevan.databinding.ActivityChooseSpecializedBinding;
import com.telnevan.databinding.ActivityForgetPasswordBinding;
import com.telnevan.databinding.ActivityKotlinLoginBinding;
import com.telnevan.databinding.ActivityScanConfirmBinding;
import com.telnevan.databinding.ActivityStudyReportBinding;
import com.telnevan.databinding.FragmentHomeBinding;
import com.telnevan.databinding.FragmentInfoBinding;
import com.telnevan.databinding.FragmentMyChoiceClassDetailBinding;
import com.telnevan.databinding.ItemXjxxBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 21;

  public DataBinderMapper() {
  }

  /**
   * Picks the binding class from the layout id and binds the given root view with the component.
   * Any id not listed falls through to null, including 0 from getLayoutId.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    switch(layoutId) {
      case com.telnevan.R.layout.activity_choose_specialized:
        return ActivityChooseSpecializedBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.activity_forget_password:
        return ActivityForgetPasswordBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.activity_kotlin_login:
        return ActivityKotlinLoginBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.activity_scan_confirm:
        return ActivityScanConfirmBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.activity_study_report:
        return ActivityStudyReportBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.fragment_home:
        return FragmentHomeBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.fragment_info:
        return FragmentInfoBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.fragment_my_choice_class_detail:
        return FragmentMyChoiceClassDetailBinding.bind(view, bindingComponent);
      case com.telnevan.R.layout.item_xjxx:
        return ItemXjxxBinding.bind(view, bindingComponent);
    }
    return null;
  }

  /**
   * Returns null for every array of views and layout id, so no binding is produced through this
   * overload.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }

  /**
   * Resolves a view tag to its layout resource id. Both a null tag and a tag that matches no
   * layout give 0.
   */
  int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The switch runs on the tag's String hash code to narrow the choice, and each case still
    // checks equals because different strings can share a hash. For example,
    // "layout/fragment_home_0" enters its own case and returns R.layout.fragment_home, while a
    // different string with the same hash fails equals, breaks out and gets 0.
    final int code = tag.hashCode();
    switch(code) {
      case -614981602: {
        if(tag.equals("layout/fragment_my_choice_class_detail_0")) {
          return com.telnevan.R.layout.fragment_my_choice_class_detail;
        }
        break;
      }
      case 44461286: {
        if(tag.equals("layout/activity_study_report_0")) {
          return com.telnevan.R.layout.activity_study_report;
        }
        break;
      }
      case -1088487223: {
        if(tag.equals("layout/fragment_info_0")) {
          return com.telnevan.R.layout.fragment_info;
        }
        break;
      }
      case -1115993926: {
        if(tag.equals("layout/fragment_home_0")) {
          return com.telnevan.R.layout.fragment_home;
        }
        break;
      }
      case -1165033494: {
        if(tag.equals("layout/item_xjxx_0")) {
          return com.telnevan.R.layout.item_xjxx;
        }
        break;
      }
      case -590221795: {
        if(tag.equals("layout/activity_choose_specialized_0")) {
          return com.telnevan.R.layout.activity_choose_specialized;
        }
        break;
      }
      case 414498291: {
        if(tag.equals("layout/activity_forget_password_0")) {
          return com.telnevan.R.layout.activity_forget_password;
        }
        break;
      }
      case 2007809658: {
        if(tag.equals("layout/activity_scan_confirm_0")) {
          return com.telnevan.R.layout.activity_scan_confirm;
        }
        break;
      }
      case 276031207: {
        if(tag.equals("layout/activity_kotlin_login_0")) {
          return com.telnevan.R.layout.activity_kotlin_login;
        }
        break;
      }
    }
    return 0;
  }

  /**
   * The id indexes sKeys directly. A negative id or one at or past the 8 entries gives null. For
   * example, 3 gives "loginViewModel" and 0 gives "_all".
   */
  String convertBrIdToString(int id) {
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }

  /**
   * Key names stored in id order, so an entry's array index is the id that maps to it.
   */
  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
      "_all"
      ,"forgetViewModel"
      ,"homeViewModel"
      ,"loginViewModel"
      ,"myChoiceClassDetailModel"
      ,"studyViewModel"
      ,"userInfo"
      ,"userViewModel"};
  }
}
