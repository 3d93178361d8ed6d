/*
 * Wraps one static Jackson ObjectMapper, configured once when the class loads, for the server
 * JSON. objectOrThrow reads text into the given class and lets the IOException out to the caller.
 * string writes an object and turns a write failure into null.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Shared Jackson mapper for the server JSON.
 * Getters are not used: JSON is written from the annotated fields only, so a wrapper's field and
 * its getter of another type (getRequest) give one key. Setters are used when reading, so "erro"
 * goes through ServerResponse.setInternalError.
 */
public class JacksonMapper {

    /**
     * Unknown keys in a reply are skipped instead of failing the read, so a response class only
     * needs to declare the keys it uses.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Maps the text into a classOfT, throwing when it can't.
     */
    public static <T> T objectOrThrow(String text, Class<T> classOfT) throws IOException {
        return mapper.readValue(text, classOfT);
    }

    /**
     * JSON text of the object, or null when it can't be written.
     */
    public static String string(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // Callers must handle null here, since the failure itself is only printed to standard
            // error.
            return null;
        }
    }
}
