package com.norrovel.photoup12.Social.tw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter sign-in (OAuth 1.0a) through twitter4j. Server addresses come from twitter4j's own
 * configuration. Network calls run on background threads; listener callbacks arrive on those
 * threads, except {@link TwitterLoginListener#onDialogComplete} which arrives on the UI thread.
 */
public class TwitterAuth {

    public interface TWAuthListener {
        void onTWAuthSucceed();

        void onTWLogoutSucceed();

        void onTWError(String errorMessage);
    }

    public interface TwitterLoginListener {
        void onAuthorizeUrlRetrieved(String authorizeUrl);

        void onDialogComplete(String oauthVerifier);

        void onAccessTokenRetrieved();

        void onError(String message);
    }

    /** Receives the outcome of {@link #showSignInDialog}. Called on the UI thread. */
    public interface SignInRedirectListener {
        /** The sign-in page redirected to the callback URL (its query carries the result). */
        void onSignInRedirect(Uri callback);

        /** The user closed the dialog before signing in. */
        void onSignInCancelled();
    }

    private final String consumerKey;
    private final String consumerSecret;
    private final String callbackUrl;

    /** Created on first use, so merely building a TwitterAuth does not load twitter4j. */
    private Twitter twitter;
    /**
     * The request token is written on one background thread and read on another, and the token
     * fields are also read from the UI thread, hence volatile.
     */
    private volatile RequestToken requestToken;
    private volatile String token;
    private volatile String tokenSecret;

    public TwitterAuth(String consumerKey, String consumerSecret, String callbackUrl) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
    }

    public boolean isSessionValid() {
        // Both halves are needed: OAuth 1.0a signs each request with the token and its secret.
        return token != null && tokenSecret != null;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    /** Restores a saved session (see TwitterSessionStore); null values clear it. */
    public void setAccessToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    /**
     * Synchronized so two background threads cannot each build a twitter4j instance. The consumer
     * key is set once, at creation.
     */
    private synchronized Twitter twitter() {
        if (twitter == null) {
            twitter = new TwitterFactory().getInstance();
            twitter.setOAuthConsumer(consumerKey, consumerSecret);
        }
        return twitter;
    }

    /** Gets a request token in the background, then hands its sign-in page URL to l. */
    public void getAuthorizeUrl(final TwitterLoginListener l) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // callbackUrl goes with the request token. The sign-in page later redirects to
                    // it, and that redirect is how showSignInDialog sees the end of sign-in.
                    RequestToken rt = twitter().getOAuthRequestToken(callbackUrl);
                    // Kept for retrieveAccessToken. A second getAuthorizeUrl replaces it, so only
                    // the latest sign-in can be completed.
                    requestToken = rt;
                    l.onAuthorizeUrlRetrieved(rt.getAuthorizationURL());
                } catch (Exception e) {
                    l.onError(message(e));
                }
            }
        }, "twitter-request-token").start();
    }

    /** Shows the sign-in page; must be called on the UI thread. */
    public void autorize(Activity activity, String url, final TwitterLoginListener l) {
        showSignInDialog(activity, url, callbackUrl, new SignInRedirectListener() {
            public void onSignInRedirect(Uri callback) {
                // Twitter puts oauth_verifier in the callback query on approval; without it,
                // access was denied.
                String verifier = callback.getQueryParameter("oauth_verifier");
                if (verifier == null) {
                    l.onError("Twitter sign-in was denied");
                } else {
                    l.onDialogComplete(verifier);
                }
            }

            public void onSignInCancelled() {
                l.onError("Twitter sign-in was cancelled");
            }
        });
    }

    /** Exchanges the verifier for an access token in the background and keeps it. */
    public void retrieveAccessToken(final String verifier, final TwitterLoginListener l) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Read once into a local, so the check and the exchange use the same token.
                    RequestToken rt = requestToken;
                    if (rt == null) {
                        throw new IllegalStateException("no request token; sign-in not started");
                    }
                    AccessToken at = twitter().getOAuthAccessToken(rt, verifier);
                    // The request token is cleared after one exchange, so a repeat call needs a
                    // new sign-in.
                    requestToken = null;
                    // The session is stored before the listener hears of it, so
                    // onAccessTokenRetrieved can already save it through TwitterSessionStore.
                    setAccessToken(at.getToken(), at.getTokenSecret());
                    l.onAccessTokenRetrieved();
                } catch (Exception e) {
                    l.onError(message(e));
                }
            }
        }, "twitter-access-token").start();
    }

    /**
     * Shows a web sign-in page in a dialog and reports where it redirects once it reaches
     * callbackUrl. Shared by the Twitter and Facebook sign-ins. Must be called on the UI thread.
     */
    public static Dialog showSignInDialog(Activity activity, String url, final String callbackUrl,
            final SignInRedirectListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // One redirect can reach several hooks below. This flag makes the listener hear only
            // once.
            private boolean done;

            private boolean catchCallback(String loading) {
                // This is a prefix match because the redirect comes back with the query appended,
                // e.g. callbackUrl + "?code=...".
                if (loading == null || !loading.startsWith(callbackUrl)) {
                    return false;
                }
                if (!done) {
                    done = true;
                    // dismiss, unlike cancel, does not fire the cancel listener, so a finished
                    // sign-in never also reports onSignInCancelled.
                    dialog.dismiss();
                    listener.onSignInRedirect(Uri.parse(loading));
                }
                // Returning true stops the WebView from loading the callback address itself.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loading) {
                return catchCallback(loading);
            }

            // Newer Android versions call this form, older ones the String form above; both lead
            // to catchCallback.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return catchCallback(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String loading, Bitmap favicon) {
                // Loads that do not pass through shouldOverrideUrlLoading still reach this hook,
                // and stopLoading halts the callback page.
                if (catchCallback(loading)) {
                    view.stopLoading();
                } else {
                    super.onPageStarted(view, loading, favicon);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            // Back or a tap outside the dialog comes here; a finished sign-in does not.
            public void onCancel(DialogInterface d) {
                listener.onSignInCancelled();
            }
        });
        dialog.setContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(url);
        dialog.show();
        return dialog;
    }

    private static String message(Exception e) {
        // Some exceptions carry no message; toString gives at least the class name.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
