/*
 * Holds the maps receive permission name as a string constant.
 */
package com.handmark.powow;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE = "com.handmark.powow.permission.MAPS_RECEIVE";
  }
}
