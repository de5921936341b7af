/*
 * Runs a POST request on a new thread through ConnectivityChecker and delivers the body or error
 * text back on the thread that created the client, with an optional indeterminate progress dialog
 * shown meanwhile. request stores the URL and any form params, shows the dialog, then starts the
 * worker. The worker routes the result to onError or onSuccess by the "!Error!" marker in the
 * text. The Handler is created in the constructor, so the client must be built on a thread with a
 * Looper, normally the main thread.
 */
package app.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkClient
{
    private Context context;
    private Handler handler;
    private String url, result,message="Please wait...";
    private ConnectivityChecker checker;
    private ProgressDialog progressDialog;
    private boolean showProgress=true;
    private NetworkCallback callback;
    private Thread worker;
    /**
     * params stay set after request(url, params), so later request(url) calls on this instance
     * send them again.
     */
    private List<NameValuePair> params;

    public NetworkClient(Context context)
    {
        this.context = context;
        checker = new ConnectivityChecker(context);
        handler = new Handler();
    }

    private void dismissProgress()
    {
        if(progressDialog!=null)
        {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog=null;
        }
    }

    private void showProgressDialog()
    {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    public void request(String url)
    {
        this.url = url;
        if(isShowProgress())
        {
            showProgressDialog();
        }

        worker = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // Without params the request goes through fetch, which checks connectivity first;
                // with params send is called directly, without that check. Both use method 2, a
                // POST.
                if(params==null)
                    result = checker.fetch(NetworkClient.this.url,2);
                else
                    result = checker.send(NetworkClient.this.url,2,params);
                // Every error string from ConnectivityChecker contains "!Error!", so a response
                // body containing that text also counts as an error.
                if (result.contains("!Error!"))
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                           // The dialog and the callback touch the UI, so they run through the
                           // handler on its thread.
                           dismissProgress();
                           if(callback!=null)
                                callback.onError(result);
                        }
                    });
                }
                else {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismissProgress();
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
        worker.start();
    }
    public void request(String url, List<NameValuePair> params)
    {
        this.params=params;
        this.url=url;
        request(url);
    }

    public boolean isShowProgress()
    {
        return showProgress;
    }

    public void setCallback(NetworkCallback callback)
    {
        this.callback = callback;
    }

    public void setShowProgress(boolean showProgress)
    {
        this.showProgress = showProgress;
    }

    public static interface NetworkCallback
    {
        public void onSuccess(String result);

        public void onError(String error);
    }

}
