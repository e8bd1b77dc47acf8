/*
 * Job that runs a pane's refresh only when one was requested, hands the work to the image pane's
 * ICIProvider, and shows refresh failures on the view's status line.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.internal.UIRunnable;
import com.ti.dvt.ui.views.IPane;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class RefreshJob extends FilterSortJob {
	boolean needRefresh = false;

	public RefreshJob(String name, IPane pane) {
		super(name, pane);
	}

	/**
	 * Runs at most one refresh per request. The flag is cleared before the refresh, so a request
	 * made while the refresh runs triggers another pass on a later call. Panes that are not
	 * ImagePane are skipped, and their request is still consumed.
	 */
	protected void doJob2(ProgressAdapter progress, int totalWork) {
		if (!needRefresh) {
			return;

		}

		needRefresh = false;
		
		IPane pane = getPane();
		if (!(pane instanceof ImagePane)) {
			return;
		}

		ImagePane imagePane = (ImagePane) pane;

		ICIProvider ci = imagePane.getCI();
		try {
			ci.handleRefresh(imagePane, progress);
		} catch (ICIProvider.RefreshException e) {
			handleRefreshException(e);
		}

	}

	void needRefresh(boolean value) {
		needRefresh = value;
	}

	void handleRefreshException(ICIProvider.RefreshException e) {
		if (!isUIContextSafe()) {
			return;
		}

		// asyncExec queues the status update on the workbench display's UI thread without blocking
		// this job. Nothing is queued when isUIContextSafe is false.
		Display display = PlatformUI.getWorkbench().getDisplay();
		display.asyncExec(new UIRunnable(getPane().getControl()) {
			protected void doRun() {
				RefreshJob.this.getPane().getViewPart().getStatusManager()
						.setMessage(e.getMessage());
			}
		});
	}

}
