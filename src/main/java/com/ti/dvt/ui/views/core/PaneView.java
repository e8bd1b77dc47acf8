/*
 * Builds the one pane of a workbench view and wires it to the Properties view. createPartControl
 * asks createPane for the pane that the matching extension provides, then makes a property object
 * from the pane's property class. It publishes that object as the site's selection, initialises
 * the pane with this part and the object, creates its control and fills the toolbar. getPane
 * returns null until createPartControl has run, and getViewModel hands out the model made with the
 * part.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IPaneViewPart;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * A view that shows one pane. The pane comes from the provider that the extension point
 * PANES_ID names for this view; the pane's properties are the view's selection.
 */
public class PaneView extends ViewPart implements IPaneViewPart, IViewInfo {
	public static final String PANES_ID = "com.ti.dvt.via.imvr.panes";

	private GraphPane pane;
	private final ViewModel viewModel = new ViewModel();

	public void createPartControl(Composite parent) {
		pane = createPane();
		PaneProp prop;
		try {
			// Any reflective failure is rethrown unchecked, so the view fails to open instead of
			// showing a pane without properties: no no-argument constructor, one that cannot be
			// accessed, an abstract class or a throwing constructor.
			prop = pane.getPropClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// The selection is built once and never replaced, because setSelection and the listener
		// methods below do nothing.
		final ISelection selection = new StructuredSelection(prop);
		getSite().setSelectionProvider(new ISelectionProvider() {
			public ISelection getSelection() {
				return selection;
			}

			public void setSelection(ISelection s) {
			}

			public void addSelectionChangedListener(ISelectionChangedListener l) {
			}

			public void removeSelectionChangedListener(ISelectionChangedListener l) {
			}
		});
		// The pane gets this part and its properties before its control is created, and the
		// toolbar is filled last.
		pane.init(this, prop);
		pane.createControl(parent);
		pane.fillActionBarsToolBar(getViewSite().getActionBars().getToolBarManager());
	}

	private GraphPane createPane() {
		String viewId = getViewSite().getId();
		// The first element whose "view" attribute equals this view's id wins, and an element
		// without that attribute never matches. Its "data" attribute, possibly null, goes to the
		// provider, and the result must be a GraphPane or the cast throws.
		for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(PANES_ID)) {
			if (viewId.equals(e.getAttribute("view"))) {
				try {
					return (GraphPane) ((PaneProvider) e.createExecutableExtension("class")).createPane(e.getAttribute("data"));
				} catch (CoreException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		throw new IllegalStateException("No pane provider for view " + viewId);
	}

	public IPane getPane() {
		return pane;
	}

	public void setFocus() {
		pane.setFocus();
	}

	public IStatusLineManager getStatusManager() {
		return getViewSite().getActionBars().getStatusLineManager();
	}

	/**
	 * The Properties view reads the descriptors and values again, after the current event.
	 */
	public void updatePropertiesView() {
		// Runs later on the UI thread and refreshes only when the shared property sheet page has a
		// live control, so a call while the Properties view is closed does nothing.
		getSite().getShell().getDisplay().asyncExec(() -> {
			Control c = PropSheetPage.getDefault().getControl();
			if (c != null && !c.isDisposed())
				PropSheetPage.getDefault().refresh();
		});
	}

	public IViewInfo getViewInfo() {
		return this;
	}

	public IViewModel getViewModel() {
		return viewModel;
	}
}
