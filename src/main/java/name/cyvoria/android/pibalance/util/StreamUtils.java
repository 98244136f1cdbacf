/*
 * The given stream is neither read nor closed here, so closing it stays with the caller, and key
 * is ignored.
 */
package name.cyvoria.android.pibalance.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * The decoder of the app's hidden provider list (p.xml) is not part of this source: decrypt decodes
 * nothing and always fails, so the provider defaults take their failure path.
 */
public final class StreamUtils {

    public static InputStream decrypt(InputStream inputStream, String key) throws IOException {
        throw new IOException("No decoder for the provider list");
    }
}
