/*
 * Checks whether the device has a connected network and sends HTTP requests with the Apache
 * client, returning the response body as a string. Failures are not thrown: each becomes a string
 * containing the "!Error!" marker, which callers test for. fetch puts the connectivity check in
 * front of a POST without params sent through send.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ConnectivityChecker
{
    private Context context;
    /**
     * Shared by all instances; it holds the body of the most recent successful send.
     */
    static String lastResponse;

    public ConnectivityChecker(Context context)
    {
        this.context = context;
    }

    public boolean isConnected()
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which gives false.
        return info != null && info.isConnected();
    }

    public String fetch(String url, int method)
    {
        if(isConnected())
            return send(url,method,null);
        else
            return "Network Connection !Error!";
    }

    // method 2 sends a POST, method 1 a GET with the params appended to the query
    public String send(String url, int method, List<NameValuePair> params)
    {
        try
        {
           DefaultHttpClient client = new DefaultHttpClient();
            HttpParams p = client.getParams();
            // Both connecting and reading are limited to 5000 ms.
            HttpConnectionParams.setConnectionTimeout(p, 5000);
            HttpConnectionParams.setSoTimeout(p, 5000);
            client.setParams(p);

            HttpResponse response = null;
            if(method==2)
            {
                HttpPost httpPost = new HttpPost(url);
                httpPost.setHeader("Pkg-Name","com.ImaginarySoft.SurahYaSin");
                if(params!=null)
                    httpPost.setEntity(new UrlEncodedFormEntity(params));
                response=client.execute(httpPost);
             }
            else if(method==1)
            {
                if(params!=null)
                    url += "?"+ URLEncodedUtils.format(params, "utf-8");

                HttpGet httpGet = new HttpGet(url);

                response=client.execute(httpGet);
            }
            // toString reads the whole body, and the same text is kept in lastResponse.
            return lastResponse = EntityUtils.toString(response.getEntity());
        }
        catch (UnsupportedEncodingException e)
        {
            return "unsuporrtedEncoding !Error! "+e.toString();
        }
        catch (ClientProtocolException e)
        {
            return "ClientProtocol !Error! "+e.toString();
        }
        catch (SocketTimeoutException e)
        {
           // This catch comes before IOException because SocketTimeoutException is a subclass of
           // it, and Java rejects the reverse order.
           return "SocketTimeout !Error! "+e.toString();
        }
        catch (IOException e)
        {
            // Any other I/O failure, such as an unknown host, returns a fixed message without the
            // exception text.
            return "I/O !Error! Check your Internet connection";
        }

    }
}
