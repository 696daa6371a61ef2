/*
 * Extends the platform Gallery so each child is tilted, faded, desaturated and shrunk according to
 * how far its center lies from the gallery center. setAdapter accepts only a CoverFlowAdapter,
 * whose getView wraps every item in a ReflectionView, so every child can be cast to that type.
 * Reflection settings are copied into each ReflectionView when the adapter rebuilds its views,
 * which is why their setters call notifyDataSetChanged. The other effect settings are read in
 * getChildStaticTransformation on every pass.
 */
package com.norrotix.finger.fancycoverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.norrotix.finger.R;

public class FancyCoverFlow extends Gallery {
    
    public static final int UNLIMITED = Integer.MAX_VALUE;
    public static final float ZERO = 0.0f;
    public static final float HALF = 0.5f;
    public static final float ONE = 1.0f;
    /**
     * One Camera serves all children, turning a Y rotation into the transformation matrix.
     */
    private Camera camera;
    private int maxRotation = 75;

    /**
     * Values reached at full distance: a centered child keeps full alpha, saturation and size, and
     * a child at maxDistance or beyond gets these values.
     */
    private float unselectedAlpha;
    private float saturation;
    private float scale;
    private float reflectionRatio = HALF - 0.1f;
    private int reflectionGap = 20;
    private boolean reflecting = false;
    /**
     * Fraction of the child height used as the vertical pivot for scaling; a value of 1 pivots at
     * the bottom edge.
     */
    private float reflectionHeight = HALF;
    /**
     * Pixel distance over which the effects ramp up; UNLIMITED selects half of the gallery width
     * plus the child width.
     */
    private int maxDistance;

    public FancyCoverFlow(Context context) {
    	super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
    	super(context, attrs);
        init();
        readAttributes(attrs);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
        init();
        readAttributes(attrs);
    }

    private void init() {
        camera = new Camera();
        setSpacing(0);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
        // Indices into the R.styleable.FancyCoverFlow attribute array
        maxDistance = attributes.getInteger(5, UNLIMITED);
        reflectionHeight = attributes.getFloat(4, ONE);
        // Defaults apply only to attributes absent from XML; the one-argument constructor skips
        // this method and keeps the field initializers.
        maxRotation = attributes.getInteger(3, 45);
        unselectedAlpha = attributes.getFloat(0, .3f);
        saturation = attributes.getFloat(1, .0f); 
        scale = attributes.getFloat(2, .75f);
        attributes.recycle();
    }

    /**
     * Gets the height of the reflection relative to the view.
     * 
     * @return the reflection ratio.
     */
    public float getReflectionRatio() {
        return reflectionRatio;
    }
    
