/*
 * Reads image properties back from a file written by XMLEncoder and copies them into the selected
 * ImageProp. run asks for a file, then importProperties passes it through checkExport and only
 * then decodes it with XMLDecoder. checkExport parses the file with SAX and rejects any element,
 * attribute or class outside the sets below. Errors from the check, from the decoder's listener or
 * from readObject all end in succeed and lastErrorMessage, which pick the message shown in the
 * view's status line.
 */
package com.ti.dvt.via.imvr.internal;

import com.ti.dvt.ui.views.core.BayerProp;
import com.ti.dvt.ui.views.core.BitonalProp;
import com.ti.dvt.ui.views.core.ImagePane;
import com.ti.dvt.ui.views.core.ImageProp;
import com.ti.dvt.ui.views.core.PaneView;
import com.ti.dvt.ui.views.core.RGBProp;
import com.ti.dvt.ui.views.core.YUVProp;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Import properties action
 */
@SuppressWarnings("restriction")
public class ImportPropAction extends AbstractPropIOAction {

	/** The elements, attributes and classes of what XMLEncoder writes for an ImageProp. */
	private static final Set<String> ELEMENTS = Set.of("java", "object", "void", "array", "null", "string", "char",
			"boolean", "byte", "short", "int", "long", "float", "double");
	/**
	 * Any attribute outside this set, such as method or field, fails the check.
	 */
	private static final Set<String> ATTRIBUTES = Set.of("version", "class", "id", "idref", "property", "index", "length",
			"code");
	/**
	 * Values allowed for a class attribute; "[D" is the JVM name of a double array.
	 */
	private static final Set<String> CLASSES = Set.of("java.beans.XMLDecoder", ImageProp.class.getName(),
			RGBProp.class.getName(), YUVProp.class.getName(), BayerProp.class.getName(),
			BitonalProp.class.getName(), RGB.class.getName(), "double", "[D");

	/**
	 * Written by importProperties and by the decoder's listener, which collects errors instead of
	 * throwing them.
	 */
	boolean succeed;
	String lastErrorMessage;
	
	@Override
	public void run(IAction action) {
		String fileName = openDialog();
		if(fileName == null) {
			return;
		}
		// Read after the dialog closes, from the selection last stored by selectionChanged.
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
        // Reset first, so only this import's errors decide the status message.
        succeed = true;
        XMLDecoder decoder = null;
        try {
            // Runs before any decoding. A rejected file throws IOException and goes to the catch
            // below before the decoder is built.
            checkExport(fileName);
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
            } else if (succeed) {
                succeed = false;
                lastErrorMessage = "Error importing properties: no image properties in " + fileName;
            }
            
            if (imported != null && succeed) {
                // Unlike export, the folder is remembered only after a successful import, and it
                // is taken from the file's own parent.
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
            ((PaneView)getPart()).getStatusManager().setMessage(ImagePane.STATUS_EMPTY);
        } else {
            ((PaneView)getPart()).getStatusManager().setMessage(lastErrorMessage);        
        }
	}

	/**
	 * XMLDecoder makes any object and calls any method that a file names, so a file is decoded only
	 * when it holds no more than an export does: no DOCTYPE, no method or field calls, no property
	 * "class", and only the classes of image properties.
	 */
	static void checkExport(String fileName) throws IOException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// With this feature the parser throws on any DOCTYPE, so no DTD or external entity is
			// read.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new File(fileName), new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes)
						throws SAXException {
					// An element passes only if its name is listed and it doesn't set a property
					// named class; for example, <void property="class"> fails here.
					boolean known = ELEMENTS.contains(qName) && !"class".equals(attributes.getValue("property"));
					// Stops at the first attribute that fails. For example, <object
					// class="java.lang.String"> fails because that class isn't in CLASSES, while
					// <void property="red"> passes.
					for (int i = 0; known && i < attributes.getLength(); i++) {
						known = ATTRIBUTES.contains(attributes.getQName(i))
								&& (!"class".equals(attributes.getQName(i)) || CLASSES.contains(attributes.getValue(i)));
					}
					if (!known) {
						throw new SAXException("not an export of image properties: <" + qName + ">");
					}
				}
			});
		} catch (SAXException | ParserConfigurationException ex) {
			// Parser errors become IOException, so importProperties reports them together with the
			// other read errors.
			throw new IOException(ex.getMessage(), ex);
		}
	}

}
