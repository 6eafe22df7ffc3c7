/*
 * Bean metadata for GenerateMPPFsn that exposes its two settings to the property editor. The
 * semantic tag flag is edited with a checkbox and the result key with a property-name editor, and
 * both are bound with green HTML labels.
 */
package au.gov.garvolia.amt.task.mpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateMPPFsnBeanInfo extends SimpleBeanInfo {

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// PropertyDescriptor finds isIncludeSemanticTag and setIncludeSemanticTag on the task
			// class by this name. Renaming either accessor makes it throw IntrospectionException.
			PropertyDescriptor includeSemanticTag =
				new PropertyDescriptor("includeSemanticTag", getBeanDescriptor().getBeanClass());
			includeSemanticTag.setBound(true);
			includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
			includeSemanticTag.setDisplayName("<html><font color='green'>Include semantic tag");
			includeSemanticTag.setShortDescription("Choose whether to include the semantic tag in the FSN.");
			PropertyDescriptor resultKey =
				new PropertyDescriptor("resultKey", getBeanDescriptor().getBeanClass());
			resultKey.setBound(true);
			resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
			resultKey.setDisplayName("<html><font color='green'>Name of result key:");
			resultKey.setShortDescription("Name of result key.");

			PropertyDescriptor[] rv = { includeSemanticTag, resultKey };
			return rv;
		} catch (IntrospectionException e) {
			// getPropertyDescriptors cannot declare a checked exception, so a broken descriptor
			// surfaces as an Error.
			throw new Error(e.toString());
		}
	}

	@Override
	public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateMPPFsn.class);
        bd.setDisplayName("<html><font color='green'><center>Generate MPP FSN");
        return bd;
	}
}
