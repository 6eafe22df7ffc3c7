/*
 * Describes the editable properties of the CTPPSignpostTab task bean for a JavaBeans property
 * editor. getPropertyDescriptors builds seven bound descriptors. One is for the create-concept
 * process URL, edited as free text. The other six are for process property names, edited with
 * PropertyNameLabelEditor. Every descriptor is resolved against the class returned by
 * getBeanDescriptor, which also supplies the bean's green HTML display name, so both methods
 * depend on that one class.
 */
package au.gov.garvolia.amt.task.workflows.signpost;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class CTPPSignpostTabBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {         
            // The two-argument PropertyDescriptor constructor finds getCreateConceptBPString and
            // setCreateConceptBPString on the bean class by reflection. It throws
            // IntrospectionException if either accessor is missing, so renaming an accessor breaks
            // this line. Each getBeanDescriptor call builds a fresh descriptor, and only its class
            // is used here.
            PropertyDescriptor createConceptBPString = new PropertyDescriptor("createConceptBPString", this
                    .getBeanDescriptor().getBeanClass());
            createConceptBPString.setBound(true);
            createConceptBPString.setPropertyEditorClass(JTextFieldEditor.class);
            createConceptBPString.setDisplayName("Create concept BP URL:");
            createConceptBPString.setShortDescription("Create concept BP URL.");    
                        
            // Property-name descriptors use PropertyNameLabelEditor rather than a plain text
            // field. Their display names begin with an html tag, so Swing draws the label in
            // green, and the tag must stay at the very start of the string for Swing to treat it
            // as HTML.
            PropertyDescriptor artgIdPropName = new PropertyDescriptor("artgIdPropName", this.getBeanDescriptor()
                    .getBeanClass());
            artgIdPropName.setBound(true);
            artgIdPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            artgIdPropName.setDisplayName("<html><font color='green'>ARTG ID prop:");
            artgIdPropName.setShortDescription("ARTG ID prop.");
            
            PropertyDescriptor productIdPropName = new PropertyDescriptor("productIdPropName", this.getBeanDescriptor()
                    .getBeanClass());
            productIdPropName.setBound(true);
            productIdPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            productIdPropName.setDisplayName("<html><font color='green'>Product ID prop:");
            productIdPropName.setShortDescription("Product ID prop.");
            
            PropertyDescriptor tppPropName = new PropertyDescriptor("tppPropName", this.getBeanDescriptor()
                    .getBeanClass());
            tppPropName.setBound(true);
            tppPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            tppPropName.setDisplayName("<html><font color='green'>TPP prop:");
            tppPropName.setShortDescription("TPP prop.");
            
            PropertyDescriptor containerTypePropName = new PropertyDescriptor("containerTypePropName", this.getBeanDescriptor()
                    .getBeanClass());
            containerTypePropName.setBound(true);
            containerTypePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            containerTypePropName.setDisplayName("<html><font color='green'>Container type prop:");
            containerTypePropName.setShortDescription("Container type prop.");

            PropertyDescriptor otherContaineredPackInfoPropName = new PropertyDescriptor("otherContaineredPackInfoPropName", this.getBeanDescriptor()
                    .getBeanClass());
            otherContaineredPackInfoPropName.setBound(true);
            otherContaineredPackInfoPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            otherContaineredPackInfoPropName.setDisplayName("<html><font color='green'>Other containered pack info prop:");
            otherContaineredPackInfoPropName.setShortDescription("Other containered pack info prop.");
            
            PropertyDescriptor manufacturersCodePropName = new PropertyDescriptor("manufacturersCodePropName", this.getBeanDescriptor()
                    .getBeanClass());
            manufacturersCodePropName.setBound(true);
            manufacturersCodePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            manufacturersCodePropName.setDisplayName("<html><font color='green'>Manufacturer's code prop:");
            manufacturersCodePropName.setShortDescription("Manufacturer's code prop.");
                        
            // The descriptors are returned in this array's order. A descriptor built above but
            // left out of this array would not be described at all.
            PropertyDescriptor[] rv = new PropertyDescriptor[] { createConceptBPString, artgIdPropName, productIdPropName, tppPropName, 
                    containerTypePropName, otherContaineredPackInfoPropName, manufacturersCodePropName };
          
            return rv;
        } catch (IntrospectionException e) {
            // A missing accessor reaches callers as an Error carrying only the exception text, not
            // as a checked exception they could handle.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(CTPPSignpostTab.class);
        bd.setDisplayName("<html><font color='green'><center>New CTPP signpost tab");
        return bd;
    }
}