    /**
     * Sets the height of the reflection relative to the view
     * 
     * @param ratio value in the interval (0.0, 0.5]; other values throw an IllegalArgumentException
     */
    public void setReflectionRatio(float ratio) {
        if (ratio <= 0.0f || ratio > 0.5f) {
            throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
        } else {
            this.reflectionRatio = ratio;
            // Rebuilding the views makes CoverFlowAdapter.getView copy the new ratio into each
            // ReflectionView.
            if (getAdapter() != null) {
                ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * Gets the vertical gap between the reflection and the view.
     * 
     * @return the gap in pixels.
     */
    public int getReflectionGap() {
        return reflectionGap;
    }

    /**
     * Sets the vertical gap between the reflection and the view.
     * 
     * @param reflectionGap the gap in pixels.
     */
    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        if (getAdapter() != null) {
            ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Checks if reflection is active.
     * 
     * @return true if reflection is active.
     */
    public boolean isReflecting() {
        return reflecting;
    }

    /**
     * Sets reflection state.
     * 
     * @param reflecting pass true to activate reflection state.
     */
    public void setReflecting(boolean reflecting) {
        this.reflecting = reflecting;
        if (getAdapter() != null) {
            ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
    
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
    	
        if (!(adapter instanceof CoverFlowAdapter)) {
            throw new ClassCastException(FancyCoverFlow.class.getSimpleName() + " only works in conjunction with a " + CoverFlowAdapter.class.getSimpleName());
        }    	
                  
    	super.setAdapter(adapter);
    }
    
    public int getMaxRotation() {
        return maxRotation;
    }
    
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }
    
    public float getUnselectedAlpha() {    	
    	return unselectedAlpha;    	
    }
    
    public float getScale() {
        return scale;
    }
    
    public void setScale(float scale) {
        this.scale = scale;
    }
    
    public float getReflectionHeight() {
        return reflectionHeight;
    }
    
    public void setReflectionHeight(float reflectionHeight) {
        this.reflectionHeight = reflectionHeight;
    }    
    
    public int getMaxDistance() {
        return maxDistance;
    }
    
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }
    
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
    	super.setUnselectedAlpha(unselectedAlpha);
    	// Kept here as well because getChildStaticTransformation computes its own alpha ramp from
    	// it.
    	this.unselectedAlpha = unselectedAlpha;
    }
    
    public float getSaturation() {
    	return saturation;
    }
    
    public void setSaturation(float saturation) {
    	this.saturation = saturation;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation transformation) {
    	        
        ReflectionView cover = (ReflectionView) child;
        
        // Invalidate the child on API 16 and above so it gets redrawn
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            cover.invalidate();
        }
        
        final int coverFlowWidth = this.getWidth();
        final int coverFlowCenter = coverFlowWidth / 2;
        final int childWidth = cover.getWidth();
        final int childHeight = cover.getHeight();
        final int childCenter = cover.getLeft() + childWidth / 2;
        // Example: a gallery 1000 wide and a child 200 wide give 600 with UNLIMITED.
        final int maxDistance = this.maxDistance == UNLIMITED ? (int) ((coverFlowWidth + childWidth) / 2f) : this.maxDistance;
        // Signed offset in units of maxDistance, negative left of center and positive right; a
        // child center of 800, gallery center of 500 and maxDistance of 600 give 0.5.
        final float scaleDown = 1.0f / maxDistance * (childCenter - coverFlowCenter);
        // Clamped to [-1, 1] so children beyond maxDistance stop at the target values.
        final float scale = Math.max(-1.0f, Math.min(1.0f, scaleDown));
        
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_BOTH);
        
        // alpha
        if (unselectedAlpha != 1.0f) {
        	// Linear from 1 at the center to unselectedAlpha at full distance; 0.3 with |scale|
        	// 0.5 gives 0.65.
        	float alpha = (unselectedAlpha - 1.0f) * Math.abs(scale) + 1.0f;
        	transformation.setAlpha(alpha);
        }
        
        // saturation
        if (saturation != 1.0f) {
        	float sat = (saturation - 1.0f) * Math.abs(scale) + 1.0f;
        	// Saturation is not part of Transformation, so it goes directly to the cover's paint
        	// filter.
        	cover.setSaturation(sat);
        }        
              
        // rotation
        Matrix matrix = transformation.getMatrix();
        if (maxRotation != 0) {
            // Scale 0.5 with maxRotation 45 gives -22 after truncation toward zero; children on
            // opposite sides turn opposite ways.
            final int rotationAngle = (int) (-(scale) * maxRotation);
            // save and restore keep rotations from accumulating in the shared camera.
            camera.save();
            camera.rotateY(rotationAngle);
            camera.getMatrix(matrix);
            camera.restore();
        }
        
        // scale
        if (this.scale != 1.0f) {
        	float scaleDelta = this.scale - 1.0f;
        	// Runs from 1 at the center to the configured scale; 0.75 with |scale| 1 gives 0.75.
        	float scaleFactor = Math.abs(scale) * scaleDelta + 1.0f;
        	float translateHorizontal = childWidth / 2.0f;
        	float translateVertical = childHeight * reflectionHeight;
        	// The pivot moves to half the width and reflectionHeight of the height, so rotation
        	// and scaling both happen around that point.
        	matrix.preTranslate(-translateHorizontal, -translateVertical);
            matrix.postScale(scaleFactor, scaleFactor);
        	matrix.postTranslate(translateHorizontal, translateVertical);
        }
        
        // Returning true tells Gallery to apply this transformation to the child.
        return true;
    }   
    
    public static class CoverFlowLayoutParams extends Gallery.LayoutParams {

        public CoverFlowLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public CoverFlowLayoutParams(int w, int h) {
            super(w, h);
        }

        public CoverFlowLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }  
    
}
