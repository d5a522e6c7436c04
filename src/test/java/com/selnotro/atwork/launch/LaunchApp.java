package com.selnotro.atwork.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Start the app": a plain main (no surefire) that runs {@link AppLauncher#launch} in a Robolectric
 * sandbox. Arguments come from -Dlaunch.args (see AppLauncher).
 */
public final class LaunchApp {
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("launch.args", String.join(" ", args));
    Result r = new JUnitCore().run(Request.method(AppLauncher.class, "launch"));
    for (Failure f : r.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.out.println(r.wasSuccessful() ? "app started" : "app failed to start");
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
