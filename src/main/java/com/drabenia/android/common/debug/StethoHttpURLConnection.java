/*
 * Wraps a real HttpURLConnection so that its requests and responses are reported to the Stetho
 * network inspector. Nearly every HttpURLConnection method is forwarded to a delegate opened in
 * the constructor, so the wrapper's own inherited connection state does no I/O. Callers configure
 * the delegate through the setters, call setRequestBody for POST, then call connect. connect
 * reports the request to Stetho, sends the body, reports completion and reads the whole response
 * into memory. getInputStream then serves that in-memory copy instead of the delegate's stream.
 */
package com.drabenia.android.common.debug;

import android.annotation.TargetApi;
import android.os.Build;

import com.facebook.stetho.urlconnection.ByteArrayRequestEntity;
import com.facebook.stetho.urlconnection.StethoURLConnectionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.security.Permission;
import java.util.List;
import java.util.Map;

public class StethoHttpURLConnection extends HttpURLConnection {

    /**
     * One manager per connection; it pairs the preConnect and postConnect calls made in connect
     * and wraps the response stream so that Stetho sees its bytes.
     */
    private StethoURLConnectionManager stethoManager = null;
    /**
     * The connection that does the actual network work; it is opened by the constructor and never
     * replaced.
     */
    private HttpURLConnection delegate = null;
    /**
     * Text sent as the POST body; it must be set before connect whenever the request method is
     * POST.
     */
    private String requestBody = null;
    /**
     * In-memory copy of the response, filled by bufferResponse; it stays null until connect has
     * run, or if buffering failed.
     */
    private InputStream responseStream = null;
    /**
     * IOException raised while buffering; getInputStream rethrows it when there is no buffered
     * copy.
     */
    private IOException responseError = null;

    public StethoHttpURLConnection(URL url) throws IOException {
        super(url);
        // super(url) only records the URL on this wrapper, and all traffic goes through this
        // separately opened connection to the same URL.
        this.delegate = (HttpURLConnection) url.openConnection();
        String name = "Stetho Debugging";
        this.stethoManager =
                new StethoURLConnectionManager(name);
    }


    /**
     * Only stores the text; nothing is sent until connect, which writes it to the wire as UTF-8.
     */
    public void setRequestBody(String body) {
    	requestBody = body;
    }
    
    /**
     * Reads the delegate's full response into memory so getInputStream can hand it out after the
     * delegate's stream is closed, and so Stetho sees every byte as it is copied.
     */
    private void bufferResponse() {
    	// This local shadows the field of the same name; the field is assigned only after the copy
    	// has finished.
    	InputStream responseStream = null;
        
        try {
            responseStream = delegate.getInputStream();
        } catch (Exception e) {
            // getInputStream throws for error statuses such as 404, so the error body is buffered
            // instead; getErrorStream may return null when there is no body.
            responseStream = delegate.getErrorStream();
        }
        
        try {
	        ByteArrayOutputStream tmpByteArrayStream = new ByteArrayOutputStream();
	        try {
	            // Stetho wraps the stream so that the bytes read in the copy below are also
	            // reported to the inspector.
	            responseStream = stethoManager.interpretResponseStream(responseStream);
	            if (responseStream != null) {
	                copyStream(responseStream, tmpByteArrayStream,
	                        new byte[1024]);
	            }
	
	            tmpByteArrayStream.flush();
	
	            // The field is replaced only after a complete copy; on an IOException it keeps its
	            // old value and responseError is set instead.
	            this.responseStream = new ByteArrayInputStream(tmpByteArrayStream.toByteArray());
	
	        } finally {
	            // Closes the wrapped delegate stream whether or not the copy succeeded; the
	            // byte-array copy needs no closing.
	            if (responseStream != null) {
	                responseStream.close();
	            }
	        }
        } catch (IOException e) {
        	// The failure is recorded rather than thrown so that connect still returns; the caller
        	// meets it on the next getInputStream.
        	e.printStackTrace();
        	responseError = e;
        }
    }

    /**
     * Copies one buffer-sized chunk at a time until read returns -1; for example, 2500 bytes with
     * a 1024-byte buffer are written as 1024, 1024 and 452. A null input copies nothing, and
     * neither stream is closed here.
     */
    private static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        if (in == null) {
            return;
        }

        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
    
