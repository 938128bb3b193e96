/*
 * getString ignores its key and reads by resource id; the app locale is fixed to "fa".
 */
package org.Rubika.messenger;

import java.util.Locale;

public class LocaleController {

    public static String getString(String key, int res) {
        return ApplicationLoader.applicationContext.getString(res);
    }

    public static String getSystemLocaleStringIso639() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocaleStringIso639() {
        return "fa";
    }
}
