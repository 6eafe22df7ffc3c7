/*
 * Bean metadata for GenerateTPPPt that exposes its one setting, the result property name, through
 * a property-name label editor, and gives the task a green centred HTML display name.
 */
package au.gov.garvolia.amt.task.tpp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPPPtBeanInfo extends SimpleBeanInfo {
    @SuppressWarnings("unchecked")
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The name resultKey must match the task's getResultKey and setResultKey accessors, or
            // introspection fails.
            PropertyDescriptor resultKey = new PropertyDescriptor("resultKey",
                    getBeanDescriptor().getBeanClass());
            resultKey.setBound(true);
            resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            resultKey.setDisplayName("<html><font color='green'>Name of result key:");
            resultKey
                    .setShortDescription("Name of result key.");

            PropertyDescriptor rv[] = { resultKey };
            return rv;
        } catch (IntrospectionException e) {
            // A failed lookup is rethrown as an unchecked Error, because this override cannot
            // declare the checked IntrospectionException.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateTPPPt.class);
        bd
                .setDisplayName("<html><font color='green'><center>Generate TPP PT");
        return bd;
    }
}
