/*
 * Tells the bean editor how to present GenerateTPFsn: a checkbox for includeSemanticTag and a
 * property-name label for conceptUuidKey, both bound and shown under green display names.
 * getPropertyDescriptors takes the bean class from getBeanDescriptor, which keeps both descriptors
 * tied to GenerateTPFsn.
 */
package au.gov.garvolia.amt.task.tp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPFsnBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {

			// The descriptor finds isIncludeSemanticTag and setIncludeSemanticTag on the bean by
			// name, so renaming those accessors breaks introspection.
			PropertyDescriptor includeSemanticTag = new PropertyDescriptor(
				"includeSemanticTag", getBeanDescriptor().getBeanClass());
			includeSemanticTag.setBound(true);
			includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
			includeSemanticTag.setDisplayName("<html><font color='green'>Include semantic tag");
			includeSemanticTag
					.setShortDescription("Choose whether to include the " +
							"semantic tag in the FSN.");

            PropertyDescriptor conceptUuidKey = new PropertyDescriptor(
                "conceptUuidKey", getBeanDescriptor().getBeanClass());
            conceptUuidKey.setBound(true);
            conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>Concept UUID key:");
            conceptUuidKey.setShortDescription("Concept UUID key.");

            // The array order sets the order in which the editor is given the two properties.
            PropertyDescriptor[] rv = { includeSemanticTag, conceptUuidKey };

            return rv;
        } catch (IntrospectionException e) {
            // An introspection failure is rethrown as an unchecked Error, because this overriding
            // method cannot declare the checked exception.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateTPFsn.class);
        bd.setDisplayName("<html><font color='green'><center>" +
            "Generate TP FSN");
        return bd;

    }

}
