/*
 * A plain stand-in for the SEQR payment service: the SOAP 1.1 operations the app's SEQRService
 * calls (sendInvoice, getPaymentStatus, cancelInvoice) on any path of 127.0.0.1:port. The request
 * is read loosely (operation = first element in the Body, values by element name); each reply
 * wraps its values in "return" inside "<operation>Response", as a document/literal service does.
 * Nothing is ever paid here: an invoice stays ISSUED until cancelled, and only test code can mark
 * it PAID or CANCELED through setStatus.
 */
package stubs.seqr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SeqrServer {

    public static final String ISSUED = "ISSUED";
    public static final String PAID = "PAID";
    public static final String CANCELED = "CANCELED";

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final AtomicLong nextReference = new AtomicLong(100001);
    private final Map<String, Invoice> invoices = new ConcurrentHashMap<>();

    private static class Invoice {
        final String amount;
        volatile String status = ISSUED;
        final AtomicLong statusRequests = new AtomicLong();

        Invoice(String amount) {
            this.amount = amount;
        }
    }

    /** Port 0 takes a free port. */
    public SeqrServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** For tests only: what the payer did with an invoice (PAID or CANCELED). */
    public void setStatus(String reference, String status) {
        if (!PAID.equals(status) && !CANCELED.equals(status)) {
            throw new IllegalArgumentException("status " + status);
        }
        invoice(reference).status = status;
    }

    /** For tests only: the totalAmount value sent with an invoice. */
    public String getAmount(String reference) {
        return invoice(reference).amount;
    }

    /** For tests only: how often the status of an invoice was asked. */
    public long getStatusRequests(String reference) {
        return invoice(reference).statusRequests.get();
    }

    private Invoice invoice(String reference) {
        Invoice invoice = invoices.get(reference);
        if (invoice == null) {
            throw new IllegalArgumentException("no invoice " + reference);
        }
        return invoice;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("SOAP requests are posted");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(in);
            Element operation = firstChild((Element) document.getElementsByTagNameNS(ENV, "Body").item(0));
            if (operation == null) {
                throw new IllegalArgumentException("empty SOAP body");
            }
            reply = answer(operation);
        } catch (Exception e) {
            code = 500;
            reply = "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></S:Fault>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>"
                + reply + "</S:Body></S:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(Element operation) {
        String name = operation.getLocalName();
        String reference = text(operation, "invoiceReference");
        Invoice invoice = reference == null ? null : invoices.get(reference);
        switch (name) {
            case "sendInvoice":
                Element total = descendant(operation, "totalAmount");
                String newReference = String.valueOf(nextReference.getAndIncrement());
                invoices.put(newReference, new Invoice(total == null ? null : text(total, "value")));
                return response(operation, "0", "SUCCESS",
                        "invoiceQRCode", "HTTP://SEQR.EXAMPLE/R" + newReference, "invoiceReference", newReference);
            case "getPaymentStatus":
                if (invoice == null) {
                    return response(operation, "1", "INVALID_INVOICE_REFERENCE");
                }
                invoice.statusRequests.incrementAndGet();
                return response(operation, "0", "SUCCESS", "status", invoice.status, "version", "0");
            case "cancelInvoice":
                if (invoice == null) {
                    return response(operation, "1", "INVALID_INVOICE_REFERENCE");
                }
                synchronized (invoice) {
                    if (!ISSUED.equals(invoice.status)) {
                        return response(operation, "1", CANCELED.equals(invoice.status) ? "INVOICE_ALREADY_CANCELED" : "INVOICE_ALREADY_PAID");
                    }
                    invoice.status = CANCELED;
                }
                return response(operation, "0", "SUCCESS");
            default:
                throw new IllegalArgumentException("unknown operation " + name);
        }
    }

    /** name-value pairs after the result code and description. */
    private static String response(Element operation, String resultCode, String resultDescription, String... values) {
        StringBuilder sb = new StringBuilder("<ns2:").append(operation.getLocalName()).append("Response xmlns:ns2=\"")
                .append(escape(String.valueOf(operation.getNamespaceURI()))).append("\"><return>");
        sb.append("<resultCode>").append(resultCode).append("</resultCode>");
        sb.append("<resultDescription>").append(resultDescription).append("</resultDescription>");
        for (int i = 0; i < values.length; i += 2) {
            sb.append('<').append(values[i]).append('>').append(escape(values[i + 1])).append("</").append(values[i]).append('>');
        }
        return sb.append("</return></ns2:").append(operation.getLocalName()).append("Response>").toString();
    }

    private static Element firstChild(Element parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    /** The first element of that local name below parent, at any depth. */
    private static Element descendant(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String localName) {
        Element element = descendant(parent, localName);
        return element == null ? null : element.getTextContent().trim();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        SeqrServer server = new SeqrServer(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
        server.start();
        System.out.println("SEQR stand-in on http://127.0.0.1:" + server.getPort() + "/seqr");
    }
}
