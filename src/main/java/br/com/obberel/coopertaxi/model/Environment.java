/*
 * JSON-only record of an id, a descricao name and detalhes details, with no accessors.
 */
package br.com.obberel.coopertaxi.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Environment {
	@JsonProperty("id")
	private Integer id;
	
	@JsonProperty("descricao")
	private String name;
	
	@JsonProperty("detalhes")
	private String details;
}
