/*
 * Checked authentication exception that can carry a retrofit Response; built without one,
 * getResponse returns null.
 */
package be.garmevik.cru.exception;

import retrofit.client.Response;

/**
 * Auth exception
 */
public class AuthException extends Exception {

    private Response response;

    public AuthException(Response response) {
        this.response = response;
    }

    public AuthException() {
    }

    public Response getResponse() {
        return response;
    }
}
