package com.ti.dvt.ui.views;

/**
 * Stands in front of a pane's real input; getInput() answers the decorated object.
 */
public interface IDataDecorator {
	/**
	 * Sets the object that getInput() then answers.
	 */
	void setInput(Object input);

	Object getInput();
}
