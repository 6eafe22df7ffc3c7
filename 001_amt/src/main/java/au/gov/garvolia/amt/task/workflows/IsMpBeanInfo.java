/*
 * Supplies JavaBeans metadata for IsMp, exposing one property, selectedMpsPropName, under a green
 * HTML label and edited through PropertyNameLabelEditor.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class IsMpBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The descriptor needs getSelectedMpsPropName and setSelectedMpsPropName on IsMp. If
            // introspection cannot find them, the catch below rethrows the exception's text as an
            // Error.
            PropertyDescriptor selectedMpsPropName =    new PropertyDescriptor("selectedMpsPropName", getBeanDescriptor().getBeanClass());
            selectedMpsPropName.setBound(true);
            selectedMpsPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedMpsPropName.setDisplayName("<html><font color='green'>Selected MP(s)");
            selectedMpsPropName.setShortDescription("");

            PropertyDescriptor[] rv = new PropertyDescriptor[] { selectedMpsPropName};
            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // The display name is HTML markup that gives the task a green, centred title.
        BeanDescriptor bd = new BeanDescriptor(IsMp.class);
        bd.setDisplayName("<html><font color='green'><center>" + "Is selected concept(s) an MP?");

        return bd;
    }
}
