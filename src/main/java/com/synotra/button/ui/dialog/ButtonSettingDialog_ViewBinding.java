/*
 * Looks up the view with id rv as a RecyclerView, either in the given tree or by default in the
 * dialog window's decor view, and stores it in the dialog's field; unbind clears both its own
 * reference and that field.
 */
package com.synotra.button.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotra.button.R;

/**
 * Fills the dialog's list field from a view tree and clears it again on unbind.
 */
public class ButtonSettingDialog_ViewBinding implements Unbinder {
	private ButtonSettingDialog target;

	@UiThread
	public ButtonSettingDialog_ViewBinding(ButtonSettingDialog target) {
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public ButtonSettingDialog_ViewBinding(ButtonSettingDialog target, View source) {
		this.target = target;

		target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ButtonSettingDialog target = this.target;
		// Unbind may run only once: a second call finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rv = null;
	}
}
