/*
 * Shows an image full screen using ImageZoomActivity's behavior, unchanged and unextended.
 */
package com.peltavio.adminApproval.FeedApproval.activities;

import com.peltavio.feedPost.ImageZoomActivity;

public class ImageFullScreenView extends ImageZoomActivity {
}
