/*
 * Holds a package-prefixed permission name as a compile-time string constant.
 */
package syvovex.japanese_learn;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="syvovex.japanese_learn.permission.C2D_MESSAGE";
  }
}
