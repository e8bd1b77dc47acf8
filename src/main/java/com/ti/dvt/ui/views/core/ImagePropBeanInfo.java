package com.ti.dvt.ui.views.core;

import java.beans.BeanDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.PersistenceDelegate;
import java.beans.SimpleBeanInfo;

import org.eclipse.swt.graphics.RGB;

/**
 * Lets XMLEncoder write an ImageProp: its colours, SWT RGBs without a no-argument constructor,
 * are written as new RGB(red, green, blue). The properties themselves are found by reflection.
 */
public class ImagePropBeanInfo extends SimpleBeanInfo {
	static final PersistenceDelegate RGB_DELEGATE = new PersistenceDelegate() {
		protected Expression instantiate(Object oldInstance, Encoder out) {
			RGB c = (RGB) oldInstance;
			// The colour is rebuilt through its three-int constructor from its public red, green
			// and blue fields.
			return new Expression(c, RGB.class, "new", new Object[] { c.red, c.green, c.blue });
		}

		protected boolean mutatesTo(Object oldInstance, Object newInstance) {
			// Equal colours count as one, so a colour that equals the reference instance's colour
			// is not written again.
			return oldInstance.equals(newInstance);
		}
	};

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor descriptor = new BeanDescriptor(ImageProp.class);
		descriptor.setValue("persistenceDelegate", new DefaultPersistenceDelegate() {
			protected void initialize(Class<?> type, Object oldInstance, Object newInstance, Encoder out) {
				// The RGB delegate must be on the encoder before super.initialize writes the
				// properties, which include colours.
				out.setPersistenceDelegate(RGB.class, RGB_DELEGATE);
				super.initialize(type, oldInstance, newInstance, out);
			}
		});
		return descriptor;
	}
}
