/*
 * Base for serializable server models, where unknown JSON fields are ignored during parsing.
 * toString renders the object back to JSON through JacksonMapper, and parse returns null instead
 * of throwing when the text can't be mapped.
 */
package br.com.obberel.core.network.model;

import br.com.obberel.core.network.client.JacksonMapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Base model used to parse server objects
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkModelObject implements Serializable {

    @Override
    public String toString() {
        return JacksonMapper.string(this);
    }

    public static <T> T parse(String text, Class<T> classOfT) {
        try {
            return JacksonMapper.objectOrThrow(text, classOfT);
        } catch (Exception e) {
            return null;
        }
    }

}
