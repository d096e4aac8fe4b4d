/*
 * Posts a byte array to a URL as a single multipart/form-data file part on an AsyncTask worker
 * thread and delivers the server's reply to the native side. sendRequest writes the request and,
 * for status 200 only, reads the response body into response. onPostExecute then passes response,
 * its length and requestId to AMTRoot on the GL thread.
 */
package app.ads;

import android.os.AsyncTask;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Void, Void>
{

    public String url;
    public byte[] body;
    public byte[] response;
    public long requestId;

    public UploadTask(final String requestUrl, final byte[] addHeader, final long id)
    {
        super();

        url = requestUrl;
        // The bytes given as addHeader become the content of the uploaded part.
        body = addHeader;
        requestId = id;
    }

    public Void sendRequest(Void... voids)
    {
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        InputStream is = null;
        try
        {
            final String lineEnd = "\r\n";
            final String twoHyphens = "--";
            final String boundary = "*****";

            URL url = new URL(this.url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary must match the delimiter lines written below, which prefix it with two
            // hyphens; the closing line also ends with two.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(connection.getOutputStream());
            // The part consists of the opening boundary, a Content-Disposition line with field
            // name userfile, a blank line, the raw bytes, CRLF and the closing boundary.
            dos.writeBytes(twoHyphens + boundary + lineEnd);
            dos.writeBytes("Content-Disposition: form-data; name=\"userfile\";filename=\"" + "fuckedsomething" + "\"" + lineEnd);
            dos.writeBytes(lineEnd);
            dos.write(body, 0, body.length);
            dos.writeBytes(lineEnd);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            dos.flush();

            // Any status other than 200 leaves response null, which is later reported as size 0.
            if (connection.getResponseCode() == 200)
            {
                // Sized from Content-Length when present. If the stream ends early, the tail stays
                // zero-filled and the full array length is still reported.
                int length = connection.getContentLength();
                is = connection.getInputStream();
                // Without a Content-Length (-1) the body is read in 4096-byte chunks until the end
                // of the stream.
                if (length < 0)
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int read;
                    while ((read = is.read(buffer)) != -1)
                        bos.write(buffer, 0, read);
                    response = bos.toByteArray();
                }
                else
                {
                    response = new byte[length];
                    // a single read may return only part of the body
                    int offset = 0;
                    while (offset < response.length)
                    {
                        int read = is.read(response, offset, response.length - offset);
                        if (read == -1)
                            break;
                        offset += read;
                    }
                }
            }
        }
        catch (Exception e)
        {

            // Failures are only logged; whatever response holds at this point is still delivered.
            AMTActivity.logInfo("SendTask", "SendTask exception '" + e.toString());
        }
        finally
        {
            // Close errors are ignored so that disconnect still runs.
            try
            {
                if (is != null)
                    is.close();
                if (dos != null)
                    dos.close();
            }
            catch (Exception e)
            {
            }
            if (connection != null)
                connection.disconnect();
        }

        return null;
    }

    public void notifyComplete(Void voids)
    {
        final AMTActivity activity = AMTActivity.getActiveInstance();
        // Without an active activity the reply is dropped.
        if (activity != null)
        {
            activity.runOnGlThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // A null response is reported with size 0.
                    int size = (response != null) ? response.length : 0;
                    AMTRoot.onSendComplete(response, size, requestId);
                }
            });
        }
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        return sendRequest(voids);
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        notifyComplete(aVoid);
    }
}
