package ru.fp.sdk.corext;

import kotlin.ResultKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.Charsets;

/**
 * Holds four state flows. They start as UNKNOWN, disabled, DefaultAction.INSTANCE and a new Flag.
 */
public final class StatusHolder implements StatusProvider {
   public final MutableStateFlow status = StateFlowKt.MutableStateFlow(LifecycleEvent.UNKNOWN);
   public final MutableStateFlow enabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
   public final MutableStateFlow action = StateFlowKt.MutableStateFlow(DefaultAction.INSTANCE);
   public final MutableStateFlow details = StateFlowKt.MutableStateFlow(new Flag());

   /**
    * Runs whatever action is current at call time. Any failure other than cancellation is dropped
    * without being logged.
    */
   public final void runAction() {
      try {
         Result.Companion companion = Result.Companion;
         ((Function0) action.getValue()).invoke();
      } catch (final CancellationException e) {
         throw e;
      } catch (final Throwable error) {
         Result.Companion companion = Result.Companion;
         ResultKt.createFailure(error);
      }
   }

   public final void setEnabled(final boolean isEnabled) {
      MutableStateFlow loggerState = SdkLogger.state;
      byte[] tagBytes = {66, -7, 36, 47, 97, 113, -61, 115, -35, 122, 105, -70, -47, 99, -99, -9, 75, 88, 65, 62, 120, 99,
            119, -116, -93, -86, 116, 118, 9, 105, 66, -2, 118, 28, -112, -71, -99, 105, -90, -95, -83, -62, 116,
            126, 72, -67, 121, -16, -41, -34, -16, 87, -69, -123, -114, 111, -75, 70, 71, 114, 10, -12, 107, -28,
            31, 47, -27, 101, -71, -109, 70, -98, 114, -4, 44, -8};
      List tagSteps = CollectionsKt.listOf(new Integer[]{3, 2, 2, 2, 4, 2, 4, 2, 2, 4, 4, 3, 4, 3, 3, 2, 4, 4, 3});
      ArrayList tagDecoded = new ArrayList();
      int tagStep = 0;
      int tagIndex = 0;
      // The bound 76 is the length of tagBytes.
      while (tagIndex < 76) {
         tagIndex = ByteListUtils.appendByte(tagBytes[tagIndex], tagDecoded, tagIndex, 1);
         if (tagStep < tagSteps.size()) {
            tagIndex += ((Number) tagSteps.get(tagStep)).intValue();
            tagStep++;
         }
      }
      String tag = new String(CollectionsKt.toByteArray(tagDecoded), Charsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      byte[] messageBytes = {111, 38, -57, -79, 110, 68, 100, 70, 59, -109, 58, 94, 111, 41, -52, 114, -6, 53, -112, 121, 101,
            28, -37, -32, 65, 103, -118, 122, -31, 114, 98, 55, 111, -89, -79, -108, 113, 117, -48, -59, 100, 110,
            82, -120, 100, -116, -62, 83, 116, -123, 12, 49, 116, -109, -40, 97, 99, 126, -10, 72, 116, 78, -35, 57,
            -30, 117, 56, 120, -58, -67, 115, -25, 108, -6, 63, 32, -48, 91, -109, 99, 21, 86, 97, 64, -37, -47, 34,
            108, 8, 41, 108, -33, 46, 101, -7, -25, -57, 100, -34, 57, 75, 58, 113, -17, -82, 32, -9, 8, 105, 66,
            11, 115, -63, 9, 70, -47, -96, -86, 111, -72, -110, 127, -94, 114, -53, 115, 31, -103, 101, 44, 96, 25,
            103, 114, 111, 117, 110, 100, 61};
      List messageSteps = CollectionsKt.listOf(new Integer[]{3, 2, 4, 2, 4, 4, 3, 2, 4, 3, 2, 2, 4, 2, 4, 4, 4, 4, 3, 2, 4, 2, 2, 3, 3, 3, 2, 2, 2, 3, 4, 4, 3});
      ArrayList messageDecoded = new ArrayList();
      int messageIndex = 0;
      int messageStep = 0;
      // The bound 139 is the length of messageBytes.
      while (messageIndex < 139) {
         messageIndex = ByteListUtils.appendByte(messageBytes[messageIndex], messageDecoded, messageIndex, 1);
         if (messageStep < messageSteps.size()) {
            messageIndex += ((Number) messageSteps.get(messageStep)).intValue();
            messageStep++;
         }
      }
      // The new value is appended as "true" or "false" after the decoded text.
      String fullMessage = sb.append(new String(CollectionsKt.toByteArray(messageDecoded), Charsets.UTF_8)).append(isEnabled).toString();
      SdkLogger.log(tag, fullMessage, null, 12);

      // The flow is updated only after logging. If building or logging the message throws, enabled
      // keeps its old value.
      this.enabled.setValue(isEnabled);
   }
}
