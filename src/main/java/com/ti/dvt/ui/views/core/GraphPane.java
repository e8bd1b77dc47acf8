/*
 * Base of panes that draw with draw2d. createControl builds a composite holding a scrolling
 * canvas, whose lightweight system lays out the data figure in the centre, an optional legend at
 * the top and the horizontal and vertical axes at the bottom and left. Before that, init must have
 * supplied the properties and the view part, because createControl reads both. The pane listens to
 * its own properties: a background change recolours the data figure, and any change refreshes the
 * Properties view. On disposal it drops that listening and cancels its job.
 */
package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.views.AbstractDataProvider;
import com.ti.dvt.ui.views.IDataDecorator;
import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IPaneViewPart;
import com.ti.dvt.ui.views.IViewModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

import org.eclipse.draw2d.BorderLayout;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * A pane that draws its data in a figure over x and y ranges, on a canvas with scroll bars, with
 * a toolbar (refresh, zoom, freeze) and a context menu. PaneView hands it its view and properties
 * through init before createControl.
 */
public abstract class GraphPane implements IPane, PropertyChangeListener {
	/**
	 * Told when a refresh has been drawn.
	 */
	public interface IEndRefreshListener {
		void onEndRefresh();
	}

	protected Object input;
	protected PaneProp properties;
	protected Composite pgComp;
	protected Canvas rootCanvas;
	protected DataFigure dataFigure;
	protected LegendFigure legendFigure;
	protected MarkerService markerService;
	protected FilterSortJob filterSortJob;
	protected PaneDataListener dataListener;
	protected IEndRefreshListener endRefreshListener;
	protected int refreshPending;
	/**
	 * Provider with no format that accepts listeners and never calls them; getDataProvider returns
	 * it unless a subclass overrides that method.
	 */
	protected AbstractDataProvider nullData = new AbstractDataProvider() {
		public IDataProvider.IFormat getFormat(Object in) {
			return null;
		}

		public void registerListener(Object in, IDataProvider.IDataListener listener) {
		}
	};
	/**
	 * Set by FreezeUpdateAction and read by PaneDataListener.canUpdate to hold back updates.
	 */
	boolean frozen;
	private IPaneViewPart viewPart;
	private Action refreshAction;
	private Action zoomInAction;
	private Action zoomOutAction;
	private Action resetZoomAction;
	private FreezeUpdateAction freezeAction;

	void init(IPaneViewPart part, PaneProp prop) {
		viewPart = part;
		properties = prop;
		// The support reports prop as the event source, which propertyChange compares with
		// properties to pick out background changes.
		PropertyChangeSupport listeners = new PropertyChangeSupport(prop);
		listeners.addPropertyChangeListener(this);
		prop.setPropertyListeners(listeners);
	}

	public Control getControl() {
		return pgComp;
	}

	public IPaneViewPart getViewPart() {
		return viewPart;
	}

	public GraphProp getProp() {
		return (GraphProp) properties;
	}

	public MarkerService getMarkerService() {
		return markerService;
	}

	public AbstractDataProvider getDataProvider() {
		return nullData;
	}

	public FilterSortJob getFilterSortJob() {
		return filterSortJob;
	}

	public abstract Class<? extends PaneProp> getPropClass();

	public abstract void setFocus();

	public void createControl(Composite parent) {
		pgComp = new Composite(parent, SWT.NONE);
		pgComp.setLayout(new FillLayout());
		// Double buffering draws off screen before showing, and the scroll bars belong to this
		// canvas.
		rootCanvas = new Canvas(pgComp, SWT.H_SCROLL | SWT.V_SCROLL | SWT.DOUBLE_BUFFERED);
		Figure contents = new Figure();
		contents.setLayoutManager(new BorderLayout());
		// createDataFigure must return a figure, since it is used below without a null check; the
		// legend and the axis lists may be null.
		dataFigure = createDataFigure();
		contents.add(dataFigure, BorderLayout.CENTER);
		legendFigure = createLegendFigure();
		if (legendFigure != null)
			contents.add(legendFigure, BorderLayout.TOP);
		addAxes(contents, createHorzAxisFigure(), BorderLayout.BOTTOM);
		addAxes(contents, createVertAxisFigure(), BorderLayout.LEFT);
		// The lightweight system paints the figure tree onto the canvas and passes its events to
		// the figures.
		new LightweightSystem(rootCanvas).setContents(contents);
		// The figure takes the background from the properties now; later changes reach it through
		// propertyChange.
		dataFigure.setBackgroundColor(new Color(properties.getBackgroundRGB()));
		// fillActionBarsToolBar adds the actions made here, so it needs createControl to have run
		// first.
		makeActions();
		makeListeners();
		hookContextMenu();
		connectMarkerService();
		hookHelpSystem(PlatformUI.getWorkbench().getHelpSystem());
	}

