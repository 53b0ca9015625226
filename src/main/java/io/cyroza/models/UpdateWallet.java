/*
 * Declares no fields or methods, so an instance holds no data.
 */
package io.cyroza.models;

public class UpdateWallet {
}
