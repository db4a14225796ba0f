/*
 * Wraps the Apache HTTP client in a blocking call that turns a URL, a method and an optional
 * entity into one Object: a JSONObject, a Bitmap, a raw String, or one of the ERROR_* marker
 * strings. The public verbs go through getData, which calls getHTTPBody. getHTTPBody calls
 * execute, which builds a fresh client with 60-second timeouts and a request from getHTTPRequest,
 * and getHTTPResponse runs it, turning timeouts and I/O failures into markers. getHTTPBody then
 * reads the entity as text or decodes it as an image, and getData tries to parse the text as JSON.
 */
package com.renvanor.exams.apiengine;

import android.graphics.BitmapFactory;

import com.renvanor.exams.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class RESTClient {
    public static final String LOG_NAME = "RESTClient";

    /**
     * getHTTPRequest compares the method against these exact instances with ==, so callers pass
     * the constants themselves.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";
    public static final String IMAGE = "IMAGE";

    /**
     * These markers are returned in place of data. ERROR_NETWORK and ERROR_TIMEOUT both contain
     * ERROR_TAG as a substring, which is how getHTTPBody recognises a marker coming back from
     * execute and passes it on unchanged.
     */
    public static final String ERROR_NETWORK = "ERROR_TAG2";
    public static final String ERROR_TAG = "ERROR_TAG";
    public static final String ERROR_TIMEOUT = "ERROR_TAG1";


    /**
     * Reads line by line in the platform default charset and rejoins the lines with \n, so
     * "a\r\nb" becomes "a\nb\n" with a trailing newline. On a read error the text read so far is
     * returned, and the stream is closed either way.
     */
    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // return what has been read so far
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtils.i(RESTClient.class.getName(), "convertStreamToString: Converting input sream to String fail" + e);
            }
        }

        return sb.toString();
    }

    public Object get(String url) {
        return getData(url, GET, null);
    }

    public Object post(String url, HttpEntity param) {
        return getData(url, POST, param);
    }

    public Object put(String url, HttpEntity param) {
        return getData(url, PUT, param);
    }

    public Object delete(String url, HttpEntity param) {
        return getData(url, DELETE, param);
    }

    /**
     * With no entity the request is a GET; otherwise the entity is POSTed. The result is a decoded
     * Bitmap or an error marker, never JSON.
     */
    public Object image(String url, HttpEntity param) {
        String method = param == null ? GET : POST;
        return getData(url, method, param, true);
    }

    /**
     * For non-image calls the body is parsed as JSON. A JSON object with an ExceptionType field is
     * reported as ERROR_NETWORK. Text that is not a JSON object, such as the marker "ERROR_TAG1",
     * makes the constructor throw and is returned unchanged as a String.
     */
    private Object getData(String url, String method, HttpEntity body, boolean isImage) {
        Object data = getHTTPBody(url, method, body, isImage);
        if (data != null && !isImage) {
            try {
                JSONObject jsonData = new JSONObject((String) data);
                if (jsonData != null && jsonData.has("ExceptionType")) {
                    data = ERROR_NETWORK;
                } else {
                    data = jsonData;
                }
            } catch (Exception e) {
            }
        }
        return data;
    }

    private Object getData(String url, String method, HttpEntity body) {
        return getData(url, method, body, false);
    }

    /**
     * A null or unrecognised method falls back to GET. Only POST and PUT carry the entity and copy
     * its Content-Type header; a body passed with DELETE is dropped.
     */
    public HttpRequestBase getHTTPRequest(String url, String method, HttpEntity body) {
        HttpRequestBase request = null;
        if (method == POST) {
            request = new HttpPost(url);
            request.addHeader("charset", HTTP.UTF_8);
        } else if (method == PUT) {
            request = new HttpPut(url);
        } else if (method == DELETE) {
            request = new HttpDelete(url);
        } else {
            request = new HttpGet(url);
        }
        if (body != null && (method == POST || method == PUT)) {
            if (method == POST) {
                ((HttpPost) request).setEntity(body);
            } else if (method == PUT) {
                ((HttpPut) request).setEntity(body);
            }
            request.setHeader(body.getContentType());
        }
        request.setHeader("User-Agent", System.getProperty("http.agent"));
        return request;
    }

    /**
     * Returns a String for text, a Bitmap for images, or a marker. A non-response from execute is
     * kept only if it contains ERROR_TAG. A response with no entity, or any other outcome that
     * leaves data null, ends as ERROR_NETWORK at the bottom.
     */
    public Object getHTTPBody(String url, String method, HttpEntity body, boolean isImage) {

        Object data = null;

        Object response = execute(url, method, body);
        if (response != null) {
            if (HttpResponse.class.isInstance(response)) {
                HttpResponse rspns = (HttpResponse) response;
                HttpEntity entity = rspns.getEntity();
                if (entity != null) {
                    try {
                        InputStream instream = entity.getContent();
                        if (!isImage) {
                            data = convertStreamToString(instream);
                            instream.close();
                        } else {
                            BitmapFactory.Options options = new BitmapFactory.Options();

                            // inPurgeable and inInputShareable are deprecated decode options that
                            // newer Android releases ignore.
                            options.inJustDecodeBounds = false;
                            options.inDither = false;
                            options.inInputShareable = true;
                            options.inPurgeable = true;

                            data = BitmapFactory.decodeStream(instream, null, options);
                            instream.close();
                            // decodeStream returns null when the bytes are not a decodable image,
                            // for example an HTML error page, and that case is reported as a
                            // network error.
                            if (data == null) {
                                data = ERROR_NETWORK;
                            }
                        }
                    } catch (IOException e) {
                        data = ERROR_NETWORK;
                    }
                }
            } else {
                if (String.class.isInstance(response)) {
                    String resp = (String) response;
                    if (resp.contains(ERROR_TAG)) {
                        data = response;
                    }
                }
            }
        }

        if (data == null) {
            data = ERROR_NETWORK;
        }
        return data;
    }


    /**
     * Creates a new DefaultHttpClient on every call, so no connection is reused across requests.
     * Connect and read timeouts are both 60000 ms, and expiry surfaces as ERROR_TIMEOUT from
     * getHTTPResponse. Expect: 100-continue is off, so POST and PUT bodies go out with the headers
     * without waiting for an interim reply.
     */
    public Object execute(String url, String method, HttpEntity body) {
        // Timeouts
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 60 * 1000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 60 * 1000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        HttpProtocolParams.setUserAgent(httpParameters, System.getProperty("http.agent"));

        DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
        httpclient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

        HttpRequestBase request = getHTTPRequest(url, method, body);

        return getHTTPResponse(httpclient, request);
    }

    /**
     * Follows the same flow as execute, but over a thread-safe connection manager whose scheme
     * registry maps http to port 80 and https to port 443 through SSLSocketFactoryEx. Any
     * key-store, TLS-setup or I/O exception thrown during setup is swallowed, and the method then
     * returns null instead of a marker.
     */
    private Object getHttpSecureResponse(String url, String method, HttpEntity body) {


        // ベースとなるHttpパラメータ
        // TimeOut
        final int TIME_OUT = 60 * 1000;

        Object response = null;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; load(null, null) initialises it empty.
            trustStore.load(null, null);

            SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();

            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.ISO_8859_1);
            // Expect-continue is set here, then set to false again through httpClient.getParams()
            // below.
            HttpProtocolParams.setUseExpectContinue(params, true);

            // This timeout bounds the wait for a connection from the manager, separately from the
            // connect and socket timeouts.
            ConnManagerParams.setTimeout(params, TIME_OUT);
            HttpConnectionParams.setConnectionTimeout(params, TIME_OUT);
            HttpConnectionParams.setSoTimeout(params, TIME_OUT);

            SchemeRegistry schReg = new SchemeRegistry();

            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", sf, 443));

            ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);

            HttpParams httpParameters = new BasicHttpParams();
            HttpProtocolParams.setUserAgent(httpParameters, System.getProperty("http.agent"));

            DefaultHttpClient httpClient = new DefaultHttpClient(conManager, params);
            httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
            httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);

            HttpRequestBase request = getHTTPRequest(url, method, body);

            response = getHTTPResponse(httpClient, request);
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyManagementException e) {
        } catch (KeyStoreException e) {
        } catch (UnrecoverableKeyException e) {
        } catch (CertificateException e) {
        } catch (IOException e) {
        }

        return response;
    }

    /**
     * SSL Socket Factory
     */
    class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * SSLContext.getInstance can throw NoSuchAlgorithmException, which is why the constructor
         * declares it. This context's socket factory, not the parent's, creates every socket this
         * class returns.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException,
                KeyManagementException,
                KeyStoreException,
                UnrecoverableKeyException {
            super(truststore);

            // default system trust managers
            sslContext.init(null,
                    null,
                    null);
        }

        /**
         * Layers TLS over an already connected socket, then checks the certificate against host
         * with the configured hostname verifier. The verifier throws on a mismatch, so a socket
         * that fails the check is never returned.
         */
        @Override
        public Socket createSocket(Socket socket,
                                   String host,
                                   int port,
                                   boolean autoClose)
                throws IOException, UnknownHostException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(
                    socket,
                    host,
                    port,
                    autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }


    /**
     * Starts from ERROR_NETWORK, so null arguments, I/O errors and IllegalStateException all yield
     * that marker, while both timeout types yield ERROR_TIMEOUT. The timeout catches must stay
     * ahead of IOException: both are IOException subclasses, and Java rejects a subclass catch
     * placed after its superclass.
     */
    public Object getHTTPResponse(HttpClient httpclient, HttpRequestBase request) {
        Object response = ERROR_NETWORK;
        try {
            if (httpclient != null && request != null) {
                response = httpclient.execute(request);
            }
        } catch (ConnectTimeoutException ce) {
            LogUtils.e(RESTClient.class.getName(), "ConnectTimeoutException");
            response = ERROR_TIMEOUT;
        } catch (SocketTimeoutException se) {
            LogUtils.e(RESTClient.class.getName(), "SocketTimeoutException");
            response = ERROR_TIMEOUT;
        } catch (IOException e) {

        } catch (IllegalStateException e) {

        }

        return response;
    }

}
