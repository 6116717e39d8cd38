/*
 * Displays one model's page in a WebView and surrounds it with a menu for editing, praising,
 * collecting, following, sharing and downloading that model. Each time the screen resumes, it
 * fetches the model's record by the WORK_ID intent extra and stores it in worksById. That response
 * sets the praise, collect and follow icons and gives the page address loaded into the WebView;
 * sharing, following and downloading all read from it. Praise, collect and follow requests share
 * one callback class, which picks its handler by the clicked view's id. Every click, and every
 * touch-down on the page, restarts a TIME-delayed run that animates the menu.
 */
package com.bravidor.sway.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravidor.sway.R;
import com.bravidor.sway.constants.KeyConstants;
import com.bravidor.sway.constants.SwayURL;
import com.bravidor.sway.download.DownloadManager;
import com.bravidor.sway.entity.RootEntity;
import com.bravidor.sway.entity.WorksById;
import com.bravidor.sway.entity.data.MyFocus;
import com.bravidor.sway.utils.AppCache;
import com.bravidor.sway.utils.JsonUtils2;
import com.bravidor.sway.utils.L;
import com.bravidor.sway.utils.MyFileOperateUtil;
import com.bravidor.sway.utils.MyHttpClient;
import com.bravidor.sway.utils.MyShardPUtil;
import com.bravidor.sway.view.CircleImageView;
import com.bravidor.sway.view.LoginDiaLog;
import com.bravidor.sway.view.MyWebViewProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 模型播放界面
 *
 */
