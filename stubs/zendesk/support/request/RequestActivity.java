// Stand-in for the Zendesk Support SDK's request screen (zendesk.support.request.RequestActivity).
// The app only uses its builder, to describe the support request (subject, tags, custom fields)
// as a UiConfig that it passes to RequestListActivity; that stand-in screen shows the request.
package zendesk.support.request;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import zendesk.commonui.UiConfig;
import zendesk.support.CustomField;

public final class RequestActivity {

    /** Intent extra: the request subject (String). */
    public static final String EXTRA_SUBJECT = "zendesk.support.request.subject";
    /** Intent extra: the request tags (String[]). */
    public static final String EXTRA_TAGS = "zendesk.support.request.tags";
    /** Intent extra: the custom field ids (long[]), in step with EXTRA_FIELD_VALUES. */
    public static final String EXTRA_FIELD_IDS = "zendesk.support.request.field_ids";
    /** Intent extra: the custom field values (String[]), in step with EXTRA_FIELD_IDS. */
    public static final String EXTRA_FIELD_VALUES = "zendesk.support.request.field_values";

    private RequestActivity() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String subject;
        private List<String> tags = Collections.emptyList();
        private List<CustomField> customFields = Collections.emptyList();

        Builder() {
        }

        public Builder withRequestSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withTags(String... tags) {
            this.tags = tags == null ? Collections.<String>emptyList() : new ArrayList<>(Arrays.asList(tags));
            return this;
        }

        public Builder withCustomFields(List<CustomField> customFields) {
            this.customFields = customFields == null ? Collections.<CustomField>emptyList() : new ArrayList<>(customFields);
            return this;
        }

        public UiConfig config() {
            return new Config(subject, tags, customFields);
        }
    }

    /** The request the app built, as the UiConfig handed to the request list screen. */
    static final class Config implements UiConfig {
        private final String subject;
        private final List<String> tags;
        private final List<CustomField> customFields;

        Config(String subject, List<String> tags, List<CustomField> customFields) {
            this.subject = subject;
            this.tags = Collections.unmodifiableList(new ArrayList<>(tags));
            this.customFields = Collections.unmodifiableList(new ArrayList<>(customFields));
        }

        @Override
        public void addTo(Intent intent) {
            intent.putExtra(EXTRA_SUBJECT, subject);
            intent.putExtra(EXTRA_TAGS, tags.toArray(new String[0]));
            long[] ids = new long[customFields.size()];
            String[] values = new String[customFields.size()];
            for (int i = 0; i < customFields.size(); i++) {
                CustomField field = customFields.get(i);
                ids[i] = field.getId() == null ? 0L : field.getId();
                values[i] = field.getValue();
            }
            intent.putExtra(EXTRA_FIELD_IDS, ids);
            intent.putExtra(EXTRA_FIELD_VALUES, values);
        }
    }
}
