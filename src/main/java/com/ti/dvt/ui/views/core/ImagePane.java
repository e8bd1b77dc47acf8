package com.ti.dvt.ui.views.core;

import com.ti.dvt.ui.DvtUIPlugin;
import com.ti.dvt.ui.internal.UIRunnable;
import com.ti.dvt.ui.views.AbstractDataProvider;
import com.ti.dvt.ui.views.IDataDecorator;
import com.ti.dvt.ui.views.IDataProvider;
import com.ti.dvt.ui.views.IPane;
import com.ti.dvt.ui.views.IPaneViewPart;
import com.ti.dvt.ui.views.IViewInfo;
import com.ti.dvt.ui.views.IViewModel;
import com.ti.dvt.ui.views.Marker;
import com.ti.dvt.via.imvr.Activator;
import com.ti.dvt.via.imvr.ISharedImages;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Image viewer pane.
 */

public class ImagePane extends GraphPane {
    public static final String IMAGE_CONTEXT_ID = "com.ti.dvt.via.imvr.image"; 
	
    public static final String STATUS_HIDE			= "";
    public static final String STATUS_EMPTY			= " ";
    public static final String STATUS_AFTER_IMAGE_LOADED = "Click the image to see pixel information";
	public static final String STATUS_SAVED			= "Properties saved";

	final int SHOW_R = 1;
	final int SHOW_G = 1 << 1;
	final int SHOW_B = 1 << 2;
    final int SHOW_RGB = 0;
    int showOnly = SHOW_RGB;
    
	Action rAction;
	Action gAction;
	Action bAction;
	Action rgbAction;
	
    Image image;
    ImageData imageData;
    
    Color msgBg;
    Color msgFg;
    
    /**
	 * Inner class, dedicated to the data plot and viewable area. This contains
	 * the actual image. 
	 */
    class XDataFigure extends DataFigure {
	    /**
	     * Adaptive c'tor.
	     */
	    XDataFigure() {
	    	super();
	    }

	    public boolean supportHorzZoom() {
	        return true;
	    }

	    public boolean supportVertZoom() {
	        return true;
	    }

	    protected void paintFigure(Graphics graphics) {	    	
			prepareImage();
			super.paintFigure(graphics);
			boolean rc = drawImage(graphics);
			String cursorText = null;
			if (rc) {
    	    	MarkerService ms = getMarkerService();
    	    	if (ms != null) {
    	    		CursorContributor cc = (CursorContributor)ms.getMarkerContributor("cursor");
    	    		if (cc != null) {
	    	    		Marker m = cc.getMarker(0);
	    	    		double xpos = m.getXPosition();
	    	    		double ypos = m.getYPosition();
		    	        if (imageData != null 
		    	        	&& !(Double.isNaN(xpos) || Double.isNaN(ypos))) {
		    	        	IntRange xr = (IntRange)getProp().getXRange();
		    	        	IntRange yr = (IntRange)getProp().getYRange();
				        	double xzf = xr.getZoomFactor();
				        	double yzf = yr.getZoomFactor();
				        	int x, y;
				        	// The cursor position is in view pixels relative to the scrolled
				        	// origin. Adding the scroll offset and dividing by the zoom factor
				        	// gives the image pixel. For example, offset 100 plus cursor 20 at
				        	// zoom 2.0 gives pixel x = 60.
				        	x = (int)((xr.getCurrent()+xpos)/xzf);
				        	y = (int)((yr.getCurrent()+ypos)/yzf);
				        	StringBuffer sb = new StringBuffer();
				        	sb.append('(').append(x).append(", ").append(y).append(") ");
				        	// The cursor can lie outside the image after a zoom or a resize. In
				        	// that case only the coordinates are built and then dropped, so no
				        	// pixel read happens out of range.
				        	if (x < imageData.width && y < imageData.height && x >= 0 && y >= 0) {
					        	int v = imageData.getPixel(x, y);
					        	PaletteData pd = imageData.palette;
					        	RGB rgb = pd.getRGB(v);
					        	// Depth 32 is the only depth where an alpha byte is stored by
					        	// fillImageData, so only then is alpha read and labelled RGBA.
					        	if (imageData.depth == 32) {
					        		sb.append("RGBA:(");
					        	}else{
					        		sb.append("RGB:(");
					        	}
					        	sb.append(rgb.red).append(' ').append(rgb.green).append(' ').append(rgb.blue);
					        	if (imageData.depth == 32) {
					        		int a = imageData.getAlpha(x, y);
					        		sb.append(' ').append(a);
					        	}
					        	sb.append(")");
				        		
					        	Object[] inData = getData(x, y);
					        	// The model data is appended only when at least a label and a
					        	// value slot exist. Values are printed only when they are an int
					        	// array, so any other type yields an empty "()".
					        	if (inData != null && inData.length >= 2) {
					        		sb.append(" ").append(inData[0]).append(":(");
					        		if (inData[1] instanceof int[]) {
					        			int[] values = (int[])inData[1];
					        			for (int i = 0; i < values.length; i++) {
					        				if (i > 0) sb.append(' ');
					        				sb.append(values[i]);
					        			}
					        		}
					        		sb.append(")");
					        	}
					        	cursorText = sb.toString();
				        	}
		    	        }
    	    		}
    	        }
			} else {
				graphics.pushState();
				graphics.setBackgroundColor(getMsgBg());
				graphics.setForegroundColor(getMsgFg());
				String msg = "No data available";
				Dimension dim = FigureUtilities.getTextExtents(msg, getFont());
				Rectangle rect = getBounds();
				int x = (rect.width-dim.width)/2;
				int y = (rect.height-dim.height)/2;
				graphics.fillRectangle(x-10, y-10, dim.width+20, dim.height+20);
				graphics.drawText(msg, x, y);
				graphics.popState();
			}

			IPaneViewPart part = getViewPart();
			// A cursor readout replaces the view description. Otherwise the description is
			// rewritten only when it is null or already hidden, so a status such as STATUS_SAVED
			// is not cleared by a repaint.
			if (part instanceof ImageView) {
				if (cursorText != null) {
					((ImageView)part).setContentDescription(cursorText);
				} else {
					String currentDescription = ((ImageView)part).getContentDescription();
					if (currentDescription == null || currentDescription.equals(STATUS_HIDE))
						((ImageView)part).setContentDescription(STATUS_HIDE);
				}
			}
	    }