public class ModelDetailActivity extends Activity
		implements android.view.View.OnClickListener, android.view.View.OnTouchListener {

	/**
	 * View references bound in initView; each must be found there before setListener registers
	 * listeners on it.
	 */
	private ImageView img_prise;
	private LinearLayout layout_listView;
	private LinearLayout linear_background;
	private ImageView img_colloetion;
	private LinearLayout linear_setWay;
	private LinearLayout linear_playWay;
	private LinearLayout linear_roate;
	private ImageView img_dots;
	private LinearLayout linear_prise;
	private LinearLayout linear_collection;
	private LinearLayout linear_share;
	private LinearLayout linear_money;
	private LinearLayout linear_downloader;
	private LinearLayout linear_follows;
	private CircleImageView img_AuthorImgUrl;
	private MyHttpClient myHttpClient = null;
	/**
	 * Last parsed praise, collect or follow response; the shared callback class overwrites it on
	 * each success.
	 */
	private RootEntity entity;
	private Gson gson = null;
	private Animation animation = null;
	/**
	 * Delay in milliseconds before the menu animation runs, so 6000 gives six seconds with no
	 * click or touch-down.
	 */
	private int TIME = 6000;
	private WebView webView;
	private MyWebViewProgress webViewWithProgress;
	private Timer timer = null;
	/**
	 * Null until the first works lookup response arrives; replaced on every resume, even when the
	 * status code is not 200.
	 */
	private WorksById worksById = null;
	private ImageView my_like;

	// 设置是否登录的标志
	private boolean islogin;

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and the
	 * runnable touches views on the UI thread.
	 */
	Handler handler = new Handler();
	/**
	 * Plays the list animation once. It is posted with a TIME delay from initView, from every
	 * click and from every touch-down on the WebView; each post replaces the one still pending.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			animation = AnimationUtils.loadAnimation(ModelDetailActivity.this, R.anim.listview_annim);
			if (animation != null) {
				layout_listView.startAnimation(animation);
			}

		}
	};

	/**
	 * 0 means the menu list is shown, 1 means it is hidden; img_dots switches between the two.
	 */
	private int listState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the platform throws when the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_model_detail);
		// initView must run first, since setListener attaches listeners to the views it finds.
		initView();
		setListener();

	}

	private void initView() {
		timer = new Timer();
		webViewWithProgress = (MyWebViewProgress) findViewById(R.id.webViewWithProgress);
		webView = webViewWithProgress.getWebView();
		// Schedules the first menu animation, so it runs TIME milliseconds after creation unless a
		// click or touch reschedules it.
		handler.postDelayed(runnable, TIME);
		webViewWithProgress.setOnWebViewFinishListenr(new MyWebViewProgress.OnWebViewFinishListenr() {
			@Override
			public void onFinish() {
			}

		});
		// Kept as a field so that onStop and onResume can turn JavaScript off and back on for this
		// WebView.
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);// 适应屏幕
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		img_AuthorImgUrl = (CircleImageView) findViewById(R.id.img_AuthorImgUrl);
		layout_listView = (LinearLayout) findViewById(R.id.layout_listView);
		linear_background = (LinearLayout) findViewById(R.id.linear_background);
		img_prise = (ImageView) findViewById(R.id.img_prise);
		img_colloetion = (ImageView) findViewById(R.id.img_colloetion);
		linear_setWay = (LinearLayout) findViewById(R.id.linear_setWay);
		linear_playWay = (LinearLayout) findViewById(R.id.linear_playWay);
		linear_roate = (LinearLayout) findViewById(R.id.linear_roate);
		img_dots = (ImageView) findViewById(R.id.img_dots);
		linear_prise = (LinearLayout) findViewById(R.id.linear_prise);
		linear_collection = (LinearLayout) findViewById(R.id.linear_collection);
		linear_share = (LinearLayout) findViewById(R.id.linear_share);
		linear_money = (LinearLayout) findViewById(R.id.linear_money);
		linear_downloader = (LinearLayout) findViewById(R.id.linear_downloader);
		linear_follows = (LinearLayout) findViewById(R.id.linear_follows);
		my_like = (ImageView) findViewById(R.id.my_like);
	}

	private void setListener() {
		linear_background.setOnClickListener(this);
		linear_setWay.setOnClickListener(this);
		linear_playWay.setOnClickListener(this);
		linear_roate.setOnClickListener(this);
		img_dots.setOnClickListener(this);
		webView.setOnTouchListener(this);
		linear_prise.setOnClickListener(this);
		linear_collection.setOnClickListener(this);
		linear_share.setOnClickListener(this);
		linear_money.setOnClickListener(this);
		linear_downloader.setOnClickListener(this);
		layout_listView.setOnClickListener(this);
		linear_follows.setOnClickListener(this);
		img_AuthorImgUrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Stops a menu animation that is still playing before the delayed run is rescheduled
		// below.
		if (animation != null) {
			layout_listView.clearAnimation();
		}
		// Removing the pending run first leaves at most one queued, so a click at 5 s pushes the
		// animation to 11 s.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, TIME);
		switch (v.getId()) {
		case R.id.img_AuthorImgUrl:
			// Following needs a logged-in user; otherwise a login dialog opens and no request is
			// sent.
			if (islogin) {
				getDataToNetFollow();
			} else {
				LoginDiaLog loginDialog = new LoginDiaLog(this);
				loginDialog.show();
			}
			break;
		case R.id.linear_background:
			L.i("记录坐标");
			// These four items each call a JavaScript function by name on the loaded page, so they
			// work only after the page loads and while JavaScript is enabled.
			webView.loadUrl("javascript:modifyBackground()");
			break;
		case R.id.linear_setWay:
			webView.loadUrl("javascript:addPoint()");
			break;
		case R.id.linear_playWay:
			webView.loadUrl("javascript:playPath()");
			break;
		case R.id.linear_roate:
			webView.loadUrl("javascript:playCenterAnim()");
			break;
		case R.id.img_dots:
			// Flips the list between hidden and shown; the state is kept in listState so onTouch
			// can tell whether to re-show it.
			if (listState == 0) {
				layout_listView.setVisibility(View.GONE);
				listState = 1;

			} else if (listState == 1) {
				layout_listView.setVisibility(View.VISIBLE);
				listState = 0;

			}
			break;
		case R.id.linear_prise:
			if (islogin) {
				getDataToNetPraise();
			} else {
				LoginDiaLog loginDialog = new LoginDiaLog(this);
				loginDialog.show();
			}
			break;
		case R.id.linear_collection:
			if (islogin) {
				getDataToNetCollection();
			} else {
				LoginDiaLog loginDialog = new LoginDiaLog(this);
				loginDialog.show();
			}
			break;
		case R.id.linear_share:
			showShare(this);
			break;
		case R.id.linear_downloader:
			// Nothing to download until a findWorksById response has filled worksById.
			if (worksById == null || worksById.getData() == null) {
				break;
			}
			// The download address uses the same base plus relative works path that getDataFromNet
			// loads into the WebView.
			String workURL = SwayURL.BASE_WORKS_URL + worksById.getData().getWorksUrl();
			// worksById was filled by a successful findWorksById response in getDataFromNet.
			L.i(worksById.getData().getWorksId() + "------------");
			AppCache.getInstance().setLogin("worksId", worksById.getData().getWorksId());
			String lable = worksById.getData().getWorksName();
			AppCache.getInstance().setLogin("worksName", lable);
			// The archive is named after the works id, for example id 42 gives models/42.zip under
			// the app's models folder.
			String modelsDir = MyFileOperateUtil.getFilePath(getApplicationContext(), 0, "models");
			String savePath = modelsDir + "/" + worksById.getData().getWorksId() + ".zip";
			// Refuses any save path that resolves outside the models folder, such as an id
			// containing "../", and shows the failure toast.
			if (!isInsideFolder(modelsDir, savePath)) {
				Toast.makeText(ModelDetailActivity.this, "添加任务失败！", Toast.LENGTH_SHORT).show();
				break;
			}
			try {
				// A DbException from queuing the task is reported with the same failure toast, and
				// the click then ends.
				DownloadManager.getInstance().startDownload(workURL, lable, savePath, true, false, null);
			} catch (DbException e) {
				Toast.makeText(ModelDetailActivity.this, "添加任务失败！", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Resolves both paths canonically, so "." and ".." parts are removed, then checks for a
	 * prefix. The separator is appended so that for folder /a/models, /a/models/42.zip passes but
	 * /a/models2/42.zip fails. An IOException during resolution counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 分享
	 * 
	 * @param context
	 */
	private void showShare(Context context) {
		// Every share field below is read from worksById, so nothing is shared until the model
		// data has loaded.
		if (worksById == null || worksById.getData() == null) {
			return;
		}
		// The share SDK is initialised on each share, before the share dialog is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(worksById.getData().getWorksName());
		L.i(worksById.getData().getWorksUrl() + "llllllllllllllllllllllll");
		// titleUrl是标题的网络链接
		oks.setTitleUrl(worksById.getData().getWorksUrl());
		// text是分享文本
		oks.setText(worksById.getData().getWorksDesc());
		oks.setUrl(worksById.getData().getWorksUrl());
		// comment是对这条分享的评论
		oks.setComment(worksById.getData().getWorksName());
		// site是分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(worksById.getData().getWorksUrl());
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 收藏
	 */
	private void getDataToNetCollection() {

		// Posts userId and the WORK_ID extra as a JSON body; the reply goes to InnerHttpCallBack
		// under the collection view id.
		RequestParams params = new RequestParams("http://www.model-share.example/api/collectWorks");
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AppCache.getInstance().getValue("userId"));
			json.put("worksId", getIntent().getStringExtra("WORK_ID"));
			L.i(AppCache.getInstance().getValue("userId") + "--------------");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.setBodyContent(json.toString());
		x.http().post(params, new InnerHttpCallBack(R.id.linear_collection));
	}

	/**
	 * 关注
	 */
	private void getDataToNetFollow() {
		// Posts the author id from worksById with the current userId as JSON; the reply goes to
		// the follow branch of InnerHttpCallBack.
		RequestParams params = new RequestParams("http://www.model-share.example/api/attention");
		params.setAsJsonContent(true);
		// authorId is read from worksById, so nothing is sent until the model data has loaded.
		if (worksById == null || worksById.getData() == null) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("authorId", worksById.getData().getAuthorId());
			json.put("userId", AppCache.getInstance().getValue("userId"));
			L.i(AppCache.getInstance().getValue("userId") + "--------------");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.setBodyContent(json.toString());
		x.http().post(params, new InnerHttpCallBack(R.id.linear_follows));
	}

	WebSettings settings;

	/**
	 * get模型数据
	 */
	private void getDataFromNet() {
		// Sends worksId and userId as query parameters, so the reply can carry this user's praise,
		// collect and attention flags.
		RequestParams params = new RequestParams("http://www.model-share.example/api/findWorksById");
		L.i(getIntent().getStringExtra("WORK_ID") + "=============");
		params.addQueryStringParameter("worksId", getIntent().getStringExtra("WORK_ID"));
		params.addQueryStringParameter("userId", AppCache.getInstance().getValue("userId"));

		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				L.i("http://www.model-share.example/api/findWorksById---- " + result);
				// The parsed response is assigned before the status check, so worksById is
				// non-null after any successful reply, whatever its code.
				worksById = new Gson().fromJson(result, WorksById.class);
				// On status 200, each flag of 0 or 1 picks an icon or visibility; any other flag
				// value leaves that view unchanged.
				L.i(worksById.toString() + "=========");
				// 如果返回数据是成功的，设置作者头像与是否点赞，是否收藏，以及是否关注的数据
				if (worksById.getStatus().getCode() == 200) {
					// 设置作者头像
					ImageLoader.getInstance().displayImage(worksById.getData().getAuthorImgUrl(),
							img_AuthorImgUrl);
					// 点赞的图像的设置
					if (worksById.getData().getIsParaise() == 0) {
						L.i("设置图片--------");
						img_prise.setImageResource(R.mipmap.praise);
					} else if (worksById.getData().getIsParaise() == 1) {
						L.i("设置图片========");
						img_prise.setImageResource(R.mipmap.praise_pre);
					}
					// 收藏图像的设置
					if (worksById.getData().getIsCollect() == 0) {
						img_colloetion.setImageResource(R.mipmap.collection);
					} else if (worksById.getData().getIsCollect() == 1) {
						img_colloetion.setImageResource(R.mipmap.collection_pre);
					}
					// The model page is loaded only on a 200 status, and again on each resume,
					// because getDataFromNet runs from onResume.
					String url = SwayURL.BASE_WORKS_URL + worksById.getData().getWorksUrl();

					// 显示模型
					webView.loadUrl(url);

					// 验证是否关注的设置
					if (worksById.getData().getIsAttention() == 0) {
						// my_like is shown only when the user already follows the author.
						my_like.setVisibility(View.GONE);
					} else if (worksById.getData().getIsAttention() == 1) {
						my_like.setVisibility(View.VISIBLE);
					}

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Failures are only logged, so worksById keeps whatever an earlier response set,
				// or stays null.
				L.i(ex.toString() + "=============http://www.model-share.example/api/findWorksById");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 点赞
	 */
	private void getDataToNetPraise() {

		// Posts the WORK_ID extra and userId as JSON; the praise branch of InnerHttpCallBack
		// handles the reply.
		RequestParams params = new RequestParams("http://www.model-share.example/api/paraise");
		params.setAsJsonContent(true);
		JSONObject json = new JSONObject();
		try {
			json.put("worksId", getIntent().getStringExtra("WORK_ID"));
			json.put("userId", AppCache.getInstance().getValue("userId"));
			L.i(AppCache.getInstance().getValue("userId") + "------userId--------");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.setBodyContent(json.toString());
		x.http().post(params, new InnerHttpCallBack(R.id.linear_prise));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down acts like a click for the menu timer, and it also re-shows the list when
		// listState says it should be visible.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The loaded animation is only stored and checked for null, and is not started here;
			// storing it makes onClick's null check clear the list animation.
			animation = AnimationUtils.loadAnimation(ModelDetailActivity.this, R.anim.listview_screen_annim);
			if (animation != null) {
				layout_listView.clearAnimation();
				if (listState == 0) {
					layout_listView.setVisibility(View.VISIBLE);
				}
			}
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, TIME);
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_UP:

			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the WebView still handles the touch
		// itself.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// finish only schedules the close, so the WebView teardown below still runs during
			// this key event.
			finish();
			webView.clearCache(true);
			webView.clearHistory();
			webView.loadUrl("about:blank");
			// The shown WebView is released here, as onDestroy releases the one that replaces it.
			webView.destroy();
			// Gives the field a fresh, live WebView, so the webView.destroy call in onDestroy has
			// an object that has not been destroyed yet.
			webViewWithProgress = new MyWebViewProgress(this);
			webView = webViewWithProgress.getWebView();
		}
		// The back key also reaches the default handling, which may call finish again.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * One callback class for the praise, collect and follow posts; viewid, taken from the clicked
	 * view's id, picks how the reply is handled.
	 */
	private class InnerHttpCallBack implements Callback.CommonCallback<String> {

		Context context;
		int viewid;

		public InnerHttpCallBack(int viewId) {
			viewid = viewId;
		}

		@Override
		public void onSuccess(String result) {

			// Each branch parses the reply into RootEntity and acts on status 200 and 100; other
			// codes change nothing.
			switch (viewid) {
			case R.id.linear_prise:
				gson = new Gson();
				entity = null;
				entity = gson.fromJson(result, RootEntity.class);
				// Both 200 and 100 set the praised icon and show the server's tip text.
				if (entity.getStatus().getCode() == 200) {// 成功点赞
					Toast.makeText(ModelDetailActivity.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
					img_prise.setImageResource(R.mipmap.praise_pre);
				} else if (entity.getStatus().getCode() == 100) {
					img_prise.setImageResource(R.mipmap.praise_pre);
					Toast.makeText(ModelDetailActivity.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();

				}
				break;
			case R.id.linear_collection:
				gson = new Gson();
				entity = null;
				entity = gson.fromJson(result, RootEntity.class);
				if (entity.getStatus().getCode() == 200) {
					// Adds one to the cached collect count, which is stored as a string, so "3"
					// becomes "4".
					AppCache.getInstance().setLogin(KeyConstants.collectCount,
							"" + (Integer.parseInt(AppCache.getInstance().getValue(KeyConstants.collectCount)) + 1));
					Toast.makeText(ModelDetailActivity.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();
					img_colloetion.setImageResource(R.mipmap.collection_pre);

				} else if (entity.getStatus().getCode() == 100) {
					img_colloetion.setImageResource(R.mipmap.collection_pre);
					Toast.makeText(ModelDetailActivity.this, entity.getStatus().getTip(), Toast.LENGTH_LONG).show();

				}
				break;
			case R.id.linear_follows:
				gson = new Gson();
				entity = null;
				entity = gson.fromJson(result, RootEntity.class);
				// 成功点关注
				if (entity.getStatus().getCode() == 200) {
					// On 200 the cached attention count rises by one, for example "5" to "6", and
					// my_like is shown.
					AppCache.getInstance().setLogin(KeyConstants.attentionCount,
							"" + (Integer.parseInt(AppCache.getInstance().getValue(KeyConstants.attentionCount)) + 1));
					my_like.setVisibility(View.VISIBLE);
				}
				// 如果已经关注过，则取消关注
				else if (entity.getStatus().getCode() == 100) {

					// A 100 reply leads to a cancel-follow request for the same author, so a
					// second tap on the avatar unfollows.
					setDataToNet(worksById.getData().getAuthorId());
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Failed or cancelled requests produce no message and leave the icons as they were.
		 */
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
		}

		@Override
		public void onCancelled(Callback.CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}

	@Override
	protected void onDestroy() {

		// Removing the pending run keeps the animation from firing after the activity is gone.
		handler.removeCallbacks(runnable);
		timer.cancel();
		webView.removeAllViews();
		webView.destroy();
		// Runs after the WebView is destroyed and before the superclass teardown.
		releaseAllWebViewCallback();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// JavaScript stays off while the screen is hidden and is turned back on in onResume.
		settings.setJavaScriptEnabled(false);
	}

	@Override
	protected void onResume() {
		// The login flag and the model data are reloaded on every resume, so changes made
		// elsewhere show up on return.
		settings.setJavaScriptEnabled(true);
		islogin = MyShardPUtil.getBoolByKey("isLogin", false);
		L.i(islogin + "-----------");
		getDataFromNet();
		super.onResume();
	}

	/**
	 * Uses reflection to set a static sConfigCallback field inside the platform's WebView classes
	 * to null. The lookup path depends on the SDK level, and a missing field, class or access
	 * right is ignored, so the call has no effect in that case.
	 */
	public void releaseAllWebViewCallback() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

			try {

				// Below Jelly Bean the field is reached by following the declared types of
				// mWebViewCore and then mBrowserFrame; only the final static field needs to be
				// made accessible.
				Field field = WebView.class.getDeclaredField("mWebViewCore");

				field = field.getType().getDeclaredField("mBrowserFrame");

				field = field.getType().getDeclaredField("sConfigCallback");

				field.setAccessible(true);

				field.set(null, null);

			} catch (NoSuchFieldException e) {

			} catch (IllegalAccessException e) {

			}

		} else {

			try {

				// From Jelly Bean on, BrowserFrame is looked up by name; ClassNotFoundException is
				// caught if that class is absent.
				Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");

				if (sConfigCallback != null) {
					sConfigCallback.setAccessible(true);

					sConfigCallback.set(null, null);
				}

			} catch (NoSuchFieldException e) {

			} catch (ClassNotFoundException e) {

			} catch (IllegalAccessException e) {

			}

		}

	}

	/**
	 * Sends the cancel-follow request for authorId; userId here comes from AppCache.getLogin, not
	 * getValue.
	 */
	private void setDataToNet(String authorId) {
		RequestParams params = new RequestParams("http://www.model-share.example/api/cancelAttention");
		params.addQueryStringParameter("userId", AppCache.getInstance().getLogin("userId"));
		params.addBodyParameter("authorId", authorId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				L.i(result);
				RootEntity<MyFocus> entity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<MyFocus>>() {
				});
				// On 200 hides my_like and takes one off the cached attention count, so "6"
				// becomes "5".
				if (entity.getStatus().getCode() == 200) {
					my_like.setVisibility(View.GONE);
					AppCache.getInstance().setLogin(KeyConstants.attentionCount,
							"" + (Integer.parseInt(AppCache.getInstance().getLogin(KeyConstants.attentionCount)) - 1));

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

		});

	}

	private void setDataToNetColl(String worksId) {

		// Uses the same request and reply handling as setDataToNet, but sends worksId in place of
		// authorId.
		RequestParams params = new RequestParams("http://www.model-share.example/api/cancelAttention");
		params.addQueryStringParameter("userId", AppCache.getInstance().getLogin("userId"));
		params.addBodyParameter("worksId", worksId);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				L.i(result);
				RootEntity<MyFocus> entity = JsonUtils2.fromJson(result, new TypeToken<RootEntity<MyFocus>>() {
				});
				if (entity.getStatus().getCode() == 200) {
					my_like.setVisibility(View.GONE);
					AppCache.getInstance().setLogin(KeyConstants.attentionCount,
							"" + (Integer.parseInt(AppCache.getInstance().getLogin(KeyConstants.attentionCount)) - 1));

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}

		});
	}
}
