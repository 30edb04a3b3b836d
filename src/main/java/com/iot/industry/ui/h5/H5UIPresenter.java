/*
 * Runs the native title bar above an H5 page: it binds the bar's views, applies theme JSON whose
 * colors are 'r,g,b,a' strings, and shows the page title. Back presses go to the host through
 * IUIUpdate.returnPage. After a theme is parsed with backDefalut false, they instead go to the
 * page as a titleBarBackButtonClick message carrying the last back button type. A themeconf value
 * in the page URL separately selects one of the layout variants, which also repositions the
 * WebView. setUpTitleBar must run first, since most other methods use the views it stores.
 */
package com.iot.industry.ui.h5;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iot.common.logger.Logger;
import com.iot.common.util.ScreenUtils;
import com.iot.industry.R;
import com.iot.industry.ui.h5.model.ThemeBean;
import com.iot.industry.ui.h5.webview.JSCLBridgeWebView;

import org.json.JSONObject;

public class H5UIPresenter {


    private Context mContext;

    private IUIUpdate mListener;

    private View mLayTitle;
    private TextView mTxtTitle;
    private TextView mTxtRight, mTxtBack;
    private ImageView mImgBack;
    private JSCLBridgeWebView mBridgeWebView;
    private View layTitleAnchor;

    /**
     * When true, back returns natively through the listener; when false, back is sent to the page.
     * Only parseThemeData changes it.
     */
    private boolean bBackDefalut = true;

    /**
     * Last backButtonType other than -1 from a theme, reported in the back command; it is 0 until
     * a theme sets it.
     */
    private int mCurBackType;

    public H5UIPresenter(Context context) {
        mContext = context;
    }

