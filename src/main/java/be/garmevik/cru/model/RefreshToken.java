/*
 * Holds a refresh token one level down, in a nested data object under the field refresh_token. The
 * String constructor builds that nested object itself, while the other constructor and the setter
 * take one as given.
 */
package be.garmevik.cru.model;

/**
 * Model class for a refresh token.
 */

public class RefreshToken {
    private RefreshTokenData data;

    public RefreshToken(RefreshTokenData data) {
        this.data = data;
    }

    public RefreshToken(String refreshToken) {
        this.data = new RefreshTokenData(refreshToken);
    }

    public RefreshTokenData getData() {
        return data;
    }

    public void setData(RefreshTokenData data) {
        this.data = data;
    }

    /**
     * Refresh token data.
     */
    public static class RefreshTokenData {
        private String refresh_token;

        public RefreshTokenData(String refreshToken) {
            this.refresh_token = refreshToken;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refreshToken) {
            this.refresh_token = refreshToken;
        }
    }
}
