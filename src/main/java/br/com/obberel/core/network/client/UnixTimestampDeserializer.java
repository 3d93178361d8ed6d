/*
 * Reads a JSON value's text as a count of milliseconds since the epoch, so "1000" becomes one
 * second past it. Text that is not a whole number throws NumberFormatException.
 */
package br.com.obberel.core.network.client;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Date;

public class UnixTimestampDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException {
        String date = jp.getText().trim();
        return new Date(Long.valueOf(date));
    }
}
