/*
 * Fixed integer ids for bindable properties; DataBinderMapperImpl maps these same ids back to
 * their names.
 */
package com.galbetix.eleventh;

public class BR {
  public static final int _all = 0;

  public static final int loginRegisterVM = 1;
}
