/*
 * Saves and loads an MRGSConfig in a file under FileEncoder.getBaseDir. On write it encodes with
 * MRGS.encode using a key from KeyTable, and on read it reverses each step. Both methods lock the
 * instance, so through the same object a read never interleaves with a write.
 */
package remoteconfig;

import android.util.Base64;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.internal.KeyTable;
import games.my.mrgs.MRGS;
import utils.FileEncoder;

import org.json.JSONObject;

// The config is kept on disk as Base64 of the encrypted JSON
public final class RemoteConfigStorage {

    public MRGSConfig readConfig() {
        synchronized (this) {
            // A missing file yields null here, and any later decoding or parsing failure is logged
            // and also yields null.
            final byte[] data = FileEncoder.readFile(FileEncoder.getBaseDir() + "mrgs.remote_config.ini");
            if (data == null) {
                return null;
            }

            try {
                final byte[] encrypted = Base64.decode(data, Base64.DEFAULT);
                final byte[] decrypted = MRGS.decode(encrypted, KeyTable.xorToString(KeyTable.keyFour).getBytes());
                return MRGSConfig.fromJson(new JSONObject(new String(decrypted)));
            } catch (Exception e) {
                MRGSLog.error("MRGSRemoveConfigStorage failed: " + e);
            }
        }
        return null;
    }

    public void writeConfig(MRGSConfig config) {
        synchronized (this) {
            // getBytes uses the platform default charset, the same one new String uses when the
            // file is read back.
            final byte[] raw = config.getOriginalJson().getBytes();
            final byte[] encrypted = MRGS.encode(raw, KeyTable.xorToString(KeyTable.keyFour).getBytes());
            final String base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            FileEncoder.writeFile(base64.getBytes(), FileEncoder.getBaseDir() + "mrgs.remote_config.ini");
        }
    }
}
