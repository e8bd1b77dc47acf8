package com.ti.dvt.ui.internal;

import org.eclipse.swt.widgets.Control;

/**
 * Work for the UI thread that is dropped when its control is already disposed.
 */
public abstract class UIRunnable implements Runnable {
	private final Control control;

	public UIRunnable(Control control) {
		this.control = control;
	}

	public final void run() {
		// A null control never counts as disposed, so its work always runs.
		if (control == null || !control.isDisposed())
			doRun();
	}

	protected abstract void doRun();
}