    public void addRequestProperty(String field, String value) {
        delegate.addRequestProperty(field, value);
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * getInputStream on this wrapper never connects by itself, so this method must be called
     * explicitly. For POST, requestBody must already be set, because its bytes are taken before
     * connecting and a null body throws NullPointerException.
     */
    public void connect() throws IOException {
        // only POST requests hand their body to Stetho
        if (delegate.getRequestMethod().equals("POST")) {
            // Stetho receives the body bytes here so the inspector can show what is about to be
            // sent.
            ByteArrayRequestEntity entity = new ByteArrayRequestEntity(
                    requestBody.getBytes());
            stethoManager.preConnect(delegate, entity);
        } else {
            stethoManager.preConnect(delegate, null);
        }

        // preConnect has to run before this call so that Stetho records the request before it
        // leaves.
        delegate.connect();

        if (delegate.getRequestMethod().equals("POST")) {
            OutputStreamWriter writer = null;
            try {
                // getOutputStream requires the caller to have enabled output on the delegate with
                // setDoOutput(true); any failure while writing is printed, and connect carries on.
                writer = new OutputStreamWriter(delegate.getOutputStream(), "UTF-8");
                writer.write(requestBody);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null)
                    writer.close();
            }

        }
        // This must come before bufferResponse, because the body is then read through the stream
        // that Stetho wraps.
        stethoManager.postConnect();
        // After this call, getInputStream returns the buffered body, and the delegate's own
        // response stream has been read to the end and closed.
        bufferResponse();
    }

    public void disconnect() {
        delegate.disconnect();
    }

    public boolean equals(Object o) {
        return delegate.equals(o);
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    public boolean getAllowUserInteraction() {
        return delegate.getAllowUserInteraction();
    }

    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    public Object getContent() throws IOException {
        return delegate.getContent();
    }

    @SuppressWarnings("rawtypes")
	public Object getContent(Class[] types) throws IOException {
        return delegate.getContent(types);
    }

    public String getContentEncoding() {
        return delegate.getContentEncoding();
    }

    public int getContentLength() {
        return delegate.getContentLength();
    }

    public String getContentType() {
        return delegate.getContentType();
    }

    public long getDate() {
        return delegate.getDate();
    }

    public boolean getDefaultUseCaches() {
        return delegate.getDefaultUseCaches();
    }

    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    /**
     * Goes straight to the delegate; after connect, the same error body is also available,
     * buffered, from getInputStream.
     */
    public InputStream getErrorStream() {
        return delegate.getErrorStream();

    }

    public long getExpiration() {
        return delegate.getExpiration();
    }

    public String getHeaderField(int pos) {
        return delegate.getHeaderField(pos);
    }

    public String getHeaderField(String key) {
        return delegate.getHeaderField(key);
    }

    public long getHeaderFieldDate(String field, long defaultVal) {
        return delegate.getHeaderFieldDate(field, defaultVal);
    }

    public int getHeaderFieldInt(String field, int defaultVal) {
        return delegate.getHeaderFieldInt(field, defaultVal);
    }

    public String getHeaderFieldKey(int pos) {
        return delegate.getHeaderFieldKey(pos);
    }

    public Map<String, List<String>> getHeaderFields() {
        return delegate.getHeaderFields();
    }

    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    /**
     * Serves the copy buffered by connect rather than the delegate's stream. Before connect both
     * fields are null, so this returns null instead of connecting.
     */
    @Override
    public InputStream getInputStream() throws IOException {
        // The stored buffering error is rethrown only when no buffered copy exists.
        if (responseStream == null && responseError != null) {
            throw responseError;
        }
        return responseStream;
    }

    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    public long getLastModified() {
        return delegate.getLastModified();
    }

    /**
     * Returns the delegate's stream directly; anything written through it is not part of the
     * entity that connect hands to Stetho.
     */
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();

    }

    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    public String getRequestProperty(String field) {
        return delegate.getRequestProperty(field);
    }

    /**
     * Forwarded as is, so reading the status before connect makes the delegate connect on its own,
     * without the Stetho preConnect step.
     */
    public int getResponseCode() throws IOException {
        return delegate.getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        return delegate.getResponseMessage();
    }

    public URL getURL() {
        return delegate.getURL();
    }

    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    public int hashCode() {
        return delegate.hashCode();
    }

    public void setAllowUserInteraction(boolean newValue) {
        delegate.setAllowUserInteraction(newValue);
    }

    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);

    }

    public void setConnectTimeout(int timeoutMillis) {
        delegate.setConnectTimeout(timeoutMillis);
    }

    public void setDefaultUseCaches(boolean newValue) {
        delegate.setDefaultUseCaches(newValue);
    }

    public void setDoInput(boolean newValue) {
        delegate.setDoInput(newValue);
    }

    public void setDoOutput(boolean newValue) {
        delegate.setDoOutput(newValue);
    }

    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    /**
     * Below API level 19 the call is ignored and the delegate's streaming mode stays unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setFixedLengthStreamingMode(long contentLength) {
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
           delegate.setFixedLengthStreamingMode(contentLength);
        }

    }

    public void setIfModifiedSince(long newValue) {
        delegate.setIfModifiedSince(newValue);
    }

    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    public void setReadTimeout(int timeoutMillis) {
        delegate.setReadTimeout(timeoutMillis);
    }

    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    public void setRequestProperty(String field, String newValue) {
        delegate.setRequestProperty(field, newValue);
    }

    public void setUseCaches(boolean newValue) {
        delegate.setUseCaches(newValue);
    }

    public String toString() {
        return delegate.toString();
    }

    public boolean usingProxy() {
        return delegate.usingProxy();
    }
}
