/*
 * Immutable tracker settings: the collector URL and a debug flag that systemInfo copies out.
 */
package config;

public final class TrackerConfig {
   public final String endpoint;
   /** Logs each payload. */
   public final boolean debug;

   public TrackerConfig(String endpoint, boolean debug) {
      this.endpoint = endpoint;
      this.debug = debug;
   }
}
