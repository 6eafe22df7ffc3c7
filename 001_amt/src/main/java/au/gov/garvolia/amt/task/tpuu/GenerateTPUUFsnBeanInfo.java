package au.gov.garvolia.amt.task.tpuu;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPUUFsnBeanInfo extends SimpleBeanInfo {

    /**
     * Both names must match accessor pairs on GenerateTPUUFsn
     * (isIncludeSemanticTag/setIncludeSemanticTag, getResultKey/setResultKey), or the descriptor
     * constructor throws IntrospectionException.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
        	// The task exposes this flag to its generated TPUU name, and a checkbox edits it.
        	PropertyDescriptor includeSemanticTag = new PropertyDescriptor(
                    "includeSemanticTag", getBeanDescriptor().getBeanClass());
        	includeSemanticTag.setBound(true);
        	includeSemanticTag
        		.setPropertyEditorClass(CheckboxEditor.class);
        	includeSemanticTag
            .setDisplayName("<html><font color='green'>Include semantic tag");
        	includeSemanticTag
            .setShortDescription("Choose whether to include the semantic tag in the FSN.");

            // Sets which process property receives the generated name; PropertyNameLabelEditor is
            // used to edit it.
            PropertyDescriptor resultKey = new PropertyDescriptor(
                    "resultKey", getBeanDescriptor().getBeanClass());
            resultKey.setBound(true);
            resultKey
                    .setPropertyEditorClass(PropertyNameLabelEditor.class);
            resultKey.setDisplayName("<html><font color='green'>Name of result key:");
            resultKey
                    .setShortDescription("Name of result key.");

            // The array order is the order in which the editor lists the properties.
            PropertyDescriptor[] rv = { includeSemanticTag, resultKey };
		return rv;
        } catch (IntrospectionException e) {
            // getPropertyDescriptors cannot throw a checked exception, so an introspection
            // failure, such as a renamed accessor, is rethrown as an Error.
            throw new Error(e.toString());
        }
	}

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(GenerateTPUUFsn.class);
		bd
				.setDisplayName("<html><font color='green'><center>Generate TPUU FSN");
		return bd;
	}
}
