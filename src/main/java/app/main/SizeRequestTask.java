/*
 * Asks a server for a resource's size with an HTTP HEAD request on a background thread. It then
 * passes the url, callbackId and Content-Length to AMTRoot.onRequestDataSizeComplete on the GL
 * thread.
 */
package app.main;

import android.os.AsyncTask;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public class SizeRequestTask extends AsyncTask<Void,Void,Void> {
    public String url;
    public long callbackId;
    /**
     * Holds -1 when the server sends no length, and stays 0 when the request throws.
     */
    public int contentLength;

    public SizeRequestTask(String url,long callbackId) {
        this.url = url;
        this.callbackId = callbackId;
    }

    @Override
    public Void doInBackground(Void... voids) {
        HttpURLConnection conn=null;
        try{
            conn= (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            conn.setRequestMethod("HEAD");
            // Only connecting is limited to 5000 ms; getContentLength sends the request and reads
            // the headers.
            conn.setConnectTimeout(5000);
            contentLength=conn.getContentLength();
        }catch (Exception e){
            AMTActivity.logInfo("download","RequestDataSizeTask exception '"+e.toString()+"' for url: "+url);
        }finally{
            if(conn!=null)
                conn.disconnect();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        final SizeRequestTask task=this;
        AMTActivity activity= AMTActivity.getActiveInstance();
        // When no activity is active, the size is never delivered.
        if(activity!=null)
            activity.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    AMTRoot.onRequestDataSizeComplete(task.url,task.callbackId,task.contentLength);
                }
            });

    }
}
