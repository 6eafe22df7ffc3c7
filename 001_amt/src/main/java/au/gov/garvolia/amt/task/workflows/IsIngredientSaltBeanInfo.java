/*
 * Supplies JavaBeans metadata for IsIngredientSalt, so a task editor shows its three property-name
 * fields with green HTML labels and edits each one through PropertyNameLabelEditor.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class IsIngredientSaltBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Each descriptor uses the bean class named in getBeanDescriptor. Introspection needs
            // matching accessors on IsIngredientSalt, such as getSelectedIngredientsPropName and
            // setSelectedIngredientsPropName, and raises IntrospectionException if one is missing.
            PropertyDescriptor selectedIngredientsPropName =    new PropertyDescriptor("selectedIngredientsPropName", getBeanDescriptor().getBeanClass());
            PropertyDescriptor workflowLogTitlePropName =       new PropertyDescriptor("workflowLogTitlePropName", getBeanDescriptor().getBeanClass());
            PropertyDescriptor workflowLogTextPropName =        new PropertyDescriptor("workflowLogTextPropName", getBeanDescriptor().getBeanClass());

            // All three descriptors get the same settings: declared bound, edited by
            // PropertyNameLabelEditor, labelled in green and given an empty short description.
            selectedIngredientsPropName.setBound(true);
            selectedIngredientsPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedIngredientsPropName.setDisplayName("<html><font color='green'>Selected Ingredient(s)");
            selectedIngredientsPropName.setShortDescription("");

            workflowLogTitlePropName.setBound(true);
            workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTitlePropName.setDisplayName("<html><font color='green'>Workflow log title");
            workflowLogTitlePropName.setShortDescription("");
            
            workflowLogTextPropName.setBound(true);
            workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTextPropName.setDisplayName("<html><font color='green'>Workflow log text");
            workflowLogTextPropName.setShortDescription("");

            PropertyDescriptor[] rv = new PropertyDescriptor[] { selectedIngredientsPropName,
                                                                 workflowLogTitlePropName,
                                                                 workflowLogTextPropName
                                                               };

            return rv;
        } catch (IntrospectionException e) {
            // This override cannot throw the checked exception, so an introspection failure
            // becomes an unchecked Error that carries only the exception's toString text.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(IsIngredientSalt.class);
        // The display name is HTML markup that gives the task a green, centred title.
        bd.setDisplayName("<html><font color='green'><center>" + "Is selected Ingredient(s) a salt?");

        return bd;
    }
}
