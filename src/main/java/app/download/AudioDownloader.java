/*
 * Downloads one zip archive of audio files into a per-surah, per-qari folder under the app cache
 * directory, unpacks it there and reports the result through a DownloadCallback. download() stores
 * the zip and target paths in shared fields and starts DownloadTask, which streams the bytes into
 * temp.zip while a dialog shows the percentage. On success its onPostExecute starts UnzipTask on
 * the same paths, which extracts the entries, deletes the zip and calls onComplete or onError.
 * setMessage must come before download(), and setCallback before the transfer ends, because the
 * tasks read those fields when they run. isDownloaded checks a finished folder by counting its
 * entries.
 */
package app.download;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JaldaTix.AlQuranMp3.R;
import com.JaldaTix.AlQuranMp3.SurahPlayerActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AudioDownloader
{
    private Context context;
    private AlertDialog dialog;
    private UnzipTask unzipTask;
    private DownloadTask downloadTask;
    private DownloadCallback callback;
    /**
     * download() and setMessage() fill these and the background tasks read them later, so starting
     * a second download before the first finishes overwrites the paths the first still uses.
     */
    private String url,zipPath,targetDir,message,baseDir;
    public ProgressBar progressBar;
    public TextView progressText;

    public AudioDownloader(Context context)
    {
        this.context = context;
        // The dialog is not shown yet, so the isShowing check in onPreExecute is false on the
        // first download.
        dialog = new AlertDialog.Builder(context).create();
         // All paths start under getCacheDir(), which the system may clear when storage is low;
         // isDownloaded then reports false again.
         baseDir = context.getCacheDir().getAbsolutePath()+"/Android/data/"+"com.JaldaTix.AlQuranMp3"+"/files/.AlQuranIS/";
    }

    /**
     * The result of mkdirs is ignored, so a folder that cannot be made shows up later as an
     * exception from FileOutputStream, which reaches onError.
     */
    private void ensureDir(String path)
    {
        File f = new File(path);
        if (!f.exists())
            f.mkdirs();
    }

    private void deleteFile(String path)
    {
        File f = new File(path);
        if(f.exists())
            f.delete();
    }

    /**
     * Keeps the layout's progress views in the public fields for onProgressUpdate. Back presses
     * and outside touches cannot close this dialog, so the optional Cancel button is the only way
     * to stop from the UI.
     */
    private void showProgressDialog(String m, boolean cancelable)
    {
        LayoutInflater myLayout=LayoutInflater.from(context);
        View dialogView=myLayout.inflate(R.layout.layout_loading_dialog, null);
        progressBar=(ProgressBar)dialogView.findViewById(R.id.progressBar);
        progressText=(TextView)dialogView.findViewById(R.id.progresstext);
        dialog = new AlertDialog.Builder(context).create();
        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.setTitle("Downloading in Progress");
        dialog.setMessage(m);
        if(cancelable)
        {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so
                    // the partial zip is deleted and neither unzip nor callback follows; the
                    // player activity is then started with CLEAR_TOP, which removes activities
                    // above an existing instance.
                    if (downloadTask != null)
                        downloadTask.cancel(true);
                    dialog.cancel();
                    dialog.dismiss();
                    Intent intent = new Intent(context, SurahPlayerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            });
        }
        dialog.show();
    }

    /**
     * Does nothing if the dialog is not showing; it closes the dialog that stays open across a
     * batch of downloads.
     */
    public void dismissDialog()
    {
        if(dialog!=null && dialog.isShowing())
        {
            dialog.cancel();
            dialog.dismiss();
        }
    }

    /**
     * For surah 36 and qari "Some Qari", targetDir is baseDir + "36/SomeQari/" and zipPath is that
     * folder + "temp.zip". A translation goes to baseDir + "TransData/36/" and ignores qari, so
     * the zip always sits inside the folder it is unpacked into.
     */
    public void download(String url, int surah, String qari, boolean isTranslation)
    {
        this.url = url;
        if(!isTranslation)
        {
            String url_qari_name = getFolderName(url);
            targetDir = baseDir + surah + "/" + qari + "/";
            zipPath = baseDir + surah + "/" + qari +  "/temp.zip";
        }
        else
        {
            targetDir = baseDir + "TransData/" + surah + "/";
            zipPath = baseDir + "TransData/" + surah + "/temp.zip";
        }
        // isDownloaded strips spaces the same way, so both look at the same folder.
        targetDir = targetDir.replaceAll(" ", "");
        zipPath = zipPath.replaceAll(" ", "");
        ensureDir(targetDir);
        downloadTask = new DownloadTask();
        // execute() runs onPreExecute on this thread before returning, so the message must already
        // be set when download() is called.
        downloadTask.execute();
    }

    /**
     * Splitting on "/" turns "h/q1/001.zip" into "q1"; a string without "/" gives one element,
     * index -1, and throws ArrayIndexOutOfBoundsException.
     */
    public String getFolderName(String url)
    {
        String[] arr=url.split("/");
        return arr[arr.length-2];
    }

    /**
     * A folder counts as done only when its entry count equals expectedLength exactly. Every entry
     * counts, a leftover temp.zip or a subfolder included, and a missing folder makes listFiles
     * return null and so gives false.
     */
    public boolean isDownloaded(String url, int surah, String qari, int expectedLength)
    {
        String target_path = baseDir + surah + "/" + qari + "/";
        System.out.println("ddd==" + target_path);
        System.out.println("ddd==" + expectedLength);
        target_path = target_path.replaceAll(" ", "");
        File dir = new File(target_path);
        File[] files = dir.listFiles();
        if(files!=null)
        {
            System.out.println("ddd==" + files.length);

            if (files.length == expectedLength)
                return true;
        }
        return false;
    }

    public void setCallback(DownloadCallback callback)
    {
        this.callback = callback;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * Its String result is "done" on success or an exception's text, and onPostExecute turns it
     * into an unzip or an onError call.
     */
    private class DownloadTask extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(AudioDownloader.this.url);
                URLConnection connection = url.openConnection();
                connection.connect();
                // This is -1 when the server sends no length; the bytes come from a second
                // connection, because openStream opens a new one.
                int lengthOfFile = connection.getContentLength();
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(zipPath);
                byte data[] = new byte[1024];
                long total = 0;
                int count;
                try {
                    // A cancel stops the loop at the next read; onCancelled then deletes the zip.
                    while (!isCancelled() && (count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow. For example, 512 of 2048
                        // bytes publishes "25". Without a known length no progress is published.
                        if (lengthOfFile > 0)
                            publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        output.write(data, 0, count);
                    }
                } finally {
                    output.close();
                    input.close();
                }

            } catch (Exception e) {
                // Any failure, from a malformed URL to a dropped connection, ends here and its
                // text reaches callback.onError.
                return e.toString();
            }
            return "done";
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (result!=null && result.equalsIgnoreCase("done"))
            {
                try
                {
                    // The constructor opens temp.zip and may throw; that exception is only
                    // printed, and then no callback method is called.
                    unzipTask = new UnzipTask(0, new File(targetDir));
                    unzipTask.execute();

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                if (callback != null)
                    callback.onError(result);
            }
        }

        @Override
        protected void onCancelled()
        {
            deleteFile(zipPath);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A batch run on one instance keeps a single dialog open, and onProgressUpdate swaps
            // in the newest message.
            if (!dialog.isShowing())
                showProgressDialog(message, true);
        }

        @Override
        protected void onProgressUpdate(String... values)
        {
            if(progressText!=null && dialog!=null)
            {
                // values[0] is the percentage text, 0 to 100, parsed back to an int for the bar
                // and shown unchanged in the text.
                progressBar.setProgress(Integer.parseInt(values[0]));
                progressText.setText(values[0]);
                dialog.setMessage(message);
            }
        }
    }

    /**
     * Extracts temp.zip into targetDir off the main thread; mode 1 keeps the zip afterwards and
     * any other value deletes it.
     */
    private class UnzipTask extends AsyncTask<Void, String, Boolean> {
        final ZipInputStream zipStream;
        int mode;
        File targetDir;
        final boolean[] success = {false};

        UnzipTask(int mode, File targetDir) throws java.io.FileNotFoundException {
            super();
            // The zip is opened on the calling thread, so a missing file fails at construction
            // rather than in doInBackground.
            zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(new File(zipPath))));
            this.mode = mode;
            this.targetDir = targetDir;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                byte[] buffer = new byte[8192];

                for (ZipEntry e; (e = zipStream.getNextEntry()) != null; ) {
                    // Names resolve against targetDir, so "sub/001.mp3" becomes
                    // targetDir/sub/001.mp3.
                    File file = new File(targetDir, e.getName());
                    File dir = (e.isDirectory() ? file : file.getParentFile());
                    // Create directory if it does not exists.
                    String destFilePath = file.getCanonicalPath();
                    // Skip entries that would end up outside the target directory.
                    if (!destFilePath.startsWith(targetDir.getCanonicalPath() + File.separator))
                        continue;
                    if (!dir.isDirectory() && !dir.mkdirs() && !destFilePath.startsWith(dir.getName()))
                    {
                        // The directory could not be created; this is only logged.
                        try {
                            throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                        } catch (FileNotFoundException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (e.isDirectory())
                        continue;

                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive; an
                        // existing file of the same name is overwritten.
                        for (int len; (len = zipStream.read(buffer)) != -1; ) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
                // Reached only after every entry; any exception skips to the catch, and the method
                // then returns false.
                success[0] = true;
                return success[0];
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    zipStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return success[0];
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The only caller passes mode 0, so the zip is removed whether extraction succeeded or
            // not.
            if (mode != 1) {
                deleteFile(zipPath);
            }
            if (callback != null) {
                if (result) {
                    callback.onComplete();
                } else {
                    callback.onError("Unziping Error!");
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Called on the main thread: onComplete after a successful unzip, onError with an exception's
     * text after a failed transfer or with "Unziping Error!" after a failed unzip.
     */
    public static interface DownloadCallback
    {
        public void onComplete();

        public void onError(String error);
    }
}
