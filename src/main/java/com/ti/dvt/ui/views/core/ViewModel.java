package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IDataDecorator;
import com.ti.dvt.ui.views.IViewModel;

/**
 * The model of a pane view: it stands in front of the pane's input, which it keeps.
 */
public class ViewModel implements IViewModel, IDataDecorator {
	/**
	 * Held as given; a pane whose input is this model reads the pixels of the model set here.
	 */
	private Object input;

	public void setInput(Object input) {
		this.input = input;
	}

	public Object getInput() {
		return input;
	}
}
