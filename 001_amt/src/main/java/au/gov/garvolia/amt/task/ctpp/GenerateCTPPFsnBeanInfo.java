/*
 * Describes the FSN task's two editable properties for the process editor: a checkbox for
 * includeSemanticTag and a property-name label for resultKey. Both descriptors are built against
 * the class from getBeanDescriptor. So the getter and setter names on GenerateCTPPFsn must match
 * these property names.
 */
package au.gov.garvolia.amt.task.ctpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateCTPPFsnBeanInfo extends SimpleBeanInfo {

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// PropertyDescriptor finds isIncludeSemanticTag and setIncludeSemanticTag by bean
			// naming rules; if either is renamed, IntrospectionException is raised.
			PropertyDescriptor includeSemanticTag = new PropertyDescriptor("includeSemanticTag", getBeanDescriptor()
					.getBeanClass());
			includeSemanticTag.setBound(true);
			includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
			includeSemanticTag.setDisplayName("<html><font color='green'>Include semantic tag");
			includeSemanticTag.setShortDescription("Choose whether to include the semantic tag in the FSN.");

			PropertyDescriptor resultKey = new PropertyDescriptor("resultKey", getBeanDescriptor().getBeanClass());
			resultKey.setBound(true);
			resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
			resultKey.setDisplayName("<html><font color='green'>Name of result key:");
			resultKey.setShortDescription("Name of result key.");

			// The array order is the order the properties are offered in the editor.
			PropertyDescriptor[] rv = new PropertyDescriptor[] { includeSemanticTag, resultKey };
			return rv;
		} catch (IntrospectionException e) {
			// Introspection failure is rethrown as an unchecked Error, so callers never receive a
			// partial array.
			throw new Error(e.toString());
		}
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateCTPPFsn.class);
		bd.setDisplayName("<html><font color='green'><center>Generate CTPP FSN");

		return bd;
	}

}
