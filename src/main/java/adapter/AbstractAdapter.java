/*
 * Three abstract queries an adapter answers: readiness, whether it is static, and item count.
 */
package adapter;

public abstract class AbstractAdapter {
   public abstract boolean isReady();

   public abstract boolean isStatic();

   public abstract int getCount();
}
