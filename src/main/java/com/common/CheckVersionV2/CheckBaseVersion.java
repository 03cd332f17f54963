/*
 * Checks a server for a newer app build and, when one exists, downloads the APK through the system
 * DownloadManager and opens the installer when it finishes. getNewVersion stores the caller's
 * callback and posts a task that registers a download-complete receiver and then calls the update
 * API. The JSON reply is parsed into a VersionBean, and its version code is compared with the
 * installed one. doBack then shows a prompt, enqueues the download directly, or reports that
 * nothing is needed. The enqueued id is kept in downloadId, and the receiver matches on it before
 * checking the archive's package and signature and launching installation.
 */
package com.common.CheckVersionV2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltalin.baidushenghuo.api.ApiMineActions;
import com.eltalin.baidushenghuo.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.sql.Timestamp;
import java.util.Arrays;

/***** 软件更新检测 *****/
public class CheckBaseVersion {

	/** 下载文件路径 */
	protected String filePath = "";
	/** 下载文件名称 */
	protected String fileName = "";
	/** 下载文件名后缀（时间戳） */
	protected String fileNameTime = "";
	/** 下载文件类型 */
	protected String fileType = ".apk";

	/** 下载管理器 */
	protected DownloadManager downloadManager;
	protected DownloadManagerPro downloadManagerPro;

	protected String appName = ""; // app名称
	protected CompleteReceiver completeReceiver;
	/**
	 * Version name from the server reply. Set before doBack runs so that prompts can show it.
	 */
	protected String updateCode = "";
	/**
	 * Release note from the server reply, set together with updateCode.
	 */
	protected String note = "";
	/**
	 * Stays 0 until a download is enqueued. The receiver ignores completion broadcasts whose id
	 * differs, so other apps' downloads never trigger an install.
	 */
	protected long downloadId = 0;
	/**
	 * Starts from the constructor argument, but is overwritten by the server's isShow flag once an
	 * update is found.
	 */
	protected boolean isShowAlter = true; // 是否弹窗提示更新
	protected Context context;
	protected String versionname;
	
	/**
	 * Field initializers, including now, run before this body. The suffix is therefore the
	 * Timestamp text of the creation time in parentheses, and the enqueue and the receiver both
	 * reuse the same suffix, so they name the same file.
	 */
	public CheckBaseVersion() {
		this.fileNameTime = "(" + now + ")";
	}

	/***
	 * @param context
	 *            获取上下文
	 */
	public CheckBaseVersion(Context context) {
		// this() must run first so the timestamp suffix exists. initConfig comes last because it
		// needs context.
		this();
		this.context = context;
		// 版本名
		this.versionname = PackageUtils.getAppVersionName(context);
		initConfig();
	}

	/***
	 * @param context
	 *            获取上下文
	 * @param isShowAlter
	 *            是否弹窗提示更新
	 */
	public CheckBaseVersion(Context context, boolean isShowAlter) {
		this();
		this.context = context;
		this.isShowAlter = isShowAlter;
		// 版本名
		this.versionname = PackageUtils.getAppVersionName(context);
		initConfig();
	}
	
	/**
	 * Reads the FILE_PATH meta-data and uses it both as the public folder and as the base file
	 * name. For example, a value of "upd" gives the folder "upd" and the file "upd(" + time +
	 * ").apk". A lookup failure only logs, and the fields stay empty.
	 */
	protected void initConfig(){
		// 从AndroidMainfest.xml中的metadata标签加载配置
			ApplicationInfo mAppInfo;
			try {
				mAppInfo = context.getPackageManager().getApplicationInfo(
						context.getPackageName(), PackageManager.GET_META_DATA);
				String filepath = mAppInfo.metaData.getString("FILE_PATH");
				this.filePath = filepath;
				this.fileName = filepath;
				// 获取app名称
				this.appName = getApplicationName(context);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				System.out.println("----------------------软件更新配置不正确");
			}
	}
	
	/**
	 * Returns the app label, which is used in the download notification title.
	 */
	private String getApplicationName(Context context) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	

	protected VersionCallBackInterface callBackInterface;

