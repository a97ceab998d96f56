/*
 * Implements the JSON contract with one Gson instance that every method shares. The stream and
 * file overloads wrap bytes as UTF-8 and close the stream they are given, and the file overloads
 * only open a stream and delegate to them. The string overloads pass straight to Gson.
 */
package org.devio.takephoto.jasonparse;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;

public class JSONSupportImpl extends JSONSupport {

    private final Gson mGson;

    public JSONSupportImpl() {
        mGson = new Gson();
    }

    /**
     * Takes a reflection Type rather than a Class so that a generic target, such as a List of some
     * element type, keeps its element type during parsing.
     */
    @Override
    public <T> T readListValue(String content, Type klass) {
        return mGson.fromJson(content, klass);
    }

    @Override
    public <T> T readValue(InputStream istream, Class<? extends T> klass) throws IOException {
        JsonReader reader = new JsonReader(new InputStreamReader(istream, "UTF-8"));
        try {
            // Lenient mode lets the reader accept JSON that strict parsing would reject.
            reader.setLenient(true);
            return mGson.fromJson(reader, klass);
        } finally {
            // Closing the reader also closes the caller's stream, whether parsing returned or
            // threw.
            reader.close();
        }
    }

    @Override
    public <T> T readValue(File fin, Class<? extends T> klass) throws IOException {
        return readValue(new FileInputStream(fin), klass);
    }

    @Override
    public <T> T readValue(String content, Class<? extends T> klass) {
        return mGson.fromJson(content, klass);
    }

    @Override
    public <T> void writeValue(OutputStream ostream, T instance) throws IOException {
        JsonWriter writer = new JsonWriter(new OutputStreamWriter(ostream, "UTF-8"));
        try {
            // Serializes by the instance's runtime class, so subclass fields are written; a null
            // instance throws NullPointerException here, and the catch below handles it.
            mGson.toJson(instance, instance.getClass(), writer);
            writer.flush();
        } catch (IOException | RuntimeException e) {
            // On failure the underlying stream is closed directly and the exception is rethrown;
            // on success writer.close() below closes it instead.
            ostream.close();
            throw e;
        }
        writer.close();
    }

    @Override
    public <T> void writeValue(File fout, T instance) throws IOException {
        writeValue(new FileOutputStream(fout), instance);
    }

    @Override
    public <T> String writeValue(T instance) {
        return mGson.toJson(instance);
    }
}
