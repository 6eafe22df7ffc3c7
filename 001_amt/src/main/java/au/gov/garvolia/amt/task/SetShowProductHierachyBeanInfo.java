/*
 * Describes the SetShowProductHierachy task to JavaBeans introspection with four editable
 * properties: the name of the process property that holds a concept, and three checkbox toggles
 * for warnings, arrows and preferred names. Each descriptor is marked bound and gets an editor
 * class, a green HTML display name and a short description. The task itself is labelled as a
 * two-line green signpost.
 */
package au.gov.garvolia.amt.task;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class SetShowProductHierachyBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument constructor looks up the getter or is-method and setPropName on
            // SetShowProductHierachy; a missing accessor throws an IntrospectionException, which
            // is caught below.
            PropertyDescriptor propName = new PropertyDescriptor(
                    "propName", SetShowProductHierachy.class);
            // Indicate that a change to this property will generate a
            // property change event.
            propName.setBound(true);
            // The value is a property name, so it gets the property-name editor rather than a
            // plain text field.
            propName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            propName.setDisplayName("<html><font color='green'>Concept property:");
            propName.setShortDescription(
                    "Name of the property containing the concept. ");

            PropertyDescriptor showWarnings = new PropertyDescriptor(
                    "showWarnings", SetShowProductHierachy.class);
            // Indicate that a change to this property will generate a
            // property change event.
            showWarnings.setBound(true);
            // The three display toggles share CheckboxEditor, so each one is edited as an on/off
            // value.
            showWarnings.setPropertyEditorClass(CheckboxEditor.class);
            showWarnings.setDisplayName("<html><font color='green'>Show warnings");
            showWarnings.setShortDescription(
                    "Choose whether to show/suppress relationship warnings.");

            PropertyDescriptor showArrows = new PropertyDescriptor(
                    "showArrows", SetShowProductHierachy.class);
            // Indicate that a change to this property will generate a
            // property change event.
            showArrows.setBound(true);
            showArrows.setPropertyEditorClass(CheckboxEditor.class);
            showArrows.setDisplayName("<html><font color='green'>Show arrows");
            showArrows.setShortDescription(
                    "Choose whether to show/suppress relationship arrows.");

            PropertyDescriptor showPreferredNames = new PropertyDescriptor(
                    "showPreferredNames", SetShowProductHierachy.class);
            // Indicate that a change to this property will generate a
            // property change event.
            showPreferredNames.setBound(true);
            showPreferredNames.setPropertyEditorClass(CheckboxEditor.class);
            showPreferredNames.setDisplayName("<html><font color='green'>Show prefered names");
            showPreferredNames.setShortDescription(
                    "Choose whether to show preferred names of consists.");

            // Any property left out of this array is hidden from the editor, even if the class has
            // accessors for it.
            PropertyDescriptor[] rv = { propName, showWarnings, showArrows, showPreferredNames };

            return rv;
        } catch (IntrospectionException e) {
            // A wrong property name fails here at introspection time and surfaces as an unchecked
            // Error.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(SetShowProductHierachy.class);
        // The br tag splits the label over two lines.
        bd.setDisplayName("<html><font color='green'><center>Show Product <br> Hierachy Signpost");
        return bd;
    }
}
