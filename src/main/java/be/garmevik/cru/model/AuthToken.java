package be.garmevik.cru.model;

/**
 * Token pair returned by login and refresh, read by Gson under the field names below and kept
 * as JSON by TokenManager.
 */
public class AuthToken {

    private String access_token;
    private String refresh_token;
    private String user_id;

    public String getAccess_token() {
        return access_token;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * The stored refresh token wrapped as the body of the refresh request.
     */
    public RefreshToken getRefreshToken() {
        return new RefreshToken(refresh_token);
    }
}