	    /**
	     * Draw the image data. 
	     * Well, in fact, this method draws the area with the specified size at given 
	     * offset of the image. The rectangle area is on the image coordinate, and the 
	     * output is the graphics device. It is up to the platform to cross the 
	     * coordinates. 
	     * @param graphics
	     */
	    boolean drawImage(Graphics graphics) {
            IntRange xr = (IntRange)getProp().getXRange();
            IntRange yr = (IntRange)getProp().getYRange();
        	double xzf = xr.getZoomFactor();
        	double yzf = yr.getZoomFactor();
        	
        	if (image == null) return false;
            try {
                // The source rectangle is the visible range mapped back into image pixels. The
                // destination is the full visible extent at origin 0,0, so scaling applies the
                // zoom. For example, current 40, extent 200 at zoom 2.0 draws image pixels 20..120
                // into 200 view pixels.
                int x1 = (int)(xr.getCurrent()/xzf);
                int y1 = (int)(yr.getCurrent()/yzf);
                int w1 = (int)(xr.getExtent()/xzf);
                int h1 = (int)(yr.getExtent()/yzf);
                int x2 = 0;
                int y2 = 0;
                int w2 = (int)(xr.getExtent());
                int h2 = (int)(yr.getExtent());
                org.eclipse.swt.graphics.Rectangle rect = image.getBounds();
            	
                // A negative size or a source area past the image edge happens while ranges and
                // image size disagree, for example just after a format change. Returning false
                // shows the "No data available" message instead of drawing.
                if (x1 < 0 || y1 < 0 || w1 < 0 || h1 < 0 || w2 < 0 || h2 < 0) return false;
                if (x1+w1 > rect.width || y1+h1 > rect.height) return false;
	            graphics.drawImage(image, x1, y1, w1, h1, x2, y2, w2, h2);
            }catch(Exception e){
                return false;
            }
            return true;
	    }
	    
	    /**
	     * Create and initialize the image based on whatever source. 
	     */
	    void prepareImage() {
	    	// The image is cached until execRefresh disposes it on hint 8. The image pane decides
	    	// when a rebuild happens, not each paint.
	    	if (image != null) return;
	    	ImageData imageData = createImageData();
	    	if (imageData == null) return;
            Display display = PlatformUI.getWorkbench().getDisplay();
            image = new Image(display, imageData);
            GC gc = new GC(image);
            gc.dispose();
	    }
	    
