/*
 * Stateless static helpers, mostly for building strings with StringBuilder, plus integer scaling,
 * a parcel read and a checked map insert. The fragments above use newStringBuilder to prefix the
 * rules and statistics texts.
 */
package app.text;

import a.a.k.w;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import b.c.b.a.g.a.lt1;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {

    /**
     * Multiplies before dividing, with int truncation: value 7, factor 3, divisor 2 and offset 1
     * give 21 / 2 = 10, plus 1 is 11. A zero divisor throws ArithmeticException, and a large
     * product overflows silently.
     */
    public static int scaleAndOffset(int value, int factor, int divisor, int offset) {
        return (value * factor / divisor) + offset;
    }

    /**
     * A null str becomes "null" through String.valueOf, so lengthWithOffset(null, 2) returns 6
     * instead of throwing.
     */
    public static int lengthWithOffset(String str, int offset) {
        return String.valueOf(str).length() + offset;
    }

    /**
     * message and cause go only to w.c, and the returned exception is built with no arguments;
     * nothing is thrown here.
     */
    public static RemoteException createRemoteException(String message, Throwable cause) {
        w.c(message, cause);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after the read, so the caller must not use it again.
     */
    public static IObjectWrapper readInterface(Parcel parcel) {
        IObjectWrapper result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return result;
    }

    /**
     * capacity is only the builder's starting size, not a limit; the result can be longer.
     */
    public static String buildString(int capacity, String part1, int part2) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .toString();
    }

    /**
     * int parts are appended as decimal text, so ("a", 1, "b", 2) gives "a1b2"; a null String part
     * appends "null".
     */
    public static String buildStringFive(int capacity, String part1, int part2, String part3, int part4) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .append(part3)
                .append(part4)
                .toString();
    }

    public static String buildStringThree(int capacity, String part1, String part2) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .toString();
    }

    public static String buildStringFour(int capacity, String part1, String part2, String part3) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .append(part3)
                .toString();
    }

    /**
     * String concatenation calls the fragment's toString, or writes "null" when fragment is null.
     */
    public static String concatWithFragment(String left, Fragment fragment, String right) {
        return left + fragment + right;
    }

    /**
     * Appends to the caller's builder in place, so the returned string also includes whatever the
     * builder already held.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Returns the builder rather than a string, so callers can keep appending.
     */
    public static StringBuilder newStringBuilderFour(int capacity, String part1, String part2, String part3, String part4) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .append(part3)
                .append(part4);
    }

    public static StringBuilder newStringBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    /**
     * Both w.a calls run before put, so if either throws, attrs is unchanged; only key and value
     * are stored.
     */
    public static void putNonNullEntry(String checkedKey, String keyName, lt1 checkedValue, String valueName, LinkedHashMap attrs, String key, lt1 value) {
        w.a(checkedKey, keyName);
        w.a(checkedValue, valueName);
        attrs.put(key, value);
    }

    public static String buildStringFourTail(int capacity, String part1, String part2, String part3, String part4) {
        return new StringBuilder(capacity)
                .append(part1)
                .append(part2)
                .append(part3)
                .append(part4)
                .toString();
    }
}
