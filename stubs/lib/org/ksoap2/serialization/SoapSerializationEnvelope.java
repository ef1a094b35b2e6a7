// Stands for org.ksoap2.serialization.SoapSerializationEnvelope of ksoap2-android, which no
// registry serves: writes bodyOut (a SoapObject) with its KvmSerializable properties as nested
// elements, and reads the reply's first body child into a SoapObject.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private final Hashtable<Object, Object> properties = new Hashtable<>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /**
     * The reply's result: the only property of bodyIn (a document/literal service wraps it in one
     * element, e.g. "return"), null without properties, bodyIn itself when it holds several.
     */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) bodyIn;
        if (body.getPropertyCount() == 0) {
            return null;
        }
        return body.getPropertyCount() == 1 ? body.getProperty(0) : body;
    }

    @Override
    protected void writeBody(XmlSerializer xs) throws IOException {
        SoapObject request = (SoapObject) bodyOut;
        xs.setPrefix("n0", request.getNamespace());
        xs.startTag(request.getNamespace(), request.getName());
        writeProperties(xs, request);
        xs.endTag(request.getNamespace(), request.getName());
    }

    private void writeProperties(XmlSerializer xs, KvmSerializable object) throws IOException {
        for (int i = 0; i < object.getPropertyCount(); i++) {
            PropertyInfo info = new PropertyInfo();
            object.getPropertyInfo(i, properties, info);
            String namespace = info.namespace == null ? "" : info.namespace;
            Object value = object.getProperty(i);
            xs.startTag(namespace, info.name);
            if (value == null) {
                xs.attribute(XSI, "nil", "true");
            } else if (value instanceof KvmSerializable) {
                writeProperties(xs, (KvmSerializable) value);
            } else {
                xs.text(value.toString());
            }
            xs.endTag(namespace, info.name);
        }
    }

    /** A SOAP fault in the reply is thrown as an IOException carrying its content. */
    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        SoapObject first = read(parser, new StringBuilder());
        if (fault) {
            throw new IOException("SOAP fault: " + first);
        }
        bodyIn = first;
    }

    /** Reads the element at the parser into a SoapObject; its own text goes to text. */
    private static SoapObject read(XmlPullParser parser, StringBuilder text) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                StringBuilder childText = new StringBuilder();
                SoapObject child = read(parser, childText);
                object.addProperty(name, child.getPropertyCount() > 0 ? child : childText.toString());
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return object;
    }
}
