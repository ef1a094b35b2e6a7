/*
 * Checked exception that keeps its error text in its own field; the text is not passed to
 * Exception, so getMessage stays null.
 */
package be.garmevik.cru.exception;

/**
 * Registration Exception
 */
public class RegistrationException extends Exception {

    private String mRegistrationError;

    public RegistrationException(String errmsg) {
        this.mRegistrationError = errmsg;
    }

    public String getRegistrationError(){
        return this.mRegistrationError;
    }

}
