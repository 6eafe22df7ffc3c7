/*
 * Exposes the single conceptUuidKey property of GenerateMPUUPt to the bean editor, using a
 * property-name label editor and an HTML display name.
 */
package au.gov.garvolia.amt.task.mpuu;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

/**
 * Bean info for the {@link GenerateMPUUPt} as per ace requirements.
 */
public class GenerateMPUUPtBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns the property descriptors for this class.
	 * @see SimpleBeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {

			// The name must match getConceptUuidKey and setConceptUuidKey on the class returned by
			// getBeanDescriptor, or an IntrospectionException is thrown.
			PropertyDescriptor conceptUuidKey = new PropertyDescriptor("conceptUuidKey", this.getBeanDescriptor()
					.getBeanClass());
			conceptUuidKey.setBound(true);
			conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>" + "Concept UUID prop:");
            conceptUuidKey.setShortDescription("Concept UUID prop.");

			PropertyDescriptor[] rv = { conceptUuidKey };

			return rv;
		} catch (IntrospectionException e) {
			// A descriptor mismatch is a programming error, so it is rethrown as an unchecked
			// Error.
			throw new Error(e.toString());
		}

	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateMPUUPt.class);
		bd.setDisplayName("<html><font color='green'><center>" + "Generate MPUU PT");
		return bd;
	}

}
