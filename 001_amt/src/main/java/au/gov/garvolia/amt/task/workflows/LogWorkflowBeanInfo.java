/*
 * Describes LogWorkflow as a JavaBean for a property editor. It exposes three bound properties: a
 * checkbox for startNewWorkflow, and property-name editors for the log title and the log text,
 * each with a green HTML display name. Each descriptor takes its bean class from
 * getBeanDescriptor, so the two methods must name the same class.
 */
package au.gov.garvolia.amt.task.workflows;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.CheckboxEditor;
import org.dwfa.bpa.tasks.editor.PropertyNameLabelEditor;

public class LogWorkflowBeanInfo extends SimpleBeanInfo{
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument PropertyDescriptor looks on LogWorkflow for an is or get reader and
            // a set writer named after startNewWorkflow; if either is missing, the constructor
            // throws IntrospectionException.
            PropertyDescriptor startNewWorkflow = new 
                    PropertyDescriptor("startNewWorkflow", 
                            this.getBeanDescriptor().getBeanClass());
            startNewWorkflow.setBound(true);
            startNewWorkflow.setPropertyEditorClass(CheckboxEditor.class);
            startNewWorkflow.setDisplayName("<html><font color='green'>Start new workflow");
            startNewWorkflow.setShortDescription("");
            
            PropertyDescriptor workflowLogTitlePropName = new 
                    PropertyDescriptor("workflowLogTitlePropName", 
                            this.getBeanDescriptor().getBeanClass());
            workflowLogTitlePropName.setBound(true);
            workflowLogTitlePropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTitlePropName.setDisplayName("<html><font color='green'>Log title");
            workflowLogTitlePropName.setShortDescription("");
            
            PropertyDescriptor workflowLogTextPropName = new 
                    PropertyDescriptor("workflowLogTextPropName", 
                            this.getBeanDescriptor().getBeanClass());
            workflowLogTextPropName.setBound(true);
            workflowLogTextPropName.setPropertyEditorClass(PropertyNameLabelEditor.class);
            workflowLogTextPropName.setDisplayName("<html><font color='green'>Log text");
            workflowLogTextPropName.setShortDescription("");


            PropertyDescriptor [] rv = {
                    startNewWorkflow, workflowLogTitlePropName, workflowLogTextPropName
            };
            return rv;
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public BeanDescriptor getBeanDescriptor() {
        // A fresh descriptor is built on every call, including the three calls made from
        // getPropertyDescriptors.
        BeanDescriptor bd = new BeanDescriptor(LogWorkflow.class);
        bd.setDisplayName("<html><font color='green'><center>Log Workflow Info");
        return bd;
    }

}
