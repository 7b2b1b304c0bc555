/*
 * Binding variable ids in a fixed order. _all (0) stands for every variable, and the highest id is
 * 7, so 8 has no name.
 */
package com.telnevan;

/**
 * Binding variable ids: each is the position of its name in DataBinderMapper's sKeys.
 */
public class BR {
  public static final int _all = 0;
  public static final int forgetViewModel = 1;
  public static final int homeViewModel = 2;
  public static final int loginViewModel = 3;
  public static final int myChoiceClassDetailModel = 4;
  public static final int studyViewModel = 5;
  public static final int userInfo = 6;
  public static final int userViewModel = 7;
}
