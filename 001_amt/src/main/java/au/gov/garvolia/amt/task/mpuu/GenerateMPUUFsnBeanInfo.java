/*
 * Describes GenerateMPUUFsn to the bean editor, with a checkbox for includeSemanticTag and a
 * property-name label editor for conceptUuidKey, both shown with HTML display names. The bean
 * class comes from getBeanDescriptor, so both methods must refer to the same task.
 */
package au.gov.garvolia.amt.task.mpuu;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

/**
 * Bean info for the {@link GenerateMPUUFsn} as per ace requirements.
 */
public class GenerateMPUUFsnBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns the property descriptors for this class.
	 * @see SimpleBeanInfo#getPropertyDescriptors()
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The name must match the isIncludeSemanticTag and setIncludeSemanticTag pair on the
			// task; otherwise IntrospectionException is thrown and turned into an Error below.
			PropertyDescriptor includeSemanticTag = new PropertyDescriptor("includeSemanticTag", this.getBeanDescriptor()
					.getBeanClass());
			includeSemanticTag.setBound(true);
			includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
            includeSemanticTag.setDisplayName("<html><font color='green'>" + "Include semantic tag");
            includeSemanticTag.setShortDescription("Choose whether to include the semantic tag in the FSN.");

			PropertyDescriptor conceptUuidKey = new PropertyDescriptor("conceptUuidKey", this.getBeanDescriptor()
					.getBeanClass());
			conceptUuidKey.setBound(true);
			conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>" + "Concept UUID prop:");
            conceptUuidKey.setShortDescription("Concept UUID prop.");

			PropertyDescriptor[] rv = { includeSemanticTag, conceptUuidKey };

			return rv;
		} catch (IntrospectionException e) {
			// Failure here means the descriptor names are out of step with the task class, so it
			// is raised as an unchecked Error rather than a checked exception.
			throw new Error(e.toString());
		}

	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateMPUUFsn.class);
		bd.setDisplayName("<html><font color='green'><center>" + "Generate MPUU FSN");
		return bd;
	}

}
