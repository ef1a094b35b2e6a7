package be.garmevik.cru.soap;

import be.garmevik.cru.soap.messages.Context;
import be.garmevik.cru.soap.messages.InvoiceResponse;
import be.garmevik.cru.soap.messages.PaymentStatusResponse;
import be.garmevik.cru.soap.messages.TotalAmount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.seqr.SeqrServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The ksoap2 calls SEQRService makes, against the SEQR stand-in. SEQRService itself is still out
 * of the build (CartItem, Invoice's ISO8601, the seqr strings).
 */
@RunWith(RobolectricTestRunner.class)
public class SeqrSoapTest {

    private static final String NAMESPACE = "http://external.interfaces.ers.seamless.com/";

    private SeqrServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new SeqrServer(0);
        server.start();
        base = "http://127.0.0.1:" + server.getPort() + "/seqr";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void invoiceIsSentAndItsStatusPolled() throws Exception {
        SoapObject invoice = new SoapObject(NAMESPACE, "invoice")
                .addProperty("title", "CRU payment")
                .addProperty("totalAmount", new TotalAmount("12.5"));
        SoapObject send = new SoapObject(NAMESPACE, "sendInvoice")
                .addProperty("context", new Context("CRU"))
                .addProperty("invoice", invoice);
        InvoiceResponse sent = new InvoiceResponse(call("sendInvoice", send));
        assertEquals("0", sent.getResultCode());
        assertTrue(sent.getInvoiceQRCode().startsWith("HTTP"));
        assertEquals("12.5", server.getAmount(sent.getInvoiceReference()));

        assertEquals("ISSUED", status(sent.getInvoiceReference()).getStatus());
        server.setStatus(sent.getInvoiceReference(), SeqrServer.PAID);
        assertTrue(status(sent.getInvoiceReference()).paid());
    }

    private PaymentStatusResponse status(String reference) throws Exception {
        SoapObject request = new SoapObject(NAMESPACE, "getPaymentStatus")
                .addProperty("context", new Context("CRU"))
                .addProperty("invoiceReference", reference)
                .addProperty("invoiceVersion", "0");
        return new PaymentStatusResponse(call("getPaymentStatus", request));
    }

    /** As SEQRService.call with the envelope its operations build. */
    private SoapObject call(String operation, SoapObject request) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(base + "?wsdl").call(base + "/" + operation, envelope,
                Collections.singletonList(new HeaderProperty("Connection", "close")));
        return (SoapObject) envelope.getResponse();
    }
}
