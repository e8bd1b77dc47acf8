/*
 * Shared base for the actions that export and import image properties. The workbench hands it the
 * active part and the current selection through its callbacks, and subclasses read them back with
 * getPart and getSelection, or take the selected ImageProp from getProp. runWithEvent forwards to
 * run, so a subclass supplies only run. The dialog filters and the last folder are static, so
 * every subclass uses the same ones.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.core.ImageProp;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Base class for import/export properties action
 */
public abstract class AbstractPropIOAction implements IObjectActionDelegate,
		IActionDelegate2 {
	
	static final String[] FILTER_EXT = { "*.txt", "*.xml" };
	static final String[] FILTER_NAME = { "Text (*.txt)", "XML (*.xml)" };
	/**
	 * Static, so the folder chosen in one dialog is where the next dialog of any of these actions
	 * opens; empty at start.
	 */
	public static String lastPath = "";

	private ISelection selection;
	private IWorkbenchPart activePart;

	public void init(IAction action) {
	}
	
	public void dispose() {
	}

	public void runWithEvent(IAction action, Event event) {
		run(action);
	}
	
	@Override
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		activePart = targetPart;
	}

	@Override
	public void selectionChanged(IAction action, ISelection sel) {
		this.selection = sel;
	}
	
	protected IWorkbenchPart getPart() {
	    return activePart;
	}
	
    protected ISelection getSelection() {
        return selection;
    }
	
    /**
     * Only the first element of a structured selection counts. An empty selection, one that isn't
     * structured, or a first element of another type gives null.
     */
    protected ImageProp getProp() {
        ImageProp prop = null;
        if (selection instanceof IStructuredSelection) {
            Object[] items = ((IStructuredSelection) selection).toArray();
            if(items.length > 0 && items[0] instanceof ImageProp) {
                prop = (ImageProp)items[0];
            }
        }
        return prop;
    }
}
