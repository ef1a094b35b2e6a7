package be.garmevik.cru.testing;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * The JVM's SAX parsers, namespace-aware as Android's are: Android reports each element's local name, the JVM's
 * default factory leaves it empty, and androidsvg (SvgImageView's icons) reads elements by local name. Named by
 * -Djavax.xml.parsers.SAXParserFactory in app/pom.xml, because the app runs on the JVM under Robolectric.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {

    private final SAXParserFactory mDelegate = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        mDelegate.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return mDelegate.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        mDelegate.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return mDelegate.getFeature(name);
    }
}
