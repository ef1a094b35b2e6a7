/*
 * Reads resultCode and resultDescription from a cancelInvoice SOAP reply; Lombok @Data adds
 * accessors, equals and hashCode, and the two checks compare the description with fixed strings.
 */
package be.garmevik.cru.soap.messages;

import lombok.Data;

import org.ksoap2.serialization.SoapObject;

@Data
public class CancelInvoiceResponse {

    private String resultCode;
    private String resultDescription;

    public CancelInvoiceResponse(SoapObject soapObject) {
        this.resultCode = soapObject.getPropertyAsString("resultCode");
        this.resultDescription = soapObject.getPropertyAsString("resultDescription");
    }

    public boolean isAlreadyCancelled() {
        return "INVOICE_ALREADY_CANCELED".equals(resultDescription);
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(resultDescription);
    }
}
