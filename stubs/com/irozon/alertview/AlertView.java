// Replacement for the AlertView library (not served by a registry): a dialog with the title, the
// message and one button per action; a tap runs the action and closes the dialog.
package com.irozon.alertview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.irozon.alertview.objects.AlertAction;

import java.util.ArrayList;
import java.util.List;

public class AlertView {
    private final String title;
    private final String message;
    private final AlertStyle style;
    private final List<AlertAction> actions = new ArrayList<>();

    public AlertView(String title, String message, AlertStyle style) {
        this.title = title;
        this.message = message;
        this.style = style;
    }

    public void addAction(AlertAction action) {
        actions.add(action);
    }

    public void show(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(40, 40, 40, 40);
        content.setBackgroundColor(Color.WHITE);
        TextView title_view = new TextView(activity);
        title_view.setText(title);
        title_view.setTextSize(18);
        content.addView(title_view);
        TextView message_view = new TextView(activity);
        message_view.setText(message);
        content.addView(message_view);
        for (final AlertAction action : actions) {
            Button button = new Button(activity);
            button.setText(action.getTitle());
            button.setTextColor(action.getStyle() == AlertActionStyle.NEGATIVE ? Color.RED : Color.BLACK);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    action.run();
                }
            });
            content.addView(button);
        }
        dialog.setContentView(content);
        // In this stub a bottom sheet is just this dialog pinned to the bottom, not the library's
        // sliding sheet.
        if (style == AlertStyle.BOTTOM_SHEET && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }
}
