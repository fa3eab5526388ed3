// Stand-in for Google Play services' ApiException (a sign-in service, not rebuilt): its message is the status
// code, 4 for sign-in required and 12501 for a sign-in the user backed out of.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}
