/*
 * Sets up process-wide libraries once, when the application is created: xUtils3 with debug output
 * off, the Universal Image Loader singleton with default display options, and the MyShardPUtil
 * helper. Code such as PicLogBiz, which opens the xUtils database, depends on this setup having
 * run first.
 */
package com.bravidor.sway.app;

import android.app.Application;
import android.graphics.BitmapFactory;

import com.bravidor.sway.R;
import com.bravidor.sway.utils.MyShardPUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class SwayAppcation extends Application {


    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils3 初始化
        x.Ext.init(this);
        x.Ext.setDebug(false); // 关闭调试日志
        initImageLoder();
        // 初始化Sharepreference
        MyShardPUtil.init(this);
    }

    private void initImageLoder() {
        /*universalimageloader*/
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder buiderOption = new DisplayImageOptions.Builder();

        buiderOption.showImageOnFail(R.mipmap.bg);//加载失败时

        buiderOption.cacheInMemory(true);//启用内存缓存
        buiderOption.cacheOnDisk(true);//启用外存缓存

        BitmapFactory.Options option = new BitmapFactory.Options();
        // Android rounds the sample size down to a power of two, so 5 acts as 4: a 2000x1600 image
        // decodes to 500x400, a sixteenth of the pixels.
        option.inSampleSize = 5;
        buiderOption.decodingOptions(option);//设置缩放级别

        builder.writeDebugLogs();//打印debug log

        builder.defaultDisplayImageOptions(buiderOption.build());//设置显示配置
        // The options built above become defaults only through this single init call.
        ImageLoader.getInstance().init(builder.build());//初始化
    }

}
