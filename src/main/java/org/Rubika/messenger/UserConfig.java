/*
 * Reads the signed-in account through the AppPreferences singleton; loadConfig only makes sure
 * that singleton exists.
 */
package org.Rubika.messenger;

import ir.velsavan.iptv.helper.AppPreferences;

public class UserConfig {

    public static void loadConfig() {
        AppPreferences.getInstance();
    }

    public static int getClientUserId() {
        return AppPreferences.getInstance().getAccount().id;
    }
}
