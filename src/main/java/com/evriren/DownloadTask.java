/*
 * Downloads a URL on a background thread and hands the result to native callbacks on the GL
 * thread, with request headers taken from a pipe-separated parameter string. When a stream
 * callback is set, each chunk read is copied and posted as it arrives, and the buffer holds one
 * chunk at a time. Otherwise the whole body is collected in mData, which is sized from the content
 * length or grown as it fills. Progress, streaming and completion all post through the active
 * activity's GL thread. A false return from the progress or stream callback cancels the task from
 * the UI thread, and a cancelled task reports completion with no data.
 */
package com.evriren;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class DownloadTask extends AsyncTask<Void,Integer,Void> 
{
   private byte[] mData;
   private String mURL;
   private String mParams;
   private int mDataSize;
   /**
    * Address values passed back to native code; zero means the matching callback is not used.
    */
   private long mCompleteCallbackAddress;
   private long mProgressCallbackAddress;
   private long mStreamCallbackAddress;
   
   public DownloadTask(String url, long completeCallbackAddress, long progressCallbackAddress,  long streamCallbackAddress, String params)
   {
	  mURL = url;
	  mCompleteCallbackAddress = completeCallbackAddress;
	  mProgressCallbackAddress = progressCallbackAddress;
	  mStreamCallbackAddress = streamCallbackAddress;
	  mParams = params;
   }
   
   protected Void doInBackground(Void... params) 
   {
      InputStream input = null;
      try
      {
         URL url = new URL(mURL);
         URLConnection connection = url.openConnection();
         connection.setConnectTimeout(7000);

         // add params if need
         if(mParams != null && mParams.length() > 0)
         {
            // Items are read in name/value pairs, so "Accept|text/plain|X-Id|7" adds two headers;
            // the -1 limit keeps empty values, and an odd last item is ignored.
            String[] sub_params = mParams.split("\\|", -1);
            for(int i=0; i<sub_params.length/2; i++)
               connection.addRequestProperty(sub_params[2*i+0], sub_params[2*i+1]);
         }
         
         connection.connect();
         int totalSize = connection.getContentLength();
         // this will be useful to display download percentage
         // might be -1: server did not report the length

         input = new BufferedInputStream(connection.getInputStream());
         
         int portionSize = 32768;
         int receivedDataSize = 0; // total data received so far
         // when streaming, the buffer only holds a single portion
         int allocatedDataSize = mStreamCallbackAddress == 0 && totalSize >= 0 ? totalSize : 32768;
         mData = new byte[allocatedDataSize];
         mDataSize = 0;
      
         // With a known length the loop stops once that many bytes have arrived; with an unknown
         // length it runs until read returns -1. A length of 0 skips the loop and yields an empty
         // array.
         while (receivedDataSize < totalSize || totalSize < 0) 
         {
            if (isCancelled() == true)
            {
               mData = null;
               mDataSize = 0;
               break;
            }
           
            // With an unknown length, reads are capped by the free space left in mData; with a
            // known length, by the bytes still expected. While streaming, mDataSize stays 0, so
            // each read fills the 32768-byte buffer from the start.
            int toRead = totalSize < 0 ? Math.min(portionSize, allocatedDataSize - mDataSize) : Math.min(portionSize, totalSize - receivedDataSize);
            int read = input.read(mData, mDataSize, toRead);
            if(read < 0)
               break;
            
            receivedDataSize += read;
            
            if(mStreamCallbackAddress != 0)
            {
               onDataStream(mData, read);
            }
            else 
            {
               mDataSize += read;
               if(totalSize < 0 && mDataSize == allocatedDataSize)
               {
                  // grow the buffer, by at most 8 MB at a time
                  allocatedDataSize = allocatedDataSize + Math.min(allocatedDataSize, 8388608);
                  byte[] newData = new byte[allocatedDataSize];
                  System.arraycopy(mData, 0, newData, 0, mData.length);
                  mData = newData;
               }
            }
      
            // Publish the progress
            if(mProgressCallbackAddress != 0 && totalSize > 0)
               publishProgress((int)((long)receivedDataSize*100/totalSize), receivedDataSize);
         }
      
         input.close();
         
         // all data was streamed, clean this buffer
         if(mStreamCallbackAddress != 0)
         {
        	 mData = null;
        	 // After streaming, mDataSize reports the total byte count while mData is null.
        	 mDataSize = receivedDataSize;
         }
      }
      catch (Exception e) 
      {
         AMTActivity.logInfo("download", "DownloadTask exception '" + e.toString() + "' for url: " + mURL);
         // Any failure, including a malformed URL or a connect timeout, reports completion with no
         // data.
         mData = null;
         mDataSize = 0;
      }
      finally
      {
         if(input != null)
         {
            try { input.close(); } catch (Exception e) {}
         }
      }

      return null;
   }

   @Override
   protected void onProgressUpdate(Integer... progress) 
   {
	  final DownloadTask task = this;
      final int progressValue = progress[0];
      final int totalBytesDownloaded = progress[1];
      
      final AMTActivity gameActivity = AMTActivity.getActiveInstance();
      
      if(gameActivity != null)
      {
         gameActivity.runOnGlThread(new Runnable() {
            public void run()
            {
               if(AMTRoot.onDownloadProgress(mURL, mProgressCallbackAddress, progressValue, totalBytesDownloaded)== false)
               {
                  AMTActivity curGameActivity = AMTActivity.getActiveInstance();
                  if(curGameActivity != null)
                  {
                	  curGameActivity.runOnUiThread(new Runnable() {
                		  public void run() {
                			  task.cancel(true);
                		  }
                	  });
                  }
               }
            }
         });
      }
      
      
   }
          
   void onDataStream(byte[] data, int count)
   {
      // Copies the chunk because mData is refilled by the next read before the GL thread runs this
      // callback.
      final byte[] finalData = new byte[count];
      System.arraycopy(data, 0, finalData, 0, count);
      
	  final DownloadTask task = this;
      
      final AMTActivity gameActivity = AMTActivity.getActiveInstance();
      
      if(gameActivity != null)
      {
         final int dataSize = count;
         gameActivity.runOnGlThread(new Runnable() {
            public void run()
            {
               if(AMTRoot.onDownloadStreaming(mURL, mStreamCallbackAddress, finalData, dataSize)==false)
               {
                  AMTActivity curGameActivity = AMTActivity.getActiveInstance();
                  if(curGameActivity != null)
                  {
                	  curGameActivity.runOnUiThread(new Runnable() {
                		  public void run() {
                			  task.cancel(true);
                		  }
                	  });
                  }
               }
            }
         });
      }      
   }
   
   @Override
   protected void onPostExecute(Void result) 
   {
      AMTActivity gameActivity = AMTActivity.getActiveInstance();
      if(gameActivity != null)
      {
         gameActivity.runOnGlThread(new Runnable() {
            public void run()
            {
               // Runs on the GL thread and reads mData and mDataSize as doInBackground left them;
               // with no active activity, no completion is reported.
               AMTRoot.onDownloadComplete(mURL, mCompleteCallbackAddress, mData, mDataSize);
            }
         });
      }
      
   }
   
   @Override
   protected void onCancelled() 
   {
	  AMTActivity gameActivity = AMTActivity.getActiveInstance();
	  if(gameActivity != null)
      {
         gameActivity.runOnGlThread(new Runnable() {
            public void run()
            {
               // Reports a cancelled download as empty.
               AMTRoot.onDownloadComplete(mURL, mCompleteCallbackAddress, null, 0);
            }
         });
      }
   }
}
