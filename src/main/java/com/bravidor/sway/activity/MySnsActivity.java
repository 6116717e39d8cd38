/*
 * Shows and edits the signed-in user's profile. On creation it sends a GET keyed by the cached
 * user id and fills five text views and the round avatar from the reply. Tapping a row opens a
 * dialog whose confirmed value is written only into the matching text view; nothing is sent until
 * the title's right button is tapped, when getDataFromView reads all five views back and posts
 * them as JSON. Tapping the avatar opens a popup offering camera or gallery, and either result
 * goes through the system crop screen before the cropped image replaces the avatar and is uploaded
 * as a multipart file. The shared entity field holds whichever server reply was parsed last, and
 * one click listener serves both the screen's views and the popup's buttons.
 */
package com.bravidor.sway.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.serviceentity.User;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.view.CircleImageView;
import com.bravidor.sway.view.SelectImageIcon;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息
 */
@ContentView(R.layout.activity_my_sns)
public class MySnsActivity extends BaseActivity {



    @ViewInject(R.id.iv_title_right)
    private TextView iv_title_right;
    @ViewInject(R.id.iv_title_left)
    private ImageView iv_title_left;
    /**
     * Like the other ViewInject fields, it is filled from the ContentView layout;
     * setOnClickListener dereferences it, so injection must already have happened when onCreate
     * runs.
     */
    @ViewInject(R.id.iv_sns_user_icon)  // 修改头像图片
    private CircleImageView iv_sns_user_icon;
    @ViewInject(R.id.tv_nick_name)// 昵称
    private TextView tv_nick_name;
    @ViewInject(R.id.tv_userSex)// 性别
    private TextView tv_userSex;
    @ViewInject(R.id.tv_signName)// 签名
    private TextView tv_signName;
    @ViewInject(R.id.tv_Email)// 邮箱
    private TextView tv_Email;
    @ViewInject(R.id.tv_City)// 城市
    private TextView tv_City;

    @ViewInject(R.id.linear_nick_name)// 昵称
    private LinearLayout linear_nick_name;
    @ViewInject(R.id.linear_userSex)// 性别
    private LinearLayout linear_userSex;
    @ViewInject(R.id.linear_signName)// 签名
    private LinearLayout linear_signName;
    @ViewInject(R.id.linear_Email)// 邮箱
    private LinearLayout linear_Email;
    @ViewInject(R.id.linear_City)// 城市
    private LinearLayout linear_City;

    //Gson
    private Gson gson = null;
    //实体对象
    private RootEntity<User> entity;

    /* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_CAMERA = 1;

    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    /* 用来标识请求裁剪图片后的activity */
    private static final int PHOTO_REQUEST_CUT = 3;

    /* 头像名称 */
    private String PHOTO_FILE_NAME = getPhotoFileName();
    /**
     * Points at the external-storage file named PHOTO_FILE_NAME, set by crop and by the camera
     * branch of onActivityResult; setHeadImageToNet uploads this file, not the bitmap.
     */
    private File tempFile;//头像文件
    /**
     * Holds the cropped image returned in the crop result's "data" extra; it is only displayed,
     * never uploaded.
     */
    private Bitmap bitmap;//裁剪后的图片

    /**
     * Created only when the avatar is tapped, so it is null until then; onClick's dismiss call
     * sits in a try block so that a null popup does not abort the click.
     */
    private SelectImageIcon selectImageIcon;

    /**
     * Carries the sex dialog's selection from the radio list to the confirm button, and is reset
     * to 男 each time the dialog opens.
     */
    private String user_Sex=null;//保存修改后的性别

    /**
     * Listeners are attached before the request starts; the fetch is asynchronous, so the views
     * show their layout text until onSuccess fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setOnClickListener();
        getDataFromNet();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置点击事件
     */
    public void setOnClickListener(){

        // The avatar, all five rows and both title buttons share itemsOnClick, which switches on
        // the view id.
        iv_sns_user_icon.setOnClickListener(itemsOnClick);
        linear_nick_name.setOnClickListener(itemsOnClick);
        linear_userSex.setOnClickListener(itemsOnClick);
        linear_Email.setOnClickListener(itemsOnClick);
        linear_City.setOnClickListener(itemsOnClick);
        linear_signName.setOnClickListener(itemsOnClick);
        iv_title_right.setOnClickListener(itemsOnClick);
        iv_title_left.setOnClickListener(itemsOnClick);
    }

