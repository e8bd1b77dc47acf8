package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IProgressFeedback;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Hands a job's progress monitor to a data provider as its progress feedback.
 */
public class ProgressAdapter implements IProgressFeedback {
	/**
	 * Kept as passed in, for use within this package.
	 */
	final IProgressMonitor monitor;

	public ProgressAdapter(IProgressMonitor monitor) {
		this.monitor = monitor;
	}
}
