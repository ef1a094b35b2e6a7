package be.garmevik.cru.soap.messages;

import java.io.Serializable;

import lombok.Data;

import org.ksoap2.serialization.SoapObject;

/**
 * This class parses the response after you have made an invoice.
 * When no resultCode 0 is returned only the resultCode and resultDescription parameters are filled.
 */
@Data
public class InvoiceResponse implements Serializable {

    /** 
     * The resultCode returned
     * 0 = Operation successful
     */
    private String resultCode;
    /**
     * Result description: descriptive text of the resultCode
     */
    private String resultDescription;

    /**
     * The Invoice QR Code
     */
    private String invoiceQRCode;
    /**
     * The reference of the Invoice created
     */
    private String invoiceReference;

    /**
     * This constructor uses a SoapObject (created from the KSoap SOAP library) to parse the properties
     * @param invoiceResponse
     */
    public InvoiceResponse(SoapObject invoiceResponse) {
        resultCode = invoiceResponse.getPropertyAsString("resultCode");
        resultDescription = invoiceResponse.getPropertyAsString("resultDescription");
        // Only a resultCode of exactly "0" counts as success. For any other code, or none,
        // invoiceQRCode and invoiceReference stay null. Comparing from the literal side avoids a
        // NullPointerException when resultCode is null.
        if ("0".equals(resultCode)) {
            invoiceQRCode = invoiceResponse.getPropertyAsString("invoiceQRCode");
            invoiceReference = invoiceResponse.getPropertyAsString("invoiceReference");
        }
    }

}