	/**
	 * Posting with zero delay runs the check on the handler's looper after the current call
	 * returns, not inside this call.
	 */
	public void getNewVersion(VersionCallBackInterface callBack) {
		this.callBackInterface = callBack;
		handler.postDelayed(runnable, 0);
	}
	private Timestamp now = new Timestamp(System.currentTimeMillis());

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object.
	 */
	private Handler handler = new Handler();

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			getNewVerionAPP();
		}
	};

	/**
	 * 是否强制更新
	 */
	protected boolean isForce = true;

	/** 检测更新 */
	@SuppressWarnings("deprecation")
	private void getNewVerionAPP() {

		// The receiver is registered before the request is sent, so it is already listening when
		// any later download completes.
		completeReceiver = new CompleteReceiver();

		/**
		 * register download success broadcast
		 **/
		context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		/** 获取更新信息 */
		ApiMineActions.getNewVersion(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					String result = responseInfo.result;
					System.out.println("获取更新返回结果：" + result);
					Gson gson = new Gson();
					// A malformed or null body throws here or below. The catch at the end then
					// drops the receiver and reports a failure.
					VersionBean bean = gson.fromJson(responseInfo.result, VersionBean.class);
					// Only status 1 is processed. Any other status unregisters the receiver and
					// reports onFail.
					if (1 == bean.getStatus()) {
						if (bean.getInfo() != null) {
							String versionCode = bean.getInfo().getCurrVersionCode();
							updateCode = bean.getInfo().getCurrVersion();
							note = bean.getInfo().getNote();
							int appVersion = 0;
							boolean isUpdate = false;
							if (!TextUtils.isEmpty(versionCode)) {
								// 版本code
								appVersion = PackageUtils.getAppVersionCode(context);
								// A non-numeric version code throws NumberFormatException, which
								// is caught below and reported as a failure.
								int vCode = Integer.parseInt(versionCode);
								// An update is needed only when the installed code is lower. For
								// example, installed 12 and server 15 gives -3, so isUpdate is
								// true. Equal or higher codes leave isShowAlter and isForce
								// untouched.
								if ((appVersion - vCode) < 0) {
									isUpdate = true;
									isShowAlter = 1 == bean.getInfo().getIsShow();
									isForce = 1 == bean.getInfo().getIsForce();
								}
							}
							// doBack is called even when isUpdate is false; it handles the
							// no-update case itself.
							doBack(isUpdate, bean.getInfo().getUpdateUrl());
						} else {
							// A reply without info counts as success with nothing to install.
							callBackInterface.onSuccess();
							try{
								context.unregisterReceiver(completeReceiver);
							}catch(Exception e){}
						}
					} else {
						context.unregisterReceiver(completeReceiver);
						callBackInterface.onFail();
					}
				} catch (Exception e) {
					e.printStackTrace();
					unregisterReceiver();
					callBackInterface.onFail();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				unregisterReceiver();
				callBackInterface.onFail();
			}
		});

	}

	/**
	 * Chooses the ending. If there is no update or no URL, it reports onSuccess. Otherwise it
	 * prompts the user, or enqueues at once when isShowAlter is false. The download name and
	 * folder are computed here so that they match what the receiver rebuilds later.
	 */
	protected void doBack(boolean isUpdate, final String url) {
		if (isUpdate) {// 是否需要更新
			if (url != null && !"".equalsIgnoreCase(url)) {
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadManagerPro = new DownloadManagerPro(downloadManager);

				// For example, "upd" + "(time)" + ".apk".
				final String downFileName = fileName + fileNameTime + fileType;

				// The public folder is created ahead of time because the request writes into it.
				File folder = Environment.getExternalStoragePublicDirectory(filePath);
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdirs();
				}

				if (isShowAlter) {
					final PopWindow popWindow = new PopWindow(context);
					// The network type changes only the wording of the prompt. Both branches
					// enqueue the same request.
					if (VersionCommon.isNotWifi(context)) {
						popWindow.show("版本升级", "发现最新版本，但您未打开无线连接，是否现在更新？", false, true, !isForce,
								new VersionCallBackInterface() {

							@Override
							public void onSuccess() {
							}

							@Override
							public void onFail() {
							}

							@Override
							public void doSure() {
								// The caller hears doSure before the enqueue. A disabled download
								// manager only triggers a warning toast, and the enqueue is still
								// attempted.
								callBackInterface.doSure();
								try {
									if (!isDownloadManagerAvailable(context)) {
										ToastUtils.showToast(context, "您的下载管理器被禁用，无法下载更新");
									}
								} catch (Exception E) {
								}
								try {
									DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
									request.setDestinationInExternalPublicDir(filePath, downFileName);
									request.setTitle(appName + "下载更新");
									request.setDescription("正在下载，请稍后...");
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
									request.setVisibleInDownloadsUi(false);

									// Storing the id here is what lets CompleteReceiver recognise
									// this download later.
									downloadId = downloadManager.enqueue(request);
									ToastUtils.showToast(context, "正在更新，请稍后...");
								} catch (Exception e) {
									ToastUtils.showToast(context, "更新失败,请联系客服");
								}
							}

							@Override
							public void doCancel() {
								callBackInterface.doCancel();
								try {
									context.unregisterReceiver(completeReceiver);
								} catch (Exception e) {
								}
							}
						});
					} else {
						popWindow.show("版本升级", "发现最新版本，是否现在更新？", false, true, !isForce,
								new VersionCallBackInterface() {

							@Override
							public void onSuccess() {
							}

							@Override
							public void onFail() {
							}

							@Override
							public void doSure() {
								callBackInterface.doSure();
								try {
									if (!isDownloadManagerAvailable(context)) {
										ToastUtils.showToast(context, "您的下载管理器被禁用，无法下载更新");
									}
								} catch (Exception E) {
								}
								try {
									DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
									request.setDestinationInExternalPublicDir(filePath, downFileName);
									request.setTitle(appName + "下载更新");
									request.setDescription("正在下载，请稍后...");
									request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
									request.setVisibleInDownloadsUi(false);

									downloadId = downloadManager.enqueue(request);
									ToastUtils.showToast(context, "正在更新，请稍后...");
								} catch (Exception e) {
									ToastUtils.showToast(context, "更新失败,请联系客服");
								}
							}

							@Override
							public void doCancel() {
								callBackInterface.doCancel();
								try {
									context.unregisterReceiver(completeReceiver);
								} catch (Exception E) {
								}
							}
						});
					}
					// When the update is optional, the caller gets onSuccess and doCancel right
					// after the dialog is shown, without waiting for the user's choice.
					if (!isForce) {
						callBackInterface.onSuccess();
						callBackInterface.doCancel();
					}
				} else {
					// With no dialog the download starts at once. A failed enqueue drops the receiver
					// and is reported as a failure.
					try {
						callBackInterface.doSure();
						try {
							if (!isDownloadManagerAvailable(context)) {
								ToastUtils.showToast(context, "您的下载管理器被禁用，无法下载更新");
							}
						} catch (Exception E) {
						}
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
						request.setDestinationInExternalPublicDir(filePath, downFileName);
						request.setTitle(appName + "下载更新");
						request.setDescription("正在下载，请稍后...");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setVisibleInDownloadsUi(false);

						downloadId = downloadManager.enqueue(request);
						ToastUtils.showToast(context, "正在更新，请稍后...");
					} catch (Exception e) {
						ToastUtils.showToast(context, "更新失败,请联系客服");
						unregisterReceiver();
						callBackInterface.onFail();
						return;
					}
					callBackInterface.onSuccess();
				}
			} else {
				// An update with an empty or null URL is reported as success, and the receiver is
				// dropped.
				callBackInterface.onSuccess();
				context.unregisterReceiver(completeReceiver);
			}
		} else {
			System.out.println("没有新版本需要更新");
			context.unregisterReceiver(completeReceiver);
			callBackInterface.onSuccess();
		}
	}

	/**
	 * Runs on every download-complete broadcast while it is registered. It acts only on the id
	 * saved in downloadId.
	 */
	class CompleteReceiver extends BroadcastReceiver {
		/**
		 * 接收下载完成广播
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields -1, which cannot match an id returned by enqueue.
			long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (completeDownloadId == downloadId) {
				DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				Intent install = new Intent(Intent.ACTION_VIEW);
				// A null URI means the system has no file for this id. Installation is then
				// skipped, but the receiver is still unregistered.
				Uri downloadFileUri = dManager.getUriForDownloadedFile(downloadId);
				if (downloadFileUri != null) {

					// 按下载时的公共目录拼出安装文件地址
					final String downFileName = fileName + fileNameTime + fileType;
					// The path is built from the same parts as the enqueue destination, in the
					// device's public folder. It has to point at the downloaded file for the
					// signature check and the install intent to work.
					String apkPath = Environment.getExternalStoragePublicDirectory(filePath) + "/" + downFileName;
					String url = "file://" + apkPath;
					// Installation starts only if the downloaded archive has this app's package
					// name and signatures. Otherwise the user sees a failure toast.
					if (hasSameSignatureAsApp(context, apkPath)) {
						downloadFileUri = Uri.parse(url);
						install.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
					} else {
						ToastUtils.showToast(context, "更新失败,请联系客服");
					}
				}
				// The receiver is removed after the first matching broadcast, so a later
				// completion of this id is not handled.
				context.unregisterReceiver(completeReceiver);
			}
		}
	}

	/**
	 * 安装新版本
	 */
	private static boolean install(Context context, String filePath) {
		// Returns false without launching anything if the path is missing, empty, not a regular
		// file, or fails the signature check. It returns true only after the installer activity
		// has been started.
		Intent i = new Intent(Intent.ACTION_VIEW);

		File file = new File(filePath);
		if ((null == file) || !file.exists() || file.length() <= 0 || !file.isFile()) {
			return false;
		}
		if (!hasSameSignatureAsApp(context, filePath)) {
			return false;
		}
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}
	
	/**
	 * 校验安装包与当前应用包名及签名一致
	 */
	@SuppressWarnings("deprecation")
	private static boolean hasSameSignatureAsApp(Context context, String apkPath) {
		// Reads the archive's signatures and compares them with the installed app's. Any
		// exception, a null archive, no signatures, or a different package name gives false.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same count and each element equal in the same order.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Swallows the exception Android throws when the receiver is not registered, so repeated calls
	 * from several ending paths do no harm.
	 */
	public void unregisterReceiver(){
		try{
			context.unregisterReceiver(completeReceiver);
		}catch(Exception e){
			
		}
	}

	/** 判断下载管理器是否启用 */
	@SuppressWarnings("deprecation")
	public static boolean isDownloadManagerAvailable(Context context) {
		// Returns true only on Gingerbread or later and only when the downloads provider is in
		// none of the three disabled states. Errors leave the result false.
		boolean mark = false;
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				if ((context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")
						!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
						&& (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")
								!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
						&& (context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads")
								!= PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)) {
					mark = true;
				}
			}
		} catch (Exception e) {

		}
		return mark;
	}
}
