/*
 * Extends AQuery so that image loads go through DrawableAjaxCallback, passing along the activity,
 * image policy and proxy host that this subclass records itself. The policy and proxy overrides
 * store their arguments before delegating to the superclass. reset clears only the stored policy,
 * back to 0, so the proxy host stays set across loads. Each loader starts a request only when the
 * current view is an ImageView and then resets; in every case it returns self().
 */
package com.androidquery.callback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.AbstractAQuery;

import org.apache.http.HttpHost;

public class AQuery2 extends AQuery {
	private int imagePolicy = 0;
	/**
	 * Set only by the Activity constructors; it stays null when the object is built from a View or
	 * a Context, and is passed on unchanged.
	 */
	private Activity activity;
	/**
	 * Built from the host and port given to proxy; null until that is called.
	 */
	private HttpHost proxyHost;

	@Override
	protected AbstractAQuery image(String url, ImageOptions options, String tag) {
		return loadImage(url, options, tag);
	}

	@Override
	protected AbstractAQuery image(String url, boolean memCache,
			boolean fileCache, int targetWidth, int fallbackId,
			Bitmap preset, int round, float ratio, int animation, String tag) {
		return loadBitmapImage(url, memCache, fileCache, targetWidth,
				fallbackId, preset, round, ratio, animation, tag);
	}

	public AQuery2(Activity act, View root) {
		super(act, root);
		this.activity = act;
	}

	public AQuery2(Activity act) {
		super(act);
		this.activity = act;
	}

	public AQuery2(View root) {
		super(root);
	}

	public AQuery2(Context context) {
		super(context);
	}

	 @Override
		public AQuery policy(int policy) {
			this.imagePolicy = policy;
			return super.policy(policy);
		}
	 @Override
		protected void reset() {
			super.reset();
			// The policy therefore lasts for a single load, because each loader calls reset after
			// starting its request.
			imagePolicy = 0;
		}
	 @Override
	public AQuery proxy(String host, int port) {
			proxyHost = new HttpHost(host, port);
			return super.proxy(host, port);
		}
	protected AQuery loadBitmapImage(String url, boolean memCache,
			boolean fileCache, int targetWidth, int fallbackId, Bitmap preset,
			int round, float ratio, int animation, String tag) {
		if (view instanceof ImageView) {
			// The preset bitmap is wrapped in a BitmapDrawable to serve as the placeholder.
			DrawableAjaxCallback.async(activity,
					getContext(), (ImageView) view, url, memCache, fileCache,
					targetWidth, fallbackId, new BitmapDrawable(preset), round,
					ratio, Float.MAX_VALUE, progress, ah, imagePolicy,
					animation, proxyHost, tag);
			// Reset runs only after a request has started, so a view that is not an ImageView
			// keeps its policy for the next call.
			reset();
		}
		return self();

	}

	protected AQuery loadImage(String url, ImageOptions options, String tag) {
		if (view instanceof ImageView) {
			DrawableAjaxCallback.async(activity,
					getContext(), (ImageView) view, url, progress, ah, options,
					proxyHost,tag);
			reset();
		}
		return self();
	}

	public AQuery image(String url, ImageOptions options, String tag,
			DrawableAjaxCallback callback) {
		// Works like loadImage, but also hands the caller's callback to the request.
		if (view instanceof ImageView) {
			DrawableAjaxCallback.async(activity, getContext(),
					(ImageView) view, url, progress, ah, options, proxyHost,
					tag, callback);
			reset();
		}
		return self();
	}
}
