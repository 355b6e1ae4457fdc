/*
 * Holds one custom permission name as a compile-time constant inside a nested permission class.
 */
package com.peldevo.supplier;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.peldevo.supplier.permission.JPUSH_MESSAGE";
  }
}
