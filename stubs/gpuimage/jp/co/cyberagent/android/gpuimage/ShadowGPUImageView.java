/*
 * Stand-in for GPUImage's renderer under Robolectric, the app's host here: these machines have no
 * OpenGL, and the real GPUImageView cannot even be built without it. This shadow keeps the image
 * and the filter it is given, and capture() hands back the image as given, since no shader can run.
 * Registered in src/test/resources/robolectric.properties.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {

    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void __constructor__(Context context, AttributeSet attrs) {
    }

    @Implementation
    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    public GPUImageFilter getFilter() {
        return filter;
    }

    @Implementation
    public void requestRender() {
    }

    @Implementation
    public Bitmap capture() {
        return image;
    }
}
