/*
 * Reuses ImageZoomActivity as it is, adding no members of its own.
 */
package com.peltavio.leaveApplication.activities;

import com.peltavio.feedPost.ImageZoomActivity;

public class ImageViewActivity extends ImageZoomActivity {
}
