/*
 * Plain holder pairing a title and icon with an app intent.
 */
package valvafen.android.pecorder;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropingOption {
    public CharSequence title;
    public Drawable icon;
    public Intent appIntent;
}
