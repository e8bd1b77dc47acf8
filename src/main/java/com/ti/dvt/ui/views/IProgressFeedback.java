package com.ti.dvt.ui.views;

/**
 * Progress of a data provider's work, shown by the host.
 */
public interface IProgressFeedback {
}
