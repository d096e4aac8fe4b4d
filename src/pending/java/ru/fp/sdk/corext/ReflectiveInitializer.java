/*
 * Calls a static method found at run time by the class and method names in Constants, passing
 * fresh instances of eight marker types. A missing class or method, an exception from the call, or
 * a non-null return value, which is turned into a ClassCastException, is caught and stored as a
 * failure. Cancellation is rethrown instead. When Result.e gives a non-null value for the stored
 * result, a rebuilt tag and message are logged through LogHub without the throwable. Finally, a
 * non-null value chosen through Result.g ends the call with a ClassCastException.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.flow.j_2;

public abstract class ReflectiveInitializer {
	// The entry point is looked up by name; it is expected to return nothing.
	public static void initReflectively() {
		Object fallback = null;
		Object result;
		try {
			Result.Companion companion = Result.Companion;
			// The parameter types and the argument instances are listed in the same order. A null
			// receiver in invoke means the method must be static, or invoke throws.
			if (Class.forName(Constants.className)
					.getDeclaredMethod(Constants.methodName, EmptyHolder.class, Placeholder.class, Placeholder5.class, EmptyMarker2.class, Placeholder3.class, Placeholder4.class, Placeholder2.class, EmptyMarker.class)
					.invoke(null, new EmptyHolder(), new Placeholder(), new Placeholder5(), new EmptyMarker2(), new Placeholder3(), new Placeholder4(), new Placeholder2(), new EmptyMarker())
					!= null) {
				// This throw happens inside the try, so the catch below turns it into a stored
				// failure rather than letting it leave the method.
				throw new ClassCastException();
			}
			result = Result.b(null);
		} catch (CancellationException e) {
			// Rethrowing keeps coroutine cancellation from being recorded as an ordinary failure.
			throw e;
		} catch (Throwable e) {
			Result.Companion companion = Result.Companion;
			// Every other throwable, including reflection lookup errors and
			// InvocationTargetException, ends up here.
			result = Result.b(ResultKt.createFailure(e));
		}

		if (Result.e(result) != null) {
			j_2 loggerState = LogHub.loggerState;
			byte[] bytes = new byte[]{69, -97, 21, 120, -8, 80, 116, -122, -120, 101, 13, 122, -41, 17, 114, 110, -57, -115, 101, 110, -75, -112, 97, -51, 20, 108, -52, 16, 68, 104, -55, -98, 73, 122, -80, -6, 80, -94, -126, 80, 40, 114, -86, -20, -92, -27, 111, 2, 37, 118, -25, 39, 105, -119, -106, 100, -75, 6, 101, -103, 83, 101, 114, 124, 108};
			List skipList = kotlin.collections.p_2.o(new Integer[]{2, 2, 2, 4, 4, 2, 2, 2, 3, 3, 4, 4, 2, 2, 2, 2, 3, 2});
			ArrayList tagBytes = new ArrayList();
			// index serves as the position of the message loop below; position drives the tag
			// loop.
			int index = 0;
			int position = 0;
			int skipIndex = 0;

			while (position < 65) {
				position = ByteAppender.appendByte(bytes[position], tagBytes, position, 1);
				if (skipIndex < skipList.size()) {
					position += ((Number) skipList.get(skipIndex)).intValue();
					skipIndex++;
				}
			}

			String tag = new String(CollectionsKt.toByteArray(tagBytes), Charsets.UTF_8);
			byte[] messageBytes = new byte[]{70, -14, -114, -126, 97, -85, 98, -128, 105, 69, 112, 108, -15, 1, 47, 101, 9, 23, 100, -84, 102, 16, 32, -126, 66, 116, 96, 107, -84, 72, 111, 101, -65, 32, -4, 85, 68, -23, 99, -105, 64, 108, -48, 114, -84, 92, 54, 101, -14, 81, -3, 97, 3, 107, 116, 65, -117, 33, 101, 1, -113, 32, 100, -3, 28, 21, 67, -64, 57, 1, 97, -18, -60, 13, 89, 108, 119, 46, -59, 108, -32, -113, 69, -67, 67, -128, 120, -22, -107, -15, 116, 20, 4, -96, 92, 101, -95, 67, -16, 114, 117, 76, -53, 46, 110, 25, -2, 97, 90, -24, 108, 54, -31, 80, 42, 4, -110, 114, 31, -62, -68, 111, 83, -16, 84, 118, -112, -49, -90, -118, 105, 18, -54, 100, 101, 114};
			List messageSkips = kotlin.collections.p_2.o(new Integer[]{3, 3, 2, 3, 2, 3, 2, 4, 2, 4, 4, 3, 3, 2, 3, 2, 4, 3, 4, 3, 2, 3, 3, 4, 3, 4, 2, 2, 2, 3, 3, 3, 4, 2});
			ArrayList messageList = new ArrayList();
			int messageSkipIndex = 0;

			while (index < 136) {
				index = ByteAppender.appendByte(messageBytes[index], messageList, index, 1);
				if (messageSkipIndex < messageSkips.size()) {
					index += ((Number) messageSkips.get(messageSkipIndex)).intValue();
					messageSkipIndex++;
				}
			}

			// The caught exception is not passed on; only the rebuilt tag and message reach the
			// log.
			LogHub.logExceptionQuiet(tag, new String(CollectionsKt.toByteArray(messageList), Charsets.UTF_8), null, 12);
		}

		// A result that gives null here returns normally; anything non-null is rejected with a
		// ClassCastException.
		if ((!Result.g(result) ? result : fallback) != null) {
			throw new ClassCastException();
		}
	}
}
