/*
 * Activity base that applies the saved language choice to its resources and forwards runtime
 * language changes to the onLanguageChanged hook, which does nothing by default.
 */
package com.fentezo.uilibs.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.utils.LanguageUtils;
import com.fentezo.uilibs.LanguageChangeEvent;

import java.util.Locale;

public class BaseLanguageActivity extends BaseTitleActivity {


    private LanguageChangeEvent.LanguageChangeListener languageChangeListener;

    /**
     * The locale is applied before super.attachBaseContext, so every resource lookup in this
     * activity uses it. Index 1 selects simplified Chinese, 2 English, and 0 or any other value
     * the device default.
     */
    protected void attachBaseContext(Context context) {
        int lan = Config.getInstance().getLanguageIndex();
        Locale locale = Locale.getDefault();
        switch (lan) {
            case 0:
                locale = Locale.getDefault();
                break;
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
        }
        Context newContext = LanguageUtils.getLanguageContext(context, locale);
        super.attachBaseContext(newContext);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageChangeListener = new LanguageChangeEvent.LanguageChangeListener() {
            @Override
            public void onLanguageChange(Locale locale) {
                onLanguageChanged(locale);
            }
        };
        LanguageChangeEvent.getInstance().addListener(languageChangeListener);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Removal uses the same stored listener instance that onCreate added, so that entry leaves
        // the global list and this activity is not kept reachable from it.
        LanguageChangeEvent.getInstance().removeListener(languageChangeListener);
    }

    protected void onLanguageChanged(Locale locale) {

    }
}
