/*
 * Turns a DoubleVector7 into a JSONObject with one entry per field, first through seventh in
 * order. No key appears as text; each is rebuilt at run time from its own byte table and skip list
 * by the same loop, decoded as UTF-8, and used at once for a single put. The tables are local and
 * rebuilt on every call, so calls share no state and do not depend on each other.
 */
package ru.fp.sdk.corext;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestJsonFactory {
	// Each key is rebuilt from a scrambled byte array: one byte is kept, then the next skip count of bytes is passed over.
	public static final JSONObject toJson(DoubleVector7 vector) throws JSONException {
		JSONObject json = new JSONObject();
		// The loop bound below matches this table's length, and the skip list decides which
		// positions are read.
		byte[] bytes = new byte[]{109, 3, -92, 97, 79, 90, 51, 120, -110, 76, -14, -98};
		Integer[] skips = new Integer[]{2, 3, 4};
		// Wrapping the skips in a List lets the loop compare against its size and read each entry
		// as a Number.
		List skipList = CollectionsKt.listOf(skips);
		ArrayList keyBytes = new ArrayList();
		int index = 0;
		int skipIndex = 0;

		// bytes[index] is read only after this check, so a skip that jumps past the end stops the
		// loop instead of reading out of range.
		while (index < 12) {
			// appendByte adds the byte to keyBytes, and its return value becomes the new index,
			// from which the next skip is counted.
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			// Once skipIndex reaches the list size, no more skips are added and the index moves
			// only by what appendByte returns.
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		// The kept bytes are decoded as UTF-8 to form the key.
		String key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		// JSONObject.put replaces an earlier value stored under the same key, so two tables that
		// yielded the same key would leave only the later field.
		json.put(key, vector.first);
		bytes = new byte[]{109, -119, -39, -7, -116, 97, 80, 104, -57, 120, 31, 17, 29, 95, 30, 7, 115, 77, -89, 116, -60, -22, 117, 97, -19, -118, -72, 28, 114, -102, 21, -87, 70, 116, -1, -35, 40};
		skips = new Integer[]{4, 3, 3, 2, 2, 3, 4, 4, 3};
		skipList = CollectionsKt.listOf(skips);
		// keyBytes, index and skipIndex are reset before each reuse; leftovers from the previous
		// key would mix bytes or start partway through the table.
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		// Each block pairs its bound with its own array length, here 37.
		while (index < 37) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.second);
		bytes = new byte[]{109, -77, -92, 50, 97, -107, 106, 67, 19, 120, 94, -102, -24, 95, -85, 103, 100, -114, -61, -47, -81, 114, -87, 104, -30, 105, -105, 105, -23, 61, 102, 1, 87, -108, -73, 116, -45, 93, -127, -40};
		skips = new Integer[]{3, 4, 3, 2, 4, 3, 4, 4, 4};
		skipList = CollectionsKt.listOf(skips);
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		while (index < 40) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.third);
		bytes = new byte[]{109, 105, -5, -30, 39, 97, 7, 11, -43, 120, -101, 34, -82, 44, 95, -99, -14, 95, -104, 115, 22, 61, 97, -36, 116, 126, 71, 108, 90, 111, -4, 59, 112, 13, -18};
		skips = new Integer[]{4, 3, 4, 4, 4, 4, 2, 2};
		skipList = CollectionsKt.listOf(skips);
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		while (index < 35) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.fourth);
		bytes = new byte[]{109, 19, 114, 127, 105, 48, -79, 38, 100, 110, 80, 122};
		skips = new Integer[]{3, 4, 2};
		skipList = CollectionsKt.listOf(skips);
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		while (index < 12) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.fifth);
		bytes = new byte[]{109, -75, -116, 101, -67, 9, 97, 60, 42, -63, 80, 110, 49, 8, 76};
		skips = new Integer[]{2, 2, 4, 3};
		skipList = CollectionsKt.listOf(skips);
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		while (index < 15) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.sixth);
		bytes = new byte[]{115, -42, -73, 0, 40, 116, -96, -118, 58, 104, 100, -23, 100};
		skips = new Integer[]{4, 4, 2};
		skipList = CollectionsKt.listOf(skips);
		keyBytes = new ArrayList();
		index = 0;
		skipIndex = 0;

		while (index < 13) {
			index = ByteAppender.appendByte(bytes[index], keyBytes, index, 1);
			if (skipIndex < skipList.size()) {
				index += ((Number) skipList.get(skipIndex)).intValue();
				++skipIndex;
			}
		}

		key = new String(CollectionsKt.toByteArray(keyBytes), Charsets.UTF_8);
		json.put(key, vector.seventh);
		// Holds one put per vector field, first through seventh.
		return json;
	}
}
