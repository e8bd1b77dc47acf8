package com.ti.dvt.ui.views;

/**
 * Supplies the data that a pane shows.
 */
public interface IDataProvider {
	/**
	 * Layout of the supplied records.
	 */
	interface IFormat {
		Object[] createRecord() throws IllegalAccessException, InstantiationException;

		/**
		 * Answers the field's index. Throws when the format has no field of that name.
		 */
		int findField(String fieldName) throws NoSuchFieldException;

		Object getDisplayFormat(int index);

		int getFieldCount();

		String getFieldName(int index);

		Class getFieldType(int index);

		String getFieldTypeDesc(int index);

		String getName();

		boolean isFloating(Class type);

		boolean isIntegral(Class type);

		double getFrequencyInHz(int index);

		String getUnitName(int index);
	}

	/**
	 * Told when the provider has a new format or new data.
	 */
	interface IDataListener {
		void onNewFormat(IFormat format);

		void onUpdate(Object ref, int iRecord, int hint);
	}
}
