/*
 * Delivers one result object to the caller; the database test receives null through it.
 */
package channel;

/** The caller's answer channel. */
public interface ReplyCallback {
   void success(Object result);
}
