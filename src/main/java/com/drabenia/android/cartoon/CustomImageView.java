/*
 * ImageView that sets its height from the width it is given and the aspect ratio of its current
 * image. The setter overrides track that image as a drawable or a bitmap so that onMeasure can
 * read its size.
 */
package com.drabenia.android.cartoon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {
	private Bitmap bitmap;
	private Drawable drawable;

	public CustomImageView(Context context, AttributeSet atts) {
		super(context, atts);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int w, h;
		// The drawable takes precedence over the bitmap, and the height spec is ignored; for
		// example, width 300 with a 400×200 image gives ceil(300*200/400) = 150.
		if (drawable != null) {
			w = MeasureSpec.getSize(widthSpec);
			h = (int) Math.ceil((float) w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
		} else if (bitmap != null) {
			w = MeasureSpec.getSize(widthSpec);
			h = (int) Math.ceil((float) w * bitmap.getHeight() / bitmap.getWidth());
		} else {
			// With no image tracked, normal ImageView measuring applies.
			super.onMeasure(widthSpec, heightSpec);
			return;
		}
		setMeasuredDimension(w, h);
	}

	@Override
	public void setImageBitmap(Bitmap bmp) {
		bitmap = bmp;
		super.setImageBitmap(bmp);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		this.drawable = drawable;
		if (drawable == null) {
			bitmap = null;
		}
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Reads back what super resolved, so the next onMeasure uses the new image's size.
		drawable = getDrawable();
		bitmap = null;
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		drawable = getDrawable();
		bitmap = null;
	}
}
