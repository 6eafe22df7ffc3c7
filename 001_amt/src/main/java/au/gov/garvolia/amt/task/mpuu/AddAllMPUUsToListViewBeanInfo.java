package au.gov.garvolia.amt.task.mpuu;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info for the {@link AddAllMPUUsToListView} as per ace requirements.
 */
public class AddAllMPUUsToListViewBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns the property descriptors for this class.
	 * @see SimpleBeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// No editable properties, so the task shows no settings in the editor.
		PropertyDescriptor[] rv = new PropertyDescriptor[0];
		return rv;
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(AddAllMPUUsToListView.class);
		// The HTML prefix colours and centres the name in the task palette.
		bd.setDisplayName("<html><font color='green'><center>" + "Add all MPUUs to list view");
		return bd;
	}
}
