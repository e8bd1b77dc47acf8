/*
 * Writes the selected image properties to a file the user picks, as XML made by
 * java.beans.XMLEncoder, and reports the result in the view's status line. The save dialog
 * remembers its folder in the shared lastPath. An existing file is replaced only after the user
 * agrees. Encoder errors reach the status line through the succeed and lastErrorMessage fields.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.core.ImagePane;
import com.ti.dvt.ui.views.core.PaneView;

import java.beans.ExceptionListener;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Export properties action
 */
public class ExportPropAction extends AbstractPropIOAction {

	/**
	 * Set by save and by the encoder's listener, because XMLEncoder reports write errors to its
	 * listener instead of throwing them.
	 */
	boolean succeed;
	String lastErrorMessage;
	
	@Override
	public void run(IAction action) {
		save();
	}
	
	private void save() {
		Object prop = getProp();
		if(prop == null) {
			return;
		}
		
		Shell shell = getPart().getSite().getShell();
		FileDialog dlg = new FileDialog(shell, SWT.SAVE);
		dlg.setFilterExtensions(FILTER_EXT);
		dlg.setFilterNames(FILTER_NAME);
		dlg.setFilterPath(lastPath);
		String fileName = dlg.open();
		if(fileName == null || fileName.length() == 0) {
			return;
		}
		// Kept even if the user then declines to overwrite.
		lastPath = dlg.getFilterPath();
		
		// 0 means the file exists and the user declined; 1 and 2 go on to the write.
		int rc = IOUtil.promptOverwrite(shell, fileName);
		if(rc == 0) {
			return;
		}	
		
		// Reset before each write, so a failure from an earlier export doesn't linger.
		succeed = true;
		XMLEncoder encoder = null;
        try {
            encoder = new XMLEncoder(new BufferedOutputStream(
                    new FileOutputStream(fileName)));
            ExceptionListener exStatus = new ExceptionListener() {
                
                @Override
                public void exceptionThrown(Exception e) {
                    succeed = false;
                    lastErrorMessage = "Error exporting properties: " +e.getMessage();
                }
            };
            encoder.setExceptionListener(exStatus);
            encoder.writeObject(prop);
        } catch (IOException ex) {
            succeed = false;
            lastErrorMessage = "Error exporting properties: " +ex.getMessage();
        } finally {
            // Closing flushes the buffered XML to the file; without it the file could stay
            // incomplete.
            if (encoder != null) {
                encoder.close();
            }
        }
        
        if(succeed) {
            ((PaneView)getPart()).getStatusManager().setMessage(ImagePane.STATUS_SAVED);
        } else {
            ((PaneView)getPart()).getStatusManager().setMessage(lastErrorMessage);        
        }
	}

}
