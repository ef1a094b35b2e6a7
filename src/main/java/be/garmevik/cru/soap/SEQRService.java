/*
 * Wraps the SEQR SOAP service with ksoap2 and exposes each operation as an RxJava Observable. The
 * constructor reads the base URL from resources. Each request is sent to the base URL plus ?wsdl,
 * with the base URL plus the operation name as the SOAP action. sendInvoice yields an
 * InvoiceResponse whose reference drives getPaymentStatus polling and cancelInvoice. The work
 * inside Observable.create runs on the subscribing thread at subscription, so callers pick the
 * scheduler. mInvoiceResponse only stores a response for callers through its setter and getter.
 */
package be.garmevik.cru.soap;

import android.content.Context;

import be.garmevik.cru.R;
import be.garmevik.cru.model.CartItem;
import be.garmevik.cru.soap.messages.CancelInvoiceResponse;
import be.garmevik.cru.soap.messages.Invoice;
import be.garmevik.cru.soap.messages.InvoiceResponse;
import be.garmevik.cru.soap.messages.PaymentCancelledException;
import be.garmevik.cru.soap.messages.PaymentStatusResponse;
import be.garmevik.cru.soap.messages.SoapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;

public class SEQRService {

    /**
     * Namespace given to every request's SoapObject.
     */
    private final String NAMESPACE = "http://external.interfaces.ers.seamless.com/";
    private String URL = "";
    private String BASE_URL;
    private Context mContext;
    private InvoiceResponse mInvoiceResponse;


    public SEQRService(Context context) {
        this.mContext = context;

        BASE_URL = mContext.getString(R.string.seqr_base_url);
        // Transport endpoint shared by every request.
        URL = BASE_URL+"?wsdl";
    }

    public Observable<InvoiceResponse> sendInvoice(final String total, final List<CartItem> items) {
        final String SOAP_ACTION = BASE_URL+"/sendInvoice";

        return Observable.create(new Observable.OnSubscribe<InvoiceResponse>() {
            @Override
            public void call(Subscriber<? super InvoiceResponse> subscriber) {
                try {
                    SoapObject request = new SoapObject(NAMESPACE, "sendInvoice");

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                    // A fresh Context message carrying the client id from resources is built for
                    // each request, as is the Invoice with the total.
                    be.garmevik.cru.soap.messages.Context context = new be.garmevik.cru.soap.messages.Context(mContext.getString(R.string.seqr_client_id));

                    request.addProperty("context", context);

                    Invoice invoice = new Invoice(mContext.getString(R.string.seqr_client_id), total);

                    request.addProperty("invoice", invoice);

                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                    // Blocks until the reply arrives; afterwards envelope.getResponse holds the
                    // body, which is cast to SoapObject.
                    SEQRService.call(SOAP_ACTION, androidHttpTransport, envelope);



                    InvoiceResponse invoiceResponse = new InvoiceResponse((SoapObject) envelope.getResponse());

                    // Result code "0" means success and the response is emitted; any other code
                    // becomes a SoapException carrying the code and description.
                    if("0".equals(invoiceResponse.getResultCode()))
                        subscriber.onNext(invoiceResponse);
                    else
                        subscriber.onError(new SoapException(invoiceResponse.getResultCode(), invoiceResponse.getResultDescription()));

                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Polls the invoice status every two seconds, always sending invoice version "0", with no
     * limit on the number of polls.
     */
    public Observable<PaymentStatusResponse> getPaymentStatus(final InvoiceResponse invoiceResponse) {
        final String SOAP_ACTION = BASE_URL+"/getPaymentStatus";

        return Observable.create(new Observable.OnSubscribe<PaymentStatusResponse>() {
            @Override
            public void call(Subscriber<? super PaymentStatusResponse> subscriber) {

                boolean running = true;
                try {
                    while (running) {

                        // The sleep comes before each request, so the first status arrives at
                        // least two seconds after subscribing; an interrupt raises
                        // InterruptedException, which goes to onError.
                        Thread.sleep(2000);
                        SoapObject request = new SoapObject(NAMESPACE, "getPaymentStatus");

                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                        be.garmevik.cru.soap.messages.Context context = new be.garmevik.cru.soap.messages.Context(mContext.getString(R.string.seqr_client_id));

                        request.addProperty("context", context);
                        request.addProperty("invoiceReference", invoiceResponse.getInvoiceReference());
                        request.addProperty("invoiceVersion", "0");

                        envelope.setOutputSoapObject(request);
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                        SEQRService.call(SOAP_ACTION, androidHttpTransport, envelope);

                        PaymentStatusResponse paymentStatusResponse = new PaymentStatusResponse((SoapObject) envelope.getResponse());

                        // An issued status is emitted on every poll, so three issued polls
                        // followed by a paid one produce four emissions.
                        if(paymentStatusResponse.issued())
                            subscriber.onNext(paymentStatusResponse);
                        if (paymentStatusResponse.paid()) {
                            subscriber.onNext(paymentStatusResponse);
                            running = false;
                        }

                        // Cancellation ends the loop with PaymentCancelledException; any other
                        // status simply keeps polling.
                        if (paymentStatusResponse.canceled()) {
                            subscriber.onError(new PaymentCancelledException());
                            running = false;
                        }
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Shared by all three operations; the Connection: close header makes each SOAP call use its
     * own connection instead of reusing a kept-alive one.
     */
    public static void call(String action, HttpTransportSE transportSE, SoapSerializationEnvelope envelope) throws XmlPullParserException, IOException {
        List<HeaderProperty> headerList = new ArrayList<>();
        headerList.add(new HeaderProperty("Connection", "close"));

        transportSE.call(action, envelope, headerList);
    }


    /**
     * Emits the reply whatever its result; callers check isSuccess or isAlreadyCancelled.
     */
    public Observable<CancelInvoiceResponse> cancelInvoice(final InvoiceResponse invoiceResponse) {

        final String SOAP_ACTION = BASE_URL+"/cancelInvoice";

        return Observable.create(new Observable.OnSubscribe<CancelInvoiceResponse>() {
            @Override
            public void call(Subscriber<? super CancelInvoiceResponse> subscriber) {
                try {
                    SoapObject request = new SoapObject(NAMESPACE, "cancelInvoice");

                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

                    be.garmevik.cru.soap.messages.Context context = new be.garmevik.cru.soap.messages.Context(mContext.getString(R.string.seqr_client_id));

                    request.addProperty("context", context);
                    request.addProperty("invoiceReference", invoiceResponse.getInvoiceReference());

                    envelope.setOutputSoapObject(request);
                    HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);

                    SEQRService.call(SOAP_ACTION, androidHttpTransport, envelope);

                    CancelInvoiceResponse cancelInvoiceResponse = new CancelInvoiceResponse((SoapObject) envelope.getResponse());

                    subscriber.onNext(cancelInvoiceResponse);

                    subscriber.onCompleted();

                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    public void setInvoiceResponse(InvoiceResponse invoiceResponse) {
        this.mInvoiceResponse = invoiceResponse;
    }

    public InvoiceResponse getInvoiceResponse() {
        return mInvoiceResponse;
    }
}
