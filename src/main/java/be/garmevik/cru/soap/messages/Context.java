/*
 * Request-context object that ksoap2 serializes into the context element of each SEQR request. It
 * implements KvmSerializable by mapping indexes 0 to 6 onto fields. getPropertyCount, getProperty,
 * setProperty and getPropertyInfo must agree on that order and on the names, so adding a field
 * means changing all four. Defaults come from the field initializers, and the constructor
 * overrides only clientId.
 */
package be.garmevik.cru.soap.messages;

import java.util.Hashtable;

import lombok.Data;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@Data
public class Context implements KvmSerializable {

    private String channel = "WS";
    private String clientComment = "";
    private String clientId = "CRU";
    private String clientReference = "1";
    private String clientRequestTimeout = "0";
    /**
     * Each Context gets its own InitiatorPrincipalId instance.
     */
    private InitiatorPrincipalId initiatorPrincipalId = new InitiatorPrincipalId();
    private String password = "YOUR_SEQR_PASSWORD";

    public Context(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Returns null for any index outside 0 to 6.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return channel;
            case 1:
                return clientComment;
            case 2:
                return clientId;
            case 3:
                return clientReference;
            case 4:
                return clientRequestTimeout;
            case 5:
                return initiatorPrincipalId;
            case 6:
                return password;
            default:
                break;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        // ksoap2 walks indexes from 0 to this count minus one, so it must equal the highest case
        // index plus one.
        return 7;
    }

    /**
     * Casts without checking, so a value of the wrong type throws ClassCastException; indexes
     * outside 0 to 6 are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                channel = (String) value;
                break;
            case 1:
                clientComment = (String) value;
                break;
            case 2:
                clientId = (String) value;
                break;
            case 3:
                clientReference = (String) value;
                break;
            case 4:
                clientRequestTimeout = (String) value;
                break;
            case 5:
                initiatorPrincipalId = (InitiatorPrincipalId) value;
                break;
            case 6:
                password = (String) value;
            break;
        }
    }

    /**
     * Supplies the element name and type for each index; index 5 is typed as a generic object
     * rather than a string, and other indexes leave info untouched.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "channel";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "clientComment";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "clientId";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "clientReference";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "clientRequestTimeout";
                break;
            case 5:
                info.type = PropertyInfo.OBJECT_CLASS;
                info.name = "initiatorPrincipalId";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "password";
                break;
        }
    }
}
