package com.ti.dvt.datamodel.ui;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Property descriptors shared by the data model's property sheets.
 */
public class SocratesProperties {
	/**
	 * A file name property, edited as text or picked with a file dialog (open or save).
	 */
	public static class FilePropertyDescriptor extends PropertyDescriptor {
		private final boolean open;
		private final boolean overwritePrompt;

		public FilePropertyDescriptor(Object id, String displayName, boolean open, boolean overwritePrompt) {
			super(id, displayName);
			this.open = open;
			this.overwritePrompt = overwritePrompt;
		}

		public CellEditor createPropertyEditor(Composite parent) {
			return new DialogCellEditor(parent) {
				protected Object openDialogBox(Control cellEditorWindow) {
					// open picks an open dialog, otherwise a save dialog. In a save dialog,
					// overwritePrompt asks before an existing file is replaced.
					FileDialog dlg = new FileDialog(cellEditorWindow.getShell(), open ? SWT.OPEN : SWT.SAVE);
					dlg.setOverwrite(overwritePrompt);
					Object value = getValue();
					// The dialog starts at the current file name, if any. When the dialog is
					// cancelled, open() answers null and the cell value is left unchanged.
					if (value != null)
						dlg.setFileName(value.toString());
					return dlg.open();
				}
			};
		}
	}
}
