/*
 * Bean metadata that lets the workflow editor show and edit the eight property-name fields of
 * CreateNewMp. getPropertyDescriptors builds one descriptor per field, using the class returned by
 * getBeanDescriptor. Each descriptor is bound, uses PropertyNameLabelEditor and has a green HTML
 * label. The descriptors are returned in the same order in which CreateNewMp declares and
 * serializes the fields.
 */
package au.gov.garvolia.amt.task.mp;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

/**
 * BeanInfo descriptor for the CreateNewMp task
 *
 */
public class CreateNewMpBeanInfo extends SimpleBeanInfo {

    /**
     * @see java.beans.BeanInfo#getPropertyDescriptors()
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // PropertyDescriptor finds the getter and setter by JavaBeans naming, so each name string
        // must match a get/set pair on CreateNewMp; renaming a method there raises
        // IntrospectionException here.
        try {
            PropertyDescriptor selectedMedicinalProductPropName
                = new PropertyDescriptor("selectedMedicinalProductPropName",
                    getBeanDescriptor().getBeanClass());

            // A bound property is one whose changes are reported to property change listeners; all
            // eight are marked this way.
            selectedMedicinalProductPropName.setBound(true);
            // The same editor class is applied to all eight descriptors.
            selectedMedicinalProductPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedMedicinalProductPropName
                .setDisplayName("<html><font color='green'>Selected medicinal products");
            // Short descriptions are empty for every property, so the display name is the only
            // label text.
            selectedMedicinalProductPropName.setShortDescription("");

            PropertyDescriptor componentOrderChangedPropName
                = new PropertyDescriptor("componentOrderChangedPropName",
                    getBeanDescriptor().getBeanClass());

            componentOrderChangedPropName.setBound(true);
            componentOrderChangedPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            componentOrderChangedPropName
                .setDisplayName("<html><font color='green'>Component order changed?");
            componentOrderChangedPropName.setShortDescription("");

            PropertyDescriptor selectedIngredientsPropName
                = new PropertyDescriptor("selectedIngredientsPropName",
                    getBeanDescriptor().getBeanClass());

            selectedIngredientsPropName.setBound(true);
            selectedIngredientsPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedIngredientsPropName
                .setDisplayName("<html><font color='green'>Selected ingredients");
            selectedIngredientsPropName.setShortDescription("");

            PropertyDescriptor preferredTermOrderChangedPropName
                = new PropertyDescriptor("preferredTermOrderChangedPropName",
                    getBeanDescriptor().getBeanClass());

            preferredTermOrderChangedPropName.setBound(true);
            preferredTermOrderChangedPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            preferredTermOrderChangedPropName
                .setDisplayName("<html><font color='green'>Preferred term order changed?");
            preferredTermOrderChangedPropName.setShortDescription("");

            PropertyDescriptor selectedParentPropName
                = new PropertyDescriptor("selectedParentPropName",
                    getBeanDescriptor().getBeanClass());

            selectedParentPropName.setBound(true);
            selectedParentPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedParentPropName
                .setDisplayName("<html><font color='green'>Selected parent");
            selectedParentPropName.setShortDescription("");

            PropertyDescriptor workflowLogTitlePropName
                = new PropertyDescriptor("workflowLogTitlePropName",
                    getBeanDescriptor().getBeanClass());

            workflowLogTitlePropName.setBound(true);
            workflowLogTitlePropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTitlePropName
                .setDisplayName("<html><font color='green'>Workflow log title");
            workflowLogTitlePropName.setShortDescription("");

            PropertyDescriptor workflowLogTextPropName
                = new PropertyDescriptor("workflowLogTextPropName",
                    getBeanDescriptor().getBeanClass());

            workflowLogTextPropName.setBound(true);
            workflowLogTextPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTextPropName
                .setDisplayName("<html><font color='green'>Workflow log text");
            workflowLogTextPropName.setShortDescription("");

            PropertyDescriptor conceptUuidPropName
                = new PropertyDescriptor("conceptUuidPropName",
                    getBeanDescriptor().getBeanClass());

            conceptUuidPropName.setBound(true);
            conceptUuidPropName
                .setPropertyEditorClass(PropertyNameLabelEditor.class);
            conceptUuidPropName
                .setDisplayName("<html><font color='green'>The UUID for the new MP concept");
            conceptUuidPropName.setShortDescription("");

            // The returned order is the order in which the properties are described, and it
            // matches the field order in CreateNewMp.
            return new PropertyDescriptor[] {
                    selectedMedicinalProductPropName,
                    componentOrderChangedPropName,
                    selectedIngredientsPropName,
                    preferredTermOrderChangedPropName,
                    selectedParentPropName,
                    workflowLogTitlePropName,
                    workflowLogTextPropName,
                    conceptUuidPropName
            };
        } catch (IntrospectionException e) {
            // A descriptor can fail only if the name strings and the methods of CreateNewMp
            // disagree, so the checked exception is turned into an Error instead of being
            // declared.
            throw new Error(e.toString());
        }
    }

    /**
     * @see java.beans.BeanInfo#getBeanDescriptor()
     */
    @Override
    public BeanDescriptor getBeanDescriptor() {
        // Binds this metadata to CreateNewMp; the display name is HTML, rendered as a green,
        // centred two-line label.
        BeanDescriptor bd = new BeanDescriptor(CreateNewMp.class);
        bd.setDisplayName("<html><font color='green'><center>Create a new MP<br>(false if not successful)");
        return bd;
    }

}
