/*
 * Holds three int compile-time constants, inlined into the classes reading them.
 */
package app.res;

public final class ResourceIds {
  public static final int resIdFirst = 2130903082;

  public static final int resIdSecond = 2130903491;

  public static final int resIdThird = 2130903664;
}
