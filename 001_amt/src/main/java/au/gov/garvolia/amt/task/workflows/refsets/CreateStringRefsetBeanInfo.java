/*
 * Bean metadata for the string refset task. It describes its three property-key fields so an
 * editor can show each one through PropertyNameLabelEditor, with a green HTML display name and an
 * empty short description.
 */
package au.gov.garvolia.amt.task.workflows.refsets;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CreateStringRefsetBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Each descriptor needs a matching getter and setter on CreateStringRefset; for example,
		// "refsetValueProperty" needs getRefsetValueProperty and setRefsetValueProperty. A
		// mismatch raises IntrospectionException, rethrown as an Error.
		try {

			// The bean class comes from a descriptor that getBeanDescriptor builds anew on each
			// call.
			final PropertyDescriptor refsetProperty = new PropertyDescriptor(
					"refsetProperty", getBeanDescriptor().getBeanClass());
			// Bound properties report their changes to property-change listeners.
			refsetProperty.setBound(true);
			refsetProperty
					.setPropertyEditorClass(PropertyNameLabelEditor.class);
			refsetProperty.setDisplayName("<html><font color='green'>Refset");
			refsetProperty.setShortDescription("");

			final PropertyDescriptor componentUuidProperty = new PropertyDescriptor(
					"componentUuidProperty", getBeanDescriptor().getBeanClass());
			componentUuidProperty.setBound(true);
			componentUuidProperty
					.setPropertyEditorClass(PropertyNameLabelEditor.class);
			componentUuidProperty
					.setDisplayName("<html><font color='green'>Component uuid prop");
			componentUuidProperty.setShortDescription("");

			final PropertyDescriptor refsetValueProperty = new PropertyDescriptor(
					"refsetValueProperty", getBeanDescriptor().getBeanClass());
			refsetValueProperty.setBound(true);
			refsetValueProperty
					.setPropertyEditorClass(PropertyNameLabelEditor.class);
			refsetValueProperty
					.setDisplayName("<html><font color='green'>Refset value");
			refsetValueProperty.setShortDescription("");

			PropertyDescriptor[] descriptors = new PropertyDescriptor[] {
					refsetProperty, componentUuidProperty, refsetValueProperty };
			return descriptors;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		// Names CreateStringRefset as the described bean, which ties the descriptors above to its
		// accessors.
		final BeanDescriptor beanDescriptor = new BeanDescriptor(
				CreateStringRefset.class);
		beanDescriptor
				.setDisplayName("<html><font color='green'><center>Create string refset");
		return beanDescriptor;
	}

}
