/*
 * Reads a map that arrives wrapped in a JSON array: the first element becomes the HashMap and any
 * further elements are skipped. For [{"a":1},{"b":2}] the result is {a=1}.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.HashMap;

public class HashMapAsArrayDeserializer extends JsonDeserializer<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        HashMap<String,Object> result = null;
        // Any other starting token, such as a bare object, returns null without consuming input.
        if (jp.getCurrentToken() == JsonToken.START_ARRAY) { // If current element is [
            jp.nextToken();
            // The untyped HashMap deserializer turns nested values into maps, lists, strings and
            // numbers.
            JsonDeserializer<Object> deserializer = ctxt.findRootValueDeserializer(ctxt.constructType(HashMap.class));
            result = (HashMap<String,Object>) deserializer.deserialize(jp, ctxt);
            // Steps over the other elements to the closing ], where the enclosing value goes on.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                jp.skipChildren();
            }
        }

        return result;
    }
}
