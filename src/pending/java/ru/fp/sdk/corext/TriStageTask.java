/*
 * A SensorChannel that keeps three independent AngleTracker instances as its RunningStats and
 * passes the type, interval and token holder straight to the parent.
 */
package ru.fp.sdk.corext;

public final class TriStageTask extends SensorChannel {
   public TriStageTask(SensorType sensorType, long interval, TokenHolder tokenHolder) {
      super(sensorType, interval, new RunningStats[]{new AngleTracker(), new AngleTracker(), new AngleTracker()}, tokenHolder);
   }
}
