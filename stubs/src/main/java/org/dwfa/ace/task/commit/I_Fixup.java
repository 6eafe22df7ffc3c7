/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.task.commit;

/** A fix offered with a failed data constraint. */
public interface I_Fixup {
    void fix() throws Exception;
}
