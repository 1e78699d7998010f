/*
 * Watches the pages loaded in the OAuth sign-in web view. When a finished page's URL carries an
 * oauth_verifier, it stores the verifier on the startup activity, closes the auth dialog and
 * starts the access-token exchange. A URL containing "denied" closes the dialog and shows a
 * permission message.
 */
package app.screens;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.misc.MiscUtils;

import com.fenleto.KB.activity.StartupActivity;
import com.kbacademy.android.R;

public class OAuthWebViewClient extends WebViewClient {
    /**
     * Set once the verifier has been taken, so a page that finishes again with the same URL does
     * not start a second AccessTokenTask.
     */
    public boolean oauthHandled=false;
    public final StartupActivity.RequestTokenTask owner;
    public OAuthWebViewClient(StartupActivity.RequestTokenTask owner){
        super();
        this.owner=owner;
    }
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (url.contains("oauth_verifier") && !oauthHandled) {
            oauthHandled=true;
            //we take a verifier that we need to exchange for an access token
            Uri uri = Uri.parse(url);
            owner.activity.oauthVerifier = uri.getQueryParameter("oauth_verifier");
            owner.activity.authDialog.dismiss();
            owner.activity.new AccessTokenTask().execute();
        }else if(url.contains("denied")){
            owner.activity.authDialog.dismiss();
            MiscUtils.showMessage(StartupActivity.flipView, owner.activity.getResources().getString(R.string.permission_denied));
        }
    }
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

}
