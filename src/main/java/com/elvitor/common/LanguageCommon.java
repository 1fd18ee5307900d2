/*
 * Keeps the user's chosen UI locale in shared preferences and reapplies it to this context's
 * resources. switchLanguage stores the locale as language plus country under one key and updates
 * the resource configuration. setLanguage reads that stored string back and switches only when it
 * differs from the current configuration's language code. getLocaleByLanguage maps a stored string
 * back to one of four fixed locales.
 */
package com.elvitor.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.elvitor.dbase.SharePreHelper;

import java.util.Locale;

public class LanguageCommon {
    private Context mContext;
    private final String P_LANGUAGE_SETTING = "P_LANGUAGE_SETTING";
    private SharePreHelper SHelper;

    public LanguageCommon(Context context) {
        mContext = context;
        SHelper = SharePreHelper.model(mContext);
    }

    public void setLanguage() {
        // With nothing saved yet, the current system locale is left untouched.
        String language = SHelper.getString(P_LANGUAGE_SETTING, null);
        if (null == language || "".equals(language)) {
            //尚未保存过语言设置
            return;
        }

        Locale cLocale = getLanguage();
        // The stored string is compared with the bare language code only, so a stored value that
        // includes a country, such as "zhCN", never matches "zh" and the switch runs again,
        // rewriting the same key.
        if (!language.equals(cLocale.getLanguage())) {
            cLocale = getLocaleByLanguage(language);
            switchLanguage(cLocale);
        }
    }

    public Locale getLocaleByLanguage(String language) {
        // tw is the key switchLanguage writes for TRADITIONAL_CHINESE, language plus country, e.g.
        // "zhTW". English and German carry no country, so their stored keys are just "en" and
        // "de". Any other string, including "zhCN", falls to the final branch and yields CHINA.
        String tw = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        if (Locale.ENGLISH.getLanguage().equals(language))
            return Locale.ENGLISH;
        else if (Locale.CHINA.getLanguage().equals(language))
            return Locale.CHINA;
        else if (tw.equals(language))
            return Locale.TRADITIONAL_CHINESE;
        else if (Locale.GERMAN.getLanguage().equals(language))
            return Locale.GERMAN;
        else
            return Locale.CHINA;
    }

    public boolean currentLanguageIsEN() {
        Locale locale = getLanguage();
        return Locale.ENGLISH.getLanguage().equals(locale.getLanguage());
    }

    /*
     * 获取系统选择的语言
     */
    public Locale getLanguage() {
        Configuration config = mContext.getResources().getConfiguration();
        // Reads the live resource configuration, so it reflects an earlier switchLanguage on the
        // same Resources.
        return config.locale;
    }

    /*
     * 切换语言并保存状态
     */
    public void switchLanguage(Locale locale) {
        //设置String {Locale.getLanguage()+Locale.getCountry()}
        SHelper.putString(P_LANGUAGE_SETTING, locale.getLanguage() + locale.getCountry());
        // The configuration returned here is changed in place and passed back with the current
        // display metrics, so later resource lookups through this Resources use the new locale.
        Configuration config = mContext.getResources().getConfiguration();
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }
}
