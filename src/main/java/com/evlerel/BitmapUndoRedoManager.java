/*
 * Keeps a bounded history of bitmap snapshots for undo and redo. saveState pushes a mutable copy
 * onto the undo list, whose last entry is always the current image, and recycles and empties the
 * redo list. getUndo and getRedo move the top entry between the two lists and return the image
 * that is now current, so saveState must run at least once first.
 */
package com.evlerel;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapUndoRedoManager {

    /**
     * Undo list cap: at 10 entries the oldest snapshot is recycled and dropped before the new copy
     * is added.
     */
    private static final int MAX_STATES = 10;

    private List<Bitmap> bitmapsRedo = new ArrayList<Bitmap>();
    private List<Bitmap> bitmapsUndo = new ArrayList<Bitmap>();

    public BitmapUndoRedoManager() {
    }

    /**
     * Recycles every bitmap in both lists; the lists still hold the recycled entries afterward.
     */
    public void destroyTemporaryFolder(Context c) {
        for (int i = 0; i < bitmapsRedo.size(); i++) {
            bitmapsRedo.get(i).recycle();
        }
        for (int i = 0; i < bitmapsUndo.size(); i++) {
            bitmapsUndo.get(i).recycle();
        }
    }

    public Bitmap getRedo() {
        if (bitmapsRedo.size() > 0) {
            bitmapsUndo.add(bitmapsRedo.get(bitmapsRedo.size() - 1));
            bitmapsRedo.remove(bitmapsRedo.size() - 1);
        }
        return bitmapsUndo.get(bitmapsUndo.size() - 1);
    }

    /**
     * With a single snapshot left nothing moves and that first state is returned again, so undo
     * never goes past it.
     */
    public Bitmap getUndo() {
        if (bitmapsUndo.size() > 1) {
            bitmapsRedo.add(bitmapsUndo.get(bitmapsUndo.size() - 1));
            bitmapsUndo.remove(bitmapsUndo.size() - 1);
            return bitmapsUndo.get(bitmapsUndo.size() - 1);
        }
        return bitmapsUndo.get(0);
    }

    public boolean isRedo() {
        return bitmapsRedo.size() > 0;
    }

    public boolean isUndo() {
        return bitmapsUndo.size() > 0;
    }

    /**
     * bitmap을 추가한다.
     * redo bitmap 리스트는 모두 지운다
     */
    public void saveState(Bitmap bitmap) {
        if (bitmapsUndo.size() >= MAX_STATES) {
            bitmapsUndo.get(0).recycle();
            bitmapsUndo.remove(0);
        }
        bitmapsUndo.add(bitmap.copy(bitmap.getConfig(), true));

        if (bitmapsRedo.size() > 0) {
            for (int i = 0; i < bitmapsRedo.size(); i++) {
                bitmapsRedo.get(i).recycle();
            }
        }
        bitmapsRedo.clear();
    }
}
