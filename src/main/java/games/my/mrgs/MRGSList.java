/*
 * Saves a list of arbitrary objects to a file with Java serialization and reads it back. save
 * serializes this list into a byte array, runs the bytes through MRGS.encode with a key built from
 * KeyTable, and hands the result to FileEncoder.writeFile. open reverses the steps: it reads the
 * file, passes the bytes to MRGS.decode with the same key expression, and deserializes a MRGSList.
 * Any failure along the way is logged under MRGSLog.LOG_TAG, and open then returns null instead of
 * throwing.
 */
package games.my.mrgs;

import utils.FileEncoder;

import android.util.Log;

import games.my.mrgs.internal.KeyTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;


/**
 * Every element must be Serializable for save to work; otherwise writeObject throws
 * NotSerializableException, an IOException, and save logs it and writes no file.
 */
public class MRGSList extends ArrayList<Object> {

    /**
     * open compares this value with the one stored in the file; changing it makes older files fail
     * with InvalidClassException, which open logs before returning null.
     */
    private static final long serialVersionUID = 1L;


    public MRGSList() {
    }

    public MRGSList(int capacity) {
        super(capacity);
    }

    /**
     * Read serialized MRGSList object from file by path <code>path</code>.
     *
     * @param path path of file for open.
     * @return Loaded object.
     */
    public static MRGSList open(String path) {

        // fail stays true unless readObject and the cast both succeed, so every failed path below
        // ends in a null result.
        MRGSList list = null;
        boolean fail = true;

        //Read object
        final byte[] file = FileEncoder.readFile(path);
        // A null from readFile or decode skips deserialization and leaves fail set, so open
        // returns null.
        if (file != null) {
            byte data[] = MRGS.decode(file, KeyTable.xorToString(KeyTable.keyThree).getBytes());
            if (data != null) {
                ObjectInputStream input = null;
                try {
                    input = new ObjectInputStream(new ByteArrayInputStream(data));
                    // If the stream holds some other type, the cast throws ClassCastException,
                    // which the generic Exception handler below catches.
                    list = (MRGSList) input.readObject();
                    fail = false;
                } catch (StreamCorruptedException cEx) {
                    Log.e(MRGSLog.LOG_TAG, cEx.getMessage(), cEx);
                } catch (OptionalDataException dEx) {
                    Log.e(MRGSLog.LOG_TAG, dEx.getMessage(), dEx);
                } catch (ClassNotFoundException cnfEx) {
                    Log.e(MRGSLog.LOG_TAG, cnfEx.getMessage(), cnfEx);
                } catch (IOException ioEx) {
                    Log.e(MRGSLog.LOG_TAG, ioEx.getMessage(), ioEx);
                } catch (Exception ex) {
                    Log.e(MRGSLog.LOG_TAG, ex.getMessage(), ex);
                } catch (Throwable th) {
                    // The final Throwable handler also swallows Errors, so open never propagates
                    // anything to its caller.
                    Log.e(MRGSLog.LOG_TAG, th.getMessage(), th);
                }
            }
        }

        //Return
        return fail ? null : list;
    }

    /**
     * Save object in file by path <code>path</code>.
     *
     * @param path path of file for save.
     */
    public void save(String path) {
        //Serialize object to byte array
        ObjectOutputStream serializer = null;
        // The whole serialized form is built in memory before anything is encoded or written.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            serializer = new ObjectOutputStream(out);
        } catch (IOException ioEx) {
            Log.e(MRGSLog.LOG_TAG, ioEx.getMessage(), ioEx);
        }

        if (serializer != null) {
            try {
                serializer.writeObject(this);
            } catch (IOException ioEx) {
                Log.e(MRGSLog.LOG_TAG, ioEx.getMessage(), ioEx);
                // Returning here on a write failure keeps a partial stream from being encoded and
                // written to the file.
                return;
            }
        }

        //Write byte array in file
        FileEncoder.writeFile(
                MRGS.encode(out.toByteArray(), KeyTable.xorToString(KeyTable.keyThree).getBytes()),
                path);
    }
}
