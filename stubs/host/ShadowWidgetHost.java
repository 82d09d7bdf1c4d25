// Stand-in for the widget host's part that Robolectric lacks: a real host merges a partial update
// into the widget it shows, while Robolectric's AppWidgetManager drops it. This shadow re-applies
// the RemoteViews onto the shown view. Registered for all runs in robolectric.properties.
package host;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowWidgetHost extends ShadowAppWidgetManager {
    @Implementation
    protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
        View shown = getViewFor(appWidgetId);
        if (shown != null)
            views.reapply(RuntimeEnvironment.getApplication(), shown);
    }
}
