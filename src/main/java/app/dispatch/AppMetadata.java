/*
 * Immutable app id, which ServiceClient fills with the host's package name.
 */
package app.dispatch;

public final class AppMetadata {
   public final String appId;

   public AppMetadata(String appId) {
      this.appId = appId;
   }
}