	private static void addAxes(Figure contents, ArrayList<AxisFigure> axes, Integer where) {
		if (axes != null)
			for (AxisFigure axis : axes)
				contents.add(axis, where);
	}

	protected abstract DataFigure createDataFigure();

	protected abstract LegendFigure createLegendFigure();

	protected abstract ArrayList<AxisFigure> createHorzAxisFigure();

	protected abstract ArrayList<AxisFigure> createVertAxisFigure();

	protected abstract void connectMarkerService();

	protected abstract void hookHelpSystem(IWorkbenchHelpSystem helpSys);

	protected abstract GraphAssistant getGraphAssistant();

	protected void makeActions() {
		refreshAction = new Action("Refresh") {
			public void run() {
				handleRefreshAction();
			}
		};
		zoomInAction = new Action("Zoom In") {
			public void run() {
				// The factors go to the ranges through DataFigure.zoom, which passes over any axis
				// the figure cannot zoom; 0.5 and 2. are relative, and 1. with relative false is
				// absolute.
				dataFigure.zoom(0.5, true);
			}
		};
		zoomOutAction = new Action("Zoom Out") {
			public void run() {
				dataFigure.zoom(2., true);
			}
		};
		resetZoomAction = new Action("Reset Zoom") {
			public void run() {
				dataFigure.zoom(1., false);
			}
		};
		// Making it also replaces the shared action proxy, so getActionProxy returns the freeze
		// action of the pane created last.
		freezeAction = new FreezeUpdateAction(this);
	}

	/**
	 * When the control goes, the pane stops listening to its properties and its job.
	 */
	protected void makeListeners() {
		// Clearing the support stops firePropertyChange from calling propertyChange once the
		// pane's controls are gone.
		pgComp.addDisposeListener(e -> {
			properties.setPropertyListeners(null);
			if (filterSortJob != null)
				filterSortJob.cancel();
		});
	}

	protected void hookContextMenu() {
		MenuManager menuMgr = new MenuManager("#PopupMenu");
		// The menu is emptied before each showing, so fillContextMenu rebuilds it every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this::fillContextMenu);
		rootCanvas.setMenu(menuMgr.createContextMenu(rootCanvas));
		// Registering with the site lets other plugins contribute to the additions group that
		// fillContextMenu adds.
		viewPart.getSite().registerContextMenu(menuMgr, viewPart.getSite().getSelectionProvider());
	}

	public void fillContextMenu(IMenuManager manager) {
		manager.add(new GroupMarker("data.group"));
		manager.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	public void fillActionBarsToolBar(IToolBarManager manager) {
		// Refresh and Freeze appear only when the properties allow them; the zoom actions always
		// appear. getProp casts, so properties must be a GraphProp.
		if (getProp().getShowRefresh())
			manager.add(refreshAction);
		manager.add(zoomInAction);
		manager.add(zoomOutAction);
		manager.add(resetZoomAction);
		if (getProp().getShowFreeze())
			manager.add(freezeAction);
	}

	/**
	 * Without a data provider of its own, a refresh redraws the pane from what it holds.
	 */
	public void handleRefreshAction() {
		refresh(-1);
	}

	protected abstract void refresh(int hint);

	/**
	 * Where the view's model decorates the data, the model stands as the input.
	 */
	public void setInput(Object obj) {
		IViewModel model = viewPart != null ? viewPart.getViewModel() : null;
		// With a view model that implements IDataDecorator, obj is ignored and the model becomes
		// the input; without a view part, obj is used directly. The listener is then registered
		// for whichever was chosen.
		input = model instanceof IDataDecorator ? model : obj;
		registerInputListener();
	}

	protected abstract void registerInputListener();

	public void propertyChange(PropertyChangeEvent evt) {
		// Only a background change from this pane's own properties recolours and repaints; every
		// event, whatever its name, refreshes the Properties view.
		if (evt.getSource() == properties && PaneProp.BACKGROUND_RGB_ID.equals(evt.getPropertyName())) {
			dataFigure.setBackgroundColor(new Color(properties.getBackgroundRGB()));
			dataFigure.repaint();
		}
		viewPart.updatePropertiesView();
	}

	void notifyRangeChange(PropertyChangeEvent evt) {
		rangeChangeNotified(evt);
	}

	public abstract void rangeChangeNotified(PropertyChangeEvent event);

	void repaintPart(int hint) {
		dataFigure.repaint();
		if (legendFigure != null)
			legendFigure.repaint();
	}
}
