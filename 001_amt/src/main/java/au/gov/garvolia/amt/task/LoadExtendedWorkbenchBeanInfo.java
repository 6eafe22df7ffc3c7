/*
 * Describes the LoadExtendedWorkbench task to JavaBeans introspection: no editable properties, and
 * a green, centred, single-line HTML display name.
 */
package au.gov.garvolia.amt.task;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class LoadExtendedWorkbenchBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Empty, not null: a null result would let the Introspector find properties by reflection.
		PropertyDescriptor[] rv = new PropertyDescriptor[] {};

		return rv;
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(LoadExtendedWorkbench.class);
		bd.setDisplayName("<html><font color='green'><center>Load Extended Workbench");
		return bd;
	}

}
