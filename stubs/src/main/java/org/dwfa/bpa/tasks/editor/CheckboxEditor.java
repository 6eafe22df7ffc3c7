/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.bpa.tasks.editor;

import java.beans.PropertyEditorSupport;

/** Edits a boolean bean property from "true" or "false". */
public class CheckboxEditor extends PropertyEditorSupport {
    @Override
    public void setAsText(String text) {
        setValue(Boolean.valueOf(text.trim()));
    }
}
