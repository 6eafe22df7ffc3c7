/*
 * Describes VerifyConceptType to the JavaBeans introspector. It exposes two bound properties: the
 * required parent concept, edited with ConceptLabelEditor, and the property name of the concept to
 * check, edited with PropertyNameLabelEditor.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.ConceptLabelEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class VerifyConceptTypeBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor requiredConceptType =
				new PropertyDescriptor("requiredConceptType",
                    getBeanDescriptor().getBeanClass());
			requiredConceptType.setBound(true);
			// requiredConceptType holds a TermEntry rather than a property name, so it uses the
			// concept editor instead of the property-name editor.
			requiredConceptType
                .setPropertyEditorClass(ConceptLabelEditor.class);
			requiredConceptType
                .setDisplayName("<html><font color='green'>Required parent");
			requiredConceptType.setShortDescription("");

			PropertyDescriptor conceptToCheck =
				new PropertyDescriptor("conceptToCheck",
						getBeanDescriptor().getBeanClass());
			conceptToCheck.setBound(true);
			conceptToCheck
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
			conceptToCheck
                .setDisplayName("<html><font color='green'>Concept to check");
			conceptToCheck.setShortDescription("");

			PropertyDescriptor[] rv =
				{ requiredConceptType, conceptToCheck };
			return rv;
		} catch (IntrospectionException e) {
			// An introspection failure, such as a missing accessor, is rethrown as an Error.
			throw new Error(e.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(VerifyConceptType.class);
		bd.setDisplayName("<html><font color='green'><center>Verify concept type");
		return bd;
	}
}
