/*
 * Bean metadata for GenerateTPPFsn that exposes its two settings to the property editor: the
 * semantic-tag flag through a checkbox and the result property name through a property-name label
 * editor. Each descriptor is looked up by name against the task class, so the names must match the
 * isIncludeSemanticTag, setIncludeSemanticTag, getResultKey and setResultKey accessors.
 */
package au.gov.garvolia.amt.task.tpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPPFsnBeanInfo extends SimpleBeanInfo {
    @SuppressWarnings("unchecked")
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The bean class comes from getBeanDescriptor, so a renamed accessor on the task shows
            // up here as an IntrospectionException.
            PropertyDescriptor includeSemanticTag = new PropertyDescriptor(
                    "includeSemanticTag", getBeanDescriptor().getBeanClass());
            includeSemanticTag.setBound(true);
            includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
            includeSemanticTag.setDisplayName("<html><font color='green'>Include semantic tag");
            includeSemanticTag
                    .setShortDescription("Choose whether to include the semantic tag in the FSN.");

            PropertyDescriptor resultKey = new PropertyDescriptor("resultKey",
                    getBeanDescriptor().getBeanClass());
            resultKey.setBound(true);
            resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            resultKey.setDisplayName("<html><font color='green'>Name of result key:");
            resultKey
                    .setShortDescription("Name of result key.");

            PropertyDescriptor rv[] = { includeSemanticTag, resultKey };
            return rv;
        } catch (IntrospectionException e) {
            // A failed lookup is rethrown as an unchecked Error, because this override cannot
            // declare the checked IntrospectionException.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateTPPFsn.class);
        bd
                .setDisplayName("<html><font color='green'><center>Generate TPP FSN");
        return bd;
    }
}
