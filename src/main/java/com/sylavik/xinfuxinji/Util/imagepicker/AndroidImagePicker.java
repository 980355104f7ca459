package com.sylavik.xinfuxinji.Util.imagepicker;

import com.sylavik.xinfuxinji.Util.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the picker screen (demo.ImagesGridActivity): the select mode, the selected
 * pictures and the listener told when picking is done. The selection stays here after the
 * screen closes, until clearSelectedImages or clear is called.
 */
public class AndroidImagePicker {
    public static final int Select_Mode_Single = 0;
    public static final int Select_Mode_Multi = 1;

    private static AndroidImagePicker mInstance;

    private int selectMode = Select_Mode_Multi;
    private boolean shouldShowCamera = true;
    private List<ImageItem> mSelectedImages = new ArrayList<ImageItem>();
    private OnImagePickCompleteListener mOnImagePickCompleteListener;

    public static AndroidImagePicker getInstance() {
        if (mInstance == null) {
            mInstance = new AndroidImagePicker();
        }
        return mInstance;
    }

    public int getSelectMode() {
        return selectMode;
    }

    /**
     * Select_Mode_Single (0): one tap picks and closes the screen. Select_Mode_Multi (1): taps
     * toggle pictures and the 完成 button closes the screen.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Kept for the callers; the picker screen has no camera entry.
     */
    public void setShouldShowCamera(boolean shouldShowCamera) {
        this.shouldShowCamera = shouldShowCamera;
    }

    public List<ImageItem> getSelectedImages() {
        return mSelectedImages;
    }

    public void clearSelectedImages() {
        mSelectedImages.clear();
    }

    /**
     * Drops the selection and the listener.
     */
    public void clear() {
        mSelectedImages.clear();
        mOnImagePickCompleteListener = null;
    }

    public void setOnImagePickCompleteListener(OnImagePickCompleteListener listener) {
        this.mOnImagePickCompleteListener = listener;
    }

    /**
     * Hands the current selection to the listener, if one is set.
     */
    public void notifyOnImagePickComplete() {
        if (mOnImagePickCompleteListener != null) {
            mOnImagePickCompleteListener.onImagePickComplete(mSelectedImages);
        }
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }
}
