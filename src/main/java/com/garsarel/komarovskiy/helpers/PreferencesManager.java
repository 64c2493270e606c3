package com.garsarel.komarovskiy.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.garsarel.komarovskiy.util.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;

/**
 * The app's settings in SharedPreferences. Each getter gives its default while its key is unset.
 */
public class PreferencesManager {
    private static final String PREFERENCES_NAME = "komarovskiy_preferences";

    private static final String KEY_NOTY = "noty";
    private static final String KEY_ASK_PERMISSION_CALL = "ask_permission_call";
    private static final String KEY_HISTORY_SEARCH = "history_search";
    private static final String KEY_USER_LEARNED_KROHA = "user_learned_kroha";
    private static final String KEY_SHOW_CHOOSE_BODY = "show_choose_body";
    private static final String KEY_IS_MAN = "is_man";
    private static final String KEY_BANNER_SHOW_DATE = "banner_show_date";
    private static final String KEY_RATE_BANNER_ENABLED = "rate_banner_enabled";
    private static final String KEY_EMAIL = "email";

    private SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Turns the daily reminder on the first time the app runs; a stored value is left as it is.
     */
    public void checkNoty() {
        if (!preferences.contains(KEY_NOTY)) {
            preferences.edit().putBoolean(KEY_NOTY, true).apply();
        }
    }

    /**
     * "" until setASK_Permission_CALL stores a value.
     */
    public String getASK_Permission_CALL() {
        return preferences.getString(KEY_ASK_PERMISSION_CALL, "");
    }

    public void setASK_Permission_CALL(String value) {
        preferences.edit().putString(KEY_ASK_PERMISSION_CALL, value).apply();
    }

    /**
     * Puts the query first in the history. Blank queries are skipped, and a query already in the
     * history moves to the front instead of being stored twice.
     */
    public void addHistorySearch(String query) {
        if (query == null || query.trim().isEmpty()) {
            return;
        }
        ArrayList<String> history = getHistorySearch();
        history.remove(query);
        history.add(0, query);
        preferences.edit().putString(KEY_HISTORY_SEARCH, new JSONArray(history).toString()).apply();
    }

    /**
     * Newest query first. Never null: empty while nothing is stored.
     */
    public ArrayList<String> getHistorySearch() {
        ArrayList<String> history = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(preferences.getString(KEY_HISTORY_SEARCH, "[]"));
            for (int i = 0; i < jsonArray.length(); i++) {
                history.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return history;
    }

    public void setUserLearnedKroha() {
        preferences.edit().putBoolean(KEY_USER_LEARNED_KROHA, true).apply();
    }

    /**
     * True until something clears it.
     */
    public boolean isShowChooseBody() {
        return preferences.getBoolean(KEY_SHOW_CHOOSE_BODY, true);
    }

    /**
     * Child's gender, true = boy (the default).
     */
    public boolean isMan() {
        return preferences.getBoolean(KEY_IS_MAN, true);
    }

    public void setIsMan(boolean isMan) {
        preferences.edit().putBoolean(KEY_IS_MAN, isMan).apply();
    }

    /**
     * Day key (AppUtil.getKeyByDate) of the last rate prompt. Unset gives the key of 1 January
     * 1970, far enough back for the prompt to be due.
     */
    public String getBannerShowDate() {
        return preferences.getString(KEY_BANNER_SHOW_DATE, AppUtil.getKeyByDate(new Date(0)));
    }

    public void saveBannerShowDate(String dateKey) {
        preferences.edit().putString(KEY_BANNER_SHOW_DATE, dateKey).apply();
    }

    /**
     * True until setBannerRateDisabled is called.
     */
    public boolean isRateBannerEnabled() {
        return preferences.getBoolean(KEY_RATE_BANNER_ENABLED, true);
    }

    public void setBannerRateDisabled() {
        preferences.edit().putBoolean(KEY_RATE_BANNER_ENABLED, false).apply();
    }

    /**
     * "" (not null) while no e-mail is stored.
     */
    public String getEmail() {
        return preferences.getString(KEY_EMAIL, "");
    }

    public void saveEmail(String email) {
        preferences.edit().putString(KEY_EMAIL, email).apply();
    }
}
