/*
 * Reads and writes string entries in the private "Cache" preferences file, which SharedHelperModel
 * wraps key by key. Each call fetches the preferences through the given Context and keeps them,
 * and the last editor, in static fields shared by all callers.
 */
package com.galbetix.eleventh.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelpers {

    public static SharedPreferences.Editor editor;
    public static SharedPreferences sharedPreferences;

    public static void putkey(Context context, String Key, String value)
    {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(Key, value);
        // commit writes the change before returning, so a getKey right after sees it.
        editor.commit();
    }

 public static String getKey(Context context, String Key)
 {
     String RetrunKey = "";
     try{

         sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
         // A missing key gives an empty string, and a null context is caught below, which also
         // gives an empty string.
         RetrunKey = sharedPreferences.getString(Key, "");
     }catch (NullPointerException e){
         e.printStackTrace();
     }

     return  RetrunKey;
    }

    public static void clearSharedPreferences(Context context){
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        // Removes every key in "Cache" at once, so the access token, login status and all cached
        // content go together.
        sharedPreferences.edit().clear().commit();
    }
}
