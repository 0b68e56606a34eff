/*
 * An ImageView subclass that carries a clip rectangle: its origin in clipX and clipY and its size
 * in clipWidth and clipHeight, which callers set one value at a time through four setters.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ClipImageView extends ImageView {
	public int clipX;
	public int clipY;
	public int clipWidth;
	public int clipHeight;
	public final String logTag = "ClipImageView";

	public ClipImageView(Context context) {
		this(context, null);
	}

	public void setClip_X(int x) {
		clipX = x;
	}

	public void setClip_Y(int y) {
		clipY = y;
	}

	public void setClip_height(int height) {
		clipHeight = height;
	}

	public void setClip_width(int width) {
		clipWidth = width;
	}

	public ClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
