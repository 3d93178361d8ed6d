/*
 * JSON-only id and descricao name, kept in protected fields with no accessors.
 */
package br.com.obberel.coopertaxi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Service {
	@JsonProperty("id")
	protected Integer id;

	@JsonProperty("descricao")
	protected String name;
}