    /**
     * Left empty; the title buttons are wired in setOnClickListener instead.
     */
    @Override
    public void initTitleBar() {

    }


    /**
     * 从网络获取个人信息，然后传递到界面修改
     */
    private void getDataFromNet(){
        RequestParams params = new RequestParams("http://www.profile-host.example/api/userInfo");
        // The id comes from AppCache under "userId" and is sent as a query parameter.
        String userId= AppCache.getInstance().getValue("userId");//获取到用户Id
        params.addQueryStringParameter("userId",userId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(result+"--------");
                if (result!=null){
                    //解析返回数据
                    entity= JsonUtils2.fromJson(result,new TypeToken<RootEntity<User>>(){});
                    // Only a parsed reply with status code 200 fills the views; a null parse or
                    // any other code leaves them as they are and shows no message.
                    if (entity!=null&&entity.getStatus().getCode()==200){
                        tv_nick_name.setText(entity.getData().getUserName());
                        L.i(tv_nick_name.toString()+"==========");
                        // Turns the numeric sex into the text getDataFromView later maps back, so
                        // 0 shows 女 and 1 shows 男.
                        tv_userSex.setText(checkUserSex(entity.getData().getUserSex()));
                        tv_signName.setText(entity.getData().getSignName());
                        tv_Email.setText(entity.getData().getUserEmail());
                        tv_City.setText(entity.getData().getUserCity());
                        //设置图片
                        ImageLoader.getInstance().displayImage(entity.getData().getUserImgUrl(),iv_sns_user_icon);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only transport errors produce this toast; a reply with a non-200 status is
                // silent.
                Toast.makeText(MySnsActivity.this, "网络异常！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The result is read from entity.getData().getUserSex(), so entity must already hold a parsed
     * profile; 0 gives 女 and every other value, such as 1 or 2, gives 男.
     */
    private String checkUserSex(int userSex){

        return entity.getData().getUserSex()==0?"女":"男";
    }

    /**
     *重写方法，设置个人头像
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results are checked only for non-null data, while camera results also need
        // mounted storage and RESULT_OK before cropping.
        if (requestCode==PHOTO_REQUEST_GALLERY){//如果是相册赋值,"相册"
            if (data!=null){
                Uri uri=data.getData();
                crop(uri);
            }
        }else if (requestCode==PHOTO_REQUEST_CAMERA){//如果是拍照赋值，"拍照"
            if (hasSdcard()&&resultCode==RESULT_OK){
                // Rebuilds the same path that camera() passed as EXTRA_OUTPUT, since both use
                // PHOTO_FILE_NAME, and feeds the captured photo to the crop screen.
                tempFile=new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME);
                crop(Uri.fromFile(tempFile));
            }
        }else if (requestCode==PHOTO_REQUEST_CUT){//如果是裁剪后返回，"裁剪"
            // If data is null, getParcelableExtra throws and the catch skips both the display and
            // the upload, leaving the old avatar.
            try {
                bitmap=data.getParcelableExtra("data");
                iv_sns_user_icon.setImageBitmap(bitmap);
                //上传到服务器
                setHeadImageToNet(tempFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The superclass call runs after every branch, including the ones that start a new crop
        // activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 把头像上传到服务器
     * @param  imageFile 头像路径
     */
    private void setHeadImageToNet(final File imageFile) {
        // A null file means no crop has run yet; the method then sends nothing and shows nothing.
        if (imageFile!=null){
            //修改抬头图片
            RequestParams params = new RequestParams("http://www.profile-host.example/api/uploadUserImage");
            params.addBodyParameter("userId",AppCache.getInstance().getLogin("userId"));
            //把抬头图片加入RequestParams
            params.addBodyParameter("file",imageFile);
            // Multipart encoding is needed so the File body parameter is sent as a file part next
            // to userId.
            params.setMultipart(true);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    L.i(result+"=====fffffff=======");
                    gson=new Gson();
                    entity=null;
                    // The TypeToken type makes data a User, so getUserImgUrl can be read from the
                    // reply.
                    entity=gson.fromJson(result,new TypeToken<RootEntity<User>>(){}.getType());
                    // On 200 the server's tip is shown and the new image URL is stored under
                    // AUTHOR_IMG_URL; other codes are ignored.
                    if (entity.getStatus().getCode()==200){
                        Toast.makeText(MySnsActivity.this,entity.getStatus().getTip(),Toast.LENGTH_LONG).show();
                        //更新抬头图片地址
                        AppCache.getInstance().setLogin("AUTHOR_IMG_URL",entity.getData().getUserImgUrl());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Upload failures are only logged, so the avatar still shows the cropped image
                    // though the server does not have it.
                    L.i(ex.getMessage()+"==================");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 从界面获取数据修改个人信息
     */
    private int sex;//用户自己修改的性别
    /**
     * Each field's empty text becomes null. Sex maps 女 to 0, 男 to 1 and empty text to 1; any other
     * text leaves sex at its last value, which is 0 before the first call.
     */
    public void getDataFromView(){
        String userName= tv_nick_name.getText().toString().isEmpty()?null:  tv_nick_name.getText().toString();
        String userSex= tv_userSex.getText().toString().isEmpty()?null:  tv_userSex.getText().toString();
        if ("女".equals(userSex)){
            sex=0;
        }else if ("男".equals(userSex)){
            sex=1;
        }else if (userSex==null){
            sex=1;
        }
        String userCity= tv_City.getText().toString().isEmpty()?null:  tv_City.getText().toString();
        String signName= tv_signName.getText().toString().isEmpty()?null: tv_signName.getText().toString();
        String userEmail= tv_Email.getText().toString().isEmpty()?null: tv_Email.getText().toString();

        // The id is read from AppCache under "userId", the same key the profile fetch uses.
        String userId=AppCache.getInstance().getValue("userId");//获取到用户id
        L.i(userId+"-----------");
        RequestParams params = new RequestParams("http://www.profile-host.example/api/updateUserInfo");
        // With JSON content on, the body string set below is posted as-is instead of as form
        // fields.
        params.setAsJsonContent(true);

        // The constructor order is id, name, signature, email, city, sex; the email and city
        // arguments differ only in position, so changing the order sends each value under the
        // wrong field.
        User user=new User(userId,userName,signName,userEmail,userCity,sex);
        String json = JsonUtils2.toJson(user, new TypeToken<User>() {
        }.getType(),false);
        params.setBodyContent(json);
        L.i(json+"----");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                L.i(result.toString()+"------onSuccess-----");
                Gson gson=new Gson();
                entity=null;
                // Parsed against the raw RootEntity class, so data is not turned into a User; only
                // the status is read here.
                entity=gson.fromJson(result,RootEntity.class);
                // On 200 only the name and signature are cached through setLogin; email, city and
                // sex are not.
                if (entity.getStatus().getCode()==200){
                    AppCache.getInstance().setLogin("userName",userName);
                    AppCache.getInstance().setLogin("signName",signName);
                    Toast.makeText(MySnsActivity.this,entity.getStatus().getTip(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, so the user gets no message when the save fails.
                L.i(ex.toString()+"------onError-----");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 使用系统当前日期加以调整作为照片的名称
     **/
    private String getPhotoFileName(){
        // The name is built once when the activity is created, because PHOTO_FILE_NAME is
        // initialised with it, so every photo and crop in one activity instance uses the same
        // file.
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text; with the underscores, the 8 date digits and the 6 time
        // digits the name has 19 characters, and 23 with .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 检查手机上是否存在SD卡
     **/
    private boolean hasSdcard(){
        // Only the MEDIA_MOUNTED state counts; a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            return true;
        }
        return false;
    }

    public void camera(){
        // Without mounted storage the capture intent gets no EXTRA_OUTPUT, and onActivityResult
        // will not crop in that case either.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (hasSdcard()){
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory(),PHOTO_FILE_NAME)));
        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
    }

    public void gallery(){
        //选择图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image MIME type is accepted; the chosen image's Uri comes back through
        // onActivityResult as PHOTO_REQUEST_GALLERY.
        intent.setType("image/*");
        startActivityForResult(intent,PHOTO_REQUEST_GALLERY);
    }

    /**
     * 调用系统裁剪图片
     * */
    private void crop(Uri uri){
        // Asks for a square 250 by 250 JPEG; return-data true is what makes the bitmap arrive in
        // the result's "data" extra.
        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop","true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection",true);
        intent.putExtra("return-data", true);
        // Setting tempFile here gives the upload a file even when the image came from the gallery,
        // where no camera path was set.
        tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", "JPEG");
        // The chooser lets the user pick which app crops; its result still arrives with
        // PHOTO_REQUEST_CUT.
        Intent wrapperIntent = Intent.createChooser(intent, "先择图片");
        startActivityForResult(wrapperIntent, PHOTO_REQUEST_CUT);

    }

    //为弹出框设置点击监听
    private View.OnClickListener itemsOnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismissing first closes the popup whichever view was tapped, so picking camera or
            // album also hides it.
            try {
                selectImageIcon.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The photo and album ids are not wired in setOnClickListener; those clicks reach this
            // switch through the listener handed to SelectImageIcon when the avatar is tapped.
            switch (v.getId()) {
                //图片赋值
                case R.id.photo:
                    camera();
                    break;
                case R.id.album:
                    gallery();
                    break;
                case R.id.iv_title_left:
                    finish();//返回上一个界面
                    break;
                //提交需要修改的信息
                case R.id.iv_title_right:
                    // Sends whatever the five views now hold, including values confirmed in the
                    // edit dialogs.
                    getDataFromView();
                    break;
                case R.id.iv_sns_user_icon:// 修改头像图片
                    // A new popup is built on each avatar tap and shown at the bottom centre of
                    // layout_container.
                    selectImageIcon=new SelectImageIcon(MySnsActivity.this,itemsOnClick);  //创建自定义的PopupWindow并赋给selectImageIcon；
                    //设置显示的位置
                    selectImageIcon.showAtLocation((View) findViewById(R.id.layout_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.linear_nick_name:// 昵称
                    // Confirming copies the typed text into the view only; cancelling leaves the
                    // view unchanged.
                    final EditText ed_nick_name = new EditText(MySnsActivity.this);
                    ed_nick_name.setSingleLine(true);//设置单行,默认是换行的
                    new AlertDialog.Builder(MySnsActivity.this).setTitle("请输入").setView(ed_nick_name)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_nick_name.setText(ed_nick_name.getText());//设置编辑框的值
                                }
                            }).setNegativeButton("取消",null).show();

                    break;
                case R.id.linear_userSex:// 性别
                    final String[] items = {"男", "女"};//创建item
                    // Matches the preselected index 0, so confirming without touching the list
                    // sets 男 even if the view showed 女.
                    user_Sex = items[0];
                    new AlertDialog.Builder(MySnsActivity.this)
                            .setTitle("请输入")
                            .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                                //设置单选框,设置监听
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            user_Sex = "男";
                                            break;
                                        case 1:
                                            L.i("000000");
                                            user_Sex = "女";
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The chosen text goes to the view, where getDataFromView maps
                                    // it back to 0 or 1.
                                    tv_userSex.setText(user_Sex);

                                }

                            }).setNegativeButton("取消", null).show();

                    break;
                case R.id.linear_Email:// 邮箱
                    final EditText ed_Email = new EditText(MySnsActivity.this);
                    ed_Email.setSingleLine(true);//设置单行,默认是换行的
                    // The single-line setting and this input type only shape the keyboard; the
                    // typed value is not checked.
                    ed_Email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);//设置输入框模式
                    new AlertDialog.Builder(MySnsActivity.this).setTitle("请输入").setView(ed_Email)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_Email.setText(ed_Email.getText());//设置编辑框的值
                                }
                            }).setNegativeButton("取消",null).show();

                    break;
                case R.id.linear_City:// 城市
                    // Unlike the other text dialogs, this EditText keeps its default multi-line
                    // setting.
                    final EditText ed_City = new EditText(MySnsActivity.this);
                    new AlertDialog.Builder(MySnsActivity.this).setTitle("请输入").setView(ed_City)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_City.setText(ed_City.getText());//设置编辑框的值
                                }
                            }).setNegativeButton("取消",null).show();

                    break;
                case R.id.linear_signName:// 签名
                    // The signature typed here is also cached under signName after a successful
                    // save.
                    final EditText ed_signName = new EditText(MySnsActivity.this);
                    ed_signName.setSingleLine(true);//设置单行,默认是换行的
                    new AlertDialog.Builder(MySnsActivity.this).setTitle("请输入").setView(ed_signName)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tv_signName.setText(ed_signName.getText());//设置编辑框的值
                                }
                            }).setNegativeButton("取消",null).show();

                    break;
                default:
                    break;
            }
        }
    };

}
