/*
 * Draws user avatars into an ImageView and a TextView that shows the initial, for list rows and
 * detail pages. bindUser picks a coloured circle from the user id and writes an initial letter
 * over it. If the user has a profile picture, it starts an async load and hides the letter once
 * that image arrives. The URL stored in the text view's tag tells a load that finishes late
 * whether the view still shows the same user. bindIconResource replaces the avatar with a fixed
 * icon and clears that tag.
 */
package com.cybezo.contacts.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.imagecache.listener.SimpleImageLoadingListener;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.ruijie.R;

import java.util.HashMap;
import java.util.Map;

public class UserItemHolderTools {

    /**
     * Maps each capital letter to one of five circles in a repeating cycle: A, F, K, P, U and Z
     * share the first, B, G, L, Q and V the second, and so on.
     */
    private static Map<String, Integer> circleDrawableByLetter = new HashMap<String, Integer>();

    static {
        circleDrawableByLetter.put("A", R.drawable.vector_circle_afkpuz);
        circleDrawableByLetter.put("F", R.drawable.vector_circle_afkpuz);
        circleDrawableByLetter.put("K", R.drawable.vector_circle_afkpuz);
        circleDrawableByLetter.put("P", R.drawable.vector_circle_afkpuz);
        circleDrawableByLetter.put("U", R.drawable.vector_circle_afkpuz);
        circleDrawableByLetter.put("Z", R.drawable.vector_circle_afkpuz);

        circleDrawableByLetter.put("B", R.drawable.vector_circle_bglqv);
        circleDrawableByLetter.put("G", R.drawable.vector_circle_bglqv);
        circleDrawableByLetter.put("L", R.drawable.vector_circle_bglqv);
        circleDrawableByLetter.put("Q", R.drawable.vector_circle_bglqv);
        circleDrawableByLetter.put("V", R.drawable.vector_circle_bglqv);

        circleDrawableByLetter.put("C", R.drawable.vector_circle_chmrw);
        circleDrawableByLetter.put("H", R.drawable.vector_circle_chmrw);
        circleDrawableByLetter.put("M", R.drawable.vector_circle_chmrw);
        circleDrawableByLetter.put("R", R.drawable.vector_circle_chmrw);
        circleDrawableByLetter.put("W", R.drawable.vector_circle_chmrw);

        circleDrawableByLetter.put("D", R.drawable.vector_circle_dinsx);
        circleDrawableByLetter.put("I", R.drawable.vector_circle_dinsx);
        circleDrawableByLetter.put("N", R.drawable.vector_circle_dinsx);
        circleDrawableByLetter.put("S", R.drawable.vector_circle_dinsx);
        circleDrawableByLetter.put("X", R.drawable.vector_circle_dinsx);

        circleDrawableByLetter.put("E", R.drawable.vector_circle_ejoty);
        circleDrawableByLetter.put("J", R.drawable.vector_circle_ejoty);
        circleDrawableByLetter.put("O", R.drawable.vector_circle_ejoty);
        circleDrawableByLetter.put("T", R.drawable.vector_circle_ejoty);
        circleDrawableByLetter.put("Y", R.drawable.vector_circle_ejoty);
    }

    public static void bindIconResource(ImageView icon, TextView iconText, int iconId) {
        // Clearing the tag makes any profile load still pending for this view fail the URL check
        // in bindUser's listener, so it will not hide the letter.
        if (icon == null || iconText == null) return;
        iconText.setTag(null);
        ImageLoaderHelper.getInstance(icon.getContext()).displayImage(icon);
        iconText.setVisibility(View.GONE);
        icon.setImageResource(iconId);
    }

    public static void bindUser(ImageView icon, TextView iconText, User user) {
        // Uses checkIsActive true, so inactive contacts get the plain default circle.
        bindUser(icon, iconText, user, true);
    }

    public static void bindUser(ImageView icon, TextView iconText, User user, boolean checkIsActive) {
        int circle = R.drawable.vector_circle_default;
        if (icon != null && iconText != null) {
            boolean isWhite = false;
            // inactive contacts keep the default circle without a letter
            if (!(checkIsActive && (user instanceof Contact) && !((Contact) user).is_active())) {
                // The last decimal digit of the id picks one of five circles, with digits paired n
                // and n+5: for example, id 1237 gives 7, which selects vector_circle_27. A
                // negative id leaves a negative remainder, matches no case, and keeps the default
                // circle with no letter.
                switch ((int) (user.getId() % 10)) {
                    case 0:
                    case 5:
                        circle = R.drawable.vector_circle_05;
                        isWhite = true;
                        break;
                    case 1:
                    case 6:
                        circle = R.drawable.vector_circle_16;
                        isWhite = true;
                        break;
                    case 2:
                    case 7:
                        circle = R.drawable.vector_circle_27;
                        isWhite = true;
                        break;
                    case 3:
                    case 8:
                        circle = R.drawable.vector_circle_38;
                        isWhite = true;
                        break;
                    case 4:
                    case 9:
                        isWhite = true;
                        circle = R.drawable.vector_circle_49;
                        break;
                }

                if (isWhite) {
                    // The letter comes from the first character of the name. Failing that it comes
                    // from name_first_letter, then for a Contact from full_name_pinyin, and
                    // otherwise the text is set to null.
                    if (!TextUtils.isEmpty(user.getName())) {
                        String name = user.getName().substring(0, 1).toUpperCase();
                        iconText.setText(name);
                    } else {
                        String preLetter = user.getName_first_letter();
                        if (TextUtils.isEmpty(preLetter) && user instanceof Contact) {
                            preLetter = ((Contact) user).getFull_name_pinyin();
                        }
                        String letter = TextUtils.isEmpty(preLetter) ? null : preLetter.substring(0, 1).toUpperCase();
                        iconText.setText(letter);
                    }
                }
            }

            icon.setImageResource(circle);

            // The letter is shown only when a coloured circle was chosen, so it matches the branch
            // above.
            iconText.setVisibility(isWhite ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(user.getProfile_pic_key())) {
                // The URL stored in the tag is what the listener compares imageUri against, so a
                // recycled view that has been rebound to another user keeps its letter.
                iconText.setTag(ImageLoaderHelper.buildProfilePicUrl(user.getProfile_pic_key(), user.getId()));
                // The chosen circle is passed as the placeholder, so the coloured circle shows
                // until the photo arrives.
                ImageLoaderHelper.getInstance(icon.getContext()).displayProfilePicWithListener(icon, user.getProfile_pic_key(), user.getId(), circle, new SimpleImageLoadingListener() {
                    @Override
                    public void loadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.loadingComplete(imageUri, view, loadedImage);
                        if ((loadedImage != null) && (imageUri != null) && imageUri.equals(iconText.getTag()))
                            iconText.setVisibility(View.GONE);
                    }
                });
            } else {
                iconText.setTag(null);
                // displayImage is called before the circle is set again, so the circle is what
                // remains on the icon.
                ImageLoaderHelper.getInstance(icon.getContext()).displayImage(icon);
                icon.setImageResource(circle);
            }
        }
    }

}
