package com.ti.dvt.ui.views;

/**
 * Describes a pane view.
 */
public interface IViewInfo {
	/**
	 * The title of the described view.
	 */
	String getTitle();
}
