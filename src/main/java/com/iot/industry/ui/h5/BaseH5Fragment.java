/*
 * Hosts an H5 page in a bridge WebView and connects it to the native title bar and to the hosting
 * activity. onCreateView builds the view, an H5UIPresenter for the title bar and a
 * NormalProtocolPresenter for bridge messages, then loads the page from the fragment arguments
 * through initViews. Messages from the page go first to a BaseH5Activity host and then to the
 * protocol presenter. Back, close, open-page and device-id requests also go to that host when
 * there is one, with fallbacks otherwise. The WebView clients drive the progress bar, the title
 * and a picture chooser whose result comes back through onActivityResult.
 */
package com.iot.industry.ui.h5;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.privivel.delegate.network.NetworkManager;
import com.privivel.delegate.util.UIApiUtils;
import dalrenor.web.webviewjavascriptbridge.CallBackFunction;
import com.iot.cljsbridge.protocol.CLH5Protocol;
import com.iot.cljsbridge.protocol.CLH5RequestSend;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.ui.h5.utils.ChoosePictureUtil;
import com.iot.industry.ui.h5.webview.CLMessageHandler;
import com.iot.industry.ui.h5.webview.CLWebChromeClient;
import com.iot.industry.ui.h5.webview.CLWebViewClient;
import com.iot.industry.ui.h5.webview.JSCLBridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseH5Fragment extends Fragment {

    private static final String TAG = "BaseH5Fragment";
    private static final String ACTIVITY_PURCHASE = "purchaseStart";

    /**
     * Root inflated in onCreateView; it stays null when the host does not want this fragment's own
     * view, and findViewById then returns null.
     */
    private View mContentView;

    /*protocol*/
    private NormalProtocolPresenter mProtocolPresenter;
    /**
     * Set only on the own-view path of onCreateView, which must have run before onKeyDown or
     * sendBackCmd2H5 are used.
     */
    private H5UIPresenter mUIPresenter;

    private ProgressBar progressBar;

    /**
     * Protected so subclasses can load into or send to the page; it is destroyed in onDestroy.
     */
    protected JSCLBridgeWebView mBridgeWebView;

    private ChoosePictureUtil mChoosePictureUtil;
    private Dialog alertDialog;

    /**
     * Kept so onActivityResult can hand the chosen picture back to the same chrome client that
     * opened the chooser.
     */
    private AddDeviceWebViewChromeClient mAddDeviceWebViewChromeClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Unless a BaseH5Activity host asks for it, the default Fragment view is used, which is
        // none, and no presenter or WebView is created.
        if (!useParentView()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        mProtocolPresenter = new NormalProtocolPresenter(getActivity());

        // Inflated with no parent, so the layout root's own layout parameters are not resolved
        // against the container.
        mContentView = inflater.inflate(R.layout.jsbridge_activity_h5, null);
        mBridgeWebView = (JSCLBridgeWebView) mContentView.findViewById(R.id.js_webview_bwv_content);
        mBridgeWebView.setNeedCheckNetWork(needCheckNetWork());
        progressBar = (ProgressBar) mContentView.findViewById(R.id.pb_loading);

        mUIPresenter = new H5UIPresenter(getActivity());
        // The title bar views must be bound before updateTitle or parseThemeData below touch them.
        mUIPresenter.setUpTitleBar(mBridgeWebView, mContentView.findViewById(R.id.rl_top_bar), mContentView.findViewById(R.id.layTitleAnchor));
        // The presenter calls back here: send2H5 pushes a string through the bridge, and
        // returnPage steps back in the WebView history, closing the page only once no history is
        // left.
        mUIPresenter.setOnListener(new IUIUpdate() {
            @Override
            public void send2H5(String data) {
                mBridgeWebView.send(data);
            }

            @Override
            public void returnPage() {
                if (mBridgeWebView.canGoBack()) {
                    mBridgeWebView.goBack();
                } else {
                    closePage();
                }
            }
        });

        // Without arguments no page is loaded and the title bar keeps its layout defaults.
        if (getArguments() != null) {
            String url = getArguments().getString("..url");

            boolean TopBarPadding = getArguments().getBoolean("..TopBarPadding");
            // Both the bar and the content are pushed down by the status bar height, for windows
            // that draw under the status bar.
            if (TopBarPadding) {
                mContentView.findViewById(R.id.rl_top_bar).setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
                mContentView.findViewById(R.id.layContent).setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
            }

            String postData = getArguments().getString("..WebViewPostData");
            String loadType = getArguments().getString("..WebViewLoadType");
            boolean offlineCache = getArguments().getBoolean("..WebViewOffLineCache", false);
            // initViews also installs the clients and the bridge handler, so it runs before the
            // title and theme calls that follow.
            initViews(offlineCache, url, loadType, postData);

            String title = getArguments().getString("..title");
            mUIPresenter.updateTitle(title);
            // A themeconf parameter in the URL selects a title bar layout before any theme JSON
            // from the arguments is applied over it.
            mUIPresenter.checkTitleBarTheme(url);
            String jstheme = getArguments().getString("..WebViewThemeData");
            if (!TextUtils.isEmpty(jstheme)) {
                try {
                    // True keeps back clicks handled natively, while themes sent later by the page
                    // pass false. A malformed JSON string is only printed.
                    mUIPresenter.parseThemeData(new JSONObject(jstheme), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }


        return mContentView;
    }

    /**
     * Reloads from the same arguments initViews used, with the same GET or POST choice, without
     * reinstalling clients or the handler; it does nothing before the WebView exists.
     */
    protected void reloadPage() {
        if (getArguments() == null || mBridgeWebView == null) {
            return;
        }
        String url = getArguments().getString("..url");
        String postData = getArguments().getString("..WebViewPostData");
        String loadType = getArguments().getString("..WebViewLoadType");
        // 加载url
        if ((!TextUtils.isEmpty(url) && url.startsWith("file://") || url.endsWith(".html"))
                || (!TextUtils.isEmpty(loadType) && loadType.equalsIgnoreCase("get"))) {
            Logger.i(TAG, "get:" + url);
            mBridgeWebView.loadUrl(url);
        } else {
            // Same body encoding as initViews: postData's bytes in the platform default charset,
            // or null when empty.
            byte[] postDataBytes = TextUtils.isEmpty(postData) ? null : postData.getBytes();
            Logger.i(TAG, "post:" + url);
            mBridgeWebView.postUrl(url, postDataBytes);
        }
    }

    private void initViews(boolean offlineCache, String url, String loadType, String postData) {
        // This client shows progressBar from page start to page finish, and the chrome client
        // below sets its progress value.
        mBridgeWebView.setWebViewClient(new AddDeviceWebViewClient(progressBar, mBridgeWebView));

        mAddDeviceWebViewChromeClient = new AddDeviceWebViewChromeClient();

        mBridgeWebView.setWebChromeClient(mAddDeviceWebViewChromeClient);

        // offline cache lifetime: one day in milliseconds
        mBridgeWebView.setOffLineEnable(offlineCache, 86400000L, postData);
        // 加载url
        if ((!TextUtils.isEmpty(url) && url.startsWith("file://") || url.endsWith(".html"))
                || (!TextUtils.isEmpty(loadType) && loadType.equalsIgnoreCase("get"))) {
            Logger.i(TAG, "get:" + url);
            mBridgeWebView.loadUrl(url);
        } else {
            // The body is postData's bytes in the platform default charset, or null when postData
            // is empty.
            byte[] postDataBytes = TextUtils.isEmpty(postData) ? null : postData.getBytes();
            Logger.i(TAG, "post:" + url);
            mBridgeWebView.postUrl(url, postDataBytes);
        }
        // Bridge messages from the page arrive here; the overrides route theme, title, page and
        // device-id requests to this fragment, its presenter and its host.
        mBridgeWebView.setDefaultHandler(new CLMessageHandler(mBridgeWebView) {
            @Override
            public boolean handlerSub(JSONObject data, CallBackFunction function) {
                // A BaseH5Activity host gets the first chance, and only when it reports false does
                // the protocol presenter take the message.
                if (!BaseH5Fragment.this.handleH5Message(data, function)) {
                    if (mProtocolPresenter != null) {
                        mProtocolPresenter.handleMessage(data, function);
                    }
                }
                return false;
            }

            @Override
            public void cancellClick() {
                // Restores the default left-button listeners, so title bar back clicks return
                // natively again after a theme had routed them to the page.
                super.cancellClick();
                if (mUIPresenter != null) {
                    mUIPresenter.cancellClick();
                }
            }

            @Override
            public String getDeviceId() {
                return BaseH5Fragment.this.getDeviceId();
            }

            @Override
            public void updateTheme(JSONObject jsonObject) {
                super.updateTheme(jsonObject);
                // Passing false routes title bar back clicks and onBackClick to the page as a
                // titleBarBackButtonClick message.
                mUIPresenter.parseThemeData(jsonObject, false);
            }

            @Override
            public boolean updateTitle(String title) {
                mUIPresenter.updateTitle(title);
                return false;
            }

            @Override
            public boolean openPage(String url, String reqType, String reqBody) {
                Logger.i(TAG, String.format("openPage:class=[%s],url=[%s]", this, url));
                // A BaseH5Activity host decides how the new page opens; any other host falls back
                // to the handler's own behaviour.
                if (BaseH5Fragment.this.getActivity() != null && BaseH5Fragment.this.getActivity() instanceof BaseH5Activity) {
                    return ((BaseH5Activity) BaseH5Fragment.this.getActivity()).openPage(url, reqType, reqBody);
                }
                return super.openPage(url, reqType, reqBody);
            }

            @Override
            public boolean closePage() {
                return false;
            }


        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBridgeWebView != null) {
            // Releases the WebView, which is null when the own-view path was never taken.
            mBridgeWebView.destroy();
        }
    }

    /**
     * Returns false outside a BaseH5Activity, which sends every message on to the protocol
     * presenter.
     */
    public boolean handleH5Message(JSONObject data, CallBackFunction function) {
        if (getActivity() != null && getActivity() instanceof BaseH5Activity) {
            return ((BaseH5Activity) getActivity()).handleH5Message(data, function);
        }
        return false;
    }


    // 完成当前h5
    public void closePage() {
        // Outside a BaseH5Activity host this does nothing, so returnPage with no WebView history
        // then leaves the page as it is.
        if (getActivity() != null && getActivity() instanceof BaseH5Activity) {
            ((BaseH5Activity) getActivity()).closePage();
        }
    }

    /**
     * Mirrors page loading on the given progress view: visible from onPageStarted until
     * onPageFinished.
     */
    class AddDeviceWebViewClient extends CLWebViewClient {

        View progressView;

        AddDeviceWebViewClient(View progressView, JSCLBridgeWebView webView) {
            super(webView);
            this.progressView = progressView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            progressView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Read in onCreateView to decide whether this fragment builds its own H5 view; false unless a
     * BaseH5Activity host says otherwise.
     */
    public boolean useParentView() {
        if (getActivity() != null && getActivity() instanceof BaseH5Activity) {
            return ((BaseH5Activity) getActivity()).useParentView();
        }
        return false;
    }

    /**
     * Defaults to true, so the WebView checks the network, when not hosted by a BaseH5Activity.
     */
    public boolean needCheckNetWork() {

        if (getActivity() != null && getActivity() instanceof BaseH5Activity) {
            return ((BaseH5Activity) getActivity()).needCheckNetWork();
        }
        return true;
    }

    /**
     * Answers the bridge's device-id request from the host's getDeviceId_2, or with null when
     * there is no such host.
     */
    public String getDeviceId() {

        if (getActivity() != null && getActivity() instanceof BaseH5Activity) {
            return ((BaseH5Activity) getActivity()).getDeviceId_2();
        }
        return null;
    }

    /**
     * Filters page titles before they reach the title bar, opens the picture chooser and feeds
     * load progress to progressBar.
     */
    class AddDeviceWebViewChromeClient extends CLWebChromeClient {


        @Override
        public void onReceivedTitle(WebView view, String title) {
            Logger.i(TAG, String.format("onReceivedTitle:class=[%s],title=[%s]", this, title));
            super.onReceivedTitle(view, title);
            // While offline the received title is dropped, so the title bar keeps its current
            // text.
            if (!NetworkManager.isNetworkConnected()) {
                return;
            }
            if (TextUtils.isEmpty(title) || mUIPresenter == null) {
                return;
            }

            // Whitespace-only titles are ignored, and the bar shows the trimmed form; for example,
            // '  Setup ' becomes 'Setup'.
            String trimmedTitle = title.trim();
            if (TextUtils.isEmpty(trimmedTitle)) {
                return;
            }

            // A title found inside the current URL, such as the address WebView reports for a page
            // without a title, is skipped. This check uses the untrimmed title.
            if (!TextUtils.isEmpty(mBridgeWebView.getUrl()) && mBridgeWebView.getUrl().contains(title)) {
                return;
            }

            mUIPresenter.updateTitle(trimmedTitle);

        }

        @Override
        public void openFileChooser() {
            super.openFileChooser();
            // Created once and reused; its parsed result returns through onActivityResult.
            if (mChoosePictureUtil == null) {
                mChoosePictureUtil = new ChoosePictureUtil(BaseH5Fragment.this.getActivity());
            }
            mChoosePictureUtil.choose();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100.
            progressBar.setProgress(newProgress);
        }
    }

    private void showAlertDialog(String msg) {
        if (this.alertDialog != null) {
            this.alertDialog.dismiss();
            this.alertDialog = null;
        }

        this.alertDialog = UIApiUtils.createAlertBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok)
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                CLH5RequestSend send = new CLH5RequestSend();
                                send.setActivity("payResult");
                                send.setCode(2);
                                send.setPaymentType(2);
                                mBridgeWebView.send(CLH5Protocol.pareseH5SendData("message", send));
                            }
                        })
                .create();
        this.alertDialog.setCancelable(true);
        this.alertDialog.show();
    }

    /**
     * Consumes only the back key, letting the presenter either go back natively or message the
     * page according to the current theme; other keys return false so the caller handles them.
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mUIPresenter.onBackClick();
            return true;
        }
        return false;
    }

    /**
     * Sends the page back command with the current back button type, whatever the native back
     * setting is.
     */
    public void sendBackCmd2H5() {
        mBridgeWebView.send(mUIPresenter.getBackCmdStr());
    }

    /**
     * Silently skipped when no WebView exists.
     */
    public void sendMsg2H5(String msg) {
        if (mBridgeWebView != null) {
            mBridgeWebView.send(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16: request code of the picture chooser
        if (requestCode == 16 && mChoosePictureUtil != null && mAddDeviceWebViewChromeClient != null) {
            // Both objects exist only after the page asked for a file, so a result for this
            // request code without them is ignored; the parsed choice goes back to the chrome
            // client.
            mAddDeviceWebViewChromeClient.openFileChooserResult(mChoosePictureUtil.parseChooseResult(requestCode, resultCode, data));
        }

    }

    /**
     * Looks up views inside this fragment's own content and returns null whenever no content was
     * inflated.
     */
    public <T extends View> T findViewById(int id) {
        if (mContentView != null) {
            return mContentView.findViewById(id);
        }
        return null;
    }
}
