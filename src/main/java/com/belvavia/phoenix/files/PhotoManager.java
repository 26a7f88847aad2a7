/*
 * Carries a camera or gallery request from a JSON string through an optional crop step to a JSON
 * reply for a named callback. openCamera and openGallery check runtime permissions first and hand
 * off to a listener when any are missing. Otherwise they parse the request into the shared fields,
 * build the output URIs and start the system activity. startCrop either crops a source URI into
 * imageUri or copies it there, and sendCropResult loads, scales and reports that file. All of this
 * state lives on one singleton, so a new request overwrites the fields of one still running.
 */
package com.belvavia.phoenix.files;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.belvavia.phoenix.ActivityResultHelper;
import com.belvavia.phoenix.AppUtils;
import com.belvavia.phoenix.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 打开系统的图像应用来抓取图片处理
public class PhotoManager {
    private static PhotoManager instance = null;

    private String imageName;
    /**
     * This is only an initial value: buildImageUri replaces it with the app's own pictures
     * directory plus a slash, and sendCropResult builds the reported path from it.
     */
    private String imageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
            "/image/";
    /**
     * parseRequest restores these defaults, a 1:1 aspect and a 300x300 target, whenever a request
     * has crop set to false.
     */
    private int aspectX = 1;
    private int aspectY = 1;
    private int outputX = 300;
    private int outputY = 300;
    boolean crop = true;
    /**
     * tempFile and tempImageUri name "<imageName>_tmp.jpg", where the camera writes. imageUri
     * names "<imageName>.jpg", the file that is cropped into, copied to, rescaled and reported.
     */
    private File tempFile;
    private Uri imageUri;
    Uri tempImageUri;
    private boolean enabled = true;
    /**
     * Set only after a request parses. reportError sends it one empty JSON object and then nulls
     * it, so later errors in the same request reach no callback.
     */
    private String callbackName = "";
    /**
     * parseRequest replaces this with the package name plus ".fileprovider".
     * FileProvider.getUriForFile throws IllegalArgumentException when no provider matches the
     * authority.
     */
    private String authority = "com.example.androidaar.fileprovider";
    private String requestJson = null;

    /**
     * Static, and reassigned from MainActivity.activity by each constructor. Several methods use
     * it even when an activity is passed to them as a parameter.
     */
    static Activity activity;

    public PhotoManager(){
        activity = MainActivity.activity;
    }

    public static PhotoManager getInstance(){
        if(instance == null)
        {
            instance = new PhotoManager();
        }

        return instance;
    }

    //根据imageName构建用于存储拍照相片的文件名
    private Uri buildImageUri(Activity activity,String imageName,boolean tempImg) {
        // Recomputes imageDir, tempFile, imageUri and tempImageUri as side effects. It returns
        // tempImageUri when tempImg is true and imageUri otherwise. For example, imageName "a"
        // with tempImg true gives a_tmp.jpg and a.jpg in the pictures directory and returns the
        // URI for a_tmp.jpg.
        imageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
        Log.d("PhotoManager", "图片存储地址:" + imageDir);

        //创建文件存储空间
        File directory = new File(imageDir);
         if(!directory.exists()){
             directory.mkdirs();
         }

        if(tempImg)
        {
            tempFile = new File(directory, imageName+"_tmp.jpg");
        }

        File file = new File(directory, imageName+".jpg");
        //将相片真实路径转换为Uri以便打开系统程序来编辑照片

        //根据SDK版本库选择构建不同的URI方式
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

            imageUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, file);

