package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.AbstractDataProvider;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IProgressFeedback;

/**
 * Image pane data provider interface.  
 *
 * <p><i>Plugin implementors:</i> This interface defines the
 * contract between the image pane and
 * implementation of a customized data provider.
 */
public interface ICIProvider 
{
	
	
	  /**
	   * Thrown by handleRefresh when the pane data cannot be refreshed.
	   */
	  class RefreshException extends Exception
	    {
	        public RefreshException(String mesg){
	            super(mesg);
	        }
	    }
	  
	  /**
	   * Refresh failure for when no CPU is connected; the message is fixed.
	   */
	  class DeviceConnException extends RefreshException
	    {
	        public DeviceConnException()
	        {
	            super("Error: CPU not connected");
	        }
	    }

	/**
	 * Gets data provider attached to color image pane.
	 * 
	 * @param host  call-back interface
	 */
	public AbstractDataProvider getDataProvider(IPane host);

	/**
	 * Handles refresh request for the pane data provider.  
	 * 
	 * @param host  call-back interface
	 * @param feedback  host display feedback during refresh operation
	 */
	public boolean handleRefresh(IPane host, IProgressFeedback feedback) throws RefreshException;
	
	/**
	 * Returns memory page options.  
	 * 
	 */
	public String[] getMemoryPages();
	

}
