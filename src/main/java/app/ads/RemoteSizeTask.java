/*
 * Asks a server for the size of a resource with an HTTP HEAD request on an AsyncTask worker thread
 * and hands the result to the native side. requestSize stores the reported Content-Length.
 * onPostExecute then passes url, requestId and contentLength to AMTRoot on the GL thread.
 */
package app.ads;

import android.os.AsyncTask;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteSizeTask extends AsyncTask<Void, Void, Void>
{
    public String url;
    public long requestId;
    public int contentLength;

    public RemoteSizeTask(final String requestUrl, final long id) {
        super();
        url = requestUrl;
        requestId = id;
    }

    public Void requestSize(Void... voids)
    {
        HttpURLConnection connection = null;
        try
        {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(5000); //set timeout to 5 seconds
            // getContentLength returns -1 when the header is missing; after an exception
            // contentLength keeps its default 0 and the failure is only logged.
            contentLength = connection.getContentLength();
        }
        catch (Exception e)
        {
            AMTActivity.logInfo("download", "RequestDataSizeTask exception '" + e.toString() + "' for url: " + url);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    public Void doInBackground(Void... voids)
    {
        return requestSize(voids);
    }

    public void notifyResult(Void voids)
    {
        final AMTActivity activity = AMTActivity.getActiveInstance();
        // Without an active activity the result is dropped and native code gets no callback.
        if (activity != null)
        {
            activity.runOnGlThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AMTRoot.onRequestDataSizeComplete(url, requestId, contentLength);
                }
            });
        }
    }

    @Override
    public void onPostExecute(Void aVoid)
    {
        notifyResult(aVoid);
    }
}
