package com.valvovo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvovo.util.WifiNetworkUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Signs in to the connected network's captive portal. It opens the connectivity-check page, which
 * the portal redirects to its login page, fills the saved sign-in data into the login form and
 * submits it, then checks the internet and reports the result.
 */
public class SignInWebView extends WebView {

    private static String logTag = SignInWebView.class.getSimpleName();

    private final String signInData;
    private SignInListener listener;

    // 0 = loading the portal page, 1 = sign-in data submitted, 2 = result being reported
    private int step = 0;

    public SignInWebView(Context context, String signInData, WifiInfo wifiInfo) {
        super(context);
        this.signInData = signInData;
        Log.d(logTag, "Sign-in view for " + wifiInfo.getSSID());
    }

    public void setListener(SignInListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void show() {
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (listener != null) {
                    listener.onProgress(newProgress);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(logTag, "onPageFinished: " + url + " step: " + step);
                if (step == 0) {
                    step = 1;
                    evaluateJavascript(buildSignInScript(signInData), new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String submitted) {
                            // No login form on the page: no page follows, so check right away
                            if (!"true".equals(submitted)) {
                                checkInternet();
                            }
                        }
                    });
                } else if (step == 1) {
                    checkInternet();
                }
            }
        });
        loadUrl(WifiNetworkUtil.connectivityCheckUrl);
    }

    private void checkInternet() {
        if (step == 2) {
            return;
        }
        step = 2;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int internetState = WifiNetworkUtil.checkInternetConnectivity();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAfterSignInInternetState(internetState);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds a script that puts each name=value pair of the sign-in data into the page's input of
     * that name and submits the form of those inputs. The script returns true if it submitted.
     */
    private static String buildSignInScript(String signInData) {
        StringBuilder js = new StringBuilder("(function() { var form = null; var input;");
        for (String pair : signInData.split("&")) {
            int separator = pair.indexOf('=');
            if (separator < 0) {
                continue;
            }
            String name = decode(pair.substring(0, separator));
            String value = decode(pair.substring(separator + 1));
            js.append(" input = document.getElementsByName(").append(JSONObject.quote(name)).append(")[0];")
                    .append(" if (input) { input.value = ").append(JSONObject.quote(value))
                    .append("; if (input.form) { form = input.form; } }");
        }
        js.append(" if (form) { HTMLFormElement.prototype.submit.call(form); return true; } return false; })();");
        return js.toString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public interface SignInListener {
        void onProgress(int progress);

        void onAfterSignInInternetState(int internetState);
    }
}
