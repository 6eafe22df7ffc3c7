/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

public class Position implements I_Position {
    private final I_Path path;
    private final int version;

    public Position(I_Path path, int version) {
        this.path = path;
        this.version = version;
    }

    public I_Path getPath() {
        return path;
    }

    public int getVersion() {
        return version;
    }
}