	    Color getMsgBg() {
	    	if (msgBg == null)
	    		msgBg = new Color(null, new RGB(192, 192, 192));
	    	return msgBg;
	    }

	    Color getMsgFg() {
	    	if (msgFg == null)
	    		msgFg = new Color(null, new RGB(0, 0, 0));
	    	return msgFg;
	    }
	}

    /**
     * Create the UI.
     * @param parent The parent.
     */
	public void createControl(Composite parent) {
		super.createControl(parent);
		IContextService contextSvc = (IContextService)
			getViewPart().getSite().getService(IContextService.class);
		contextSvc.activateContext(IMAGE_CONTEXT_ID);
        // The image and colours are OS resources, so they are released together with the control.
        getControl().addDisposeListener(new DisposeListener() {
		    public void widgetDisposed(DisposeEvent e) {
		    	disposeImage();
		    	disposeColors();
		    }
        }); 
        // The model is built from the properties only after the base control exists. setInput uses
        // rootCanvas and dataFigure.
        actAsViewConnectionMgr();
	}

	public void createStatusBar(Composite parent) {
	}
	
    void disposeColors() {
    	if (msgBg != null) msgBg.dispose();
    	if (msgFg != null) msgFg.dispose();
    }
    
    /**
     * Dispose the image when the control is disposed. 
     */
    void disposeImage() {
        if (image != null) {
        	image.dispose();
        	image = null;
        }
    }

	protected LegendFigure createLegendFigure() { 
		return null;
	}
	 
	/**
	 * Create and initialize the data figure just like other pane. 
	 * Then, based on the image specific property, the vertical and horizontal range
	 * default values are set up. The lower bound is 0, and the upper bound is the 
	 * image height and image width times the zoom factor. The extent is set to the 
	 * same as the upper bound. 
	 */
    protected DataFigure createDataFigure() {
    	// The ranges are connected before setAll so the figure sees the initial bounds. The
    	// maximum and extent are both image size times zoom, so the whole image fits at first,
    	// with the offset at 0.
    	XDataFigure f = new XDataFigure();
		f.connectRange(getProp().getXRange(), getProp().getYRange());
		ImageProp p = getProp();
		IntRange r = (IntRange)p.getXRange();
		r.setAll(0, p.getWidth()*r.getZoomFactor(), 
				p.getWidth()*r.getZoomFactor(), 
				0);
		r = (IntRange)p.getYRange();
		r.setAll(0, p.getHeight()*r.getZoomFactor(), 
				p.getHeight()*r.getZoomFactor(), 
				0);
    	return f;
    }
    
    protected ArrayList<AxisFigure> createHorzAxisFigure() { return null; }
    
    protected ArrayList<AxisFigure> createVertAxisFigure() { return null; }
    
    /**
     * The marker service is created in setInput instead, once the input is a decorator, so the
     * cursor has data to read.
     */
    protected void connectMarkerService() {
    	// Need to defer the connection until the data is loaded. 
    }
    
    protected void hookContextMenu() {
        super.hookContextMenu();
    }

    public void fillActionBarsToolBar(IToolBarManager manager) {
    	super.fillActionBarsToolBar(manager);
    	// remove the Stop (Freeze-Update) function
    	manager.remove(FreezeUpdateAction.ID);
	}

    public void fillContextMenu(IMenuManager manager) {
    	super.fillContextMenu(manager);
        manager.add(rAction);
        manager.add(gAction);
        manager.add(bAction);
        manager.add(rgbAction);
        manager.remove("data.group");
        
        // disable the Stop (Freeze-Update) function
        IAction freezeActionProxy = FreezeUpdateAction.getActionProxy();
        if (freezeActionProxy != null) {
            freezeActionProxy.setEnabled(false);
        }
    }

