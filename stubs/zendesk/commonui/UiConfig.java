// Stand-in for the Zendesk SDK's UiConfig (zendesk.commonui.UiConfig): the configuration that the
// app hands to a Zendesk screen. Here it is what the request list screen is started with; the
// configuration writes itself into that screen's Intent extras.
package zendesk.commonui;

import android.content.Intent;

public interface UiConfig {

    /** Puts this configuration into the extras of the Intent that starts a Zendesk screen. */
    void addTo(Intent intent);
}
