package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.core.ImageProp;
import com.ti.dvt.ui.views.core.PaneView;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Import properties action
 */
@SuppressWarnings("restriction")
public class ImportPropAction extends AbstractPropIOAction {

	boolean succeed;
	String lastErrorMessage;
	
	@Override
	public void run(IAction action) {
		String fileName = openDialog();
		if(fileName == null) {
			return;
		}
		ImageProp prop = getProp();
		importProperties(fileName, prop);
	}
	
	private String openDialog() {
		Shell shell = getPart().getSite().getShell();
		FileDialog dlg = new FileDialog(shell, SWT.OPEN);
		dlg.setFilterExtensions(FILTER_EXT);
		dlg.setFilterNames(FILTER_NAME);
		dlg.setFilterPath(lastPath);
		
		String fileName = dlg.open(); 
		if(fileName != null && fileName.length() > 0) {
			return fileName;
		} else {
			return null;
		}
	}
	
	public void importProperties(String fileName, ImageProp target) {
        succeed = true;
        XMLDecoder decoder = null;
        try {
            decoder = new XMLDecoder(new BufferedInputStream(
                    new FileInputStream(fileName)), null, null, null);
            decoder.setExceptionListener(new ExceptionListener() {
                
                @Override
                public void exceptionThrown(Exception e) {
                    succeed = false;
                    lastErrorMessage = "Error importing properties: " +e.getMessage();
                }
            });
            Object obj = decoder.readObject();
            ImageProp imported = null;
            if(obj instanceof ImageProp) {
                imported = (ImageProp)obj;
            }
            
            if (imported != null && succeed) {
                lastPath = new File(fileName).getParent();
                // do assignment
                target.setDelegateProp(imported.getDelegateProp());
                target.setBackgroundRGB(imported.getBackgroundRGB());
            }
        } catch (IOException | ArrayIndexOutOfBoundsException ex) {
            succeed = false;
            lastErrorMessage = "Error importing properties: " +ex.getMessage();
        } finally {
            if (decoder != null) {
                decoder.close();
            }
        }
        
        if(succeed) {
            ((PaneView)getPart()).getStatusManager().setMessage(" ");
        } else {
            ((PaneView)getPart()).getStatusManager().setMessage(lastErrorMessage);        
        }
	}

}
