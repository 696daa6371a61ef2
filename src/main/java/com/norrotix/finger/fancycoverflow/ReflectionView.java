/*
 * Holds one child, draws it into an offscreen bitmap and paints that bitmap through a saturation
 * color filter, optionally adding a mirrored, fading copy of the child's lower part underneath.
 * While reflecting, updateLayout measures the child smaller by the reflection ratio and gap, and
 * onMeasure narrows the container by the same factor, leaving room below. onLayout sizes the
 * bitmap and centers the child, and dispatchDraw redraws the child into the bitmap and rebuilds
 * the reflection. Each setter does work only when its value changes.
 */
package com.norrotix.finger.fancycoverflow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ReflectionView for CoverFlow
 */
class ReflectionView extends ViewGroup {
    
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private ColorMatrix colorMatrix;
    private int reflectionGap;
    private float reflectionRatio;
    /**
     * Share of the measured height given to the child, set by updateLayout; it is 1 when not
     * reflecting.
     */
    private float scale;
    private float saturation;
    private boolean reflecting = false;

    public ReflectionView(Context context) {
        super(context);
        init();
    }

    public ReflectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReflectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        // The field starts at 0, so this call always builds a filter; a value of 1 leaves colors
        // unchanged.
        setSaturation(1.0f);
    }

    /**
     * Set reflecting state.
     * 
     * @param reflecting pass true to activate reflection.
     */
    void setReflecting(boolean reflecting) {
        if (reflecting != this.reflecting) {
            this.reflecting = reflecting;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Software layer while reflecting, hardware layer otherwise
                setLayerType(reflecting ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
            }
            updateLayout();
        }
    }

    /**
     * Set the height of the reflection proportional to the ReflectionView<br>
     * 0.5 corresponds to 50% of the height of the ReflectionView
     * 
     * @param reflectionRatio the reflection height relative to the view.
     */
    void setReflectionRatio(float reflectionRatio) {
        if (reflectionRatio != this.reflectionRatio) {
            this.reflectionRatio = reflectionRatio;
            updateLayout();
        }
    }

    /**
     * Set the gap in pixels between view and reflection.
     * 
     * @param reflectionGap the gap in pixels.
     */
    void setReflectionGap(int reflectionGap) {
        if (reflectionGap != this.reflectionGap) {
            this.reflectionGap = reflectionGap;
            updateLayout();
        }
    }    
    
    public void setSaturation(float saturation) {
    	if (saturation != this.saturation) {
    		this.saturation = saturation;
	    	colorMatrix.setSaturation(saturation);
	    	ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
	    	// The filter sits on the paint used in dispatchDraw, so it colors the whole bitmap,
	    	// reflection included.
	    	paint.setColorFilter(filter);
    	}
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // updateLayout must follow super.onMeasure because it reads the measured size just set.
        updateLayout();
        if (reflecting) {
        	// Height 400, ratio 0.4 and gap 20 give a scale of 0.55, so a container 300 wide
        	// becomes 165 wide.
        	setMeasuredDimension((int) (getMeasuredWidth() * scale), getMeasuredHeight());
        }
    }    

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            // The bitmap is recreated only when the measured size changes, so reused views keep
            // their buffer.
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
            {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            View child = getChildAt(0);
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            // Centers the child horizontally at the top, leaving the area below for the
            // reflection.
            final int childOffsetX = (width - childWidth) / 2;
            child.layout(childOffsetX, 0, width - childOffsetX, childHeight);
        }
    }         

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void dispatchDraw(Canvas canvas) {
    	View child = getChildAt(0);
        if (child != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, the bitmap and reflection are rebuilt only when the child has
                // pending redraws; otherwise the cached bitmap is reused.
                if (child.isDirty()) {
                    child.draw(this.canvas);
                    if (reflecting) {
                        refreshReflection();
                    }
                }
            } else {
                // Older platforms redraw the child on every pass but never refresh the reflection.
                child.draw(this.canvas);
            }
        }
        canvas.drawBitmap(bitmap, (getWidth() - child.getWidth()) / 2, 0, paint);
    }

    private void refreshReflection() {
        // Below the child (after the gap): its lower part mirrored, fading out downwards.
        View child = getChildAt(0);
        int top = child.getHeight() + reflectionGap;
        // Limited by the space left in the bitmap and by the child height; a bitmap of 400, a
        // child of 220 and a gap of 20 leave 160.
        int height = Math.min(bitmap.getHeight() - top, child.getHeight());
        if (height <= 0 || child.getWidth() <= 0) {
            return;
        }
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        // Takes the bottom rows of the child area and flips them, so the child's lower edge sits
        // at the top of the reflection.
        Bitmap mirror = Bitmap.createBitmap(bitmap, 0, child.getHeight() - height,
                Math.min(child.getWidth(), bitmap.getWidth()), height, flip, false);
        Paint fade = new Paint();
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // CLEAR wipes the reflection area first so an earlier reflection does not show through.
        canvas.drawRect(0, top, bitmap.getWidth(), bitmap.getHeight(), fade);
        canvas.drawBitmap(mirror, 0, top, null);
        fade.setShader(new LinearGradient(0, top, 0, top + height, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // DST_IN scales the mirrored pixels' alpha by the gradient, producing the fade.
        canvas.drawRect(0, top, bitmap.getWidth(), top + height, fade);
        mirror.recycle();
    }

    private void updateLayout() {
    	// scale
    	if (getChildAt(0) != null) {
    		int measuredHeight = getMeasuredHeight();
    		if (reflecting) {
	    		// Takes the reflection share and the gap off the height; scale is the remaining
	    		// height as a fraction.
	    		float virtualHeight = measuredHeight * (1.0f - reflectionRatio) - reflectionGap;    		
	    		scale = virtualHeight / measuredHeight;
    		} else {
    			scale = 1.0f;
    		}
    		
    		int height = (int) (measuredHeight * scale);
    		int width = (int) (scale * getMeasuredWidth());
    		
    		// AT_MOST lets the child be smaller than the scaled size but not larger.
    		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
    		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
    		
    		getChildAt(0).measure(widthSpec, heightSpec);    		
    	}
    }    

	
}
