/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api.ebr;

public interface I_ThinExtByRefPartString extends I_ThinExtByRefPart {
    String getStringValue();

    void setStringValue(String value);
}
