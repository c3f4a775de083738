// Stand-in for Android-Image-Cropper's CropImageView (no registry serves it): its guideline modes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines { OFF, ON_TOUCH, ON }
}
