/*
 * Holds one viewer page's views: an image view and a video view inside a frame. Both are set once
 * in the constructor.
 */
package app.databinding;

import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The views of frag_viewer.
 */
public final class FragViewerBinding {
    public final FrameLayout root;
    public final AppCompatImageView ivIcon;
    public final VideoView videoView;

    public FragViewerBinding(final FrameLayout root, final AppCompatImageView ivIcon, final VideoView videoView) {
        this.root = root;
        this.ivIcon = ivIcon;
        this.videoView = videoView;
    }
}
