// Stand-in for ksoap2-android (org.ksoap2.serialization.SoapObject): named properties in order.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /**
     * Repeated names overwrite here, while ksoap2 keeps both and getProperty gives the first.
     */
    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name))
            throw new RuntimeException("illegal property: " + name);
        return properties.get(name);
    }
}
