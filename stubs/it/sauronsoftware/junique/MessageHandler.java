/* Stand-in for the unserved JUnique library (it.sauronsoftware.junique): answers the messages other
 * processes send to the lock holder. */
package it.sauronsoftware.junique;

public interface MessageHandler {

	/** Returns the reply sent back to the sender, or null for none. */
	String handle(String message);
}
