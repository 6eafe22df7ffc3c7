/*
 * Describes GenerateMPPt to the task editor. It exposes the single bound property conceptUuidKey,
 * shown with a property-name editor, and gives the task the display name "Generate MP PT".
 */
package au.gov.garvolia.amt.task.mp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateMPPtBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The bean class comes from getBeanDescriptor; introspection needs getConceptUuidKey
            // and setConceptUuidKey on GenerateMPPt.
            final PropertyDescriptor conceptUuidKey = new PropertyDescriptor(
                    "conceptUuidKey",
                    this.getBeanDescriptor().getBeanClass());
            conceptUuidKey.setBound(true);
            conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>Concept UUID key:");
            conceptUuidKey.setShortDescription("Concept UUID key.");

            final PropertyDescriptor rv[] = { conceptUuidKey };
            return rv;
        } catch (final IntrospectionException e) {
            // A checked introspection failure cannot leave this method, so it is rethrown as an
            // Error.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        final BeanDescriptor bd = new BeanDescriptor(GenerateMPPt.class);
        bd.setDisplayName("<html><font color='green'><center>Generate MP PT");
        return bd;
    }
}
