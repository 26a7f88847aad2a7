/*
 * Runs image pick and photo capture requests, each given as a JSON request plus a callback name,
 * and replies through MainActivity with a JSON object holding code and msg. Each entry point
 * resolves and deletes the output file, then checks permissions. The permission answer goes to a
 * handler that either starts the gallery or camera activity or reports the denial. The activity
 * result then passes through further handlers to sendResult. The singleton holds the activity
 * taken from MainActivity when it is constructed.
 */
package com.belvavia.phoenix.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.BooleanCallback;
import com.belvavia.phoenix.IntUriCallback;
import com.belvavia.phoenix.MainActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PicTool {
    private static PicTool instance;
    Activity activity;

    private class OutputInfo{
        /**
         * The default name "temp.jpg" survives when the request is not valid JSON or has no
         * "output" key, because parseOutput only logs the JSONException.
         */
        public String outputName = "temp.jpg";
    }

    private OutputInfo parseOutput(String arg){
        OutputInfo result = new OutputInfo();

        try {
            JSONObject jsonObject = new JSONObject(arg);

            result.outputName = jsonObject.getString("output");

        } catch (JSONException ex) {

            ex.printStackTrace();
        }

        return result;
    }

    public PicTool(){
        activity = MainActivity.activity;
    }

    public static PicTool getInstance(){
        if(instance == null)
        {
            instance = new PicTool();
        }

        return instance;
    }

    /**
     * On a JSONException nothing is sent, so the callback gets no reply.
     */
    final void sendResult(int code, String callbackName, String msg) {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("code", code);
            jObj.put("msg", msg);
            MainActivity.callUnityFunc(callbackName, jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void pickFromGallery(IntUriCallback callback) {
        GalleryActivityResultHandler listener = new GalleryActivityResultHandler(this, callback);

        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // ACTION_PICK over the images collection is preferred, with GET_CONTENT as the fallback.
        // If neither resolves, the callback gets code 14 and a null URI, and no activity starts.
        if (!AppUtils.isIntentAvailable(this.activity, intent)) {
            Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
            contentIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            if (!AppUtils.isIntentAvailable(this.activity, contentIntent)) {
                callback.onIntUri(14, null);
                return;
            }

            intent = contentIntent;
        }

        ActivityResultHelper.getInstance().startActivityForResult(intent, 21003, listener);
    }

    void launchCamera(String outputPath, IntUriCallback callback) {
        // The same URI goes to the camera as EXTRA_OUTPUT and into the result handler, so on
        // RESULT_OK the handler returns it without reading the result Intent.
        Uri uri = AppUtils.getOutputUri(this.activity, outputPath);
        ActivityResultHelper.ResultListener listener = new CameraActivityResultHandler(this, uri, callback);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        ActivityResultHelper.getInstance().startActivityForResult(intent, 21004, listener);
    }

    private void checkPermissions(String[] permArr, BooleanCallback callback) {
        boolean hasPermission = true;
        // Below API 23, permissions count as granted without a check. From API 23, one missing
        // permission causes the whole array to be requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for(int i = 0; i < permArr.length; ++i) {
                String perm = permArr[i];
                if (!AppUtils.hasPermission(this.activity, perm)) {
                    hasPermission = false;
                    break;
                }
            }
        }

        if (!hasPermission) {
            ActivityResultHelper.PermissionListener listener = new PermissionResultHandler(this, callback);
            ActivityResultHelper.getInstance().requestPermissions(permArr, 31003, listener);
        } else {
            callback.onBoolean(true);
        }

    }

    public void pickImage(String request, String callbackName) {
        OutputInfo output = this.parseOutput(request);

        File outputFile = AppUtils.getOutputFile(this.activity, output.outputName);
        // Deleting any earlier output means a file left from a previous request is not reported as
        // this request's result.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // Gallery access is gated on WRITE_EXTERNAL_STORAGE alone.
        this.checkPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new GalleryPermissionHandler(this, outputFile, callbackName, output.outputName));
    }

    public void takePhoto(String request, String callbackName) {
        OutputInfo output = this.parseOutput(request);

        File outputFile = AppUtils.getOutputFile(this.activity, output.outputName);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        this.checkPermissions(new String[]{"android.permission.CAMERA"}, new CameraPermissionHandler(this, output.outputName, outputFile, callbackName));
    }
}
