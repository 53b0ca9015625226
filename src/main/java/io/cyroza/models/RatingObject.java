/*
 * Declares no fields or methods, so an instance carries no data.
 */
package io.cyroza.models;

public class RatingObject {
}
