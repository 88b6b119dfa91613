/*
 * Fills ColorDialog's annotated view fields by looking each id up under a source view, and clears
 * them again in unbind. The one-argument constructor searches the dialog window's decor view.
 */
package com.synotra.button.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotra.button.R;

public class ColorDialog_ViewBinding implements Unbinder {
	private ColorDialog target;

	@UiThread
	public ColorDialog_ViewBinding(ColorDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ColorDialog_ViewBinding(ColorDialog target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has another type; the
		// quoted field name goes into that error.
		target.color = Utils.findRequiredViewAsType(source, R.id.color, "field 'color'", ImageView.class);
		target.seekBarRed = Utils.findRequiredViewAsType(source, R.id.seek_bar_red, "field 'seekBarRed'", SeekBar.class);
		target.seekBarGreen = Utils.findRequiredViewAsType(source, R.id.seek_bar_green, "field 'seekBarGreen'", SeekBar.class);
		target.seekBarBlue = Utils.findRequiredViewAsType(source, R.id.seek_bar_blue, "field 'seekBarBlue'", SeekBar.class);
		target.seekBarAlpha = Utils.findRequiredViewAsType(source, R.id.seek_bar_alpha, "field 'seekBarAlpha'", SeekBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ColorDialog target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.color = null;
		target.seekBarRed = null;
		target.seekBarGreen = null;
		target.seekBarBlue = null;
		target.seekBarAlpha = null;
	}
}
