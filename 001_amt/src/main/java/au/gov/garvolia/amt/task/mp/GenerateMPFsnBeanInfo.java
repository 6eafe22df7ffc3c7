/*
 * Describes GenerateMPFsn to the task editor. It exposes two bound properties: includeSemanticTag,
 * edited with a checkbox, and conceptUuidKey, edited with a property-name editor.
 * getPropertyDescriptors takes the bean class from getBeanDescriptor, so both describe the same
 * class.
 */
package au.gov.garvolia.amt.task.mp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateMPFsnBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Introspection needs isIncludeSemanticTag and setIncludeSemanticTag on GenerateMPFsn;
            // renaming either makes this constructor throw.
            final PropertyDescriptor includeSemanticTag = new PropertyDescriptor(
                    "includeSemanticTag",
                    this.getBeanDescriptor().getBeanClass());
            // Marks the property as bound, so the editor treats changes to it as bound property
            // changes.
            includeSemanticTag.setBound(true);
            includeSemanticTag.setPropertyEditorClass(CheckboxEditor.class);
            includeSemanticTag
                    .setDisplayName("<html><font color='green'>Include semantic tag");
            includeSemanticTag
                    .setShortDescription("Choose whether to include the semantic tag in the FSN.");

            final PropertyDescriptor conceptUuidKey = new PropertyDescriptor(
                    "conceptUuidKey",
                    this.getBeanDescriptor().getBeanClass());
            conceptUuidKey.setBound(true);
            conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>Concept UUID key:");
            conceptUuidKey.setShortDescription("Concept UUID key.");

            // The array order decides the order of the properties: first the checkbox, then the
            // key.
            final PropertyDescriptor rv[] = { includeSemanticTag, conceptUuidKey };
            return rv;
        } catch (final IntrospectionException e) {
            // The method cannot throw the checked IntrospectionException, so a descriptor failure
            // becomes an Error.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        final BeanDescriptor bd = new BeanDescriptor(GenerateMPFsn.class);
        bd.setDisplayName("<html><font color='green'><center>Generate MP FSN");
        return bd;
    }
}
