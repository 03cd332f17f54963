/*
 * Shows one web page in a WebView and links it to native screens, sharing, location and photo
 * upload. onCreate reads the launching Intent (url, title, isNet, isShowBack, needLocation,
 * activity), builds the final URL and either loads it at once or first waits for one location fix
 * that adds query parameters. Pages from the app's assets or its own host get a JavaScript bridge
 * whose methods open native activities, share to WeChat or QQ, close the page or start an image
 * upload. Results flow back to the page in two ways: onActivityResult answers file choosers and
 * the photo capture, crop and upload steps, while EventBus events received in onEventMainThread
 * are turned into javascript: calls on the WebView. Every open instance registers with EventBus,
 * so one posted event reaches all of them.
 */
package com.eltalin.baidushenghuo.webView;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.common.sys.sysCommon;
import com.common.webView.UploadImage;
import com.google.gson.Gson;
import com.eltalin.baidushenghuo.R;
import com.eltalin.baidushenghuo.activity.AddressListActivity;
import com.eltalin.baidushenghuo.activity.CityListActivity;
import com.eltalin.baidushenghuo.activity.MainActivity;
import com.eltalin.baidushenghuo.activity.OrderSureActivity;
import com.eltalin.baidushenghuo.activity.PaymentActivity;
import com.eltalin.baidushenghuo.activity.WalletPopActivity;
import com.eltalin.baidushenghuo.activity.home.LocationActivity;
import com.eltalin.baidushenghuo.activity.order.OrderListOrderDetailActivity;
import com.eltalin.baidushenghuo.api.ApiClient;
import com.eltalin.baidushenghuo.appConfig.SystemBarTintManager;
import com.eltalin.baidushenghuo.bean.AddressListBean;
import com.eltalin.baidushenghuo.bean.AdressBeanH5;
import com.eltalin.baidushenghuo.bean.ShopCarH5Bean;
import com.eltalin.baidushenghuo.bean.SiteBean;
import com.eltalin.baidushenghuo.o2o.shopCar.ShopCarBean;
import com.eltalin.baidushenghuo.pay.wxConfig;
import com.eltalin.baidushenghuo.utils.AndroidBug5497Workaround;
import com.eltalin.baidushenghuo.utils.CommonEvent;
import com.eltalin.baidushenghuo.utils.CompressImage;
import com.eltalin.baidushenghuo.utils.DebugUtils;
import com.eltalin.baidushenghuo.utils.ImagePathUtils;
import com.eltalin.baidushenghuo.utils.SharePreferenceUtils;
import com.eltalin.baidushenghuo.utils.StringUtils;
import com.eltalin.baidushenghuo.utils.ToastUtil;
import com.eltalin.baidushenghuo.utils.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity behind every in-app web page; JavaScript opens further pages as new instances of this
 * same class. It also receives the pull-to-refresh gesture.
 */
