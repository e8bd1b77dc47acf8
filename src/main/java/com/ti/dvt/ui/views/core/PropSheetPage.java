/*
 * Property sheet page shared through a lazily created static instance. Its sorter keeps entries in
 * their given order and places the GENERAL category ahead of all others, falling back to the
 * default category comparison otherwise.
 */
package com.ti.dvt.ui.views.core;

import org.eclipse.ui.views.properties.IPropertySheetEntry;
import org.eclipse.ui.views.properties.PropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheetSorter;

public class PropSheetPage extends PropertySheetPage {
	
	static PropSheetPage instance;
	public static PropSheetPage getDefault() {
		if (instance == null)
			instance = new PropSheetPage();
		return instance;
	}
	
	public PropSheetPage() { setSorter(mysorter);}
	
	class Sorter extends PropertySheetSorter {
		public void sort(IPropertySheetEntry[] entries) { }
		public int compareCategories(String name1, String name2) { 
			if (name1.equals(PaneProp.GENERAL)) return -1;
			else if (name2.equals(PaneProp.GENERAL)) return 1;
			return super.compareCategories(name1, name2);
		}
	};
	
	private Sorter mysorter = new Sorter();
}
