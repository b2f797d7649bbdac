/*
 * Stand-in for Sinytra Connector's ConnectorMod: reads a resource from the jar (or classes folder)
 * that holds the given class.
 */
package org.sinytra.connector.mod;

import java.io.InputStream;

public final class ConnectorMod {
    private ConnectorMod() {
    }

    /** A path starting with '/' is taken from the root, as Class.getResourceAsStream does. */
    public static InputStream getModResourceAsStream(Class<?> clazz, String path) {
        return clazz.getResourceAsStream(path);
    }
}
