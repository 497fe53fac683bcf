/*
 * Builds a new dialog from a fixed layout on each call, fills its title, icon, heading and
 * message, then sets up its two buttons through one shared helper and shows it at once. No state
 * is kept between calls.
 */
package com.tortazo.ocr.scanner.image.scan.text.convert.translate.easyscan;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A plain dialog from the dialogue_custom layout: title, icon, heading, message and up to two
 * buttons. A button with an empty text is left out; the action "dismiss" closes the dialog.
 */
public class DialogueCustom {

    public static void dialogue_custom(Context ctx, String title, String heading, String message, String btn_one, String btn_two, boolean cancelable, int icon, String action_one, String action_two, int color_one, int color_two) {
        Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.dialogue_custom);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((ImageView) dialog.findViewById(R.id.img_icon)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.tv_heading)).setText(heading);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        button(dialog, R.id.btn_one, btn_one, action_one, color_one);
        button(dialog, R.id.btn_two, btn_two, action_two, color_two);
        dialog.show();
    }

    /**
     * An empty label hides the button with GONE so it takes no room. Any other label sets the
     * text, background colour and click handler. The text must not be null, since isEmpty() is
     * called on it first.
     */
    private static void button(final Dialog dialog, int id, String text, final String action, int color) {
        Button button = (Button) dialog.findViewById(id);
        if (text.isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setBackgroundColor(color);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match is exact and case-sensitive. Any other action string leaves the click
                // with no effect and the dialog open, and a null action would throw here.
                if (action.equals("dismiss")) {
                    dialog.dismiss();
                }
            }
        });
    }
}
