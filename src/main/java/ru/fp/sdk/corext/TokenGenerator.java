/*
 * Builds a text token from a seed, a random number and the clock, or returns null. A random long
 * made non-negative is added to the current time in milliseconds, and the last four hex digits of
 * the sum become a suffix. A text rebuilt from a byte table, the seed and that suffix are joined,
 * encoded as UTF-8, passed through Base64Codec and TextConverter, and the first four characters
 * are dropped. A sum with fewer than four hex digits is logged without a throwable and yields
 * null. Any other failure except cancellation is logged with its throwable and also yields null.
 */
package ru.fp.sdk.corext;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.MutableStateFlow;

public abstract class TokenGenerator {
	public static String buildToken(String seed) {
		Object fallback = null;
		// This index is used only later, as the read position of the message loop in the catch
		// branch.
		int index = 0;
		try {
			Result.Companion companion = Result.Companion;
			// The long is turned into a double before Math.abs, so very large values lose their
			// low bits when cast back. A sum that overflows to negative prints as 16
			// two's-complement hex digits.
			String hex = Long.toHexString((long) Math.abs((double) RandomHolder.random.nextLong()) + System.currentTimeMillis());
			// Long.toHexString writes no leading zeros, so only a non-negative sum below 4096
			// gives fewer than four digits; for example 4095 gives "fff" (length 3) and ends in
			// null.
			if (hex.length() < 4) {
				MutableStateFlow loggerState = LogHub.loggerState;
				byte[] bytes = new byte[]{67, -20, -55, 47, 111, -40, -3, 111, -99, 82, 51, 124, 107, 92, -23, -70, -76, 105, -50, -116, 101, 9, 65, -94, 120, 77, 37, 63, 44, 97, -124, 46, -81, 106, 110, -40, -45, 97, -108, -79, -36, 103, 84, -99, 36, 101, -61, 29, 26, 32, 114, 32, 40, -47};
				List skipList = CollectionsKt.listOf(new Integer[]{3, 2, 4, 4, 2, 4, 3, 4, 2, 3, 3, 4, 3});
				ArrayList tagBytes = new ArrayList();
				int position = 0;
				int skipIndex = 0;

				// Keeps one byte, steps one position on, then adds the next skip. With skips {3,
				// 2}, positions 0, 4 and 7 are kept; after the skips run out, every later byte is
				// kept in turn.
				while (position < 54) {
					tagBytes.add(Byte.valueOf(bytes[position]));
					position++;
					if (skipIndex < skipList.size()) {
						position += ((Number) skipList.get(skipIndex)).intValue();
						skipIndex++;
					}
				}

				String tag = new String(CollectionsKt.toByteArray(tagBytes), Charsets.UTF_8);
				byte[] messageBytes = new byte[]{102, 82, -34, -100, 97, -125, 78, 105, 47, -22, -21, -52, 108, 76, -5, 31, -73, 101, 102, -79, -118, 100, 113, 62, 77, -25, 32, -44, 92, -114, 116, 35, -41, 111, -89, -39, -79, 32, 1, 95, 110, 87, 103, -78, -16, 101, 113, -108, -23, 116, -110, -49, 93, 32, 35, -17, 14, 99, 100, 118, 8, 82, 111, -6, 97, -30, 111, -107, 84, 108, 65, 107, 76, 86, 87, 105, 26, 56, 101, 41, -96, 115, 73, 98, 58, 14, -101, 32, 48, -60, 105, -25, 54, 26, -10, 110, 11, -41, -102, 118, -69, 45, -74, -109, 97, -25, -117, 108, -34, 108, 125, -102, -23, -50, 105, 14, 113, 96, 100, 65, 52, 98, -103, 32, -19, -127, -17, -116, 112, -93, 40, 114, 101, 102, 105, 120};
				List messageSkips = CollectionsKt.listOf(new Integer[]{3, 2, 4, 4, 3, 4, 3, 2, 3, 4, 2, 3, 3, 3, 4, 3, 4, 3, 2, 2, 2, 2, 2, 4, 3, 4, 4, 4, 3, 4, 4, 2});
				ArrayList messageList = new ArrayList();
				int messagePosition = 0;
				int messageSkipIndex = 0;

				while (messagePosition < 136) {
					messageList.add(Byte.valueOf(messageBytes[messagePosition]));
					messagePosition++;
					if (messageSkipIndex < messageSkips.size()) {
						messagePosition += ((Number) messageSkips.get(messageSkipIndex)).intValue();
						messageSkipIndex++;
					}
				}

				// No throwable exists on this path, so null is passed with the rebuilt tag and
				// message.
				LogHub.logExceptionQuiet(tag, new String(CollectionsKt.toByteArray(messageList), Charsets.UTF_8), null, 12);
				return null;
			}

			// Safe from StringIndexOutOfBounds here only because the check above guarantees at
			// least four characters.
			String suffix = hex.substring(hex.length() - 4);
			StringBuilder builder = new StringBuilder();
			byte[] bytes = new byte[]{115, 30, -18, -4, 104, 47, -82, 78, 70, 103, 121, 120, 107, 69, -72, 108, 25, -24, 92, 97, -101, 23, -107, 51, -61, 71, -93, 53, 52, 15, -127, -43, 116, 19, -60, 121, 8, 111, 51, -25, -28, 38, 29, 103, 105, 24, -43, 79, 103, -56, 49, 26, -20, 51, -115, 107, 15, -63, 53, -42, 54, -36, 52, -115, -5, 126, -83, 103, 60, 74, -120, 51, 98, 58, -3, 64, 52, -23, 56, -66, 8, 119, -44, 49, -58, 102, -48, 120, 34, 38};
			List skipList = CollectionsKt.listOf(new Integer[]{3, 4, 2, 2, 3, 3, 4, 3, 2, 2, 4, 4, 4, 4, 3, 4, 3, 4, 4, 3, 4});
			ArrayList formatBytes = new ArrayList();
			int position = 0;
			int skipIndex = 0;

			while (position < 90) {
				formatBytes.add(Byte.valueOf(bytes[position]));
				position++;
				if (skipIndex < skipList.size()) {
					position += ((Number) skipList.get(skipIndex)).intValue();
					skipIndex++;
				}
			}

			Charset charset;
			// StringsKt.append adds each string in order, so the builder holds the rebuilt text,
			// then the seed, then the suffix.
			StringsKt.append(builder, new String(CollectionsKt.toByteArray(formatBytes), charset = Charsets.UTF_8), seed, suffix);
			// The same UTF-8 charset encodes the joined text. substring(4) throws if the converted
			// text is shorter than four characters; that exception is caught below and ends in
			// null.
			return TextConverter.toText(Base64Codec.encode(builder.toString().getBytes(charset))).substring(4);
		} catch (CancellationException e) {
			// Cancellation is rethrown so a cancelled coroutine is not logged and turned into a
			// null token.
			throw e;
		} catch (Throwable e) {
			Result.Companion companion = Result.Companion;
			// createFailure always wraps the caught throwable here, so error is non-null and the
			// method ends by returning fallback, which is null.
			Object result = ResultKt.createFailure(e);
			Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
			if (error != null) {
				MutableStateFlow loggerState = LogHub.loggerState;
				byte[] bytes = new byte[]{67, 4, -89, 54, 111, 100, 78, -126, 111, -73, -24, 107, 72, -9, 105, -77, 28, -88, 101, 41, 122, -61, 77, -36, -74, -113, -18, 97, 79, 94, 31, 55, 110, 89, -13, -41, -71, 97, -112, 54, -100, 65, 103, -110, -78, 101, -27, -3, -124, 114, -26, -30, -104, -18};
				List skipList = CollectionsKt.listOf(new Integer[]{3, 3, 2, 2, 3, 3, 4, 4, 4, 4, 2, 3, 4});
				ArrayList tagBytes = new ArrayList();
				int position = 0;
				int skipIndex = 0;

				while (position < 54) {
					position = ByteAppender.appendByte(bytes[position], tagBytes, position, 1);
					if (skipIndex < skipList.size()) {
						position += ((Number) skipList.get(skipIndex)).intValue();
						skipIndex++;
					}
				}

				String tag = new String(CollectionsKt.toByteArray(tagBytes), Charsets.UTF_8);
				byte[] messageBytes = new byte[]{102, -63, -48, -24, 97, 122, -85, 122, 47, 105, 73, -33, -39, 108, -90, 99, 93, 32, 101, -62, 107, -24, 100, -12, -39, -56, 32, 1, -102, -59, 17, 116, -57, 108, 111, -27, 38, -92, 21, 32, 18, -3, 103, -91, -65, 10, 101, 96, -121, 4, 116, -56, -15, -99, 32, 7, -126, 111, 109, 99, -24, -108, -18, 64, 111, -75, 31, 111, -3, -86, 107, 15, 76, 105, 103, 117, -90, 89, 101, 81, 96, 81, 115, 20, 18};
				List messageSkips = CollectionsKt.listOf(new Integer[]{3, 4, 3, 4, 3, 3, 4, 2, 4, 2, 3, 3, 3, 4, 4, 2, 2, 2, 4, 3, 2});
				ArrayList messageList = new ArrayList();
				int messageSkipIndex = 0;

				// Reuses index from the top of the method, still 0 because nothing on the try path
				// changed it.
				while (index < 85) {
					index = ByteAppender.appendByte(messageBytes[index], messageList, index, 1);
					if (messageSkipIndex < messageSkips.size()) {
						index += ((Number) messageSkips.get(messageSkipIndex)).intValue();
						messageSkipIndex++;
					}
				}

				// Unlike the short-hex path, this log call receives the caught throwable.
				LogHub.logWithTrace(tag, new String(CollectionsKt.toByteArray(messageList), Charsets.UTF_8), error, 8);
			}

			return (String) (!(result instanceof Result.Failure) ? result : fallback);
		}
	}
}
