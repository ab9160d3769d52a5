package com.dranedex.hippo.common;

import android.text.TextUtils;
import android.util.Log;

import com.dranedex.hippo.struct.SDKError;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Logging, lookup and struct-encoding helpers shared by the plugins and callers.
 */
public class Util {
	private static final String kLogTag = "Hippo";

	public static void log(Object... parts) {
		// An empty separator concatenates the parts as they are, so callers add their own spacing.
		Log.d(kLogTag, TextUtils.join("", parts));
	}

	public static void warning(Object... parts) {
		Log.w(kLogTag, TextUtils.join("", parts));
	}

	/**
	 * Position of value in the array, -1 when absent.
	 */
	public static int indexOf(int[] array, int value) {
		for (int i = 0; i < array.length; ++i) {
			if (array[i] == value)
				return i;
		}
		return -1;
	}

	/**
	 * Position of value among the array's ints, -1 when absent; an entry that is no int never matches.
	 */
	public static int indexOf(JSONArray array, int value) {
		for (int i = 0; i < array.length(); ++i) {
			// The default value - 1 never equals value, so a non-int entry cannot match. At
			// Integer.MIN_VALUE it wraps to MAX_VALUE and still differs.
			if (array.optInt(i, value - 1) == value)
				return i;
		}
		return -1;
	}

	/**
	 * Joins the items with Constants.kStructDelimiter.
	 */
	public static String encodeStruct(ArrayList<String> items) {
		return TextUtils.join(String.valueOf(Constants.kStructDelimiter), items);
	}

	/**
	 * Splits text made by encodeStruct; null or "" gives no items.
	 */
	public static String[] decodeStruct(String text) {
		if (text == null || text.isEmpty())
			return new String[0];
		// Limit -1 keeps trailing empty items, so "a" + delimiter decodes to two items, "a" and
		// "". A single empty item encodes to "" and comes back as no items.
		return text.split(String.valueOf(Constants.kStructDelimiter), -1);
	}

	public static SDKError createSDKError(int errno, int channelErrno, String msg) {
		SDKError error = new SDKError();
		error.err = errno;
		error.channelErrno = channelErrno;
		error.errmsg = msg;
		return error;
	}

	public static int[] IntArrayListToArray(ArrayList<Integer> list) {
		int[] array = new int[list.size()];
		// A null element throws NullPointerException when it is unboxed.
		for (int i = 0; i < list.size(); ++i)
			array[i] = list.get(i);
		return array;
	}
}
