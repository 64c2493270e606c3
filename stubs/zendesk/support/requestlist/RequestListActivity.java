// Stand-in for the Zendesk Support SDK's request list screen
// (zendesk.support.requestlist.RequestListActivity, declared in the app's manifest). There is no
// Zendesk service here: the screen shows the request that the app built with
// RequestActivity.builder() (subject, tags, custom fields as "id: value"), passed in Intent extras.
package zendesk.support.requestlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendesk.commonui.UiConfig;
import zendesk.support.request.RequestActivity;

/**
 * Shows one support request read from Intent extras: the builder lets each non-null UiConfig write
 * its extras into the launching Intent, and onCreate reads the subject, tags and paired
 * custom-field arrays back as a vertical list of text lines. The Zendesk SDK screen loads the
 * user's requests from the Zendesk service; this stub contacts no service.
 */
public class RequestListActivity extends Activity {

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        Builder() {
        }

        /** Starts the request list screen with the given configurations in its extras. */
        public void show(Context context, UiConfig... configs) {
            context.startActivity(intent(context, configs));
        }

        private static Intent intent(Context context, UiConfig... configs) {
            Intent intent = new Intent(context, RequestListActivity.class);
            if (configs != null) {
                for (UiConfig config : configs) {
                    if (config != null) {
                        config.addTo(intent);
                    }
                }
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);

        addLine(layout, "Support request", 20);

        String subject = intent.getStringExtra(RequestActivity.EXTRA_SUBJECT);
        addLine(layout, "Subject: " + (subject == null ? "" : subject), 16);

        String[] tags = intent.getStringArrayExtra(RequestActivity.EXTRA_TAGS);
        addLine(layout, "Tags: " + (tags == null ? "" : String.join(", ", tags)), 16);

        long[] ids = intent.getLongArrayExtra(RequestActivity.EXTRA_FIELD_IDS);
        String[] values = intent.getStringArrayExtra(RequestActivity.EXTRA_FIELD_VALUES);
        addLine(layout, "Custom fields:", 16);
        if (ids != null && values != null) {
            for (int i = 0; i < ids.length && i < values.length; i++) {
                addLine(layout, ids[i] + ": " + values[i], 14);
            }
        }

        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        layout.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