    public void setUpTitleBar(JSCLBridgeWebView view, View v, View anchor) {
        mLayTitle = v;
        mBridgeWebView = view;
        layTitleAnchor = anchor;
        mImgBack = (ImageView) v.findViewById(R.id.iv_jsbridge_activity_back);
        mTxtBack = (TextView) v.findViewById(R.id.iv_jsbridge_activity_cancel);
        mTxtRight = (TextView) v.findViewById(R.id.iv_jsbridge_activity_right);
        mTxtTitle = (TextView) v.findViewById(R.id.tv_jsbridge_activity_title);

        // The right button always messages the page as titleBarRightButtonClick; nothing is sent
        // before a listener is set.
        mTxtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    SendPresenter presenter = SendPresenter.create("titleBarRightButtonClick");

                    mListener.send2H5(presenter.getSendData());
                }
            }
        });

        // Both back widgets start on the native handler, and parseThemeData with false swaps in
        // leftClicker.
        mImgBack.setOnClickListener(defaultLeftClicker);
        mTxtBack.setOnClickListener(defaultLeftClicker);
    }

    /**
     * Only the click listeners are reset. bBackDefalut keeps its value, so the hardware back key
     * through onBackClick may still message the page.
     */
    public void cancellClick() {
        mImgBack.setOnClickListener(defaultLeftClicker);
        mTxtBack.setOnClickListener(defaultLeftClicker);
    }

    View.OnClickListener defaultLeftClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.returnPage();
            }
        }
    };

    /**
     * Entry point for the hardware back key.
     */
    public void onBackClick() {
        if (bBackDefalut) {
            if (mListener != null) {
                mListener.returnPage();
            }
        } else {
            sendBackCmd();
        }
    }

    private void sendBackCmd() {
        // On the WebView's error URL, back always returns natively rather than messaging the page.
        if (JSCLBridgeWebView.URL_ERROR.equals(mBridgeWebView.getUrl())) {
            if (mListener != null) {
                mListener.returnPage();
            }
        } else {
            if (mListener != null) {

                mListener.send2H5(getBackCmdStr());
            }
        }
    }

    /**
     * Builds a titleBarBackButtonClick message with backButtonType set to mCurBackType, for
     * example 1 after a text back button theme.
     */
    public String getBackCmdStr() {
        SendPresenter presenter = SendPresenter.create("titleBarBackButtonClick");
        presenter.addSubJson("backButtonType", mCurBackType);
        return presenter.getSendData();
    }

    View.OnClickListener leftClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendBackCmd();
        }
    };


    public void setOnListener(IUIUpdate listener) {
        mListener = listener;
    }

    /**
     * Requires setUpTitleBar to have bound mTxtTitle.
     */
    public void updateTitle(String title) {
        mTxtTitle.setText(title);
    }

    /**
     * Missing integer keys read as -1 and missing strings as empty, and the setUp methods treat
     * both as no instruction. The buttons are still made visible unless their visible flag is 0.
     */
    public void parseThemeData(JSONObject mWebViewThemeData, boolean backDefalut) {

        bBackDefalut = backDefalut;

        ThemeBean themeBean = new ThemeBean();

        themeBean.theme = mWebViewThemeData.optInt("theme", -1);
        themeBean.titleColor = mWebViewThemeData.optString("titleColor");
        themeBean.backgroundColor = mWebViewThemeData.optString("backgroundColor");
        themeBean.backButtonType = mWebViewThemeData.optInt("backButtonType", -1);
        themeBean.backButtonColor = mWebViewThemeData.optString("backButtonColor");
        themeBean.backButtonText = mWebViewThemeData.optString("backButtonText");
        themeBean.backButtonVisible = mWebViewThemeData.optInt("backButtonVisible", -1);
        themeBean.rightButtonText = mWebViewThemeData.optString("rightButtonText");
        themeBean.rightButtonColor = mWebViewThemeData.optString("rightButtonColor");
        themeBean.rightButtonVisible = mWebViewThemeData.optInt("rightButtonVisible", -1);

        setUpTitleBarBg(themeBean);
        setUpBackButton(themeBean);
        setUpRightButton(themeBean);

        // With true, the current listeners are left as they are; cancellClick is what restores the
        // defaults.
        if (!backDefalut) {
            mImgBack.setOnClickListener(leftClicker);
            mTxtBack.setOnClickListener(leftClicker);
        }


    }

    private void setUpTitleBarBg(ThemeBean themeBean) {

        // Shown first so a later theme can bring back a bar hidden by theme 1.
        mLayTitle.setVisibility(View.VISIBLE);
        // theme: 0 light, 1 no title bar, 2 dark
        if (0 == themeBean.theme) {
            layTitleAnchor.setVisibility(View.VISIBLE);
            mLayTitle.setVisibility(View.VISIBLE);

        } else if (1 == themeBean.theme) {
            layTitleAnchor.setVisibility(View.GONE);
            mLayTitle.setVisibility(View.GONE);
            return;
        } else if (2 == themeBean.theme) {
            // Theme 2 removes only the anchor and keeps the bar; other values, including -1, leave
            // the anchor untouched.
            layTitleAnchor.setVisibility(View.GONE);
        }

        // parseColor returns 1 for a missing or invalid color
        int titleColorResId = parseColor(themeBean.titleColor);
        // An ARGB color int, applied only when parseColor did not fail.
        if (1 != titleColorResId) {
            mTxtTitle.setTextColor(titleColorResId);
        }

        int bgColorResId = parseColor(themeBean.backgroundColor);
        if (bgColorResId != 1) {
            mLayTitle.setBackgroundColor(bgColorResId);
        }

    }

    private void setUpBackButton(ThemeBean themeBean) {
        if (mImgBack == null) {
            return;
        }
        // 0 hides both back widgets and skips the type and color; -1 or any other value shows the
        // arrow image by default.
        if (0 == themeBean.backButtonVisible) {
            mImgBack.setVisibility(View.GONE);
            mTxtBack.setVisibility(View.GONE);
            return;
        }


        // Type -1 keeps the previous mCurBackType for the back command.
        if (-1 != themeBean.backButtonType) {
            mCurBackType = themeBean.backButtonType;
        }
        mImgBack.setVisibility(View.VISIBLE);
        mTxtBack.setVisibility(View.GONE);
        // Type 0 is the arrow, 1 the text label and 2 the drawer icon; any other type keeps
        // whatever image was set before.
        if (themeBean.backButtonType == 0) {
            // 是左箭头，使用默认图标
            mImgBack.setImageResource(R.drawable.dl_back);
        } else if (1 == themeBean.backButtonType) {
            mImgBack.setVisibility(View.GONE);
            mTxtBack.setVisibility(View.VISIBLE);
            mTxtBack.setText(themeBean.backButtonText);
        } else if (2 == themeBean.backButtonType) {
            // 是其他，使用导航图标
            mImgBack.setImageResource(R.drawable.home_drawer);
        }

        int colorResId = parseColor(themeBean.backButtonColor);
        if (colorResId != 1) {
            // The color tints the text for a text button and filters the image otherwise.
            if (1 == themeBean.backButtonType) {
                mTxtBack.setTextColor(colorResId);
            } else {
                mImgBack.setColorFilter(colorResId);
            }
        }
    }

    private void setUpRightButton(ThemeBean themeBean) {

        if (mTxtRight == null) {
            return;
        }
        // Only 0 hides it; otherwise it is shown with rightButtonText, which is empty when that
        // key was missing.
        if (0 == themeBean.rightButtonVisible) {
            mTxtRight.setVisibility(View.GONE);
            return;
        }

        mTxtRight.setVisibility(View.VISIBLE);
        mTxtRight.setText(themeBean.rightButtonText);

        int colorResId = parseColor(themeBean.rightButtonColor);
        if (colorResId != 1) {
            mTxtRight.setTextColor(colorResId);
        }
    }

    /**
     * Converts 'r,g,b,a' with 0 to 255 channels and a 0 to 1 alpha into an ARGB int through an
     * #AARRGGBB string. Example: '255,0,0,0.5' gives r ff, g 00, b 00 and a (int)127.5 = 127 = 7f,
     * so #7fff0000. A channel above 255 or below 0 yields more than two hex digits, which
     * Color.parseColor rejects. That case, fewer than four parts, or non-numbers all end in the
     * catch and return 1.
     */
    private int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 1;
        }
        try {
            String[] colorArr = color.split(",");
            String r = Integer.toHexString(Integer.valueOf(colorArr[0]));
            String g = Integer.toHexString(Integer.valueOf(colorArr[1]));
            String b = Integer.toHexString(Integer.valueOf(colorArr[2]));
            String a = Integer.toHexString((int) (Float.valueOf(colorArr[3]) * 255));

            // %2s left-pads a one-digit hex value with a space, which then becomes 0; for example,
            // 'a' becomes '0a'.
            a = String.format("%2s", a).replace(" ", "0");
            r = String.format("%2s", r).replace(" ", "0");
            g = String.format("%2s", g).replace(" ", "0");
            b = String.format("%2s", b).replace(" ", "0");


            color = String.format("#%s%s%s%s", a, r, g, b);
            return Color.parseColor(color);
        } catch (Exception e) {
            Logger.e("title", e.getMessage());
            return 1;
        }

    }

    /**
     * Gson JSON of a ThemeBean whose backButtonType is 2, the drawer icon in setUpBackButton.
     */
    public static String getFeedbackTitleTheme() {

        ThemeBean bean = new ThemeBean();
        bean.backButtonType = 2;

        Gson gson = new Gson();
        return gson.toJson(bean);
    }

    /**
     * Same form with backButtonVisible 0, which makes setUpBackButton hide both back widgets.
     */
    public static String getCloudTitleTheme() {

        ThemeBean bean = new ThemeBean();
        bean.backButtonVisible = 0;

        Gson gson = new Gson();
        return gson.toJson(bean);
    }


    public void checkTitleBarTheme(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        int curTheme = 0;
        if (!TextUtils.isEmpty(url) && url.contains("themeconf")) {

            String[] splits = url.split("#");
            String noAnchor = splits[0];

            int searchIdx = noAnchor.indexOf("themeconf" + "=");
            int start = noAnchor.indexOf("=", searchIdx) + 1;
            int end = noAnchor.indexOf("&", searchIdx);
            // With no later '&', the value runs to the end of the URL; for example,
            // '...?themeconf=3' gives '3'.
            if (-1 == end) {
                end = noAnchor.length();
            }
            String strTheme = noAnchor.substring(start, end);

            try {
                curTheme = Integer.valueOf(strTheme);
            } catch (Exception e) {

            }
            onTitleBarTheme(curTheme);
        }

    }

    /**
     * Starts at -1 so the first themeconf always applies; repeating the current theme does
     * nothing.
     */
    private int curTheme = -1;

    /**
     * For each new theme, the status bar is set to title_bg_black when the context is a
     * BaseH5Activity, and the bar is shown before the switch.
     */
    private void onTitleBarTheme(int theme) {
        if (theme == curTheme) {
            return;
        } else {
            if (mContext instanceof BaseH5Activity) {
                ScreenUtils.setWindowStatusBarColor((BaseH5Activity) mContext, R.color.title_bg_black);
            }
        }
        curTheme = theme;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBridgeWebView.getLayoutParams();
        mLayTitle.setVisibility(View.VISIBLE);
        // Themes 0 and 3 place the WebView BELOW the anchor and set its ALIGN_TOP to -1, while
        // theme 2 does the reverse and clears the bar background to transparent with white text.
        // Theme 1 hides the bar and anchor without changing the rules, and unknown themes only
        // show the bar.
        switch (theme) {
            case 1:
                layTitleAnchor.setVisibility(View.GONE);
                mLayTitle.setVisibility(View.GONE);
                break;
            case 0:
                layTitleAnchor.setVisibility(View.VISIBLE);
                mLayTitle.setBackgroundColor(mContext.getResources().getColor(R.color.clr_camera_setting_item_normal));
                mTxtTitle.setTextColor(mContext.getResources().getColor(R.color.text_setting_title_style));
                mImgBack.setImageResource(R.drawable.dl_back);
                params.addRule(RelativeLayout.ALIGN_TOP, -1);
                params.addRule(RelativeLayout.BELOW, R.id.layTitleAnchor);

                break;
            case 2:
                layTitleAnchor.setVisibility(View.GONE);
                mLayTitle.setBackgroundColor(0);
                mTxtTitle.setTextColor(mContext.getResources().getColor(R.color.clr_white));
                mImgBack.setImageResource(R.drawable.dl_back);
                mImgBack.setColorFilter(Color.WHITE);
                params.addRule(RelativeLayout.BELOW, -1);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.layTitleAnchor);
                break;
            // Theme 3 leaves the anchor's visibility as it was.
            case 3:

                mLayTitle.setBackgroundColor(mContext.getResources().getColor(R.color.title_bg_black));
                mTxtTitle.setTextColor(mContext.getResources().getColor(R.color.clr_white));
                mImgBack.setImageResource(R.drawable.dl_back);
                mImgBack.setColorFilter(Color.WHITE);
                params.addRule(RelativeLayout.ALIGN_TOP, -1);
                params.addRule(RelativeLayout.BELOW, R.id.layTitleAnchor);
                break;
            default:
                break;
        }

        // Reassigning the changed params and requesting layout makes the new rules take effect.
        mBridgeWebView.setLayoutParams(params);
        mBridgeWebView.requestLayout();

    }
}
