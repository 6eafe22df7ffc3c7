/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.tasks.editor;

import java.beans.PropertyEditorSupport;

/** Edits a String bean property from its text. */
public class JTextFieldEditor extends PropertyEditorSupport {
    @Override
    public void setAsText(String text) {
        setValue(text);
    }
}
