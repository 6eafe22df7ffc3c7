/*
 * Describes the task to the bean editor: no editable properties and a green, centred display name.
 */
package au.gov.garvolia.amt.task.tpuu;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAllTPUUsToListViewBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
        PropertyDescriptor[] rv = {};
		return rv;
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(AddAllTPUUsToListView.class);
		bd
				.setDisplayName("<html><font color='green'><center>Add all TPUUs to list view");
		return bd;
	}
}
