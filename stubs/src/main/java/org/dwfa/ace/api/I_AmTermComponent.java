/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** Any component of the terminology that can be shown or dragged. */
public interface I_AmTermComponent {
}
