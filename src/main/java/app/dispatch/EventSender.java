/*
 * Only holds an EventProcessor; it adds no behaviour of its own.
 */
package app.dispatch;

public final class EventSender {
   public final EventProcessor processor;

   public EventSender(EventProcessor processor) {
      this.processor = processor;
   }
}
