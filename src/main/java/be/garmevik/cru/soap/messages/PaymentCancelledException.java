/*
 * Carries no message or cause; as a Throwable, callers must declare it.
 */
package be.garmevik.cru.soap.messages;

@SuppressWarnings("serial")
public class PaymentCancelledException extends Throwable {
}
