/* Stand-in for the workbench host: a plain in-memory replacement of the host type the plug-in calls. */
package org.dwfa.ace.api;

/** Holds the terminology of this session: the stand-in's in-memory one, made on first use. */
public class LocalVersionedTerminology {
    private static I_TermFactory factory;

    public static synchronized I_TermFactory get() {
        if (factory == null) {
            factory = new MemoryTermFactory();
        }
        return factory;
    }
}
