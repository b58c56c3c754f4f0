// Stand-in for the server's property manager, which can't be had here: reads Java system properties.
package com.teradyne.ds.properties;

public class PropertyManager {
    private PropertyManager() {
    }

    /**
     * The named system property as an int, or defaultValue when it is absent or not a number.
     */
    public static int getIntProperty(String name, int defaultValue) {
        return Integer.getInteger(name, defaultValue);
    }
}