    protected void makeActions() {
    	super.makeActions();
		rAction = new Action("Red component", IAction.AS_RADIO_BUTTON) {
			public void run() {
				showOnly = SHOW_R;
				// Hint 8 forces the image to be rebuilt, because the channel is applied through
				// the palette in createImageData.
				refresh(8);
			}
		};
		ImageDescriptor id = Activator.getDefault().getImageRegistry().getDescriptor(ISharedImages.RED_IMAGE);
		rAction.setImageDescriptor(id);
		rAction.setToolTipText("Red component");
		rAction.setChecked(showOnly == SHOW_R);
		gAction = new Action("Green component", IAction.AS_RADIO_BUTTON) {
			public void run() {
				showOnly = SHOW_G;
				refresh(8);
			}
		};
		id = Activator.getDefault().getImageRegistry().getDescriptor(ISharedImages.GREEN_IMAGE);
		gAction.setImageDescriptor(id);
		gAction.setToolTipText("Green component");
		gAction.setChecked(showOnly == SHOW_G);
		bAction = new Action("Blue component", IAction.AS_RADIO_BUTTON) {
			public void run() {
				showOnly = SHOW_B;
				refresh(8);
			}
		};
		id = Activator.getDefault().getImageRegistry().getDescriptor(ISharedImages.BLUE_IMAGE);
		bAction.setImageDescriptor(id);
		bAction.setToolTipText("Blue component");
		bAction.setChecked(showOnly == SHOW_B);
		rgbAction = new Action("RGB", IAction.AS_RADIO_BUTTON) {
			public void run() {
				showOnly = SHOW_RGB;
				refresh(8);
			}
		};
		id = Activator.getDefault().getImageRegistry().getDescriptor(ISharedImages.RGB_IMAGE);
		rgbAction.setImageDescriptor(id);
		rgbAction.setToolTipText("RGB");
		rgbAction.setChecked(showOnly == SHOW_RGB);
    }
    
    // no find for Image view
    protected Action createFindAction()		{ return null; }
    // no filter for Image view
    protected Action createFilterAction()	{ return null; }
    
    public void refresh() {
        handleRefreshAction();
    }
    
    public void handleRefreshAction() {
        ICIProvider ci = getCI();
        boolean rc = false;
        if (ci != null) {
	        FilterSortJob job = getFilterSortJob();
	    	if (job instanceof RefreshJob) {
		        ((RefreshJob)job).needRefresh(true);
		        job.schedule(true, 0, true);
	    	}
	        rc = true;
        }
	    if (!rc) super.handleRefreshAction();
    }

    /**
     * Hook the scroll bars to the ranges and track moves of the data figure.
     */
    protected void makeListeners() {
        super.makeListeners();
        
    	// this listener is for the direction, not the data; need to set the range and model
    	ScrollBar hbar = rootCanvas.getHorizontalBar();
    	Range xRange = getProp().getXRange();
    	if (hbar != null && xRange != null) {
    		// Each range drives its own scroll model. Changes come back through propertyChange and
    		// updateScrollBar.
    		xRange.hookScrollModel(new ScrollModel());
    		hbar.addSelectionListener(new ScrollBarListener(xRange));
    	}
    	ScrollBar vbar = rootCanvas.getVerticalBar();
    	Range yRange = getProp().getYRange();
    	if (vbar != null && yRange != null) {
    		yRange.hookScrollModel(new ScrollModel());
    		vbar.addSelectionListener(new ScrollBarListener(yRange));
    	}
    	dataFigure.addFigureListener(new FigureListener() {
    	    public void figureMoved(IFigure source) {
    	    	handleDataFigureMoved(source);
    	    }
    	});
    }
    
    void handleDataFigureMoved(IFigure source) {
    	ImageProp p = getProp();
    	IntRange r = (IntRange)p.getXRange();
    	// On a resize the extent becomes the figure size and the offset is kept from the scroll
    	// bar, so the view does not jump back to the origin.
    	r.updateBound(source.getBounds().width);
    	r.setAll(0, p.getWidth()*r.getZoomFactor(), 
    			source.getBounds().width,
    			rootCanvas.getHorizontalBar().getSelection());
    	r = (IntRange)p.getYRange();
    	r.updateBound(source.getBounds().height);
    	r.setAll(0, p.getHeight()*r.getZoomFactor(), 
    			source.getBounds().height,
    			rootCanvas.getVerticalBar().getSelection());
    }

    protected void hookHelpSystem(IWorkbenchHelpSystem helpSys) {
        String helpContext = getImageViewHelpContext();
        DvtUIPlugin.trace("help context id ="+helpContext);
        helpSys.setHelp(getControl(), helpContext); 
    }
    
