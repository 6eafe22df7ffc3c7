/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.tapi;

public class TerminologyRuntimeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TerminologyRuntimeException(Throwable cause) {
        super(cause);
    }
}
