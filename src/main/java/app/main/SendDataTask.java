/*
 * Uploads a byte payload by HTTP POST as one multipart form-data file part on a background thread.
 * The response body and callbackId then go to AMTRoot.onSendComplete on the GL thread.
 * doInBackground stores the body in response only when the status is 200. onPostExecute, which
 * AsyncTask runs on the main thread after the background step, forwards it.
 */
package app.main;

import android.os.AsyncTask;

import com.evriren.AMTRoot;
import com.evriren.AMTActivity;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SendDataTask extends AsyncTask<Void,Void,Void> {
    public String url;
    public long callbackId;
    public byte[] payload;
    /**
     * Stays null when the request throws or the status is not 200; onPostExecute then reports a
     * length of 0.
     */
    public byte[] response;

    public SendDataTask(String url,byte[] payload,long callbackId) {
        this.url = url;
        this.payload=payload;
        this.callbackId = callbackId;
    }

    @Override
    public Void doInBackground(Void... voids) {
        try{
            // The connection is wrapped by Firebase Performance so the request is measured. The
            // nested finally blocks close the request stream before disconnecting.
            HttpURLConnection conn= (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            try{
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // The same boundary must appear in the Content-Type header and in the delimiters
            // written below; the closing delimiter carries two extra trailing dashes.
            String boundary =  "*****";
            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream dos=new DataOutputStream(conn.getOutputStream());
            try{
            dos.writeBytes("--" + boundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"userfile\";filename=\""						+ "fuckedsomething" + "\"" + "\r\n");
            dos.writeBytes("\r\n");
            // The payload is written raw between the part headers and the closing boundary; a null
            // payload throws here and is logged by the outer catch.
            dos.write(payload, 0, payload.length);
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + boundary + "--" + "\r\n");
            dos.flush();

            if(conn.getResponseCode()==200){
                int contentLength=conn.getContentLength();
                // With a known length the loop stops after that many bytes, so 10000 arrives as
                // reads of 4096, 4096 and 1808. An unknown length of -1 reads until the end of the
                // stream.
                long remaining=contentLength>=0?contentLength:Long.MAX_VALUE;
                ByteArrayOutputStream body=new ByteArrayOutputStream();
                byte[] chunk=new byte[4096];
                // a single read may return only part of the body
                InputStream in=conn.getInputStream();
                try{
                while(remaining>0){
                    int read=in.read(chunk,0,(int)Math.min(chunk.length,remaining));
                    if(read==-1)break;
                    body.write(chunk,0,read);
                    remaining-=read;
                }
                }finally{
                    in.close();
                }
                response=body.toByteArray();
            }
            }finally{
                dos.close();
            }
            }finally{
                conn.disconnect();
            }
        }catch (Exception e){
            // Every failure is only logged, which leaves response null for the completion
            // callback.
            AMTActivity.logInfo("SendTask","SendTask exception '"+e.toString());
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        final SendDataTask task=this;
        AMTActivity activity= AMTActivity.getActiveInstance();
        // When no activity is active, no completion is reported at all.
        if(activity!=null)
            activity.runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    int responseLength=0;
                    if(task.response!=null)
                        responseLength=task.response.length;
                    AMTRoot.onSendComplete(task.response,responseLength,task.callbackId);
                }
            });
    }
}
