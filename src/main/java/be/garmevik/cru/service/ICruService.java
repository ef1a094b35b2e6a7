/*
 * Declares the backend's REST endpoints for Retrofit: authentication, establishments with their
 * spaces and cards, users, search, crafts, craftsmen, products and favourites. Methods returning
 * Response or a model type run synchronously on the calling thread. Methods taking a Callback run
 * asynchronously and report through the callback, and the Observable variant makes its request
 * when subscribed. Paged listings pass the page number as the query parameter p.
 */
package be.garmevik.cru.service;

import android.support.annotation.NonNull;

import be.garmevik.cru.data.models.Craft;
import be.garmevik.cru.model.ForgotPassword;
import be.garmevik.cru.model.LoginInfo;
import be.garmevik.cru.model.ProductMeta;
import be.garmevik.cru.model.RefreshToken;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

public interface ICruService {

    @POST("/auth/user")
    Response login(@Body LoginInfo loginInfo);

    @POST("/auth/refresh")
    Response refresh(@Body RefreshToken token);

    @POST("/auth/forgot-password")
    Response retrievePassword(@Body ForgotPassword email);

    @GET("/establishments")
    Response getEstablishments(@Query("p") int page);

    @GET("/establishments/{establishmentId}")
    Response getSpacesForEstablishment(@Path("establishmentId") int establishmentId);

    @GET("/establishments/{establishmentId}/spaces/{spaceId}/cards")
    Response getCardForSpace(@Path("establishmentId") int establishmentId, @Path("spaceId") int spaceId, @Query("p") int page);

    @GET("/users/{userId}")
    Response getUser(@Path("userId") String userId);

    @GET("/users/{userId}/spaces")
    Response getSpacesForUser(@Path("userId") int userId, @Query("p") int page);

    @GET("/users/{userId}/spaces/{spaceId}/cards")
    Response getCardsForUser(@Path("userId") int userId, @Path("spaceId") int spaceId, @Query("p") int page);

    @GET("/search/{term}")
    Response getCardsForSearchTerm(@Path("term") String term, @Query("p") int page);

    /**
     * Same path as getCraftsForSparky, but asynchronous with the body converted to a List of Craft
     * and no page parameter.
     */
    @GET("/crafts")
    void getCrafts(Callback<List<Craft>> callback);

    @GET("/crafts")
    Response getCraftsForSparky(@Query("p") int page);

    @GET("/craftsmen")
    Response getCraftsMenForSparky(@Query("p") int page);

    @GET("/products")
    Response getProductsForSparky(@Query("p") int page);

    /**
     * Adding and removing a favourite share one path, with the type and id as path segments; PUT
     * adds and DELETE removes.
     */
    @PUT("/favourite/{type}/{typeId}")
    void addFavorite(@Path("type") @NonNull String type, @Path("typeId") @NonNull String typeId, Callback<Response> callback);

    @DELETE("/favourite/{type}/{typeId}")
    void removeFavorite(@Path("type") @NonNull String type, @Path("typeId") @NonNull String typeId, Callback<Response> callback);

    /**
     * Both product methods hit the same path: this one yields the raw Response lazily, while
     * getProductSync blocks and converts the body to ProductMeta.
     */
    @GET("/products/{sku}")
    Observable<Response> getProduct(@Path("sku") String sku);

    @GET("/products/{sku}")
    ProductMeta getProductSync(@Path("sku") String sku);
}
