/*
 * Bean metadata that exposes the three property-name fields of CreateIntegerRefset to a task
 * editor. Each field gets a bound descriptor, the PropertyNameLabelEditor and a short green HTML
 * label, and the bean descriptor gives the task class and its title.
 */
package au.gov.garvolia.amt.task.workflows.refsets;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CreateIntegerRefsetBeanInfo extends SimpleBeanInfo {

    @Override
	public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The class is taken from getBeanDescriptor. Each name must match a getter and setter
            // pair on CreateIntegerRefset, or IntrospectionException is thrown.
            PropertyDescriptor refsetProperty = new PropertyDescriptor("refsetProperty",
                this.getBeanDescriptor().getBeanClass());
            refsetProperty.setBound(true);
            refsetProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
            refsetProperty.setDisplayName("<html><font color='green'>Refset");
            refsetProperty.setShortDescription("");

            PropertyDescriptor componentUuidProperty = new PropertyDescriptor("componentUuidProperty",
                this.getBeanDescriptor().getBeanClass());
            componentUuidProperty.setBound(true);
            componentUuidProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
            componentUuidProperty.setDisplayName("<html><font color='green'>Component uuid prop");
            componentUuidProperty.setShortDescription("");

            PropertyDescriptor refsetValueProperty = new PropertyDescriptor("refsetValueProperty",
                this.getBeanDescriptor().getBeanClass());
            refsetValueProperty.setBound(true);
            refsetValueProperty.setPropertyEditorClass(PropertyNameLabelEditor.class);
            refsetValueProperty.setDisplayName("<html><font color='green'>Refset value");
            refsetValueProperty.setShortDescription("");

            // The descriptors are returned in the order refset, component UUID, value, which is
            // the same order writeObject uses.
            PropertyDescriptor[] rv = {
                refsetProperty, componentUuidProperty, refsetValueProperty };
            return rv;
        } catch (IntrospectionException e) {
            // A name that matches no accessor pair is a coding error, so it is rethrown as an
            // unchecked Error.
            throw new Error(e.toString());
        }

    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(CreateIntegerRefset.class);
        // Centred green HTML title, in the same style as the property labels.
        bd.setDisplayName("<html><font color='green'><center>Create integer refset");
        return bd;
    }
}
