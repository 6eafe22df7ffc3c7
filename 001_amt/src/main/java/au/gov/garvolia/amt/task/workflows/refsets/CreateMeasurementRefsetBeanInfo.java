/*
 * Bean metadata for the measurement refset task. It describes the four property-key fields so a
 * task editor can show and change each one through PropertyNameLabelEditor, with a green HTML
 * display name and an empty short description.
 */
package au.gov.garvolia.amt.task.workflows.refsets;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CreateMeasurementRefsetBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// Each PropertyDescriptor constructor looks up a getter and setter on
		// CreateMeasurementRefset by the given name; for example, "refsetProperty" needs
		// getRefsetProperty and setRefsetProperty. A renamed accessor makes it throw
		// IntrospectionException, which is rethrown as an unchecked Error.
		try {

			// getBeanDescriptor builds a fresh descriptor on every call and is used here only to
			// obtain the bean class.
			final PropertyDescriptor refsetProperty = new PropertyDescriptor("refsetProperty", getBeanDescriptor()
					.getBeanClass());
			// A bound property is one whose changes are reported to property-change listeners.
			refsetProperty.setBound(true);
			refsetProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
			refsetProperty.setDisplayName("<html><font color='green'>Refset");
			refsetProperty.setShortDescription("");

			final PropertyDescriptor componentUuidProperty = new PropertyDescriptor("componentUuidProperty", 
					getBeanDescriptor().getBeanClass());
			componentUuidProperty.setBound(true);
			componentUuidProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
			componentUuidProperty.setDisplayName("<html><font color='green'>Component uuid prop");
			componentUuidProperty.setShortDescription("");
			
			final PropertyDescriptor measurementValueProperty = new PropertyDescriptor("measurementValueProperty",
					getBeanDescriptor().getBeanClass());
			measurementValueProperty.setBound(true);
			measurementValueProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
			measurementValueProperty.setDisplayName("<html><font color='green'>Measurement value");
			measurementValueProperty.setShortDescription("");

			final PropertyDescriptor measurementUnitsProperty = new PropertyDescriptor("measurementUnitsProperty",
					getBeanDescriptor().getBeanClass());
			measurementUnitsProperty.setBound(true);
			measurementUnitsProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
			measurementUnitsProperty.setDisplayName("<html><font color='green'>Measurement units");
			measurementUnitsProperty.setShortDescription("");

			// The descriptors are returned in this order: refset, component, value, units.
			PropertyDescriptor[] descriptors = new PropertyDescriptor[] { 
					refsetProperty, componentUuidProperty, measurementValueProperty, measurementUnitsProperty };
			return descriptors;
		} catch (IntrospectionException ex) {
			throw new Error(ex.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		// Names CreateMeasurementRefset as the described bean, which ties the descriptors above to
		// its accessors.
		final BeanDescriptor beanDescriptor = new BeanDescriptor(CreateMeasurementRefset.class);
		beanDescriptor.setDisplayName("<html><font color='green'><center>Create measurement refset");
		return beanDescriptor;
	}

}
