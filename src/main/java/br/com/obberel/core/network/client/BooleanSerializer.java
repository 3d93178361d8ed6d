/*
 * Writes a Boolean as the JSON string "S" for true or "N" for false, the format
 * BooleanDeserializer reads back, so values round-trip.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class BooleanSerializer extends JsonSerializer<Boolean> {

    @Override
    public void serialize(Boolean value, JsonGenerator jgen,
                          SerializerProvider provider) throws IOException {
        jgen.writeString(value ? "S" : "N");

    }
}