            if(tempImg)
            {
                tempImageUri = FileProvider.getUriForFile(activity.getApplicationContext(), authority, tempFile);

                Log.d("PhotoManager", "temp image url is:" + tempImageUri.getPath());

                return tempImageUri;
            }
        }else{
            imageUri = Uri.fromFile(file);

            if(tempImg)
            {
                tempImageUri = Uri.fromFile(tempFile);

                Log.d("PhotoManager", "temp image url is:" + tempImageUri.getPath());

                return tempImageUri;
            }
        }

        Log.d("PhotoManager", "image url is:" + imageUri.getPath());

        return imageUri;
    }

    /**
     * Does nothing for a null or empty message. Otherwise it may show a long toast, always sends
     * ErrReport, and answers any pending callback with an empty JSON object before clearing
     * callbackName.
     */
    void reportError(String err, boolean toast){
        Log.d("PhotoManager", "----------- ReportErr");

        if(err != null && !err.isEmpty())
        {
            if(toast)
            {//Toast显示
                Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
            }

            //ErrRptUnity
            MainActivity.callUnityPerFunc("ErrReport", err);

            if(callbackName != null)
            {
                JSONObject jsonObj = new JSONObject();
                MainActivity.callUnityFunc(callbackName, jsonObj.toString());

                callbackName = null;
            }
        }
    }

    /**
     * Loads the finished image from imageUri, so whatever produces the output file must already
     * have written it. If loading fails, loadBitmap has already reported the error; the report
     * here still toasts but finds no callback left.
     */
    final void sendCropResult(boolean cropped){
        Bitmap image = loadBitmap(activity, imageUri);

        if(image != null)
        {
            image = scaleToTarget(activity, image, cropped);

            // Built from imageDir and imageName, for example "<pictures>/a.jpg", which is the file
            // imageUri points at.
            String imageName = String.format(imageDir + "%s.jpg", this.imageName);

            Log.d("PhotoManager", "裁剪后的图片输出目录为：" + imageName);

            if(!imageName.isEmpty())
            {
                //构建json数据
                try {
                    JSONObject jsonObj = new JSONObject();

                    jsonObj.put("image_path", imageName);
                    jsonObj.put("croped", cropped);
                    jsonObj.put("width", image.getWidth());
                    jsonObj.put("height", image.getHeight());

                    MainActivity.callUnityFunc(callbackName, jsonObj.toString());

                } catch (JSONException e) {

                    e.printStackTrace();
                    String msg = "cropPhoto return json fail:" + e.getMessage();
                    reportError(msg, true);
                    Log.e("PhotoManager", "onActivityResult Json 数据构建失败：" + e.toString());
                }
            }
        }
        else
        {
            reportError("Can't open imaage", true);
        }
    }

    /**
     * Returns true when a crop activity was launched or crop is off, and false after any fallback.
     * On every path except a launched crop, the source is copied into imageUri's file and
     * sendCropResult(false) replies at once.
     */
    boolean startCrop(Activity activity,Uri uri) {

        if(!crop)
        {
            Log.d("PhotoManager", "--------- 不裁剪，直接复制图片并压缩");

            File tmpFile = new File(UriUtils.getPath(PhotoManager.activity, imageUri));

            UriUtils.copyUriToFile(PhotoManager.activity, uri, tmpFile);

            sendCropResult(false);

            return true;
        }

        CropResultListener cropResultListener = new CropResultListener(this);

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");

            if(Build.MANUFACTURER.equals("HUAWEI")){
                Log.d("PhotoManager", "当前是华为手机");
                //华为手机：比例相同时使用9998:9999，否则比例数字*1000
                if(aspectX == aspectY)
                {
                    intent.putExtra("aspectX", 9998);
                    intent.putExtra("aspectY", 9999);
                }
                else{
                    // For example, aspX 4 and aspY 3 go out as 4000 and 3000, while an equal pair
                    // such as 2:2 goes out as 9998:9999. Other devices get the raw values.
                    intent.putExtra("aspectX", aspectX * 1000);
                    intent.putExtra("aspectY", aspectY * 1000);
                }
            }else{

                intent.putExtra("aspectX", aspectX);
                intent.putExtra("aspectY", aspectY);
            }

            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
            // With return-data false and EXTRA_OUTPUT set, the crop app writes into imageUri's
            // file rather than returning a bitmap, and sendCropResult later loads that file.
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            //获取可以处理定制的拍照意图，并进行权限授予
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The intent's grant flags cover its data URI, so the output URI is granted explicitly
            // to each package that resolves the intent.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            //检测是否能够找到系统的裁剪应用，不能则直接复制图片返回
            if(!AppUtils.isIntentAvailable(PhotoManager.activity, intent))
            {
                Log.d("PhotoManager", "--------- 找不到裁剪应用，直接复制图片并压缩");

                File tmpFile = new File(UriUtils.getPath(PhotoManager.activity, imageUri));

                UriUtils.copyUriToFile(PhotoManager.activity, uri, tmpFile);

                sendCropResult(false);

                MainActivity.callUnityPerFunc("ErrReport", "Can't found Crop Activity");
                return false;
            }

            // CropResultListener holds this manager and receives the crop outcome; this method
            // returns before that outcome arrives.
            ActivityResultHelper.getInstance().startActivityForResult(intent, 21005, cropResultListener);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            String msg = "cropPhoto fail:" + e.getMessage();
            MainActivity.callUnityPerFunc("ErrReport", msg);
            Log.e("PhotoManager", "cropPhoto 失败：" + e.toString());
        }

        // Reached only after an exception above. The uncropped source is copied and reported so
        // the caller still gets an image, with ErrReport sent but no toast.
        File tmpFile = new File(UriUtils.getPath(PhotoManager.activity, imageUri));

        UriUtils.copyUriToFile(PhotoManager.activity, uri, tmpFile);

        sendCropResult(false);

        return false;
    }

    /**
     * Overwrites the shared fields from the JSON keys image and crop, plus outX, outY, aspX and
     * aspY when crop is true. Returns false for null input or a missing or mistyped key, possibly
     * after some fields have already changed. For example, {"image":"a","crop":false} gives a
     * 300x300 target and a 1:1 aspect.
     */
    private boolean parseRequest(Activity activity, String jsonData){
        if(null == jsonData)
        {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            imageName = jsonObject.getString("image");

            // For example, package p.q gives p.q.fileprovider, and this is set before
            // buildImageUri uses it.
            authority = activity.getPackageName() + ".fileprovider";

            crop = jsonObject.getBoolean("crop");

            if(crop)
            {
                outputX = jsonObject.getInt("outX");
                outputY = jsonObject.getInt("outY");
                aspectX = jsonObject.getInt("aspX");
                aspectY = jsonObject.getInt("aspY");
            }
            else{

                outputX = outputY = 300;
                aspectY = aspectX = 1;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();

            Log.e("PhotoManager", "Json 数据解析失败：" + e.toString());
        }

        return false;
    }

    /**
     * Only IOException is caught; in that case the error is reported with a toast and null is
     * returned.
     */
    private Bitmap loadBitmap(Activity activity,Uri photoUri)
    {
        Bitmap bitmap = null;

        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), photoUri);
        } catch (IOException e) {

            e.printStackTrace();
            String msg = "getImage fail:" + e.getMessage();
            reportError(msg, true);
            Log.e("PhotoManager", "获得图片失败：imageUri = " + photoUri);
        }

        return bitmap;
    }

    /**
     * Images that fit within outputX by outputY are returned untouched and unsaved. An oversized
     * one is scaled with ImageSaver.scale when bCropZoom is true, then written over imageUri's
     * file either way. For example, 600x400 against 300x300 is processed, but 300x200 is not.
     */
    public Bitmap scaleToTarget(Activity activity, Bitmap bitmap, boolean bCropZoom){

        int width = bitmap.getWidth();
        int height= bitmap.getHeight();

        Log.d("PhotoManager",
                String.format("裁剪后的图片大小：%d, 尺寸：%d X %d, \n目标尺寸：%d X %d", ImageSaver.getSize(bitmap), width, height, outputX, outputY));

        if(width > outputX || height > outputY)
        {
            Log.d("PhotoManager", "图片超过目标尺寸，进行缩放");

            if(bCropZoom)
            {
                bitmap = ImageSaver.scale(bitmap, outputX, outputY);
            }
            else
            {
                Log.d("PhotoManager", "直接进行缩放");
            }

            String path = UriUtils.getPath(activity, imageUri);

            if(ImageSaver.saveBitmap(path, bitmap) != null)
            {
                Log.d("PhotoManager", "图片缩放完成并覆盖原图");
            }
            else
            {
                Log.e("PhotoManager", "图片缩放完成，但覆盖原图失败");
            }
        }

        return bitmap;
    }

    /**
     * From API 23, CAMERA and WRITE_EXTERNAL_STORAGE must both be held. If either is missing, both
     * are requested, PermissionResultListener gets the request and callback name, and this call
     * returns without parsing.
     */
    public void openCamera(Activity activity, String requestJson, String callback){

        PhotoCaptureResultListener photoCaptureResultListener = new PhotoCaptureResultListener(this);

        this.requestJson = requestJson;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (!MainActivity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !MainActivity.checkPermission(Manifest.permission.CAMERA))
        ) {
            PermissionResultListener permissionResultListener = new PermissionResultListener(this, requestJson, callback);

            String[] permissions = new String[2];
            permissions[0] = Manifest.permission.CAMERA;
            permissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;

            ActivityResultHelper.getInstance().requestPermissions(permissions, 31003, permissionResultListener);

            return;
        }

        if(parseRequest(activity, requestJson) ){
            this.callbackName = callback;

            // With tempImg true, the camera writes to "<imageName>_tmp.jpg" while imageUri keeps
            // pointing at the final "<imageName>.jpg".
            Uri imageUri = buildImageUri(activity,imageName,true);

            if(null == imageUri)
            {
                reportError("Can't get correct URI", true);
            }

            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                // A missing camera app is reported with a toast, and the pending callback gets an
                // empty object.
                if(!AppUtils.isIntentAvailable(PhotoManager.activity, intent)){
                    reportError("Can't found Camera Application", true);
                    return;
                }

                ActivityResultHelper.getInstance().startActivityForResult(intent, 21004, photoCaptureResultListener);

            } catch (ActivityNotFoundException ex) {
                reportError("Can't open ACTION_IMAGE_CAPTURE:" + ex.getMessage(), true);
                Log.e("PhotoManager", "OpenSysPhotoCategory 找不到拍照应用");
            }
        }
        else
        {
            reportError("OpenSysCamera Json data parse fail", true);
            Log.e("PhotoManager", "OpenSysCamera Json 数据解析失败");
        }
    }

    /**
     * Only READ_EXTERNAL_STORAGE is needed from API 23. When it is missing,
     * PermissionGrantCallback gets the request and callback name and this call returns; otherwise
     * the picker's result goes to PhotoPickResultListener.
     */
    public void openGallery(Activity activity, String requestJson, String callback) {

        PhotoPickResultListener photoPickResultListener = new PhotoPickResultListener(this);

        this.requestJson = requestJson;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !MainActivity.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        )
        {
            PermissionGrantCallback permissionGrantCallback = new PermissionGrantCallback(this, requestJson, callback);

            String[] permissions = new String[1];
            permissions[0] = Manifest.permission.READ_EXTERNAL_STORAGE;

            ActivityResultHelper.getInstance().requestPermissions(permissions, 31002, permissionGrantCallback);

            return;
        }

        if(parseRequest(activity, requestJson) ){

            this.callbackName = callback;

            // Called for its side effects only: it sets imageDir and imageUri, the file a picked
            // image is later cropped or copied into.
            buildImageUri(activity,imageName,false);

            try {
                // PICK is tried first, then GET_CONTENT over the images collection. If neither
                // resolves, the error is reported and nothing starts.
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                if(!AppUtils.isIntentAvailable(PhotoManager.activity, intent)){
                    intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    if(!AppUtils.isIntentAvailable(PhotoManager.activity, intent)){
                        reportError("Can't found ACTION_PICK and ACTION_GET_CONTENT", true);
                        return;
                    }
                }

                ActivityResultHelper.getInstance().startActivityForResult(intent, 21003, photoPickResultListener);

            } catch (ActivityNotFoundException ex) {

                // If starting the chosen intent still throws, GET_CONTENT is tried once more, and
                // a second throw is reported.
                try {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

                    if(!AppUtils.isIntentAvailable(PhotoManager.activity, intent)){
                        String msg = "Can't found ACTION_PICK and ACTION_GET_CONTENT:" + ex.getMessage();
                        reportError(msg, true);
                        return;
                    }

                    ActivityResultHelper.getInstance().startActivityForResult(intent, 21003, photoPickResultListener);

                } catch (ActivityNotFoundException ex1) {
                    Log.e("PhotoManager", "OpenSysPhotoCategory 找不到相册应用");

                    String msg = "Can't open ACTION_PICK and ACTION_GET_CONTENT:" + ex1.getMessage();
                    reportError(msg, true);
                }
            }
        }
        else{
            reportError("OpenSysPhotoCategory Json data parse fail", true);
            Log.e("PhotoManager", "OpenSysPhotoCategory Json 数据解析失败");
        }

    }
}
