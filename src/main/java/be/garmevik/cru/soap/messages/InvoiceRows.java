/*
 * Keeps invoice rows in a Vector and lets ksoap2 treat each element as one property, so the
 * property count grows with the list. Every element is described with the same name and the
 * InvoiceRow class.
 */
package be.garmevik.cru.soap.messages;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class InvoiceRows extends Vector<InvoiceRow> implements KvmSerializable {

    public InvoiceRows() {
    }

    public Object getProperty(int index) {
        // Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to size minus
        // one.
        return this.get(index);
    }

    public int getPropertyCount() {
        return this.size();
    }

    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        info.name = "invoiceRow";
        info.type = new InvoiceRow().getClass();
    }

    /**
     * The index is ignored: each call reads the named fields of a SoapObject into a new InvoiceRow
     * and appends it, so repeated calls add rows rather than replace them.
     */
    public void setProperty(int index, Object value) {
        SoapObject property = new SoapObject();
        property = (SoapObject) value;
        InvoiceRow newInvoiceZbogom = new InvoiceRow();
        newInvoiceZbogom.setProperty(0, property.getProperty("itemDescription"));
        newInvoiceZbogom.setProperty(1, property.getProperty("itemEAN"));
        newInvoiceZbogom.setProperty(2, property.getProperty("itemQuantity"));
        newInvoiceZbogom.setProperty(3, property.getProperty("itemSKU"));
        newInvoiceZbogom.setProperty(4, property.getProperty("itemTaxRate"));
        newInvoiceZbogom.setProperty(5, property.getProperty("itemTotalAmount"));
        this.add(newInvoiceZbogom);
    }

}
