/*
 * Bean metadata for AddAllMPsToListView that declares no editable properties and sets the task's
 * display name.
 */
package au.gov.garvolia.amt.task.mp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for {@link AddAllMPsToListView}
 */
public class AddAllMPsToListViewBeanInfo extends SimpleBeanInfo {

	/* (non-Javadoc)
	 * @see java.beans.SimpleBeanInfo#getPropertyDescriptors()
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// An empty array stops the Introspector from finding properties by reflection, which it
		// would do if this returned SimpleBeanInfo's default null.
		PropertyDescriptor[] rv = new PropertyDescriptor[0];
		
		return rv;
	}

	/* (non-Javadoc)
	 * @see java.beans.SimpleBeanInfo#getBeanDescriptor()
	 */
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(AddAllMPsToListView.class);

        bd.setDisplayName("<html><font color='green'><center>Add all MPs to list view");

        return bd;
	}

}
