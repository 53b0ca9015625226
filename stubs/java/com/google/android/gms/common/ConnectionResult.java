/*
 * Part of the Google sign-in stand-in (see com.google.android.gms.auth.api.Auth): the type of a
 * failed connection; the stand-in never fails to connect.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
