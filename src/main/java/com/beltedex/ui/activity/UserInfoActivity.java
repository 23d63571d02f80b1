/*
 * Shows the signed-in user's avatar, nickname, gender and masked phone number, read from
 * preferences in init, and lets the user change them. The name and gender rows open separate
 * editor activities, and their results are written back into the text views in onActivityResult.
 * The avatar row opens a popup offering the camera or the gallery. Either result goes through the
 * system crop action, which writes a fixed file on external storage. That file is uploaded, and
 * the returned URL is saved and displayed, then its value is sent to changeUserInfo. Camera and
 * write-storage permissions are requested at runtime, and each flow resumes in
 * onRequestPermissionsResult once permission is granted.
 */
package com.beltedex.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beltedex.R;
import com.beltedex.api.ApiClient;
import com.beltedex.api.bean.RestResult;
import com.beltedex.api.observer.ApiResult;
import com.beltedex.bean.ImageUrl;
import com.beltedex.ui.BaseActivity;
import com.beltedex.ui.view.RoundedImageView;
import com.beltedex.ui.view.SelectPicPopupWindow;
import com.beltedex.utils.GlideUtils;
import com.beltedex.utils.PreferenceUtil;
import com.beltedex.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {
    /**
     * The camera writes the full-size photo to this file in the external storage root; the cropped
     * copy that gets uploaded is a separate file, uploading.jpg.
     */
    private static final String IMAGE_FILE_NAME = "avatarImage.jpg";

    /**
     * Runtime-permission request codes, matched only in onRequestPermissionsResult, not in
     * onActivityResult.
     */
    private static final int PERMISSION_CAMERA = 300;
    private static final int REQUESTCODE_WRITE = 301;

    /**
     * Activity request codes, matched in onActivityResult; the three photo codes chain TAKE_PHOTO
     * or PICK_PHOTO into CROP_PHOTO.
     */
    private static final int REQUESTCODE_NAME = 100;
    private static final int REQUESTCODE_GENDER = 101;
    private static final int TAKE_PHOTO = 1;
    private static final int PICK_PHOTO = 2;
    private static final int CROP_PHOTO = 3;

    @BindView(R.id.avatar_image)
    RoundedImageView avatarImage;

    @BindView(R.id.tv_name)
    TextView tvName;

    @BindView(R.id.tv_gender)
    TextView tvGender;

    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNum;

    /**
     * Values read from preferences in init; mUrl is an empty string or null when no avatar has
     * been saved.
     */
    String mUrl = "";
    String mName = "";
    String mGender = "";
    String mPhone = "";

    /**
     * Source image for cropping. takePhoto sets it to the camera's output file and the PICK_PHOTO
     * result sets it to the gallery URI. CROP_PHOTO uploads only when it is non-null.
     */
    Uri imageUri;
    private SelectPicPopupWindow mSelectPicPop;
    /**
     * Created for each upload and dismissed only in the upload's onNext.
     */
    private Dialog progressDialog;

    @OnClick({R.id.back_image,R.id.avatar_relative, R.id.name_relative, R.id.gender_relative})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                finish();
                break;
            case R.id.avatar_relative:
                newPopwindow();
                break;
            case R.id.name_relative:
                Intent nameIntent = new Intent(UserInfoActivity.this, EditUserInfoActivity.class);
                // Passes the currently shown name so the editor starts from it; the reply arrives
                // under REQUESTCODE_NAME.
                nameIntent.putExtra("name", tvName.getText());
                startActivityForResult(nameIntent, REQUESTCODE_NAME);
                break;
            case R.id.gender_relative:
                Intent genderIntent = new Intent(UserInfoActivity.this, EditUserGenderActivity.class);
                genderIntent.putExtra("gender", tvGender.getText());
                startActivityForResult(genderIntent, REQUESTCODE_GENDER);
                break;
            default:
                break;
        }
    }

    /*
 * 选择头像来源的弹出框
 */
    private void newPopwindow() {
        // Dims the activity window to half opacity while the popup is open; the dismiss listener
        // set below puts alpha back to 1 through the same params object.
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;  //设置透明度
        getWindow().setAttributes(lp);
        //实例化SelectPicPopupWindow
        if (mSelectPicPop == null)
            mSelectPicPop = new SelectPicPopupWindow(UserInfoActivity.this, itemsOnClick);
        //显示窗口
        mSelectPicPop.showAtLocation(UserInfoActivity.this.findViewById(R.id.ll_user_content), Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 解决覆盖到掉的显示问题
        mSelectPicPop
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Replaced on every showing, so only one restore listener is active at a time.
        mSelectPicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 为弹出窗口SelectPicPopupWindow单击事件实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Dismissing first fires the alpha restore before the camera, gallery or permission dialog
        // appears.
        public void onClick(View v) {
            mSelectPicPop.dismiss();
            switch (v.getId()) {
                // 拍照
                case R.id.takePhotoBtn:
                    // Without camera permission, the permission is requested instead; takePhoto
                    // then runs from onRequestPermissionsResult if it is granted.
                    if (ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserInfoActivity.this,
                                new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA);
                    } else {
                        takePhoto();
                    }

                    break;
                 // 相册选择图片
                case R.id.pickPhotoBtn:
                    pickPhoto();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Runs only when external storage is mounted, otherwise it shows a toast. The camera writes to
     * imageUri instead of returning the image, so onActivityResult relies on the field to find the
     * photo.
     */
    private void takePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //获取文件对象
            File outputImage = new File(Environment
                    .getExternalStorageDirectory(), IMAGE_FILE_NAME);
            imageUri = Uri.fromFile(outputImage);
            //更改路径并启动相机
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } else {
            ToastUtils.wrong("内存卡不存在");
        }
    }

    //从相册选择图片
    private void pickPhoto() {
        // Opens a picker for any image type; the chosen URI comes back in the result intent's
        // data.
        Intent intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    //裁剪图片
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a system crop activity for an outputX by outputY JPEG (800 by 800 from both
        // callers). With return-data false, the crop is written to uploading.jpg instead of being
        // returned in the intent. The upload code reads the same path, so both paths must match.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        File tempFile = new File(Environment
                .getExternalStorageDirectory(), "/uploading.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, including cancelled camera, gallery or crop
        // steps.
        if (resultCode != RESULT_CANCELED) {
            // A result code of 200 with REQUESTCODE_NAME carries the new name. A result code of
            // 201 with REQUESTCODE_GENDER carries a code, where "0" shows 女 and "1" shows 男. Any
            // other gender code leaves the text unchanged.
            if (resultCode == 200){
                if (requestCode == REQUESTCODE_NAME) {
                    String name = data.getStringExtra("name");
                    tvName.setText(name);
                }
            } else if (resultCode == 201){
                if (requestCode == REQUESTCODE_GENDER) {
                    String gender = data.getStringExtra("gender");
                    if ("0".equals(gender)){
                        tvGender.setText("女");
                    } else if ("1".equals(gender)){
                        tvGender.setText("男");
                    }
                }
            }
            // The image steps are chosen by request code alone, separately from the 200/201 checks
            // above.
            switch (requestCode) {
                case TAKE_PHOTO:
                    Log.e("TAG", "TAKE_PHOTO");
                    // The camera result has no data; the photo is already at imageUri, so cropping
                    // starts from there.
                    cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    break;
                case PICK_PHOTO:
                    // A gallery result with no data intent starts no crop.
                    if (data != null) {
                        imageUri = data.getData();
                        cropImageUri(imageUri, 800, 800, CROP_PHOTO);
                    }
                    break;
                case CROP_PHOTO:
                    if (imageUri != null) {
                        // Reading the cropped file needs write-storage permission. If it is
                        // missing, the upload is postponed to the REQUESTCODE_WRITE branch of
                        // onRequestPermissionsResult.
                        int camerEacces = ContextCompat.checkSelfPermission(UserInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (camerEacces != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(UserInfoActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUESTCODE_WRITE);
                        } else {
                            progressDialog = ToastUtils.progressDialog(UserInfoActivity.this,"正在上传图片，请稍候...");
                            progressDialog.show();
                            // Uploads the cropped file with the token on an IO thread and handles
                            // the reply on the main thread. map unwraps the ImageUrl from the
                            // RestResult.
                            ApiClient.getInstance().getProxy().uploadAvatar(ApiClient.getToken(),
                                    ApiClient.createMultipartBody(
                                            new File(Environment
                                                    .getExternalStorageDirectory(), "/uploading.jpg")
                                    ))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(new Function<RestResult<ImageUrl>, ImageUrl>() {
                                        @Override
                                        public ImageUrl apply(RestResult<ImageUrl> userRestResult) throws Exception {
                                            return userRestResult.getResponse();
                                        }
                                    })
                                    .subscribe(new ApiResult<ImageUrl>(this) {
                                        @Override
                                        public void onNext(ImageUrl value) {
                                            // The URL is saved under "avatarurl", the key init
                                            // reads, so the new avatar appears on the next visit.
                                            // value.getValue(), not the URL, is what updataInfo
                                            // sends.
                                            PreferenceUtil.getInstance().putString("avatarurl",value.getUrl());
                                            GlideUtils.loadImageView(UserInfoActivity.this, value.getUrl(), avatarImage);
                                            updataInfo(value.getValue());
                                            progressDialog.dismiss();
                                        }
                                    });
                        }

                    } else {
                        Log.i("TAG", "imageUri == null");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends the uploaded avatar value with the token to changeUserInfo. map turns a response whose
     * code is not RestResult.OK into an IllegalStateException carrying the server message, so
     * failures reach the subscriber's error path. Success needs no UI change, so onNext is empty.
     */
    private void updataInfo(String value) {
        final Map<String, String> userInfo = new HashMap<>();
        userInfo.put("avatar",value);
        userInfo.put("access_token",ApiClient.getToken());
            ApiClient.getInstance().getProxy().changeUserInfo(userInfo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Function<RestResult<String>, String>() {
                @Override
                public String apply(RestResult<String> userRestResult) throws Exception {
                    if (userRestResult.getCode() == RestResult.OK)
                        return userRestResult.getResponse();
                    throw new IllegalStateException(userRestResult.getMessage());
                }
            })
            .subscribe(new ApiResult<String>(UserInfoActivity.this) {
                @Override
                public void onNext(String value) {
                }
            });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init() {
        // A null or empty stored URL skips image loading, and the layout's default image stays.
        mUrl = PreferenceUtil.getInstance().getString("avatarurl");
        if (mUrl != null && !"".equals(mUrl)) {
            ImageLoader.getInstance().displayImage(mUrl,avatarImage);
        }
        mName = PreferenceUtil.getInstance().getString("key_hk_nickname");
        if (mName != null){
            tvName.setText(mName);
        } else {
            tvName.setText("");
        }
        mGender = PreferenceUtil.getInstance().getString("key_hk_gender");
        // A stored gender other than "0" or "1" leaves the layout's text unchanged; only null
        // clears it.
        if (mGender != null){
        if ("1".equals(mGender)) {
            tvGender.setText("男");
        } else if ("0".equals(mGender)) {
            tvGender.setText("女");
        }
        } else {
            tvGender.setText("");
        }
        mPhone = PreferenceUtil.getInstance().getString("key_hk_phone");
        if (mPhone != null){
            // Masks the middle four of eleven consecutive digits, for example "13812345678"
            // becomes "138****5678". A string without such a run is shown unchanged.
            tvPhoneNum.setText(mPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2"));
        } else {
            tvPhoneNum.setText("");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CAMERA:
                // An empty grantResults array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    ToastUtils.warn("权限被禁止，无法调用相机");
                }
                break;
            case REQUESTCODE_WRITE:
                // Repeats the CROP_PHOTO upload once write permission is granted; both copies must
                // stay identical in endpoint, file path and success handling.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    progressDialog = ToastUtils.progressDialog(UserInfoActivity.this,"正在上传图片，请稍候...");
                    progressDialog.show();
                    ApiClient.getInstance().getProxy().uploadAvatar(ApiClient.getToken(),
                            ApiClient.createMultipartBody(new File(Environment
                                    .getExternalStorageDirectory(), "/uploading.jpg")))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(new Function<RestResult<ImageUrl>, ImageUrl>() {
                                @Override
                                public ImageUrl apply(RestResult<ImageUrl> userRestResult) throws Exception {
                                    return userRestResult.getResponse();
                                }
                            })
                            .subscribe(new ApiResult<ImageUrl>(this) {
                                @Override
                                public void onNext(ImageUrl value) {
                                    PreferenceUtil.getInstance().putString("avatarurl",value.getUrl());
                                    GlideUtils.loadImageView(UserInfoActivity.this, value.getUrl(), avatarImage);
                                    updataInfo(value.getValue());
                                    progressDialog.dismiss();
                                }
                            });
                } else {
                    ToastUtils.warn("权限被禁止，无法上传图片");
                }
                break;
            default:
                // Codes this activity did not request go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
