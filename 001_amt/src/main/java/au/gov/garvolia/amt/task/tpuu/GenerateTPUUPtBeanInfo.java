/*
 * Gives the bean editor a green display name for the PT task and one editable property, resultKey.
 * It names the process property that receives the generated term.
 */
package au.gov.garvolia.amt.task.tpuu;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPUUPtBeanInfo extends SimpleBeanInfo {
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The name must match getResultKey/setResultKey on GenerateTPUUPt, or introspection
            // fails.
            PropertyDescriptor resultKey = new PropertyDescriptor(
                    "resultKey", getBeanDescriptor().getBeanClass());
            resultKey.setBound(true);
            resultKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            resultKey.setDisplayName("<html><font color='green'>Name of result key:");
            resultKey.setShortDescription("Name of result key.");

            PropertyDescriptor[] rv = { resultKey };
            return rv;
        } catch (IntrospectionException e) {
            // Introspection errors are rethrown unchecked, because this method cannot declare
            // them.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateTPUUPt.class);
        bd.setDisplayName("<html><font color='green'><center>Generate TPUU PT");
        return bd;
    }
}
