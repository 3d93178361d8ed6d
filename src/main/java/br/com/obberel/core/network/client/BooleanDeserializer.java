/*
 * Reads a JSON text value as a Boolean: "S" in any case and with surrounding spaces, such as " s
 * ", gives true, and every other text, such as "N", gives false.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class BooleanDeserializer extends JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {

        return jp.getText().trim().equalsIgnoreCase("S");
    }
}
