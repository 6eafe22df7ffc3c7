/*
 * Describes ReadAttachmentsFromHashMap as a JavaBean with one bound property, hashMapKey, edited
 * with a property-name editor under a green HTML label.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class ReadAttachmentsFromHashMapBeanInfo extends SimpleBeanInfo{
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Needs getHashMapKey and setHashMapKey on the bean class, which
            // ReadAttachmentsFromHashMap declares; without them the constructor throws
            // IntrospectionException.
            PropertyDescriptor hashMapKey = new 
                    PropertyDescriptor("hashMapKey", 
                            this.getBeanDescriptor().getBeanClass());
            hashMapKey.setBound(true);
            hashMapKey.setPropertyEditorClass(PropertyNameLabelEditor.class);
            hashMapKey.setDisplayName("<html><font color='green'>Attachment hashmap key");
            hashMapKey.setShortDescription("");

            PropertyDescriptor [] rv = {
                    hashMapKey
            };
            return rv;
        } catch (IntrospectionException e) {
            // A missing accessor surfaces as an unchecked Error when the descriptors are
            // requested.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // A new descriptor is built on each call, including the one made from
        // getPropertyDescriptors.
        BeanDescriptor bd = new BeanDescriptor(ReadAttachmentsFromHashMap.class);
        bd.setDisplayName("<html><font color='green'><center>Read attachments from hashmap");
        return bd;
    }

}
