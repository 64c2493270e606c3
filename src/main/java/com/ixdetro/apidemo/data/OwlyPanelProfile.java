package com.ixdetro.apidemo.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * User profile of the analytics panel. The module keeps one profile for the app; Builder.save()
 * writes the collected custom fields into it.
 */
public class OwlyPanelProfile {
    private static final OwlyPanelProfile appProfile = new OwlyPanelProfile();

    /**
     * Custom field name to value. A field saved again keeps its position and takes the new value.
     */
    public Map<String, String> customFields = new LinkedHashMap<>();

    public static class Builder {
        private Map<String, String> customFields = new LinkedHashMap<>();

        public Builder() {
        }

        public Builder addCustomField(String name, String value) {
            customFields.put(name, value);
            return this;
        }

        /**
         * Puts the fields into the app's profile and returns that profile.
         */
        public OwlyPanelProfile save() {
            synchronized (appProfile) {
                appProfile.customFields.putAll(customFields);
            }
            return appProfile;
        }
    }
}
