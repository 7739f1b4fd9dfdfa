/*
 * The theme preference is exposed as LiveData, and a most-recent-first list of item tags is kept
 * in shared preferences. The view model registers itself as a preference listener on creation and
 * unregisters in onCleared. In between, it republishes the theme whenever that key changes.
 */
package com.nononsenseapps.feeder.ui.setting;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import com.nononsenseapps.feeder.db.SettingProp;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SettingsViewModel extends AndroidViewModel implements SharedPreferences.OnSharedPreferenceChangeListener {
    private final SharedPreferences prefs;
    private final MutableLiveData<Integer> liveThemePreference = new MutableLiveData<>();

    public SettingsViewModel(@NonNull Application application) {
        super(application);
        prefs = PreferenceManager.getDefaultSharedPreferences(application);
        prefs.registerOnSharedPreferenceChangeListener(this);
        liveThemePreference.setValue(getThemePreference());
    }

    /** pref_theme as an AppCompatDelegate night mode */
    public int getThemePreference() {
        // Any stored value other than day or night, including a missing one, falls back to
        // following the system.
        String theme = prefs.getString(SettingProp.BASE.PREF_THEME, "system");
        if ("day".equals(theme)) return AppCompatDelegate.MODE_NIGHT_NO;
        if ("night".equals(theme)) return AppCompatDelegate.MODE_NIGHT_YES;
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public LiveData<Integer> getLiveThemePreference() {
        return liveThemePreference;
    }

    /** item tags used lately, the newest first */
    public Set<String> getHistoryTags() {
        // Splitting an empty or missing value yields one empty entry, which the next line removes.
        // The LinkedHashSet drops repeats and keeps the stored order, so "b,a,,b" gives [b, a].
        Set<String> tags = new LinkedHashSet<>(Arrays.asList(prefs.getString(SettingProp.DATA.PREF_ITEM_HOT_TAGS, "").split(",")));
        tags.remove("");
        return tags;
    }

    public void addHistoryItemTag(String tag) {
        Set<String> tags = new LinkedHashSet<>();
        // Putting the new tag first and the old ones after moves an existing tag to the front,
        // since the set ignores the later duplicate: stored "a,b" plus "b" becomes "b,a". The list
        // has no size limit, and a tag containing a comma comes back split.
        tags.add(tag);
        tags.addAll(getHistoryTags());
        prefs.edit().putString(SettingProp.DATA.PREF_ITEM_HOT_TAGS, String.join(",", tags)).apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SettingProp.BASE.PREF_THEME.equals(key)) {
            // Preference listeners are called on the main thread, where setValue is allowed.
            liveThemePreference.setValue(getThemePreference());
        }
    }

    @Override
    protected void onCleared() {
        // Pairs with the registration in the constructor.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }
}
