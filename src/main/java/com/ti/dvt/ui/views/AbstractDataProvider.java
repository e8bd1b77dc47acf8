package com.ti.dvt.ui.views;

/**
 * Base of the data providers that panes read from.
 */
public abstract class AbstractDataProvider implements IDataProvider {
	/**
	 * The format of the data supplied for input, or null when there is none yet.
	 */
	public abstract IDataProvider.IFormat getFormat(Object input);

	/**
	 * The listener is told of new formats and data for input.
	 */
	public abstract void registerListener(Object input, IDataProvider.IDataListener listener);
}
