/*
 * Remote operations the client calls once a service is connected; each may throw RemoteException,
 * which EventProcessor and ServiceCallTask catch and log instead of rethrowing.
 */
package app.dispatch;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

/** The measurement service that the client talks to once connected. */
public interface MeasurementService {
   byte[] bundleEvent(EventParcel event, String appId) throws RemoteException;

   List<String> getTriggerUris(Bundle options, AppMetadata appInfo) throws RemoteException;

   List<Bundle> getEvents(String origin, String name, AppMetadata appInfo) throws RemoteException;

   void logEvent(EventParcel event, String appId) throws RemoteException;
}
