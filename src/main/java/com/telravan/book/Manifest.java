/*
 * Defines the string names of the custom Android permissions the app declares or uses. They sit in
 * a nested class, so callers refer to them as Manifest.permission constants.
 */
package com.telravan.book;

public final class Manifest {
  public static final class permission {
    public static final String ACCESS_DOWNLOAD_MANAGER = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER";
    public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED = "com.mozillaonline.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
    public static final String JPUSH_MESSAGE = "com.telravan.book.permission.JPUSH_MESSAGE";
    public static final String SEND_DOWNLOAD_COMPLETED_INTENTS = "com.mozillaonline.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
  }
}
