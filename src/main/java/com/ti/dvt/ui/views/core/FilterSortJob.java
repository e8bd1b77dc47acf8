package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPane;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.PlatformUI;

/**
 * Background work of a pane; run hands it to doJob2.
 */
public abstract class FilterSortJob extends Job {
	private final IPane pane;

	public FilterSortJob(String name, IPane pane) {
		super(name);
		this.pane = pane;
	}

	public IPane getPane() {
		return pane;
	}

	/**
	 * Schedules after delay milliseconds, first cancelling a run that is under way when restart
	 * is set; user marks the job as one that the user started.
	 */
	public void schedule(boolean restart, long delay, boolean user) {
		// cancel() removes a waiting or sleeping run from the queue. A running one is only asked
		// to stop.
		if (restart)
			cancel();
		setUser(user);
		schedule(delay);
	}

	/**
	 * The UI can be told of the job's results while the workbench runs and the pane is alive.
	 */
	boolean isUIContextSafe() {
		// Job threads call this, so it is checked before any UI work. getControl may answer null
		// before the pane's control exists.
		return PlatformUI.isWorkbenchRunning() && pane.getControl() != null && !pane.getControl().isDisposed();
	}

	protected IStatus run(IProgressMonitor monitor) {
		// Total work is passed as UNKNOWN, so progress shows as indeterminate. OK is answered
		// whether or not doJob2 finished.
		doJob2(new ProgressAdapter(monitor), IProgressMonitor.UNKNOWN);
		return Status.OK_STATUS;
	}

	protected abstract void doJob2(ProgressAdapter progress, int totalWork);
}
