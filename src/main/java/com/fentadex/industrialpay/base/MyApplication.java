/*
 * Holds process-wide setup and shared static state. onCreate records network availability and
 * keeps it current through a connectivity broadcast receiver. It also stores the screen size and
 * device id, configures the image loader singleton, clears the logged-in user, installs the crash
 * handler and registers screen action broadcasts. Other classes read the static fields directly;
 * e.g. UpLoadHeadImageActivity takes userInfo.userId for its upload.
 */
package com.fentadex.industrialpay.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.fentadex.industrialpay.entity.UserInfo;
import com.fentadex.industrialpay.net.NetWorkUtils;
import com.fentadex.industrialpay.service.ActionReceiver;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MyApplication extends Application {
	public static String FOLDER = "工业支付";
	public static ImageLoader iLoader;
	public static int sWidth;// 屏幕的宽
	public static int sHeight;// 屏幕的高
	public static String IMEI;
	/**
	 * Set in onCreate and rewritten on every connectivity change broadcast.
	 */
	public static boolean netWorkFlag = false;
	// 保存用户信息，保存在内存中
	public static UserInfo userInfo = null;
	public static String telephone = "tel:400-000-0000";
	public static String weiXinNo = "客服 service@mail.example";
	// 描述：实例
	private NetWorkUtils netUtil = new NetWorkUtils();

	// 描述：入口
	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getApplicationContext();
		// Gives the flag a value before the first broadcast arrives.
		netWorkFlag = netUtil.isNetworkAvailable(context);
		// 注册广播接收的状态
		registerReceiver(new NetWorkStatusChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// 获取屏幕宽高
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Pixel size at startup in the orientation of that moment; it is not refreshed on
		// rotation.
		sWidth = wm.getDefaultDisplay().getWidth();
		sHeight = wm.getDefaultDisplay().getHeight();
		// 初始化图片加载框架
		initImageLoader(context);
		// IMEI（国际移动设备身份码，International Mobile Equipment Identity）
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId requires the phone-state permission and may return null, e.g. on devices
		// without telephony.
		IMEI = tManager.getDeviceId();

		// Each new process starts with no user, so code reading userInfo must handle null until it
		// is assigned.
		userInfo = null;

		CrashHandler crashHandler = CrashHandler.getInstance();
		// The crash handler is given FOLDER as its folder name.
		crashHandler.init(this,FOLDER);

		new ActionReceiver().registerScreenActionReceiver(this.getApplicationContext());

	}

	// 网络广播
	public class NetWorkStatusChangeReceiver extends BroadcastReceiver {
		/**
		 * Recomputes the flag on each connectivity broadcast from the application context,
		 * ignoring the intent's extras; being an inner class lets it reuse the outer netUtil.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			netWorkFlag = netUtil.isNetworkAvailable(getApplicationContext());
		}
	}

	// 图片加载框架
	private void initImageLoader(Context context) {
		// The disc cache lives under cacheimage/image/ in the app's own cache directory.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "cacheimage/image/");
		// EXACTLY scales decoded images to the target view size, and each image is cached both in
		// memory and on disc by default.
		DisplayImageOptions.Builder oBuilder = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory().cacheOnDisc();
		// 构建完成
		DisplayImageOptions options = oBuilder.build();
		// Uses five loader threads at priority NORM_PRIORITY - 2 = 3 and a memory cache of 10 *
		// 1024 * 1024 = 10,485,760 bytes that keeps one size per image. Disc files are named by
		// MD5 with no size limit, and LIFO loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(options)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2) // 设置线程的优先级
				.memoryCacheSize(10 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
				.enableLogging().build();
		ImageLoader.getInstance().init(config);
		// Static handle to the singleton, usable only after the init call above.
		iLoader = ImageLoader.getInstance();
	}

}
