/*
 * Describes PromptForYesOrNo to JavaBeans introspection. The only editable property is the prompt,
 * edited in a text field, and the task appears as a green, centred HTML label.
 */
package au.gov.garvolia.amt.task;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

import org.dwfa.bpa.tasks.editor.JTextFieldEditor;

/**
 * Bean info for the yes/no prompt task
 */

public class PromptForYesOrNoBeanInfo extends SimpleBeanInfo {
    
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // Finds getPrompt and setPrompt on PromptForYesOrNo by naming convention; if either is
            // missing, this throws an IntrospectionException.
            PropertyDescriptor prompt = new PropertyDescriptor(
                    "prompt", PromptForYesOrNo.class);
            // Indicate that a change to this property will generate a
            // property change event.
            prompt.setBound(true);
            prompt.setPropertyEditorClass(JTextFieldEditor.class);
            prompt.setDisplayName("Enter prompt text here:");
            prompt.setShortDescription(
                    "Enter prompt text here:");

            PropertyDescriptor[] rv = {prompt};

            return rv;
        } catch (IntrospectionException e) {
            // Rethrown as an Error because getPropertyDescriptors cannot declare the checked
            // exception.
            throw new Error(e.toString());
        }
    }

    @Override
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor bd = new BeanDescriptor(PromptForYesOrNo.class);
        bd.setDisplayName("<html><font color='green'><center>Yes/No Prompt");
        return bd;
    }
      
}
