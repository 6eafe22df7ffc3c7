/*
 * Supplies JavaBeans metadata for IsMpSalt, so an editor lists its three property-name fields
 * under green HTML labels and edits them with PropertyNameLabelEditor.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class IsMpSaltBeanInfo extends SimpleBeanInfo {

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Descriptors are built against the class from getBeanDescriptor. Each one needs a get
            // and set pair on IsMpSalt, such as getWorkflowLogTextPropName and
            // setWorkflowLogTextPropName, or construction throws IntrospectionException.
            PropertyDescriptor selectedMpsPropName =            new PropertyDescriptor("selectedMpsPropName", getBeanDescriptor().getBeanClass());
            PropertyDescriptor workflowLogTitlePropName =       new PropertyDescriptor("workflowLogTitlePropName", getBeanDescriptor().getBeanClass());
            PropertyDescriptor workflowLogTextPropName =        new PropertyDescriptor("workflowLogTextPropName", getBeanDescriptor().getBeanClass());

            // Each of the three descriptors is declared bound, given PropertyNameLabelEditor and a
            // green label, and left with an empty short description.
            selectedMpsPropName.setBound(true);
            selectedMpsPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            selectedMpsPropName.setDisplayName("<html><font color='green'>Selected MP(s)");
            selectedMpsPropName.setShortDescription("");

            workflowLogTitlePropName.setBound(true);
            workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTitlePropName.setDisplayName("<html><font color='green'>Workflow log title");
            workflowLogTitlePropName.setShortDescription("");
            
            workflowLogTextPropName.setBound(true);
            workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTextPropName.setDisplayName("<html><font color='green'>Workflow log text");
            workflowLogTextPropName.setShortDescription("");

            PropertyDescriptor[] rv = new PropertyDescriptor[] { selectedMpsPropName,
                                                                 workflowLogTitlePropName,
                                                                 workflowLogTextPropName
                                                               };

            return rv;
        } catch (IntrospectionException e) {
            // The checked IntrospectionException cannot leave this override, so it is turned into
            // an Error holding only its toString text.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(IsMpSalt.class);
        // The display name is HTML markup for a green, centred task title.
        bd.setDisplayName("<html><font color='green'><center>" + "Is selected MP(s) a salt?");

        return bd;
    }
}
