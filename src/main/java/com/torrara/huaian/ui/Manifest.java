/*
 * Declares the app's one custom permission name as a string constant.
 */
package com.torrara.huaian.ui;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.torrara.huaian.ui.permission.JPUSH_MESSAGE";
  }
}
