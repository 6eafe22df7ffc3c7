/*
 * Describes the editable properties of the NewTPSignpostTab task bean for a JavaBeans property
 * editor. getPropertyDescriptors builds six bound descriptors, all resolved against the class
 * given by getBeanDescriptor. Two are process URLs edited as plain text, and four are process
 * property names edited with PropertyNameLabelEditor. Each property name must match a getter and
 * setter pair on NewTPSignpostTab, because the descriptors are resolved by reflection.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class NewTPSignpostTabBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each descriptor finds its getter and setter, here getSponsorBPString and
            // setSponsorBPString, by reflection. A missing accessor throws IntrospectionException,
            // which is handled at the end of the method.
            PropertyDescriptor sponsorBPString = new PropertyDescriptor("sponsorBPString", this.getBeanDescriptor()
                    .getBeanClass());
            sponsorBPString.setBound(true);
            sponsorBPString.setPropertyEditorClass(JTextFieldEditor.class);
            sponsorBPString.setDisplayName("Sponsor BP URL:");
            sponsorBPString.setShortDescription("Sponsor BP URL.");
            
            PropertyDescriptor createConceptBPString = new PropertyDescriptor("createConceptBPString", this
                    .getBeanDescriptor().getBeanClass());
            createConceptBPString.setBound(true);
            createConceptBPString.setPropertyEditorClass(JTextFieldEditor.class);
            createConceptBPString.setDisplayName("Create concept BP URL:");
            createConceptBPString.setShortDescription("Create concept BP URL.");            

            // Property-name entries use PropertyNameLabelEditor and an HTML display name; the
            // leading html tag makes Swing draw the label in green.
            PropertyDescriptor tfNamePropName = new PropertyDescriptor("tfNamePropName", this.getBeanDescriptor()
                    .getBeanClass());
            tfNamePropName.setBound(true);
            tfNamePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tfNamePropName.setDisplayName("<html><font color='green'>TF name prop:");
            tfNamePropName.setShortDescription("TF name prop.");

            PropertyDescriptor tfSupplierPropName = new PropertyDescriptor("tfSupplierPropName", this.getBeanDescriptor()
                    .getBeanClass());
            tfSupplierPropName.setBound(true);
            tfSupplierPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tfSupplierPropName.setDisplayName("<html><font color='green'>TF supplier prop:");
            tfSupplierPropName.setShortDescription("TF supplier prop.");

            PropertyDescriptor sponsorPropName = new PropertyDescriptor("sponsorPropName", this.getBeanDescriptor()
                    .getBeanClass());
            sponsorPropName.setBound(true);
            sponsorPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            sponsorPropName.setDisplayName("<html><font color='green'>Sponsor prop:");
            sponsorPropName.setShortDescription("Sponsor prop.");
            
            PropertyDescriptor tpgPropName = new PropertyDescriptor("tpgPropName", this.getBeanDescriptor()
                    .getBeanClass());
            tpgPropName.setBound(true);
            tpgPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tpgPropName.setDisplayName("<html><font color='green'>TPG prop:");
            tpgPropName.setShortDescription("TPG prop.");            

            // The descriptors are returned in this order: the two URLs first, then the four
            // property names.
            PropertyDescriptor[] rv = new PropertyDescriptor[] { sponsorBPString, createConceptBPString, tfNamePropName,
                    tfSupplierPropName, sponsorPropName, tpgPropName };
                       
            return rv;
        } catch (IntrospectionException e) {
            // An introspection failure becomes an Error that carries only the exception text.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Names the bean class that every descriptor above is resolved against, together with its
        // green HTML display name.
        BeanDescriptor bd = new BeanDescriptor(NewTPSignpostTab.class);
        bd.setDisplayName("<html><font color='green'><center>New TP signpost tab");
        return bd;
    }
}
