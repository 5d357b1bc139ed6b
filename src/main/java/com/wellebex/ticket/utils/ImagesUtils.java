/*
 * Wraps Picasso image loading for ImageViews, decodes a raw resource into a Bitmap, and builds a
 * plain ImageView for a local drawable. Every Picasso call goes through create(), which turns a
 * blank URL into null and applies the optional bitmap config, placeholder and error image. The
 * public loaders differ only in how they size the result, and the int parameters named unused are
 * ignored.
 */
package com.wellebex.ticket.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.InputStream;

/**
 * 图片加载（Picasso）。资源 ID 为 0 表示不设置；最后的 int 参数保留不用。
 */
public class ImagesUtils {

	private static RequestCreator create(Context context, String url, Bitmap.Config config, int placeholder, int error) {
		// A null path starts no request; Picasso just shows the placeholder, if one is set.
		RequestCreator rc = Picasso.with(context).load(url == null || url.trim().length() == 0 ? null : url);
		if (config != null) {
			rc.config(config);
		}
		// 0 is not a valid resource id, so it is used here to mean no image.
		if (placeholder != 0) {
			rc.placeholder(placeholder);
		}
		if (error != 0) {
			rc.error(error);
		}
		return rc;
	}

	/**
	 * 按控件大小裁剪
	 */
	public static void loadImage(Context context, String url, int placeholder, int error, int unused, ImageView view) {
		// fit() waits until the view has been measured and scales to that size.
		create(context, url, null, placeholder, error).fit().centerCrop().into(view);
	}

	/**
	 * 按指定大小裁剪（crop 为 false 时完整缩放）
	 */
	public static void loadImage(Context context, String url, ImageView view, boolean crop, int width, int height) {
		RequestCreator rc = create(context, url, null, 0, 0);
		// Resizing happens only when both sizes are positive. Otherwise the image loads at its own
		// size, and crop has no effect.
		if (width > 0 && height > 0) {
			rc.resize(width, height);
			if (crop) {
				rc.centerCrop();
			} else {
				rc.centerInside();
			}
		}
		rc.into(view);
	}

	public static void loadImageNotFit(Context context, String url, int placeholder, int error, int unused, ImageView view) {
		// No resizing here, so the bitmap is decoded at its full size.
		create(context, url, null, placeholder, error).into(view);
	}

	public static void loadImageNotFit(Context context, String url, Bitmap.Config config, int placeholder, int error,
			int unused, ImageView view) {
		create(context, url, config, placeholder, error).into(view);
	}

	public static void loadImageNotFit(Context context, String url, int unused, ImageView view) {
		create(context, url, null, 0, 0).into(view);
	}

	/**
	 * 读取 raw 中的图片
	 */
	public static Bitmap readBitMap(Context context, int rawId, int unused, Bitmap.Config config) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A null config leaves the decoder's default format.
		opt.inPreferredConfig = config;
		try {
			InputStream in = context.getResources().openRawResource(rawId);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
			in.close();
			return bitmap;
		} catch (Exception e) {
			// Any read or decode failure returns null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 本地图片的 ImageView（轮播图的默认项）
	 */
	public static ImageView getImageView(Context context, int placeholder, int error, int drawableRes) {
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// When drawableRes is 0, the placeholder is shown instead; the error argument is not used.
		view.setImageResource(drawableRes != 0 ? drawableRes : placeholder);
		return view;
	}
}
