/*
 * Process-wide holder for two flags that mark whether the current flow sets or resets a password.
 * clearInstance drops it, so the next getInstance starts with both flags false.
 */
package com.galbetix.eleventh.utils;

public class LoginSingleton {
    static LoginSingleton instance;

    public boolean setPassword = false;
    public boolean forgotPassword = false;

    public static LoginSingleton getInstance() {
        if (instance == null) {
            instance = new LoginSingleton();
        }
        return instance;
    }

    public void clearInstance(){
        instance = null;
    }
}
