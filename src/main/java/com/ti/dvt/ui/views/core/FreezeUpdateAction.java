package com.ti.dvt.ui.views.core;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Stops, while checked, a pane from taking new data. The proxy is the one last made.
 */
public class FreezeUpdateAction extends Action {
	public static final String ID = "com.ti.dvt.ui.views.action.freeze";
	private static IAction actionProxy;
	private final GraphPane pane;

	public FreezeUpdateAction(GraphPane pane) {
		super("Freeze Update", IAction.AS_CHECK_BOX);
		this.pane = pane;
		setId(ID);
		setToolTipText("Stop updating with new data");
		// This field is static, so every new action replaces the proxy, which then belongs to the
		// pane created last.
		actionProxy = this;
	}

	public static IAction getActionProxy() {
		return actionProxy;
	}

	public void run() {
		// The check state is copied into the pane, where PaneDataListener reads it.
		pane.frozen = isChecked();
	}
}
