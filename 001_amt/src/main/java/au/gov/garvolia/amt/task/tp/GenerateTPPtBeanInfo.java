/*
 * Tells the bean editor how to present GenerateTPPt: a single bound conceptUuidKey property with a
 * property-name label editor under a green display name, plus a centred green task title.
 */
package au.gov.garvolia.amt.task.tp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class GenerateTPPtBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Creating this descriptor needs getConceptUuidKey and setConceptUuidKey on
            // GenerateTPPt, and if they cannot be found the failure is rethrown below as an Error.
            PropertyDescriptor conceptUuidKey = new PropertyDescriptor(
                "conceptUuidKey", getBeanDescriptor().getBeanClass());
            conceptUuidKey.setBound(true);
            conceptUuidKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidKey.setDisplayName("<html><font color='green'>Concept UUID key:");
            conceptUuidKey.setShortDescription("Concept UUID key.");

            PropertyDescriptor[] rv = { conceptUuidKey };

            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(GenerateTPPt.class);
        bd.setDisplayName("<html><font color='green'><center>" +
            "Generate TP PT");
        return bd;

    }

}
