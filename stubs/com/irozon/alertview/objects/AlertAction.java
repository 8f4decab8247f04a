// Replacement for the AlertView library (not served by a registry): a button of the alert and
// what it runs.
package com.irozon.alertview.objects;

import com.irozon.alertview.AlertActionStyle;

public class AlertAction {

    public interface Callback {
        void onActionClick(AlertAction action);
    }

    final String title;
    final AlertActionStyle style;
    final Callback callback;

    public AlertAction(String title, AlertActionStyle style, Callback callback) {
        this.title = title;
        this.style = style;
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public AlertActionStyle getStyle() {
        return style;
    }

    public void run() {
        callback.onActionClick(this);
    }
}
