/*
 * Describes GenerateSponsorPt to bean editors, with one bound sponsorPropName property edited as a
 * property-name label and a green HTML title.
 */
package au.gov.garvolia.amt.task.qualifiers.sponsor;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateSponsorPtBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Using getBeanDescriptor's class keeps this descriptor tied to GenerateSponsorPt and
			// its getSponsorPropName and setSponsorPropName accessors.
			PropertyDescriptor sponsorPropName = new PropertyDescriptor("sponsorPropName", getBeanDescriptor()
					.getBeanClass());
			sponsorPropName.setBound(true);
			sponsorPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
			sponsorPropName.setDisplayName("<html><font color='green'>Sponsor prop:");
			sponsorPropName.setShortDescription("Sponsor prop.");

			PropertyDescriptor[] rv = { sponsorPropName };

			return rv;
		} catch (IntrospectionException e) {
			// Introspection errors are rethrown as an unchecked Error because the overridden
			// method cannot throw checked exceptions.
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateSponsorPt.class);
		bd.setDisplayName("<html><font color='green'><center>Generate sponsor PT");
		return bd;
	}

}
