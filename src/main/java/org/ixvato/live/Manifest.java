/*
 * Holds the app's custom push-receive permission name as a string constant.
 */
package org.ixvato.live;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="org.ixvato.live.permission.MIPUSH_RECEIVE";
  }
}
