/*
 * Wraps a payment-status SOAP reply. The constructor copies four string properties out of the
 * SoapObject, and issued, canceled and paid compare the stored status against fixed values.
 */
package be.garmevik.cru.soap.messages;

import lombok.Data;

import org.ksoap2.serialization.SoapObject;

@Data
public class PaymentStatusResponse {

    public PaymentStatusResponse(SoapObject soapObject) {
        super();

        resultCode = soapObject.getPropertyAsString("resultCode");
        resultDescription = soapObject.getPropertyAsString("resultDescription");

        status = soapObject.getPropertyAsString("status");
        version = soapObject.getPropertyAsString("version");
    }

    private String resultCode;
    private String resultDescription;
    private String status;
    private String version;

    /**
     * Putting the constant first makes a null status give false. At most one of these three checks
     * can be true.
     */
    public boolean issued() {
        return "ISSUED".equals(status);
    }

    public boolean canceled() {
        return "CANCELED".equals(status);
    }

    public boolean paid() {
        return "PAID".equals(status);
    }
}
