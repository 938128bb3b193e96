package ir.velsavan.iptv.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ir.velsavan.iptv.model.InstaGetProfilesOutput;
import ir.velsavan.iptv.model.InstaProfileObject;
import ir.velsavan.iptv.model.Link;

import org.Rubika.messenger.ApplicationLoader;

/**
 * The photo feed's settings: the page the user acts as and the list of the user's own pages.
 */
public class InstaAppPreferences {
    private static final String currentProfile = "currentProfile";
    private static final String profilesOutput = "profilesOutput";
    private static volatile InstaAppPreferences instance;

    public static InstaAppPreferences getInstance() {
        if (instance == null) {
            synchronized (InstaAppPreferences.class) {
                if (instance == null) {
                    instance = new InstaAppPreferences();
                }
            }
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("instaPreferences", Context.MODE_PRIVATE);
    }

    private <T> T read(String key, Class<T> type) {
        String json = preferences().getString(key, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, type);
    }

    private void write(String key, Object value) {
        preferences().edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * The page the user acts as: the one last chosen, else the default one, else an empty page.
     */
    public InstaProfileObject getCurrentProfile() {
        InstaProfileObject profile = read(currentProfile, InstaProfileObject.class);
        if (profile == null) {
            profile = getDefaultProfile();
        }
        return profile != null ? profile : new InstaProfileObject();
    }

    public void saveCurrentProfile(InstaProfileObject profile) {
        write(currentProfile, profile);
    }

    public InstaGetProfilesOutput getProfilesOutput() {
        return read(profilesOutput, InstaGetProfilesOutput.class);
    }

    public void saveProfilesOutput(InstaGetProfilesOutput output) {
        write(profilesOutput, output);
    }

    /**
     * One of the user's own pages by id, or null.
     */
    public InstaProfileObject getProfile(String id) {
        InstaGetProfilesOutput output = getProfilesOutput();
        if (output != null && output.profiles != null) {
            for (InstaProfileObject profile : output.profiles) {
                if (profile.id != null && profile.id.equals(id)) {
                    return profile;
                }
            }
        }
        return null;
    }

    /**
     * The feed's home screen, where the user lands after removing one of the own pages.
     */
    public Link getHomeLink() {
        Link link = new Link();
        link.type = Link.LinkTypeEnum.action;
        link.action = Link.EnumBannerAction.rubino;
        return link;
    }

    public InstaProfileObject getDefaultProfile() {
        InstaGetProfilesOutput output = getProfilesOutput();
        if (output != null && output.profiles != null) {
            for (InstaProfileObject profile : output.profiles) {
                if (profile.isDefault()) {
                    return profile;
                }
            }
        }
        return null;
    }
}
