package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.text.Charsets;

/**
 * Copies each Boolean from the flow into the owner's runningFlow and sends a text through hostInfo
 * when the value flips.
 */
public final class BooleanChangeCollector implements kotlinx.coroutines.flow.FlowCollector {
   public final SyncController owner;

   public BooleanChangeCollector(final SyncController syncController) {
      this.owner = syncController;
   }

   @Override
   public final Object emit(final Object value, final kotlin.coroutines.Continuation continuation) {
      final boolean newValue = (Boolean) value;
      final SyncController syncController = this.owner;
      final kotlinx.coroutines.flow.MutableStateFlow stateFlow = syncController.runningFlow;
      Object current;
      // This is a compare-and-set retry loop. If runningFlow changes between the read and the
      // update, the loop rereads and tries again. A message sent inside the loop is sent again on
      // each retry.
      do {
         current = stateFlow.getValue();
         final boolean oldValue = (Boolean) current;
         // Only a false-to-true or true-to-false change sends a message. A repeated value is
         // stored without one.
         if (!oldValue && newValue) {
            final MessageHandler hostInfoEnter = syncController.hostInfo;
            final byte[] enterBytes = {76, 76, -80, 111, -81, -102, 103, 59, 49, 32, -126, 82, 115, 59, -115, -104, 101, 89, 59,
                  -69, 110, -94, 80, 100, -13, 72, -6, -5, 105, 21, -11, -12, -53, 110, 27, -3, 0, 103, -125, -79,
                  32, 111, -116, 36, 114, 35, -92, 101, -97, -110, 25, -63, 115, 20, 100, -21, 117, 40, 23, -59,
                  -53, 109, 36, -64, 101, 99, -118, 86, 95, 100, -89, -97, -68, -63};
            final List<Integer> sizesEnter = CollectionsKt.listOf(new Integer[]{
               Boxing.boxInt(2), Boxing.boxInt(2), Boxing.boxInt(2), Boxing.boxInt(2),
               Boxing.boxInt(3), Boxing.boxInt(3), Boxing.boxInt(2), Boxing.boxInt(4),
               Boxing.boxInt(4), Boxing.boxInt(3), Boxing.boxInt(2), Boxing.boxInt(3),
               Boxing.boxInt(2), Boxing.boxInt(4), Boxing.boxInt(3), Boxing.boxInt(4),
               Boxing.boxInt(2), Boxing.boxInt(4), Boxing.boxInt(4)
            });
            final List<Byte> sequenceEnter = new ArrayList<Byte>();
            int indexEnter = 0;
            int sizeIndexEnter = 0;
            // The bound 74 is the length of enterBytes.
            while (indexEnter < 74) {
               indexEnter = ByteDecoder.appendEncoded(enterBytes[indexEnter], sequenceEnter, indexEnter, 1);

               if (sizeIndexEnter < sizesEnter.size()) {
                  indexEnter += sizesEnter.get(sizeIndexEnter).intValue();
                  sizeIndexEnter++;
               }
            }
            hostInfoEnter.invoke(new String(CollectionsKt.toByteArray(sequenceEnter), Charsets.UTF_8));
         } else if (oldValue && !newValue) {
            final MessageHandler hostInfoExit = syncController.hostInfo;
            final byte[] exitBytes = {76, -96, 48, 111, 120, -30, -40, 103, 98, 103, -32, 32, 6, -34, -94, -95, 115, 58, 126,
                  -66, 101, -100, 118, 51, 116, 110, -45, -42, 100, -40, -33, 105, 54, 44, 100, -62, 110, 56, 85,
                  25, -52, 103, -79, -101, -6, 32, 11, -77, 114, 112, 91, -10, 97, -93, -100, -107, 117, -114,
                  -74, 115, -77, 22, -101, 101, -120, -64, -68, 115, 100, -15, 80};
            final List<Integer> sizesExit = CollectionsKt.listOf(new Integer[]{
               Boxing.boxInt(2), Boxing.boxInt(3), Boxing.boxInt(3), Boxing.boxInt(4),
               Boxing.boxInt(3), Boxing.boxInt(4), Boxing.boxInt(2), Boxing.boxInt(2),
               Boxing.boxInt(4), Boxing.boxInt(4), Boxing.boxInt(3), Boxing.boxInt(3),
               Boxing.boxInt(2), Boxing.boxInt(3), Boxing.boxInt(2), Boxing.boxInt(3),
               Boxing.boxInt(4), Boxing.boxInt(2)
            });
            final List<Byte> sequenceExit = new ArrayList<Byte>();
            int indexExit = 0;
            int sizeIndexExit = 0;
            // The bound 71 is the length of exitBytes.
            while (indexExit < 71) {
               indexExit = ByteDecoder.appendEncoded(exitBytes[indexExit], sequenceExit, indexExit, 1);

               if (sizeIndexExit < sizesExit.size()) {
                  indexExit += sizesExit.get(sizeIndexExit).intValue();
                  sizeIndexExit++;
               }
            }
            hostInfoExit.invoke(new String(CollectionsKt.toByteArray(sequenceExit), Charsets.UTF_8));
         }
      } while (!stateFlow.compareAndSet(current, Boxing.boxBoolean(newValue)));
      // Never suspends; the value is stored before this returns.
      return Unit.INSTANCE;
   }
}
