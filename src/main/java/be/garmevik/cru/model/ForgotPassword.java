/*
 * Request body holding one email address inside a nested data object; the convenience constructor
 * takes a username and stores it as that email.
 */
package be.garmevik.cru.model;

public class ForgotPassword {

    private ForgotPasswordData data;

    public ForgotPassword(ForgotPasswordData data) {
        this.data = data;
    }

    public ForgotPassword(String username) {
        this.data = new ForgotPasswordData(username);
    }

    public ForgotPasswordData getData() {
        return data;
    }

    public void setData(ForgotPasswordData data) {
        this.data = data;
    }

    public static class ForgotPasswordData {
        private String email;

        /**
         * The username passed in becomes the email field unchanged.
         */
        public ForgotPasswordData(String username) {
            this.email = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
