/*
 * Retrofit interface for a customer API: register creates a customer with a POST, and update sends
 * a user to a numeric customer id with a PUT; both block the calling thread.
 */
package be.garmevik.cru.service;

import be.garmevik.cru.model.MMPCSUser;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface IMmpcsService {
    @POST("/api/customers")
    Response register(@Body MMPCSUser user);

    @PUT("/api/customers/{userId}")
    Response update(@Path("userId") int userId, @Body MMPCSUser user);
}
