/*
 * Stand-in for the ShareSDK sign-in/share service, which no package registry serves.
 * Only the members the app calls are here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

/**
 * Collects what to share; show puts up a Toast naming it instead of a share panel.
 */
public class OnekeyShare {

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;

    /** There is no client app to sign in through, so this changes nothing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        String what = "Share \"" + title + "\" (" + titleUrl + "): " + text + " " + url
                + " / " + comment + " - " + site + " " + siteUrl;
        Toast.makeText(context, what, Toast.LENGTH_LONG).show();
    }
}
