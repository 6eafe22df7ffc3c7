/*
 * Supplies JavaBeans metadata for the CreateNewRelationship task, so that a bean editor shows its
 * four configurable properties with green HTML labels and the right editors.
 * getPropertyDescriptors resolves each descriptor against the bean class returned by
 * getBeanDescriptor. Any introspection failure is turned into an Error.
 */
package au.gov.garvolia.amt.task.workflows.components;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.ConceptLabelEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CreateNewRelationshipBeanInfo extends SimpleBeanInfo {

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // This constructor derives the accessor names from the property name, so
            // "newConceptPropName" needs getNewConceptPropName and setNewConceptPropName on the
            // task class. Renaming either accessor without changing this string makes the
            // constructor throw IntrospectionException.
            PropertyDescriptor newConceptPropName = new PropertyDescriptor("newConceptPropName",
                getBeanDescriptor().getBeanClass());
            newConceptPropName.setBound(true);
            newConceptPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            // The label starts with "<html>", so Swing renders it as HTML.
            newConceptPropName.setDisplayName("<html><font color='green'>Target concept property name");
            newConceptPropName.setShortDescription("");

            PropertyDescriptor destinationConceptPropName = new PropertyDescriptor("destinationConceptPropName",
                getBeanDescriptor().getBeanClass());
            destinationConceptPropName.setBound(true);
            destinationConceptPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            destinationConceptPropName.setDisplayName("<html><font color='green'>Destination concept property name");
            destinationConceptPropName.setShortDescription("");

            PropertyDescriptor relationshipTypeEntry = new PropertyDescriptor("relationshipTypeEntry",
                getBeanDescriptor().getBeanClass());
            relationshipTypeEntry.setBound(true);
            // The property holds a TermEntry rather than a property name, so it gets a concept
            // editor instead of PropertyNameLabelEditor.
            relationshipTypeEntry.setPropertyEditorClass(ConceptLabelEditor.class);
            relationshipTypeEntry.setDisplayName("<html><font color='green'>Relationship type");
            relationshipTypeEntry.setShortDescription("");


            PropertyDescriptor relUuidPropName = new PropertyDescriptor("relUuidPropName", getBeanDescriptor().getBeanClass());
            relUuidPropName.setBound(true);
            relUuidPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            relUuidPropName.setDisplayName("<html><font color='green'>Property name to store rel UUID");
            relUuidPropName.setShortDescription("");
            // The array lists the same four fields that the task writes in writeObject.
            return new PropertyDescriptor[] { newConceptPropName, destinationConceptPropName, relationshipTypeEntry,
                                              relUuidPropName };
        } catch (IntrospectionException e) {
            // Only the message text of the checked exception is carried into the unchecked Error.
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // This also supplies the class that every descriptor above is checked against.
        BeanDescriptor bd = new BeanDescriptor(CreateNewRelationship.class);
        bd.setDisplayName("<html><font color='green'><center>Create a new relationship");
        return bd;
    }

}
