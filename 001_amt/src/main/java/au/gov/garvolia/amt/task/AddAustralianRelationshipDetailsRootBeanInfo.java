/*
 * Describes the AddAustralianRelationshipDetailsRoot task to JavaBeans introspection: no editable
 * properties, and a green, centred HTML display name on three lines.
 */
package au.gov.garvolia.amt.task;

import java.beans.BeanDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddAustralianRelationshipDetailsRootBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Empty, not null: a null result would let the Introspector find properties by reflection.
		PropertyDescriptor[] rv = new PropertyDescriptor[] {};

		return rv;
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(AddAustralianRelationshipDetailsRoot.class);
		bd.setDisplayName("<html><font color='green'><center>Add AU<br>Relationship Details<br> as Root");
		return bd;
	}

}
