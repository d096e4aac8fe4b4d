/*
 * Downloads a URL on an AsyncTask worker thread and reports to AMTRoot on the GL thread. With a
 * nonzero streamId, each chunk is copied and handed over as it arrives and no body is kept.
 * Otherwise the body collects in buffer, sized to the content length when known and grown when
 * not. Progress goes out only with a nonzero progressId and a positive length. If the streaming or
 * progress callback returns false, the task is cancelled from the UI thread. Cancellation and
 * errors end with onDownloadComplete and no data.
 */
package app.ads;

import android.app.Activity;
import android.os.AsyncTask;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Integer, Void> {
  public DownloadTask(String url, long requestId, long progressId,
      long streamId, String headers) {
    this.url = url;
    this.requestId = requestId;
    this.progressId = progressId;
    this.streamId = streamId;
    this.headers = headers;
  }

  @Override
  protected Void doInBackground(Void... aVoid) {
    InputStream input = null;
    try {
      URL downloadUrl = new URL(this.url);
      URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(downloadUrl.openConnection());
      connection.setConnectTimeout(7000);
      if (headers != null && headers.length() > 0) {
        // headers come as "name|value|name|value..."
        String[] data = headers.split("\\|", -1);
        final int count = data.length / 2;
        for (int i = 0; i < count; ++i) {
          connection.addRequestProperty(data[i * 2], data[i * 2 +1]);
        }
      }
      connection.connect();
      int totalSize = connection.getContentLength();
      input = new BufferedInputStream(connection.getInputStream());
      // Streaming or an unknown length (getContentLength gives -1) starts with 32 KB. A known
      // length gets one buffer of exactly that size, for example 100000 bytes.
      int bufferSize = streamId != 0 || totalSize < 0 ? 32 * 1024 : totalSize;
      this.buffer = new byte[bufferSize];
      this.bufferLength = 0;
      int totalLoaded = 0;
      final int MAX_PART_SIZE = 32 * 1024;
      // Runs until the known length has been read, or until end of stream when the length is
      // unknown.
      for (; totalLoaded < totalSize || totalSize < 0;) {
        // Each read is capped at 32 KB. With an unknown length it is also capped at the buffer's
        // free space, so a read never passes the buffer's end.
        int partSize = totalSize < 0
            ? Math.min(MAX_PART_SIZE, bufferSize - bufferLength)
            : Math.min(MAX_PART_SIZE, totalSize - totalLoaded);
        if (isCancelled()) {
          this.buffer = null;
          this.bufferLength = 0;
          break;
        }
        // In streaming mode bufferLength stays 0, so every read reuses the start of the buffer.
        int currentLoaded = input.read(this.buffer, this.bufferLength, partSize);
        if (currentLoaded < 0) {
          break;
        }
        totalLoaded += currentLoaded;
        if (streamId != 0) {
          streamChunk(buffer, currentLoaded);
        } else {
          bufferLength += currentLoaded;
          if (totalSize < 0 && bufferLength == bufferSize) {
            final int MAX_BUFFER_SIZE = 8 * 1024 * 1024;
            // A full buffer doubles until 8 MB and after that grows by 8 MB: 32 KB, 64 KB, 128 KB,
            // and on to 8 MB, then 16 MB, 24 MB.
            bufferSize = bufferSize + Math.min(bufferSize, MAX_BUFFER_SIZE);
            byte[] newBuffer = new byte[bufferSize];
            System.arraycopy(buffer, 0, newBuffer, 0, buffer.length);
            buffer = newBuffer;
          }
        }
        if (progressId != 0 && totalSize > 0) {
          // 100L keeps the product in long; 30000 loaded of 120000 gives 25.
          int percent = (int) (100L * totalLoaded / totalSize);
          this.publishProgress(percent, totalLoaded);
        }
      }
      input.close();
      if (streamId != 0) {
        buffer = null;
        // In streaming mode the completion carries no bytes, only the total count.
        bufferLength = totalLoaded;
      }
    } catch (Exception ex) {
      AMTActivity.logInfo("download", "DownloadTask exception '" + ex.toString()
          + "' for url: " + url);
      buffer = null;
      bufferLength = 0;
      if (input != null) {
        try {
          input.close();
        } catch (Exception closeEx) {
          // Nothing more to do.
        }
      }
    }
    return null;
  }

  void streamChunk(byte[] buffer, int currentLoaded) {
    // The chunk is copied because the next read reuses buffer while the GL thread task may still
    // be waiting to run.
    final byte[] buf = new byte[currentLoaded];
    final int length = currentLoaded;
    System.arraycopy(buffer, 0, buf, 0, currentLoaded);
    AMTActivity activity = AMTActivity.getActiveInstance();
    if (activity != null) {
      activity.runOnGlThread(new Runnable() {
        @Override
        public void run() {
          boolean goon = AMTRoot.onDownloadStreaming(url, streamId, buf, length);
          if (!goon) {
            Activity activity = AMTActivity.getActiveInstance();
            if (activity != null) {
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // After cancel, the read loop sees isCancelled, and AsyncTask then calls
                  // onCancelled instead of onPostExecute.
                  DownloadTask.this.cancel(true);
                }
              });
            }
          }
        }
      });
    }
  }

  @Override
  protected void onPostExecute(Void result) {
    notifyComplete(result);
  }

  void notifyComplete(Void result) {
    AMTActivity activity = AMTActivity.getActiveInstance();
    if (activity != null) {
      activity.runOnGlThread(new Runnable() {
        @Override
        public void run() {
          // buffer and bufferLength are read when this task runs on the GL thread.
          AMTRoot.onDownloadComplete(url, requestId, buffer, bufferLength);
        }
      });
    }
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    notifyProgress(progress);
  }

  void notifyProgress(Integer... progress) {
    final int percent = progress[0];
    final int downloaded = progress[1];
    AMTActivity activity = AMTActivity.getActiveInstance();
    if (activity != null) {
      activity.runOnGlThread(new Runnable() {
        @Override
        public void run() {
          boolean goon = AMTRoot.onDownloadProgress(url, progressId, percent, downloaded);
          if (!goon) {
            Activity activity = AMTActivity.getActiveInstance();
            if (activity != null) {
              activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  DownloadTask.this.cancel(true);
                }
              });
            }
          }
        }
      });
    }
  }

  @Override
  protected void onCancelled() {
    AMTActivity activity = AMTActivity.getActiveInstance();
    if (activity != null) {
      activity.runOnGlThread(new Runnable() {
        @Override
        public void run() {
          AMTRoot.onDownloadComplete(url, requestId, null, 0);
        }
      });
    }
  }

  private byte[] buffer;
  private int bufferLength;
  private String url;
  private long streamId, progressId, requestId;
  private String headers;
}
