/*
 * Checked exception that carries a SOAP result code alongside the readable message.
 */
package be.garmevik.cru.soap.messages;

import lombok.Data;

@Data
public class SoapException extends Exception {

    public SoapException(final String code, final String message) {
        super(message);
        this.code = code;
    }

    private String code;

}
