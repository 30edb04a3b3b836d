/*
 * Singleton around one simple-xml Persister that all callers share.
 */
package com.v2.nhe.common.utils;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import java.io.Writer;

/**
 * Reads and writes the camera setting beans as XML with simple-xml. Reading is not strict, so
 * elements the beans do not map are skipped.
 */
public class XmlUtils {

    private static final XmlUtils INSTANCE = new XmlUtils();

    private final Serializer serializer = new Persister();

    private XmlUtils() {
    }

    public static XmlUtils getInstance() {
        return INSTANCE;
    }

    public <T> T deserialize(Class<T> type, String xml) throws Exception {
        // The false argument turns off strict mode, and parse or mapping errors come out as
        // Exception.
        return serializer.read(type, xml, false);
    }

    public void serialize(Object source, Writer out) throws Exception {
        // The caller supplies out and keeps ownership of it.
        serializer.write(source, out);
    }
}
