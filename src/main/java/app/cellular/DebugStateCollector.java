/*
 * Builds an Integer bit mask describing debug state. Bit 1 comes from the app's debuggable flag
 * and bit 2 from an attached debugger. Bit 4 comes from the first line of the file at SOURCE_FILE
 * that starts with LINE_PREFIX. Each step only adds bits, so a failure in the file step keeps bits
 * already set.
 */
package app.cellular;

import android.content.Context;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.ParameterKey;

public final class DebugStateCollector extends Refund {
    /**
     * Both values come from StringDecoder when the class loads and are used only by collect.
     */
    public static final String SOURCE_FILE = StringDecoder.decode(new byte[]{});
    public static final String LINE_PREFIX = StringDecoder.decode(new byte[]{});
    public final Context context;
    
    public DebugStateCollector(final Context context) {
        super(ParameterKey.DEBUG_STATE);
        this.context = context;
    }
    
    // Bit 1: app is debuggable, bit 2: debugger connected, bit 4: the prefixed line holds a positive number.
    @Override
    public final Serializable collect() {
        int debuggable;
        // 0x2 is ApplicationInfo.FLAG_DEBUGGABLE.
        if ((this.context.getApplicationInfo().flags & 0x2) != 0x0) {
            debuggable = 1;
        }
        else {
            debuggable = 0;
        }
        int flags = debuggable;
        if (Debug.isDebuggerConnected()) {
            flags = (debuggable | 0x2);
        }
        int result = flags;
        // Try-with-resources closes the reader; a missing or unreadable file throws IOException
        // and leaves bit 4 clear.
        try (final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(DebugStateCollector.SOURCE_FILE)), 1024)) {
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                final int length = line.length();
                final String prefix = DebugStateCollector.LINE_PREFIX;
                // A line qualifies only when it is longer than the prefix and starts with it,
                // ignoring case.
                if (length <= prefix.length() || !line.substring(0, prefix.length()).equalsIgnoreCase(prefix)) {
                    continue;
                }
                // One character after the prefix is skipped before trimming and decoding.
                // Integer.decode accepts decimal, 0x hex and leading-0 octal, so "0x1" sets bit 4
                // while "0" or "-3" does not. Lines after the first match are never read.
                if (Integer.decode(line.substring(prefix.length() + 1).trim()).intValue() > 0) {
                    result = (flags | 0x4);
                }
                break;
            }
        }
        catch (IOException | NumberFormatException ex) {
        }
        return result;
    }
}
