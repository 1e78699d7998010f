/*
 * The Application subclass publishes itself through a static instance set in onCreate. It builds
 * the request queue, the Picasso loader and the typeface lazily on first request and reuses them
 * afterwards. The static getters read instance, so they work only after onCreate has run. Every
 * request added through addToRequestQueue carries a tag, "App" by default.
 */
package com.fenleto.KB;

import android.app.Application;
import android.graphics.Typeface;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import app.misc.AppPreferences;

/**
 * The application: holds the one request queue, the image loader, the app's typeface and the
 * session store.
 */
public class App extends Application {

    public static App instance;

    public RequestQueue requestQueue;
    public Picasso imageLoader;
    public Typeface typeface;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static AppPreferences getSession() {
        return AppPreferences.getInstance(instance);
    }

    public static Typeface getTypeface() {
        if (instance.typeface == null)
            instance.typeface = Typeface.createFromAsset(instance.getAssets(), "OpenSans-Regular.ttf");
        return instance.typeface;
    }

    public static Picasso getImageLoader() {
        if (instance.imageLoader == null)
            instance.imageLoader = new Picasso.Builder(instance).build();
        return instance.imageLoader;
    }

    /** The app's own folder on external storage, for files the user saves. */
    public static File getStorageDir() {
        return instance.getExternalFilesDir(null);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    public void addToRequestQueue(Request<?> request) {
        addToRequestQueue(request, "App");
    }

    public void addToRequestQueue(Request<?> request, String tag) {
        // The tag lets a caller cancel a group of requests through the queue's cancelAll.
        request.setTag(tag);
        getRequestQueue().add(request);
    }
}
