/*
 * Reads the match and team list stored as JSON under "matchList" in the "jjPreferences" file and
 * parses it with Gson.
 */
package ir.velsavan.iptv.helper;

import android.content.Context;

import com.google.gson.Gson;

import ir.velsavan.iptv.model.JJGetMatchAndTeamListOutput;

import org.Rubika.messenger.ApplicationLoader;

/**
 * The quiz screens' settings: the cached list of matches and teams.
 */
public class JJAppPreferences {
    private static volatile JJAppPreferences instance;

    public static JJAppPreferences getInstance() {
        if (instance == null) {
            // Created on first use without a lock.
            instance = new JJAppPreferences();
        }
        return instance;
    }

    public JJGetMatchAndTeamListOutput getCachedMatchList() {
        String json = ApplicationLoader.applicationContext.getSharedPreferences("jjPreferences", Context.MODE_PRIVATE).getString("matchList", "");
        // Returns null when nothing is stored, so callers must check before use.
        return json.isEmpty() ? null : new Gson().fromJson(json, JJGetMatchAndTeamListOutput.class);
    }
}
