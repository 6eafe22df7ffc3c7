/*
 * Bean description for the list-view task: it exposes no editable properties, so the editor shows
 * only the green display name.
 */
package au.gov.garvolia.amt.task.ctpp;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAllCTPPsToListViewBeanInfo extends SimpleBeanInfo {
	
	public PropertyDescriptor[] getPropertyDescriptors() {
        // An empty array means the editor offers nothing to configure.
        PropertyDescriptor[] rv = new PropertyDescriptor[0];
        return rv;
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(AddAllCTPPsToListView.class);
        bd.setDisplayName("<html><font color='green'><center>Add all CTPPs to list view");

        return bd;
    }

}
