/*
 * Holds three string fields with fixed defaults and exposes them to ksoap2 by position: 0 is id, 1
 * is type and 2 is userId. getProperty, setProperty and getPropertyInfo share this numbering, so
 * their switches must stay aligned. Lombok's @Data adds accessors, equals, hashCode and toString.
 */
package be.garmevik.cru.soap.messages;

import java.util.Hashtable;

import lombok.Data;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

@Data
public class InitiatorPrincipalId implements KvmSerializable {

	private String id = "demo_terminal";
	private String type = TERMINALID;
	private String userId = "9900";

	private static final String TERMINALID = "TERMINALID";

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return id;
		case 1:
			return type;
		case 2:
			return userId;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			id = (String) value;
			break;
		case 1:
			type = (String) value;
			break;
		case 2:
			userId = (String) value;
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		// Every index is declared a string; an index outside 0 to 2 keeps this type but leaves the
		// name unset.
		info.type = PropertyInfo.STRING_CLASS;
		switch (index) {
		case 0:
			info.name = "id";
			break;
		case 1:
			info.name = "type";
			break;
		case 2:
			info.name = "userId";
			break;
		}
	}

}
