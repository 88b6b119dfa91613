/*
 * Lets the user pick a foreground or background color with red, green, blue and alpha sliders,
 * previews it live, and stores it through SettingsHelper only on OK. The ColorType passed in
 * chooses the title, which saved set initView loads, and which set save writes. The dialog listens
 * to all four sliders, and every progress change repaints the preview from their current values.
 * onCreate must run first, since it fetches the SettingsHelper instance and binds the views that
 * the other methods use.
 */
package com.synotra.button.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotra.button.R;
import com.synotra.button.enums.ColorType;
import com.synotra.button.util.SettingsHelper;

public class ColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    /**
     * Set in onCreate, so it is null until the dialog has been created.
     */
    private SettingsHelper sh;

    @BindView(R.id.color)
    ImageView color;

    @BindView(R.id.seek_bar_red)
    SeekBar seekBarRed;

    @BindView(R.id.seek_bar_green)
    SeekBar seekBarGreen;

    @BindView(R.id.seek_bar_blue)
    SeekBar seekBarBlue;

    @BindView(R.id.seek_bar_alpha)
    SeekBar seekBarAlpha;
    private Context mContext;
    /**
     * Chooses which saved color the sliders load and save; only Background and Foreground are
     * handled.
     */
    private ColorType mColorType;

    public ColorDialog(Context context, ColorType colorType) {
        super(context);
        mContext = context;
        mColorType = colorType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sh = SettingsHelper.getInstance();
        // Get the layout inflater
        View view = getLayoutInflater().inflate(R.layout.dialog_color, null);
        // The fields must be bound before initView reads the sliders; the content and buttons go
        // in before super.onCreate, where AlertDialog builds its window.
        ButterKnife.bind(this, view);
        setView(view);
        String title = mColorType == ColorType.Foreground
                ? mContext.getString(R.string.foreground_color)
                : mContext.getString(R.string.background_color);
        setTitle(title);
        setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save();
            }
        });
        // Cancel closes the dialog without calling save, so any slider moves are dropped.
        setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        initView();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        setColorFilterPreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private void initView() {
        // The listeners are added before the saved values are set, so each setProgress that
        // changes a value already repaints the preview.
        seekBarRed.setOnSeekBarChangeListener(this);
        seekBarGreen.setOnSeekBarChangeListener(this);
        seekBarBlue.setOnSeekBarChangeListener(this);
        seekBarAlpha.setOnSeekBarChangeListener(this);
        switch (mColorType) {
            case Background:
                seekBarRed.setProgress(sh.getBackgroundColorRed());
                seekBarGreen.setProgress(sh.getBackgroundColorGreen());
                seekBarBlue.setProgress(sh.getBackgroundColorBlue());
                seekBarAlpha.setProgress(sh.getBackgroundColorAlpha());
                break;
            case Foreground:
                seekBarRed.setProgress(sh.getForegroundColorRed());
                seekBarGreen.setProgress(sh.getForegroundColorGreen());
                seekBarBlue.setProgress(sh.getForegroundColorBlue());
                seekBarAlpha.setProgress(sh.getForegroundColorAlpha());
                break;
        }
        // Painted once more because setProgress with the slider's current value fires no change,
        // which would otherwise leave the preview untinted.
        setColorFilterPreview();
    }

    private void setColorFilterPreview() {
        // Color.argb packs the four slider values into one int, alpha first: 255, 255, 0, 0 gives
        // opaque red. SRC_ATOP paints that color over the drawable's visible pixels only, so its
        // shape is kept.
        color.getBackground().setColorFilter(Color.argb(
                seekBarAlpha.getProgress(),
                seekBarRed.getProgress(),
                seekBarGreen.getProgress(),
                seekBarBlue.getProgress()
        ), PorterDuff.Mode.SRC_ATOP);
    }

    private void save() {
        // Each slider value goes to the matching saved component of the chosen color.
        switch (mColorType) {
            case Background:
                sh.saveBackgroundColorRed(seekBarRed.getProgress());
                sh.saveBackgroundColorGreen(seekBarGreen.getProgress());
                sh.saveBackgroundColorBlue(seekBarBlue.getProgress());
                sh.saveBackgroundColorAlpha(seekBarAlpha.getProgress());
                break;
            case Foreground:
                sh.saveForegroundColorRed(seekBarRed.getProgress());
                sh.saveForegroundColorGreen(seekBarGreen.getProgress());
                sh.saveForegroundColorBlue(seekBarBlue.getProgress());
                sh.saveForegroundColorAlpha(seekBarAlpha.getProgress());
                break;
        }
    }
}
