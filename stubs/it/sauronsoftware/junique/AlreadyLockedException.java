/* Stand-in for the unserved JUnique library (it.sauronsoftware.junique): the lock id is held by
 * another process (or already by this one). */
package it.sauronsoftware.junique;

public class AlreadyLockedException extends Exception {

	private static final long serialVersionUID = 1L;

	public AlreadyLockedException(String id) {
		// Unlike JUnique's, no getID() returns the id.
		super("Lock already held: " + id);
	}
}
