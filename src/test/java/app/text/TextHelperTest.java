/*
 * Pins down what the TextHelper routines return for small inputs: the string builders, two
 * arithmetic helpers, a RemoteException factory, a parcel reader, an XML position describer and a
 * guarded map put. Each test stands alone and uses Robolectric only for the Android classes
 * involved.
 */
package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Xml;

import androidx.fragment.app.Fragment;

import b.c.b.a.g.a.lt1;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.io.StringReader;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class TextHelperTest {

    @Test
    public void stringBuildersJoinTheirPartsInOrder() {
        // The leading int arguments never show in the output; only the remaining parts are joined,
        // in order.
        assertEquals("a1", TextHelper.buildString(0, "a", 1));
        assertEquals("ab", TextHelper.buildStringThree(1, "a", "b"));
        assertEquals("abc", TextHelper.buildStringFour(2, "a", "b", "c"));
        assertEquals("a1b2", TextHelper.buildStringFive(2, "a", 1, "b", 2));
        assertEquals("abcd", TextHelper.buildStringFourTail(2, "a", "b", "c", "d"));
        assertEquals("abcd", TextHelper.newStringBuilderFour(2, "a", "b", "c", "d").toString());
        assertEquals("x", TextHelper.newStringBuilder("x").toString());
        Fragment fragment = new Fragment();
        // concatWithFragment inserts the fragment's toString between the two strings.
        assertEquals("<" + fragment.toString() + ">", TextHelper.concatWithFragment("<", fragment, ">"));
    }

    @Test
    public void arithmeticTruncatesOnceAndCountsNullAsFour() {
        // Traced: 7 * 3 = 21, halved with truncation gives 10, plus 1 gives 11. The division comes
        // once, after the product, and a zero divisor throws.
        assertEquals(11, TextHelper.scaleAndOffset(7, 3, 2, 1));
        assertThrows(ArithmeticException.class, () -> TextHelper.scaleAndOffset(7, 3, 0, 1));
        // A null string counts as length 4, so 4 + 1 = 5, the same as "abc" with offset 2.
        assertEquals(5, TextHelper.lengthWithOffset(null, 1));
        assertEquals(5, TextHelper.lengthWithOffset("abc", 2));
    }

    @Test
    public void createRemoteExceptionLogsMessageAndCause() {
        Throwable cause = new IllegalStateException("cause");
        // The returned exception carries neither message nor cause. Both go to the log as its
        // newest entry.
        RemoteException exception = TextHelper.createRemoteException("failed", cause);
        assertNull(exception.getMessage());
        assertNull(exception.getCause());
        ShadowLog.LogItem logged = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("failed", logged.msg);
        assertSame(cause, logged.throwable);
    }

    @Test
    public void readInterfaceReadsTheWrapperBackAndRecyclesTheParcel() {
        IObjectWrapper wrapper = ObjectWrapper.wrap("value");
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(wrapper.asBinder());
        // Rewinding to position 0 lets readInterface read the binder back as the very same
        // wrapper, and a data size of 0 afterwards shows the parcel was recycled.
        parcel.setDataPosition(0);
        assertSame(wrapper, TextHelper.readInterface(parcel));
        assertEquals(0, parcel.dataSize());
    }

    @Test
    public void appendPositionDescriptionWritesIntoTheCallersBuilder() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<a/>"));
        parser.next();
        // The caller's builder is appended to in place, so the result keeps the "at " prefix and
        // equals the builder's content.
        StringBuilder builder = new StringBuilder("at ");
        String result = TextHelper.appendPositionDescription(parser, builder, "!");
        assertEquals("at " + parser.getPositionDescription() + "!", result);
        assertEquals(result, builder.toString());
    }

    @Test
    public void putNonNullEntryChecksBeforePuttingAndKeepsInsertionOrder() {
        LinkedHashMap<String, lt1> attrs = new LinkedHashMap<>();
        lt1 first = new lt1();
        lt1 second = new lt1();
        // A null in either checked position throws before anything is put, so the map stays empty.
        assertThrows(NullPointerException.class,
                () -> TextHelper.putNonNullEntry(null, "key", first, "value", attrs, null, first));
        assertThrows(NullPointerException.class,
                () -> TextHelper.putNonNullEntry("a", "key", null, "value", attrs, "a", null));
        assertTrue(attrs.isEmpty());

        TextHelper.putNonNullEntry("a", "key", first, "value", attrs, "a", first);
        TextHelper.putNonNullEntry("b", "key", first, "value", attrs, "b", first);
        // Putting "a" again replaces its value but keeps its first position, as LinkedHashMap
        // does.
        TextHelper.putNonNullEntry("a", "key", second, "value", attrs, "a", second);
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(attrs.keySet().toArray()));
        assertSame(second, attrs.get("a"));
    }
}
