/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** A view that holds one term component, e.g. the source of a drag. */
public interface I_ContainTermComponent {
    I_AmTermComponent getTermComponent();

    void setTermComponent(I_AmTermComponent termComponent);

    I_ConfigAceFrame getConfig();
}
