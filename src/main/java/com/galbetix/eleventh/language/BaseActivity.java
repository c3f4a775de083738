package com.galbetix.eleventh.language;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.galbetix.eleventh.utils.SharedHelperModel;

import java.util.Locale;

/** The screens' base: each one opens in the language the user chose (SharedHelperModel.getLang). */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        String lang = new SharedHelperModel(newBase).getLang();
        if (lang != null && !lang.isEmpty()) {
            LocaleUtils.setLocale(new Locale(lang));
        }
        LocaleUtils.updateConfig(this);
        super.attachBaseContext(newBase);
    }
}
