/*
 * Declares a JSON mapping contract: reading an object from a stream, file or string, reading a
 * generically typed value through a reflection Type, and writing an object to a stream, file or
 * string.
 */
package org.devio.takephoto.jasonparse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

public abstract class JSONSupport {
    public abstract <T> T readValue(InputStream istream, Class<? extends T> klass) throws IOException;
    public abstract <T> T readValue(String content, Class<? extends T> klass);
    public abstract <T> T readValue(File fin, Class<? extends T> klass) throws IOException;
    public abstract <T> T readListValue(String content, Type klass);
    public abstract <T> void writeValue(OutputStream ostream, T instance) throws IOException;
    public abstract <T> void writeValue(File fout, T instance) throws IOException;
    public abstract <T> String writeValue(T instance);

}