public class WebViewActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    private WebView webView;
    private TextView tv_title, tv_right;
    /**
     * Default page; onCreate always replaces it with a value built from the "url" extra.
     */
    private String url = "file:///android_asset/order/index.html";
    private ImageView img_left;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Pending file-chooser callback from older WebView versions (single Uri). It is answered once
     * in onActivityResult and then cleared.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending file-chooser callback from onShowFileChooser (Uri array). onActivityResultAboveL
     * answers it and clears it, so the page can ask for a file again.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Request code for the image chooser, distinct from the photo request codes 1 to 3 handled
     * further down in onActivityResult.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Set by the seven-argument openNewPage before a child page opens. Event 37 runs script in
     * this page only if the event's op matches this value.
     */
    private String backType = "";
    /**
     * Created on the main thread in onCreate, so runnables posted to it from the bridge's
     * background threads run on the UI thread.
     */
    private Handler handler = null;

    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Static, so the last chosen gallery file name is shared by all instances of this activity.
     */
    private static String imageName;

    /**
     * Evaluated once, when the class loads, and used as the folder for compressed gallery photos.
     */
    private static String createPhotoFile = ImagePathUtils.createPhotoFile();
    /**
     * Extra text from the page's UploadImage call, sent back unchanged after an upload completes
     * (event 60).
     */
    private String imageInfo;
    private LinearLayout system_bar_tint;
    private SharePreferenceUtils sharePreferenceUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        SystemBarTintManager.setTranslucentStatus(this);
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(this);

        webView = (WebView) findViewById(R.id.wv_ad);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        img_left = (ImageView) findViewById(R.id.img_left);
        system_bar_tint = (LinearLayout) findViewById(R.id.system_bar_tint);
        sharePreferenceUtils = new SharePreferenceUtils(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        // The "订单" link on the right is shown only for the errand title. For any other non-empty
        // title it is hidden, and with no title its layout visibility stays as it is.
        String title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("跑腿")) {
                tv_right.setText("订单");
                tv_right.setVisibility(View.VISIBLE);
            } else {
                tv_right.setVisibility(View.GONE);
            }
        }

		/*判断本地网络
	        1是网络
		    其它是本地asset
		*/
        int isNet = 1;
        try {
            isNet = getIntent().getIntExtra("isNet", 1);
        } catch (Exception e) {

        }
        if (1 == isNet) {
            url = getIntent().getStringExtra("url");
        } else {
            url = "file:///android_asset/" + getIntent().getStringExtra("url");
        }
		/*
		判断是否显示左侧返回键
		 */
        try {
            // Any value other than 1 hides the back arrow. INVISIBLE keeps its space, so the title
            // does not shift.
            int isShowBack = getIntent().getIntExtra("isShowBack", 1);
            if (1 != isShowBack) {
                img_left.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

        int needLocation = 0;
        try {
            needLocation = getIntent().getIntExtra("needLocation", 0);
        } catch (Exception e) {

        }

        // With needLocation 1 the page load waits for the location callback, which calls
        // initWebView. Otherwise the page loads right away.
        if (1 == needLocation) {
            initLocation();
        } else {
            initWebView();
        }

        handler = new Handler();
        initListener();
    }

    /**
     * Back arrow: a page launched with activity="start" goes to the main or city screen through
     * goMain, and any other page takes the normal back action. The right-hand link opens the
     * order-list asset page in a new instance, passing the saved access token in its query string.
     */
    private void initListener() {
        img_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("activity")) && getIntent().getStringExtra("activity").equals("start")) {
                    goMain();
                } else
                    onBackPressed();

            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(WebViewActivity.this,WebViewActivity.class);
                // An empty token is still appended, giving "token=&page=...".
                String token= sharePreferenceUtils.getString("access_token","");
                intent.putExtra("url","paotui/index.html?token="+token+"&page=orderList&type=1&appTag=chileme");
                intent.putExtra("title","订单");
                intent.putExtra("isNet",0);
                intent.putExtra("isShowBack",1);
                intent.putExtra("needLocation",0);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Configures the WebView and loads url. It also shows a progress dialog that onPageFinished
     * hides. It must run after url is final, because both file access and the bridge depend on
     * isAppPage(url).
     */
    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        sysCommon.showProgressDialog(this);
        WebSettings webSetting = webView.getSettings();
        // Local file access is turned on only when the starting page is an asset page or comes
        // from the app's own host.
        webSetting.setAllowFileAccess(isAppPage(url));
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Zoom is enabled here and then disabled further down; the later calls win, so pinch zoom
        // and zoom controls end up off.
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(false);

        webSetting.setDisplayZoomControls(false);
        // Long.MAX_VALUE sets no practical size limit for the application cache kept in the
        // private "appcache" directory.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 只有应用自带页面和本应用服务器的网页可用JS接口
        if (isAppPage(url)) {
            webView.addJavascriptInterface(new JYJSInterface(), "JYJSInterface");
        }
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        webView.loadUrl(url);
    }

    /**
     * 应用自带的页面(assets)或本应用服务器(SERVER_HOST)上的网页
     */
    private static boolean isAppPage(String url) {
        String host = ApiClient.getHost();
        return url != null && (url.startsWith("file:///android_asset/") || (!TextUtils.isEmpty(host) && url.startsWith(host)));
    }

    /**
     * Decides which links stay inside this WebView and hides the progress dialog when a page
     * finishes loading.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        // Returning false lets the WebView load the link itself. Returning true means the app
        // handled it.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = true;
            try {
                // 其它网站的链接交给系统浏览器，不在带JS接口的页面里打开
                if ((url.startsWith("http:") || url.startsWith("https:")) && isAppPage(url)) {
                    flag = false;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            sysCommon.hideProgressDialog();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    };

    /**
     * Routes every kind of file request from the page to the same image chooser, keeping the
     * callback that must receive the answer.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int progress) {
        }

        public void onReceivedTitle(WebView view, String title) {
            if (url == null) {

            }
        }

        // The three openFileChooser overloads are not overrides. Older WebView versions find them
        // by name and signature, so their parameter lists must stay exactly as written.
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,
                                    String capture) {
            uploadMessage = valueCallback;
            openImageChooserActivity();
        }

        // Returning true tells the WebView the app will answer filePathCallback itself, later in
        // onActivityResultAboveL.
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity();
            return true;
        }
    };

    /**
     * Opens the system chooser for any openable image. The answer arrives in onActivityResult
     * under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "选择图片"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // This return leaves the whole method, so a chooser result with no pending callback
            // also skips the photo and QQ handling below.
            if (null == uploadMessage && null == uploadMessageAboveL) return;

            // A cancelled pick, or one with no data, hands null to the old-style callback, which
            // tells the page that no file was chosen.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        // Only request codes 1, 2 and 3 match a case below; a chooser result with RESULT_OK falls
        // through the switch unchanged.
        if (resultCode == RESULT_OK) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

            // The crop target height is 85% of the display height, for example 1920 px gives
            // 1632.0, cast to 1632.
            int mHeight = (int) Float.parseFloat(String.valueOf(wm.getDefaultDisplay().getHeight() * 0.85));
            DebugUtils.print(UploadImage.photoPath);

            switch (requestCode) {
                case PHOTO_REQUEST_TAKEPHOTO:
                    // Camera result: the photo is compressed in place and then sent to cropping,
                    // which returns as PHOTO_REQUEST_CUT.
                    CompressImage.saveHeadPhoto(UploadImage.photoPath, UploadImage.photoPath);
                    UploadImage.startPhotoZoom(Uri.fromFile(new File(UploadImage.photoPath)), mHeight);
                    break;

                case PHOTO_REQUEST_GALLERY:
                    if (data != null) {
                        // Gallery result: the picked image is compressed into a new
                        // timestamp-named file under createPhotoFile. That path becomes
                        // UploadImage.photoPath before cropping starts.
                        String absolutePath = ImagePathUtils.getImageAbsolutePath(this, data.getData());
                        imageName = UploadImage.getNowTime() + ".jpg";
                        UploadImage.photoPath = createPhotoFile + "/" + imageName;
                        CompressImage.saveHeadPhoto(absolutePath, UploadImage.photoPath);
                        UploadImage.startPhotoZoom(Uri.fromFile(new File(UploadImage.photoPath)), mHeight);
                    }
                    break;

                // Crop result: the file at UploadImage.photoPath is uploaded. Completion comes
                // back as EventBus event 60.
                case PHOTO_REQUEST_CUT:
                    //上传到服务器
                    final File photo = new File(UploadImage.photoPath);
                    UploadImage.uploadImage(photo);
                    break;
            }
        }

        // Every result is offered to the QQ SDK with the share listener. Request code 10100 with
        // one of the three listed result codes is also passed to handleResultData.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 ||
                    resultCode == 10104 ||
                    resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }

    }

    /**
     * Answers the Lollipop-style chooser callback once and then clears it. A cancel, or no data,
     * sends null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-item pick fills one Uri per clip item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                // When the Intent also carries a data string, it replaces the clip list with a
                // single Uri, so only that one file is returned.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * EventBus calls this on the main thread for every registered instance, from registration in
     * onCreate until onDestroy. Each case turns an event into a javascript: call on this page, or
     * closes the page.
     */
    public void onEventMainThread(CommonEvent commonEvent) {
        switch (commonEvent.getKey()) {

            case 60://上传图片完成
            {
                String file = commonEvent.getValue();
                String url = commonEvent.getOtherValue();
                if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(url)) {
                    // The page's uploadImage receives a single string joined by commas: local
                    // file, uploaded URL, then imageInfo, for example 'a.jpg,<url>,<info>'.
                    webView.loadUrl("javascript:uploadImage('" + file + "," + url + "," + imageInfo + "');");
                }
            }
            break;
            case 53://支付
            {
                String shopId = commonEvent.getValue();
                // shopId is placed into the script without quotes, so the page receives it as a
                // literal expression, such as a number.
                webView.loadUrl("javascript:payorder(" + shopId + ");");
            }
            break;
            case 61://跑腿回调关闭页面
            {
                // Every open instance receives event 61, so each of them finishes, not only the
                // page that posted it.
                finish();
            }
            break;
            case 37:
            {
                // Event 37 comes from closePage(5, data, 1) in a child page. Only the instance
                // whose backType equals the event's op, ignoring case, runs the event object as
                // script.
                String type = "" + commonEvent.getOp();
                if (!TextUtils.isEmpty(backType) && !TextUtils.isEmpty(type) && backType.equalsIgnoreCase(type)) {
                    webView.loadUrl("javascript:" + commonEvent.getObj());
                }
            }
            break;
            case 36: {
                // A chosen address from AddressListActivity is sent as JSON to the page function
                // that matches addr. addr is set by openNewNativePage type "1" or "11". The JSON
                // is placed inside single quotes in the script.
                AddressListBean.DataBean bean = (AddressListBean.DataBean) commonEvent.getObj();
                Gson gson =new Gson();
                String goodsInfo = gson.toJson(bean);

                // 只有选过地址的页面有addr
                if (addr != null) {
                    switch(addr){
                        case "fromAddr" :
                            webView.loadUrl("javascript:modifyFromAddr('"+goodsInfo+"');");
                            break;
                        case "toAddr" :
                            webView.loadUrl("javascript:modifyToAddr('"+goodsInfo+"');");
                            break;
                    }
                }
            }
            break;
            case 42: {
                // A site picked in LocationActivity becomes AdressBeanH5 JSON for addAddressStr.
                // The snippet is preferred over the plain address when it is non-empty.
                SiteBean siteBean = (SiteBean) commonEvent.getObj();
                if (siteBean != null) {
                    AdressBeanH5 adressBeanH5 = new AdressBeanH5();
                    if (!TextUtils.isEmpty(siteBean.getSnippet())) {
                        adressBeanH5.setFromAddress(siteBean.getSnippet());
                    } else {
                        adressBeanH5.setFromAddress(siteBean.getAdress());
                    }
                    adressBeanH5.setFromCity(siteBean.getCity());
                    adressBeanH5.setFromCounty(siteBean.getCounty());
                    adressBeanH5.setFromLat("" + siteBean.getLat());
                    adressBeanH5.setFromLng("" + siteBean.getLng());
                    adressBeanH5.setFromProvince(siteBean.getProvince());

                    Gson gson = new Gson();
                    String siteBeanInfo = gson.toJson(adressBeanH5);

                    webView.loadUrl("javascript:addAddressStr('" + siteBeanInfo + "');");
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        webView.loadUrl(url);
        if (mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bridge exposed to page JavaScript as "JYJSInterface". Its methods run on a WebView
     * background thread, so anything that touches views is posted with runOnUiThread.
     */
    public class JYJSInterface {
        @JavascriptInterface
        public void sayHello(String str) {
            Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
        }

        @JavascriptInterface
        public void openNewNativePage(String type, String title, String data) {
            switch (type) {
                case "1":
                    addr = data;
                    Intent intent = new Intent(WebViewActivity.this, AddressListActivity.class);
                    intent.putExtra("data",data);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
                case "5":
                    // WeChat share to a chat: the title uses the saved name, falling back to
                    // username. The thumbnail is the launcher icon scaled to 150x150; the original
                    // bitmap is recycled, and the scaled one is recycled inside bmpToByteArray.
                    String friendsName;
                    if (!TextUtils.isEmpty(sharePreferenceUtils.getString("name", ""))) {
                        friendsName = sharePreferenceUtils.getString("name", "");
                    } else {
                        friendsName = sharePreferenceUtils.getString("username", "");
                    }
                    // 通过WXAPIFactory工厂，获取IWXAPI的实例
                    IWXAPI api = WXAPIFactory.createWXAPI(WebViewActivity.this, wxConfig.getWxAppId(WebViewActivity.this));
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = data;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "您的好友" + friendsName + "为您推荐，没吃就上吃了吗";
                    msg.description = "吃了吗，吃喝玩乐都在这！";
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    // 调用api接口，发送数据到微信
                    api.sendReq(req);
                    break;
                case "3":
                    shareToQQ(data);
                    break;
                case "11":
                    addr = data;
                    // Starts the map picker at the user's selected coordinates. If either is
                    // empty, it uses the last located coordinates, or "0.0" if none are saved. The
                    // city defaults to "北京".
                    Intent intent1 = new Intent(WebViewActivity.this, LocationActivity.class);
                    String userSelectedLat = sharePreferenceUtils.getString("userSelectedLat", "");
                    String userSelectedLng = sharePreferenceUtils.getString("userSelectedLng", "");
                    if (TextUtils.isEmpty(userSelectedLat) || TextUtils.isEmpty(userSelectedLng)) {
                        userSelectedLat = sharePreferenceUtils.getString("userLocationLat", "0.0");
                        userSelectedLng = sharePreferenceUtils.getString("userLocationLng", "0.0");
                    }
                    intent1.putExtra("city", sharePreferenceUtils.getString("userSelectedCity", "北京"));
                    intent1.putExtra("lat", userSelectedLat);
                    intent1.putExtra("lng", userSelectedLng);
                    intent1.putExtra("selectType", "address_webview");
                    startActivity(intent1);
                    break;
                case "24"://跳转到确认订单
                    if (!TextUtils.isEmpty(data)) {
                        // Turns the page's cart JSON into one ShopCarBean per goods entry.
                        // Shop-level fields are copied into every bean, and markId, specsId and
                        // isMultiSpecs are fixed at 0. An empty or missing goods array shows a
                        // toast instead of opening the order screen.
                        ShopCarH5Bean shopCarH5BeanData = new Gson().fromJson(data, ShopCarH5Bean.class);
                        if (shopCarH5BeanData != null && shopCarH5BeanData.getGoodsArray() != null && shopCarH5BeanData.getGoodsArray().size() > 0) {
                            String username = sharePreferenceUtils.getString("username", "");
                            List<ShopCarBean> shopCarBeanList = new ArrayList<ShopCarBean>();
                            for (int k = 0; k < shopCarH5BeanData.getGoodsArray().size(); k++) {
                                ShopCarBean bean = new ShopCarBean();
                                bean.setMarkId(0);
                                bean.setUsername(username);
                                bean.setShopId(shopCarH5BeanData.getShopInfo().getId());
                                bean.setCategoryId(shopCarH5BeanData.getGoodsArray().get(k).getCategoryId());
                                bean.setGoodsId(shopCarH5BeanData.getGoodsArray().get(k).getId());
                                bean.setSpecsId(0L);
                                bean.setGoodsName(shopCarH5BeanData.getGoodsArray().get(k).getName());
                                bean.setPrice(shopCarH5BeanData.getGoodsArray().get(k).getPrice());
                                bean.setIsMultiSpecs(0);
                                bean.setNumber(shopCarH5BeanData.getGoodsArray().get(k).getGoodCount());
                                bean.setIsPeisong(shopCarH5BeanData.getShopInfo().getIsPeiSong());
                                bean.setIsDaodian(shopCarH5BeanData.getShopInfo().getIsDaoDian());
                                bean.setLat(shopCarH5BeanData.getShopInfo().getLat());
                                bean.setLng(shopCarH5BeanData.getShopInfo().getLng());
                                bean.setYunfei("" + shopCarH5BeanData.getShopInfo().getYunfei());
                                bean.setStartFree("" + shopCarH5BeanData.getShopInfo().getStartFree());
                                bean.setStock(shopCarH5BeanData.getGoodsArray().get(k).getStock());
                                bean.setPacketPrice(shopCarH5BeanData.getShopInfo().getPacketPrice());
                                shopCarBeanList.add(bean);
                            }
                            Intent orderSureIntent = new Intent(WebViewActivity.this, OrderSureActivity.class);
                            orderSureIntent.putExtra("list", (Serializable) shopCarBeanList);
                            orderSureIntent.putExtra("shopId", shopCarH5BeanData.getShopInfo().getId());
                            orderSureIntent.putExtra("shopName", shopCarH5BeanData.getShopInfo().getShopName());
                            orderSureIntent.putExtra("isPeiSong", shopCarH5BeanData.getShopInfo().getIsPeiSong());
                            orderSureIntent.putExtra("isDaoDian", shopCarH5BeanData.getShopInfo().getIsDaoDian());
                            orderSureIntent.putExtra("yunfei", shopCarH5BeanData.getShopInfo().getYunfei() + "");
                            orderSureIntent.putExtra("shoplat", shopCarH5BeanData.getShopInfo().getLat() + "");
                            orderSureIntent.putExtra("shoplng", shopCarH5BeanData.getShopInfo().getLng() + "");
                            orderSureIntent.putExtra("type2", "3");
                            orderSureIntent.putExtra("hasOrder", 1);
                            startActivity(orderSureIntent);
                        } else {
                            ToastUtil.showToast(WebViewActivity.this, "无商品信息！");
                        }
                        System.out.print(shopCarH5BeanData);
                    }
                    break;
                case "popMoney":
                    // data must parse as a number. For example, "12.5" opens the wallet popup with
                    // 12.5, while "0" or an empty string shows the no-balance toast.
                    if (!TextUtils.isEmpty(data) && Double.parseDouble(data) > 0) {
                        Intent walletIntent = new Intent(WebViewActivity.this, WalletPopActivity.class);
                        walletIntent.putExtra("money", Double.parseDouble(data));
                        startActivity(walletIntent);
                    } else
                        ToastUtil.showToast(WebViewActivity.this, "暂无可提现金额");
                    break;
                case "22":
                    // Expects "orderNo,status". For example, "A1,2" passes orderNo "A1" and
                    // orderStatus 2. "A1," passes only the order number, because split with limit
                    // -1 keeps the empty second part.
                    if (!TextUtils.isEmpty(data) && data.contains(",")) {
                        String[] list = data.split(",", -1);
                        Intent orderDetailIntent = new Intent(WebViewActivity.this, OrderListOrderDetailActivity.class);
                        orderDetailIntent.putExtra("orderNo", list[0]);
                        if (!TextUtils.isEmpty(list[1]))
                            orderDetailIntent.putExtra("orderStatus", Integer.parseInt(list[1]));
                        startActivity(orderDetailIntent);
                    }
                    break;

            }
        }

        /**
         * QQ share of a link. It uses the same title fallback as the WeChat share, reports to
         * qqShareListener, and stores the request bundle in params.
         */
        private void shareToQQ(String url) {
            String friendsName;
            if (!TextUtils.isEmpty(sharePreferenceUtils.getString("name", ""))) {
                friendsName = sharePreferenceUtils.getString("name", "");
            } else {
                friendsName = sharePreferenceUtils.getString("username", "");
            }
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", WebViewActivity.this);
            params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", friendsName + "分享一个现金红包给你，马上行动起来吧！");//分享的标题
            params.putString("summary", "吃了吗，吃喝玩乐都在这!");//分享的摘要
            params.putString("targetUrl", url);//分享的内容跳转链接
            params.putString("imageUrl", "http://images.example/pics/o2o/icon/chileme.png");//分享的图片URL
            params.putString("cflag", "其它附加功能");
            mTencent.shareToQQ(WebViewActivity.this, params, qqShareListener);
        }

        @JavascriptInterface
        public void openNewPage(String title, int isShowBack, int isNet, String url, int needLocation) {
            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isNet", isNet);
            intent.putExtra("isShowBack", isShowBack);
            intent.putExtra("needLocation", needLocation);
            startActivity(intent);
        }

        private Bundle params;

        @JavascriptInterface
        public void openNewPage(String title, int isShowBack, int isNet, String url, int needLocation, String data, String backType) {
            WebViewActivity.this.backType = backType;
            Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isNet", isNet);
            intent.putExtra("isShowBack", isShowBack);
            intent.putExtra("needLocation", needLocation);
            intent.putExtra("data", data);
            startActivity(intent);
        }

        @JavascriptInterface
        public void closePage(String data) {
            EventBus.getDefault().post(new CommonEvent(30, data));
            finish();
        }

        @JavascriptInterface
        public void closePage(String type, String data) {
            EventBus.getDefault().post(new CommonEvent(30, data));
            finish();
        }

        @JavascriptInterface
        public void closePage(int type, String data, int hasBackFun) {
            if (5 == type) {
                finish();
                if (1 == hasBackFun) {
                    EventBus.getDefault().post(new CommonEvent(37, type, data));
                }
            }
            if (66 == type) {
                finish();
                EventBus.getDefault().post(new CommonEvent(61, type, data));
            }
        }

        //支付
        @JavascriptInterface
        public void openPayPage(String title, String orderNo, String money) {
            Intent intent = new Intent(WebViewActivity.this, PaymentActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("orderNo", "" + orderNo);
            intent.putExtra("totalprice", money);
            startActivity(intent);
        }


        @JavascriptInterface
        public void hideLeftBackButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img_left.setVisibility(View.INVISIBLE);
                }
            });


        }

        @JavascriptInterface
        public void showLeftBackButton() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    img_left.setVisibility(View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void changeTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_title.setVisibility(View.VISIBLE);
                    tv_title.setText(title);
                }
            });
        }

        @JavascriptInterface
        public void showTitle() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_title.setVisibility(View.INVISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void UploadImage(int type, String strs) {
            if (1 == type) {
                imageInfo = strs;
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        }

    }

    /**
     * QQ share callbacks: only errors are reported, with a toast; cancel and complete are silent.
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(WebViewActivity.this, "onError: " + e.errorMessage, "e");
        }
    };
    public static Tencent mTencent;

    /**
     * Shows the photo source picker anchored to system_bar_tint. Its camera, gallery and crop
     * results come back through onActivityResult.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            UploadImage.takePhoto(system_bar_tint, WebViewActivity.this);
        }

    };

    /**
     * Encodes the bitmap as PNG and optionally recycles it, so the caller must not use bmp
     * afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a transaction id from the type plus the current millisecond count, or the count alone
     * for null. Two calls in the same millisecond give the same id.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private AMapLocationClient mLocationClient = null;
    /**
     * Created with the activity. initLocation configures it for a single high-accuracy fix that
     * includes an address.
     */
    private AMapLocationClientOption mLocationOption = new AMapLocationClientOption();


    /**
     * Starts one location fix and defers initWebView until the callback arrives.
     */
    private void initLocation() {
        sysCommon.showProgressDialog(this);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null result is ignored, so the page loads only once a non-null result arrives.
                // An error code still loads it, just without location parameters.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        String province = amapLocation.getProvince();                            //省份
                        String city = amapLocation.getCity();                                    //城市
                        String county = amapLocation.getDistrict();                                //县或者区

                        String address = amapLocation.getAddress();                                //地址
                        double lat = amapLocation.getLatitude();
                        double lng = amapLocation.getLongitude();
                        // The parameters are appended with "&", so url is expected to already have
                        // a query. For example, "a.html?x=1" becomes
                        // "a.html?x=1&city=...&province=...&lat=...&lng=...&county=...&address=...".
                        // Values are not URL-encoded.
                        url = url + "&city=" + city + "&province=" + province + "&lat=" + lat
                                + "&lng=" + lng + "&county=" + county + "&address=" + address;
                        initWebView();

                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                        // 定位失败也加载页面，只是不带位置参数
                        initWebView();
                    }
                    // Stopped after the first result, even though the option already asks for one
                    // fix only.
                    mLocationClient.stopLocation();//停止定位
                }
            }
        };
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只定位一次，定位结果中提供地址信息
        mLocationOption.setOnceLocation(true);
        mLocationOption.setNeedAddress(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();


    }

    @Override
    protected void onDestroy() {
        // Unregistering matters because EventBus would otherwise keep delivering events to this
        // closed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Leaves a page launched with activity="start": with a saved city it opens MainActivity with
     * that city and address, otherwise it opens the city picker with type "start". Both paths
     * finish this page.
     */
    protected void goMain() {
        SharePreferenceUtils sharePref = new SharePreferenceUtils(this);
        String city = sharePref.getString("userSelectedCity", "");
        String address = sharePref.getString("userLocationAddress", "");

        if (!StringUtils.isEmpty(city)) {
            Intent myIntent = new Intent(this, MainActivity.class);
            myIntent.putExtra("city", city);
            myIntent.putExtra("address", address);
            startActivity(myIntent);
            finish();
        } else {
            Intent myIntent = new Intent(this, CityListActivity.class);
            myIntent.putExtra("type", "start");
            startActivity(myIntent);
            finish();
        }
    }

    /**
     * Field named by the page through openNewNativePage, used to pick modifyFromAddr or
     * modifyToAddr for event 36. It stays null until the page calls type "1" or "11".
     */
    private String addr;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("activity")) && getIntent().getStringExtra("activity").equals("start")) {
                goMain();
            } else
                onBackPressed();
            isExit = true;
        } else {
            isExit = super.onKeyDown(keyCode, event);
        }

        return isExit;
    }
}
