/*
 * Builds an invoice request for ksoap2 serialization. Either constructor stamps the current time
 * as an ISO 8601 issue date, and the two-argument constructor also sets the total amount and
 * cashier. Rows are appended through addInvoiceRow. Ten fields are exposed by index 0 to 9, and
 * getProperty, setProperty and getPropertyInfo share that numbering, with the nested rows at 5 and
 * the total at 6.
 */
package be.garmevik.cru.soap.messages;

import com.obravia.android.core.util.ISO8601;

import java.util.Calendar;
import java.util.Hashtable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class Invoice implements KvmSerializable {

    private String paymentMode = IMMEDIATE_DEBIT;
    private String acknowledgmentMode = NO_ACKNOWLEDGMENT;
    private String issueDate = "";
    private String title = "CRU payment";
    private String clientInvoiceId = "1";
    /**
     * Starts empty; addInvoiceRow appends to this vector, which ksoap2 then writes as one nested
     * element per row.
     */
    private InvoiceRows invoiceRows = new InvoiceRows();
    /**
     * The two-argument constructor replaces this; the no-argument constructor keeps a default
     * TotalAmount.
     */
    private TotalAmount totalAmount = new TotalAmount();
    private String cashierId = "CRU";
    private String backURL = "";
    private String notificationUrl = "http://www.vendor.example";

    private static final String IMMEDIATE_DEBIT = "IMMEDIATE_DEBIT";
    private static final String NO_ACKNOWLEDGMENT = "NO_ACKNOWLEDGMENT";

    public Invoice() {
        // The time is taken once, at construction, so an invoice built now and sent later carries
        // its creation time.
        issueDate = ISO8601.fromCalendar(Calendar.getInstance());
    }

    public Invoice(String cashierId, String amount) {
        // Calling this() first sets issueDate; the amount and cashier then override the defaults.
        this();
        totalAmount = new TotalAmount(amount);
        this.cashierId = cashierId;
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return paymentMode;
            case 1:
                return acknowledgmentMode;
            case 2:
                return issueDate;
            case 3:
                return title;
            case 4:
                return clientInvoiceId;
            case 5:
                return invoiceRows;
            case 6:
                return totalAmount;
            case 7:
                return cashierId;
            case 8:
                return backURL;
            case 9:
                return notificationUrl;
        }
        // Any index outside 0 to 9 returns null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of cases in the three switches, since ksoap2 reads indexes 0 to
        // count minus one.
        return 10;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                paymentMode = (String) value;
                break;
            case 1:
                acknowledgmentMode = (String) value;
                break;
            case 2:
                issueDate = (String) value;
                break;
            case 3:
                title = (String) value;
                break;
            case 4:
                clientInvoiceId = (String) value;
                break;
            case 5:
                // The casts throw ClassCastException when a value has another type, for example a
                // plain String at index 5 or 6.
                invoiceRows = (InvoiceRows) value;
                break;
            case 6:
                totalAmount = (TotalAmount) value;
                break;
            case 7:
                cashierId = (String) value;
                break;
            case 8:
                backURL = (String) value;
                break;
            case 9:
                notificationUrl = (String) value;
                break;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        // String is the default here; only the cases for indexes 5 and 6 override the type.
        info.type = PropertyInfo.STRING_CLASS;
        switch (index) {
            case 0:
                info.name = "paymentMode";
                break;
            case 1:
                info.name = "acknowledgmentMode";
                break;
            case 2:
                info.name = "issueDate";
                break;
            case 3:
                info.name = "title";
                break;
            case 4:
                info.name = "clientInvoiceId";
                break;
            case 5:
                // Declared as the InvoiceRows class, so the rows serialize through InvoiceRows'
                // own indexed properties.
                info.type = new InvoiceRows().getClass();
                info.name = "invoiceRows";
                break;
            case 6:
                info.type = PropertyInfo.OBJECT_CLASS;
                info.name = "totalAmount";
                break;
            case 7:
                info.name = "cashierId";
                break;
            case 8:
                info.name = "backURL";
                break;
            case 9:
                info.name = "notificationUrl";
                break;
        }
    }

    public void addInvoiceRow(InvoiceRow invoiceRow) {
        // Delegates to Vector.add, so rows keep insertion order and duplicates are allowed.
        this.invoiceRows.add(invoiceRow);
    }

}
