/*
 * Shows one splash page: a title plus a GIF from a drawable resource. createArguments builds the
 * arguments bundle and onCreate reads it back. createContentView inflates and binds the view, and
 * the first data load builds the GIF target and sets the title. loadImage then starts Glide on
 * that target, so it needs onLoadData to have run with isFirstLoad set. The Glide request is
 * cleared when the fragment is destroyed.
 */
package com.cybezo.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.framework.BaseFragment;
import com.cybezo.imagecache.target.GifDrawableImageViewTarget;
import com.cybezo.ruijie.R;
import com.cybezo.utils.SystemHelper;
import com.cybezo.widget.ViewBinder;
import com.cybezo.widget.annotations.ViewBind;
import com.cybezo.widget.optiondialog.OptionSystemConfig;

public class SplashFragment extends BaseFragment
    {

    String title;
    int drawableRes;
    boolean loop;

    @ViewBind(id = R.id.image)
    private ImageView imageView;

    @ViewBind(id = R.id.title)
    private TextView titleText;

    /**
     * The keys written here must match the ones read in onCreate.
     */
    public static Bundle createArguments(String title, int drawableRes,
            boolean loop)
        {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("drawable", drawableRes);
        bundle.putBoolean("loop", loop);
        return bundle;
        }

    @Override
    protected View createContentView(LayoutInflater inflater,
            Bundle savedInstanceState)
        {
        View result = inflater.inflate(R.layout.layout_splash, null);

        // Fills the @ViewBind fields imageView and titleText from the inflated layout, which
        // onLoadData and loadImage rely on.
        ViewBinder.bind(this, result);

        OptionSystemConfig optionConfig = new OptionSystemConfig(getActivity());
        // When the option config is enabled, the image gets a 40 dp bottom margin. Params of any
        // other layout type are left unchanged.
        if (optionConfig.isEnabled())
            {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams)
                {
                ((LinearLayout.LayoutParams) params).bottomMargin = SystemHelper
                        .dpToPx(getContext(), 40.0F);
                imageView.setLayoutParams(params);
                }
            }

        return result;
        }

    @Override
    protected String getPageName()
        {
        return SplashFragment.class.getSimpleName();
        }

    @Override
    public void onLoadData(boolean isFirstLoad, Bundle savedInstanceState)
        {
        super.onLoadData(isFirstLoad, savedInstanceState);
        // Only the first load builds the target and sets the title; later loads keep the existing
        // target.
        if (isFirstLoad)
            {
            if (loop)
                {
                imageTarget = new GifDrawableImageViewTarget(imageView);
                }
            else
                {
                // The non-looping case passes 1 to the target, while the looping case uses the
                // one-argument constructor.
                imageTarget = new GifDrawableImageViewTarget(imageView, 1);
                }
            titleText.setText(title);
            }
        }

    private boolean loadStarted = false;
    private GifDrawableImageViewTarget imageTarget;

    public void loadImage()
        {
        loadStarted = true;
        // imageTarget stays null until onLoadData has run a first load. The GIF may use the disk
        // cache but is kept out of the memory cache.
        Glide.with(this).asGif().load(drawableRes)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true))
                .into(imageTarget);
        }

    @Override
    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The arguments bundle must be set; a missing key reads as null, 0 or false.
        title = bundle.getString("title");
        drawableRes = bundle.getInt("drawable");
        loop = bundle.getBoolean("loop");
        }

    @Override
    public void onDestroy()
        {
        super.onDestroy();
        // Clears any Glide request still attached to imageView.
        Glide.with(this).clear(imageView);
        }

    }
