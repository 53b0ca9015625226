/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package io.cyroza.models;

public class LabTestResponse {
	}
