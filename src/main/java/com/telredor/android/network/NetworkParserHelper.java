/*
 * Turns the body of a Volley ClientError into an object of the requested type with Gson. The bytes
 * are decoded using the charset named in the response headers.
 */
package com.telredor.android.network;

import com.android.volley.ClientError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

public class NetworkParserHelper {

    public static <T> T parseException(Throwable t, Type classType) {
        // Only a ClientError is read here, and any other throwable yields null.
        if(!(t instanceof ClientError)) return null;
        try {
            String data = new String(((ClientError)t).networkResponse.data, HttpHeaderParser.parseCharset(((ClientError)t).networkResponse.headers));
            Gson gson = new Gson();
            return gson.fromJson(data, classType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Decoding or parsing failures are printed and also end here, so every failure path
        // returns null and callers must check for it.
        return null;
    }
}
