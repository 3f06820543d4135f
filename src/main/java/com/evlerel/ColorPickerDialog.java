/*
 * Builds a dialog with a preview strip above three seek bars, one each for the red, green and blue
 * channels, each running from 0 to 255. The bars start at the channels of the initial colour. The
 * dialog is itself every bar's change listener, and each progress change repaints the preview from
 * the three bars' current values. The OK button passes that same composed colour to the caller's
 * listener, while Cancel only dismisses.
 */
package com.evlerel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.melbevio.costume.R;

/**
 * A plain colour picker: a red, a green and a blue bar over a preview of the colour.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Index 0 is red, 1 is green and 2 is blue. This order must match both the values array in the
     * constructor and the reads in getColor.
     */
    private final SeekBar[] channels = new SeekBar[3];
    private final View preview;

    public ColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        setTitle(R.string.ColorPicker);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        // Only the three colour channels are kept. getColor rebuilds the colour with Color.rgb,
        // which is always opaque, so an initial 0x80FF0000 comes back as 0xFFFF0000.
        int[] values = {Color.red(initialColor), Color.green(initialColor), Color.blue(initialColor)};
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        // The listener is attached after setProgress in the loop, so the starting values trigger
        // no callback. This explicit paint is what shows the initial colour.
        preview.setBackgroundColor(getColor());
        setView(layout);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bars are read at the moment OK is clicked, so the caller gets exactly what
                // the preview shows.
                listener.onColorSelected(getColor());
            }
        });
        // With a null click listener the Cancel button just closes the dialog, and the caller
        // hears nothing.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    /**
     * Each channel is read from its bar's progress. setMax(255) and the seek bar's 0 minimum keep
     * every value within Color.rgb's 0 to 255 range.
     */
    private int getColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    /**
     * fromUser is ignored, so a change made in code also repaints the preview.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