	public void setFocus() {
   		if (pgComp != null && !pgComp.isDisposed()) {
   	        String helpContext = getImageViewHelpContext();
   	        PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), helpContext);
   			pgComp.setFocus();
   		}
	}

    public static String getImageViewHelpContext() {
        String result = Activator.getDefault().getBundle().getSymbolicName()+".imageView";
        DvtUIPlugin.trace("View Help Context ID: "+result); 
        return result;
    } 

    protected GraphAssistant getGraphAssistant() {
    	return assistant;
    }
    
	public Class<? extends PaneProp> getPropClass() { return ImageProp.class; }
    
	public ImageProp getProp() {
		return (ImageProp)properties;
	}

    ImageGraphAssistant assistant = new ImageGraphAssistant(this);

    /**
     * Builds the model matching the image format of the properties and 
     * sets it as the input.
     */
    void actAsViewConnectionMgr() {
    	ImageProp prop = getProp();
    	if (prop == null) return;
    	String fmt = prop.getImageFormat();
    	Object x = null;
    	// The format string picks the model class, and the delegate property is cast to the
    	// matching type. An unknown or null format leaves the input unchanged.
    	if ("RGB".equals(fmt)) {
    		RGBm m = new RGBm();
    		m.initProp((RGBProp)prop.getDelegateProp());
    		x = m;
    	} else if ("Bayer".equals(fmt)) {
    		BayerM m = new BayerM();
    		m.initProp((BayerProp)prop.getDelegateProp());
    		x = m;
    	} else if ("YUV".equals(fmt)) {
    		YUVm m = new YUVm();
    		m.initProp((YUVProp)prop.getDelegateProp());
    		x = m;
    	} else if ("Bitonal".equals(fmt)) {
    		BitonalM m = new BitonalM();
    		m.initProp((BitonalProp)prop.getDelegateProp(), prop);
    		x = m;
    	}
    	if (x != null) setInput(x);
    }
    
    /**
     * Internally, this class acts as a data listener. Behind the scene, it is a pane data 
     * listener, so the processing in the UI thread is available. It sort of means the 
     * data are loaded but not necessarily processed. 
     */
    private class DataListener extends PaneDataListener {
        /**
         * C'tor.
         * @param p
         */
        DataListener(IPane p) {
            super(p);
        }
        
        /**
         * Refresh the image pane.
         */
        protected void doUpdate() {
        	super.doUpdate();
        	refresh(-1);
        }
        
        /**
         * A new format is available from the CI, most likely, caused by the loading of the 
         * view. 
         * @param fmt Format information. 
         */
        public void onNewFormat(IDataProvider.IFormat fmt) {
        	getGraphAssistant().onNewFormat(fmt);
        	refresh(-1);
        }
        
        /**
         * A new batch of data is available. The graph assistant is updated first 
         * and then, if updates are allowed, doUpdate() refreshes the image. 
         * @param ref reference to data.
         * @param iRecord Record index. This is -1 if it is not a new record, just 
         * more data appended to the existing ones. 
         * @param hint Update hint. 
         * @see #doUpdate()
         */
        public void onUpdate(Object ref, int iRecord, int hint) {
        	getGraphAssistant().onUpdate(ref, iRecord, hint);
        	// The graph assistant always receives the data, even when updates are held back. Only
        	// the repaint is skipped.
        	if (!canUpdate()) return;
            doUpdate();
        }

    }

    /* 
     * Property listener interface method.
     */
	public void propertyChange(PropertyChangeEvent evt) {
		boolean updatePropView = true;
		String propName = evt.getPropertyName();
		Object source = evt.getSource();
		ImageProp prop = getProp();
		Range r = prop.getXRange();
		ScrollModel xsm = r != null? r.getScrollModel(): null;
		r = getProp().getYRange();
		ScrollModel ysm = r != null? r.getScrollModel(): null;
		if (source instanceof Range) {
			handleRangePropChanged(evt);
		} else
		if (source == xsm) {
			updateScrollBar(rootCanvas.getHorizontalBar(), xsm);
		} else
		if (source == ysm) {
			updateScrollBar(rootCanvas.getVerticalBar(), ysm);
		} else 
		if (source == prop) {	// Image part change
    		// A format or delegate change rebuilds the model and resets both offsets to 0. The
    		// extent is the figure's size (the range's bound), not the last extent, which stays 0
    		// once it was clamped to an empty image.
    		if (ImageProp.IMAGE_FORMAT_ID.equals(propName) || ImageProp.IMAGE_DELEGATE_ID.equals(propName)) {
    			actAsViewConnectionMgr();
    			IntRange ir = (IntRange)getProp().getXRange();
		    	ir.setAll(0, getProp().getWidth()*ir.getZoomFactor(), 
		    			ir.bound, 
		    			0);
		    	ir = (IntRange)getProp().getYRange();
		    	ir.setAll(0, getProp().getHeight()*ir.getZoomFactor(), 
		    			ir.bound, 
		    			0);
		    	refresh(8);
    		} else {
    			updatePropView = false;
    		}
		} else if (source == prop.getDelegateProp()){
    		if (AbstractImageProp.PIXEL_COUNT_PER_LINE_ID.equals(propName)) {
    			IntRange ir = (IntRange)getProp().getXRange();
		    	ir.setAll(0, getProp().getWidth()*ir.getZoomFactor(), 
		    			ir.bound, 
		    			0);
    		}else if (AbstractImageProp.LINE_COUNT_ID.equals(propName)) {
    			IntRange ir = (IntRange)getProp().getYRange();
		    	ir.setAll(0, getProp().getHeight()*ir.getZoomFactor(), 
		    			ir.bound, 
		    			0);
    		}
	    	refresh(8);
		} else {
			updatePropView = false;
		}
		
		// Events handled here only refresh the properties view. Every other event goes to the
		// superclass.
		if (updatePropView) {
			getViewPart().updatePropertiesView();
		}else{
			super.propertyChange(evt);
		}
	}
	
	private void handleRangePropChanged(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
    	Object source = evt.getSource();
    	Range xRange = null;
    	Range yRange = null;
    	if (source == getProp().getXRange()) {
    		xRange = getProp().getXRange();
    	}
    	if (source == getProp().getYRange()) {
    		yRange = getProp().getYRange();
    	}
    	if (xRange != null && "rangeChange".equals(propName)) {
	    	// Both axes trigger a rebuild on "rangeChange", but only the x range is forwarded to
	    	// notifyRangeChange.
	    	refresh(8);
    		notifyRangeChange(evt);
    	}
    	if (yRange != null && "rangeChange".equals(propName)) {
	    	refresh(8);
    	}
	}
	
	void updateScrollBar(ScrollBar bar, ScrollModel sm) {
		// When the whole range fits in the extent, the bar is hidden instead of being given a zero
		// or negative scroll span.
		if (sm.getMaximum() - sm.getMinimum() <= sm.getExtent()) {
			bar.setVisible(false);
		} else {
			bar.setValues(sm.getValue(), sm.getMinimum(), sm.getMaximum(), 
					sm.getExtent(), sm.getStepIncrement(), sm.getPageIncrement());
			bar.setVisible(true);
		}
	}
	
    private FilterSortJob initFilterSortJob() {
    	String s = "";
    	IViewInfo info = getViewPart().getViewInfo();
    	if (info != null) s = info.getTitle();
    	RefreshJob job = new RefreshJob("Processing "+s, this);
		job.setUser(true);
		job.needRefresh(true);
		return job;
	}
    
    public FilterSortJob getFilterSortJob() {
    	if (filterSortJob == null) {
    		filterSortJob = initFilterSortJob();
    	}
    	return filterSortJob;
    }

    public AbstractDataProvider getDataProvider() { 
    	IViewModel m = getViewPart().getViewModel();
    	if (m instanceof ViewModel) {
    		ICIProvider ci = getCI();
    		if (ci != null) 
    			return ci.getDataProvider(this);
    	}
    	// Without a view model of this type or a CI, nullData is returned, so callers never get
    	// null.
    	return nullData;
    }
    
	public void setInput(Object obj) {
        ((RefreshJob)getFilterSortJob()).needRefresh(true);
        super.setInput(obj);
        Object x = input;
        if (x instanceof IDataDecorator) {
        	((IDataDecorator)x).setInput(obj);
        	// The marker service is created once, on the first decorated input, and is kept across
        	// later inputs.
        	if (getMarkerService() == null) {
	        	markerService = new MarkerService();
	        	ScrollBar vbar = rootCanvas.getVerticalBar();
	        	getMarkerService().connect(this, rootCanvas, dataFigure, legendFigure, 
	        			getProp().getXRange(), getProp().getYRange(), vbar);
	        	getMarkerService().setMarkerContent(getGraphAssistant().getMarkerContent());
        	}
        }
	}

    protected void registerInputListener() {
        if (dataListener == null) dataListener = new DataListener(this);
    	getDataProvider().registerListener(input, dataListener);
    }
    
    public IDataProvider.IDataListener getDataListener() {
    	return dataListener;
    }

    /*
     * Control the refresh paints pending. This is a bit chicken + egg
     * problem. When we must set an pending hint before the system paint 
     * the graph, which can happen only when the GUI thread is idle. So
     * we have to use some additional measurement to make the idle happen. 
     * The refresh pending flag is cleaned up when the refresh actually 
     * is executed.
     */
	boolean isRefreshPending() {
		if (refreshPending > 0)
			return true;
		return false;
	}
    
    protected void refresh(int hint) {
    	Display display = PlatformUI.getWorkbench().getDisplay();
        if (display == null || display.isDisposed()) return;
        // Hint -1 comes from the data listener. It refreshes the field index and widens to 127,
        // covering every bit that execRefresh tests, including 8, so the image is rebuilt.
        if (hint == -1) {
        	ImageProp p = getProp();
        	p.updateFieldIndex(); // over-zealous 
        	hint = 127;
        }

        final int hintMask = hint;

        // This overwrites refreshPending rather than OR-ing into it, so a pending hint from an
        // earlier call that has not run yet is replaced by this one.
        refreshPending = hintMask;

        // the refresh itself runs asynchronously in the UI thread
        display.asyncExec(new UIRunnable(getControl()) {
            protected void doRun() {
            	execRefresh(hintMask);
            	if (endRefreshListener != null) endRefreshListener.onEndRefresh();
            }
        });
    }

    private boolean refreshOnHalt = true;
    public void setRefreshOnHalt(boolean refresh) {
		refreshOnHalt = refresh;
	} 
    
    public boolean isRefreshOnHalt() {
		return refreshOnHalt;
	}

    /**
     * Execute a refresh: clear the pending hints, drop the image when the data 
     * changed and repaint. 
     */
    void execRefresh(int hintMask) {
		// Clearing bits 1, 2, 0x10 and 0x20 lowers isRefreshPending() once no pending bit is left.
		// Bits 4 and 8 are never cleared here, so a refresh(8) keeps the pending flag raised until
		// a later refresh overwrites refreshPending.
		if ((hintMask & 1) != 0) {
			refreshPending &= ~1;
		}
		if ((hintMask & 2) != 0) {
			refreshPending &= ~2;
		}
		if ((hintMask & 0x10) != 0) {
			refreshPending &= ~0x10;
		}
		if ((hintMask & 0x20) != 0) {
			refreshPending &= ~0x20;
		}
		// Hint bit 8 means the pixels or channel changed. Dropping both the image and imageData
		// makes the next paint call prepareImage(), which rebuilds them through createImageData().
		// Without imageData = null the cached data would be reused and the old palette would stay.
		if ((hintMask & 8) != 0) {
			disposeImage();
			imageData = null;
		}
		
		repaintPart(hintMask);
    }

	public void rangeChangeNotified(PropertyChangeEvent event) {
		
	}
	
	public ImageData getImageData() {
		return imageData;
	}
	
	/**
	 * The loaded image is drawn as it is, over ranges that span it, until a refresh, a zoom or a
	 * change of the properties rebuilds the image from the model.
	 */
	public void uploadImageData(ImageData value) {
		disposeImage();
		imageData = value;
		image = new Image(PlatformUI.getWorkbench().getDisplay(), value);
		IntRange r = (IntRange)getProp().getXRange();
		r.setAll(0, value.width*r.getZoomFactor(), r.bound, 0);
		r = (IntRange)getProp().getYRange();
		r.setAll(0, value.height*r.getZoomFactor(), r.bound, 0);
		refresh(4);
	}

	ImageData createImageData() {
		if (debug) {
			if (imageData == null) {
				imageData = getTestImageData();
				if (imageData == null)
					return null;
		        PaletteData pd;
		        if (showOnly == SHOW_R) {
		        	pd = new PaletteData(0x00FF00, 0x000000, 0x000000);
		        }
		        else if (showOnly == SHOW_G) {
		        	pd = new PaletteData(0x000000, 0xFF0000, 0x000000);
		        }
		        else if (showOnly == SHOW_B) {
		        	pd = new PaletteData(0x000000, 0x000000, 0xFF000000);
		        }
		        else {
					pd = new PaletteData(0x00FF00, 0xFF0000, 0xFF000000);
		        }
		        imageData.palette = pd;
			}
		}else{
			AbstractDataProvider dataProvider = getDataProvider();
			IDataProvider.IFormat format = dataProvider.getFormat(input);
			IHostRGB hrgb = null;
			if (format instanceof IHostRGB) {
				hrgb = (IHostRGB)format;
			}else if (input instanceof BaseM) {
				hrgb = ((BaseM)input).getHostRgb();
			}
			if (hrgb != null) {
				PaletteData paletteData;
				// With direct colour, a single channel is shown by zeroing the other masks in the
				// palette. The pixel values stay the same.
				if (hrgb.isDirectColor()) {
					if (showOnly == SHOW_R) {
						paletteData = new PaletteData(hrgb.getRedMask(), 0, 0);
					}
					else if (showOnly == SHOW_G) {
						paletteData = new PaletteData(0, hrgb.getGreenMask(), 0);
					}
					else if (showOnly == SHOW_B) {
						paletteData = new PaletteData(0, 0, hrgb.getBlueMask());
					}
					else {
						paletteData = new PaletteData(hrgb.getRedMask(), hrgb.getGreenMask(), hrgb.getBlueMask());
					}
				}else{
					paletteData = new PaletteData(hrgb.getPalette());
				}
				// Zero or negative sizes leave imageData as it was, which may be null, so the pane
				// shows no image.
				if (hrgb.getWidth() > 0 && hrgb.getHeight() > 0) {
					imageData = new ImageData((int)hrgb.getWidth(), (int)hrgb.getHeight(),
							hrgb.getColorDepth(),
							paletteData
							);
					fillImageData(imageData);
				}
			}
		}
		return imageData;
	}
	
	void fillImageData(ImageData imageData) {
		// The input can be a special one where a decorator is used. 
		Object x = input;
		if (x instanceof IDataDecorator) {
			x = ((IDataDecorator)x).getInput();
		}
        if (x instanceof BaseM) {
        	BaseM baseM = (BaseM)x;
        	int[][] hostRGBData = baseM.getHostRGBData();
        	
        	int w = imageData.width;
        	int h = imageData.height;
        	int d = imageData.depth;
        	for (int j = 0; j < h; j++) {
        		for (int i = 0; i < w; i++) {
        			// Model data is indexed row first, [y][x]. It must cover at least width by
        			// height, or the loop throws.
        			imageData.setPixel(i, j, hostRGBData[j][i]);
        			if (d == 32) {
        				// assume alpha locates at lowest 8 bits in int
        				imageData.setAlpha(i, j, hostRGBData[j][i]&0xFF);
        			}
        		}
        	}
        }
	}

	Object[] getData(int xp, int yp) {
		Object[] result = null;
		// The input can be a special one where a decorator is used. 
		Object x = input;
		if (x instanceof IDataDecorator) {
			x = ((IDataDecorator)x).getInput();
		}
        if (x instanceof BaseM) {
        	BaseM b = (BaseM)x;
        	result = b.getData(xp, yp);
        }
        return result;
    }

	ICIProvider getCI() {
		return Activator.getDefault().getCI();
	}

    boolean debug = Boolean.valueOf(System.getProperty("ImagePane.debug")) == Boolean.TRUE; 
    int cd = 32; 

	private ImageData getTestImageData() {
		if (getProp().getWidth() > 0 && getProp().getHeight() > 0) {
			// The test pattern has three horizontal bands, each a third of the height. Alpha
			// varies along x.
			ImageData id = new ImageData(getProp().getWidth(), getProp().getHeight(), cd, getPaletteData()) ;
			int w = getProp().getWidth();
			int h = getProp().getHeight();
			int h0 = h/3;
			int h1 = h*2/3;
			for (int y = 0; y < h; y++) {
				int v = 0;
				if (y < h0) { v = 0xFF00; }
				else if (y < h1) { v = 0xFF0000; } else { v= 0xFF880000; }
				for (int x = 0; x < w; x++) {
					int alpha = (x*w/255) % 255;
					id.setPixel(x, y, v);
					id.setAlpha(x, y, alpha);
				}
			}
			return id;
		}
		return null;
	}
	
	PaletteData getPaletteData() {
		// Only depths 16, 24 and 32 have a palette here. Any other depth gives null.
		if (cd==16) return new PaletteData(0x7C00,0x3E0,0x1F);
		else if (cd==24) return new PaletteData(0xFF,0xFF00,0xFF0000);
		else if (cd==32) return new PaletteData(0xFF00,0xFF0000,0xFF000000);
		else return null;
	}

	public void jump2BookMark(Double x) {
		
	}

}
