/*
 * Subclass that keeps the base class's check and download flow and replaces only the update
 * prompt. When an update is found, the dialog comes from PopWindowCheck and shows the server's
 * version name and release note instead of fixed text. Both constructors rely on the implicit
 * super() call to the no-argument base constructor, which sets the timestamp suffix. They then
 * store the context, the optional show flag and the version name, and load the meta-data config,
 * the same steps the base constructors take.
 */
package com.common.CheckVersionV2;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.eltalin.baidushenghuo.utils.ToastUtils;

import java.io.File;

/***** 软件更新检测 *****/
public class CheckVersion extends CheckBaseVersion {

	/***
	 * @param context
	 *            获取上下文
	 */
	public CheckVersion(Context context) {
		// Fields set here are the ones initConfig and doBack read. Context must be assigned before
		// initConfig runs.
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
	public CheckVersion(Context context, boolean isShowAlter) {
		this.context = context;
		this.isShowAlter = isShowAlter;
		// 版本名
		this.versionname = PackageUtils.getAppVersionName(context);
		initConfig();
	}

	/**
	 * Same branches and callback order as the base doBack. Only the dialog class and its title and
	 * message differ, so changes to the download request or the receiver handling must be made in
	 * both classes.
	 */
	@Override
	protected void doBack(boolean isUpdate, final String url) {
		if (isUpdate) {// 是否需要更新
			if (url != null && !"".equalsIgnoreCase(url)) {
				downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
				downloadManagerPro = new DownloadManagerPro(downloadManager);

				final String downFileName = fileName + fileNameTime + fileType;

				File folder = Environment.getExternalStoragePublicDirectory(filePath);
				if (!folder.exists() || !folder.isDirectory()) {
					folder.mkdirs();
				}

				if (isShowAlter) {
					final PopWindowCheck popWindow = new PopWindowCheck(context);
					if (VersionCommon.isNotWifi(context)) {
						// The title joins updateCode, the server's version name, with fixed text,
						// and the body is the server's note. Both were set before doBack was
						// called.
						popWindow.show(updateCode + "版本闪亮登场，请下载体验", note, false, true, !isForce,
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
					} else {
						popWindow.show(updateCode + "版本闪亮登场，请下载体验", note, false, true, !isForce,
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
					// An optional update reports onSuccess and doCancel right after showing the
					// dialog, without waiting for the user.
					if (!isForce) {
						callBackInterface.onSuccess();
						callBackInterface.doCancel();
					}
				} else {
					// With no dialog the download starts immediately. A failed enqueue drops the
					// receiver and is reported as a failure.
					try {
						// The caller is told doSure before the enqueue is attempted. A failed
						// enqueue undoes this with onFail after dropping the receiver.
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
				// An update found with no usable URL counts as success, and the receiver is
				// removed because no download will complete.
				callBackInterface.onSuccess();
				context.unregisterReceiver(completeReceiver);
			}
		} else {
			System.out.println("没有新版本需要更新");
			// The receiver registered at the start of the check is dropped before the caller hears
			// onSuccess.
			context.unregisterReceiver(completeReceiver);
			callBackInterface.onSuccess();
		}
	}

}
