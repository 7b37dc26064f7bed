/*
 * Makes blocking HTTP requests for ad and app data, each sending Splash_Call_Activity.AD_USERAGENT
 * as the User-Agent header. It can decode an image into a Bitmap, read a GET response body into
 * one string, send a GET without reading its body, or post a form built from a map and read back
 * the reply. Failures are caught and printed, never thrown, so callers must handle null results.
 * Every method must run off the main thread, because Android rejects network calls there.
 */
package app.gallery.applock.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.gallery.applock.Splash_Call_Activity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionHandler {

    /**
     * Returns null if the URL, connection or decode fails. decodeStream also returns null for data
     * it cannot decode as an image.
     */
    public static Bitmap get_AdsImagesFromUrl(String imageURL) {
        Bitmap bitmap = null;
        try {
            URL my_imageURL = new URL(imageURL);
            HttpURLConnection con = (HttpURLConnection) my_imageURL.openConnection();
            con.setRequestProperty("User-Agent", Splash_Call_Activity.AD_USERAGENT);
            con.setDoInput(true);
            con.connect();
            InputStream inputStream = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getAppDataFrmUrl(String url) {
        HttpClient client = new DefaultHttpClient();
        HttpGet http_get = new HttpGet(url);
        http_get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
        try {
            HttpResponse http_res = client.execute(http_get);
            InputStream is = http_res.getEntity().getContent();
            InputStreamReader inputStrReader = new InputStreamReader(is);
            BufferedReader buffered_Reader = new BufferedReader(inputStrReader);
            StringBuilder string_Builder = new StringBuilder();
            String bufferedStrChunk;
            // Lines are joined without their line breaks, so a body of "a\nb" comes back as "ab".
            while ((bufferedStrChunk = buffered_Reader.readLine()) != null) {
                string_Builder.append(bufferedStrChunk);
            }
            buffered_Reader.close();
            return string_Builder.toString();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
            return null;
        }
    }

    /**
     * Sends a GET for its side effect only: the response stream is closed without being read, and
     * the method returns null.
     */
    public static String get_DataFrmUrl2(String url) {
        HttpClient http_Client = new DefaultHttpClient();
        HttpGet http_Get = new HttpGet(url);
        http_Get.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
        try {
            HttpResponse http_Response = http_Client.execute(http_Get);
            InputStream input_Stream = http_Response.getEntity().getContent();
            input_Stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts _param as a URL-encoded form body and returns the reply with line breaks removed, or
     * null on failure. A null _param fails inside the try and also yields null.
     */
    public static String sendAppPostData(String _url, HashMap<String, String> _param) {
        HttpClient http_Client = new DefaultHttpClient();
        HttpPost http_Post = new HttpPost(_url);
        // set the User-Agent
        http_Post.setHeader("User-Agent", Splash_Call_Activity.AD_USERAGENT);
        try {
            // set the POST values
            List<NameValuePair> nameValues = new ArrayList<NameValuePair>(2);
            Set<String> _keys = _param.keySet();
            Iterator<String> _iterator = _keys.iterator();
            while (_iterator.hasNext()) {
                String _key = _iterator.next();
                nameValues.add(new BasicNameValuePair(_key, _param.get(_key)));
            }
            // attach the values and make the request
            http_Post.setEntity(new UrlEncodedFormEntity(nameValues));
            HttpResponse http_Response = http_Client.execute(http_Post);
            InputStream input_Stream = http_Response.getEntity().getContent();

            // transform the response into a String
            InputStreamReader inputStrReader = new InputStreamReader(
                    input_Stream);
            BufferedReader bufferedReader1 = new BufferedReader(
                    inputStrReader);
            StringBuilder string_Builder = new StringBuilder();
            String _line = null;
            while ((_line = bufferedReader1.readLine()) != null) {
                string_Builder.append(_line);
            }
            bufferedReader1.close();
            return string_Builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
