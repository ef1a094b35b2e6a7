package be.garmevik.cru.model;

/**
 * Request body for a login, nesting the credentials under data.
 */
public class LoginInfo {

    private LoginInfoData data;

    public LoginInfo(LoginInfoData data) {
        this.data = data;
    }

    /**
     * Login credentials: the customer identifier (the email address) and the web password.
     */
    public static class LoginInfoData {
        private String customeridentifier;
        private String webpass;

        public LoginInfoData(String customeridentifier, String webpass) {
            this.customeridentifier = customeridentifier;
            this.webpass = webpass;
        }
    }
}
