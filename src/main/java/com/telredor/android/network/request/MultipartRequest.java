/*
 * Uploads files and form fields in one multipart request and decodes the reply into a Model for a
 * NetworkCallback. getParams supplies the fields, and getByteData turns each file into a DataPart
 * under its map key. Before that, an image file is downscaled, and every file is read fully into
 * memory. Arrays in the reply are handled as in BaseRequest. Otherwise a SuccessModel flag chooses
 * between decoding the model and throwing a ResponseException.
 */
package com.telredor.android.network.request;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telredor.android.ZupaMartApp;
import com.telredor.android.model.Model;
import com.telredor.android.model.ModelList;
import com.telredor.android.network.NetworkCallback;
import com.telredor.android.network.ResponseException;
import com.telredor.android.network.ResponseModel;
import com.telredor.android.network.SuccessModel;
import com.telredor.android.network.parsing.ParsingFactory;
import com.telredor.android.system.ErrorHandler;
import com.telredor.android.utils.AppFileUtil;
import com.telredor.android.utils.IOUtil;
import com.telredor.android.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequest extends VolleyMultipartRequest {
    private Map<String, String> params;
    private Map<String, File> files;
    private @Nullable NetworkCallback callback;
    private final Type modelType;
    private final Gson mGson;

    public MultipartRequest(String url,
                            Map<String, String> headers,
                            Map<String, String> params,
                            Map<String, File> files,
                            NetworkCallback callback,
                            Class<? extends Model> modelClass) {
        super(url, headers, callback);
        // 400000 ms timeout with zero retries and zero backoff, so a timed-out upload is never
        // sent a second time.
        setRetryPolicy(new DefaultRetryPolicy(400000,
                0,
                0));
        this.params = params;
        this.files = files;
        this.callback = callback;
        // TypeToken.get needs a non-null class, so modelClass is required here, unlike
        // BaseRequest, which accepts a null type.
        modelType = TypeToken.get(modelClass).getType();
        mGson = ParsingFactory.initGson();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(Model response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Downscaling and reading files block, so asking for the parts on the main thread throws.
        throwIfOnMainThread();

        Map<String, DataPart> map = new HashMap<>();
        // No files means only the form fields are sent.
        if (files == null) return map;

        // Each map key becomes the multipart field name. A file that fails with IOException
        // fails the whole request, so no partial upload is sent.
        for (String key : files.keySet())
        {
            File file = files.get(key);
            String fileName = key;
            try {
                DataPart dataPart = fileToDataPart(file);

                map.put(fileName, dataPart);
            } catch (final IOException e) {
                // an unreadable file fails the request; Volley delivers it as an error
                throw new RuntimeException("Cannot read file for part " + key, e);
            }
        }
        return map;
    }

    @Override
    protected Model parseResponse(final String jsonString) throws ResponseException {

        // Check if response is data array
        if (jsonString.startsWith("[")) {
            Object object = mGson.fromJson(jsonString, modelType);
            if (object instanceof ModelList) {
                return (Model) object;
            } else if (object instanceof List) {
                List objectList = (List) object;
                objectList.removeAll(Collections.singleton(null));// drop null items
                return new ModelList((List<Model>) objectList);
            }
        }
        // There is no null-type branch and no JsonSyntaxException catch here: a reply Gson cannot
        // read as SuccessModel ends parseResponse with that syntax error.
        SuccessModel successModel = mGson.fromJson(jsonString, SuccessModel.class);
        boolean isSuccess = successModel.isSuccess();
        if (isSuccess) {
            return mGson.fromJson(jsonString, modelType);
        }
        // A failed reply is read once more as ResponseModel to build the exception that is thrown.
        ResponseModel responseModel = mGson.fromJson(jsonString, ResponseModel.class);
        ResponseException exception = new ResponseException(responseModel);
        if (exception.getCode() == 158) {
            handleNetworkErrorByApp(ErrorHandler.NetworkError.ERROR_UPGRADE_APP);
        }
        throw exception;
    }

    private void handleNetworkErrorByApp(ErrorHandler.NetworkError error) {
        // Sets the upgrade flag whatever error it gets; its only caller passes ERROR_UPGRADE_APP.
        ZupaMartApp.getInstance().setNeedUpgradeApp(true);
        ZupaMartApp.getInstance()
                .getErrorHandler()
                .handleNetworkError(error);
    }

    private DataPart fileToDataPart(@NonNull File original) throws IOException {
        // The part's name, bytes and MIME type all come from the possibly downscaled file, not
        // from the original.
        File file = ImageUtils.downscaleFileIfImage(original);
        return new DataPart(AppFileUtil.getFileName(file),
                IOUtil.readFile(file),
                AppFileUtil.getFileMimeType(file));
    }

    private void throwIfOnMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new RuntimeException("Reading files on main thread");
        }
    }
}
