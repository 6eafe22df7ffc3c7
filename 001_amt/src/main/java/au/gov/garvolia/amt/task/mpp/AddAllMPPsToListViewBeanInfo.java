/*
 * Bean metadata for AddAllMPPsToListView that gives it a green, centred HTML display name.
 */
package au.gov.garvolia.amt.task.mpp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAllMPPsToListViewBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// The empty array means the task offers no editable properties.
		PropertyDescriptor[] rv = {};
		return rv;
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(AddAllMPPsToListView.class);
        bd.setDisplayName("<html><font color='green'><center>Add all MPPs to list view");
        return bd;
	}
}
