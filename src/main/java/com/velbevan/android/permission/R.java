package com.velbevan.android.permission;

public final class R {
  private R() {
  }

  public static final class id {

    public static int key_permission_intro = 2131364160;

    private id() {
    }
  }

  public static final class string {

    public static int android_startup = 2132017816;
    public static int android_startup_provider_config = 2132017817;

    private string() {
    }
  }

}
