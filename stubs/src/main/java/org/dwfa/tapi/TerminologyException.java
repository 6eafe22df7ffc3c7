/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.tapi;

public class TerminologyException extends Exception {
    private static final long serialVersionUID = 1L;

    public TerminologyException(String message) {
        super(message);
    }
}
