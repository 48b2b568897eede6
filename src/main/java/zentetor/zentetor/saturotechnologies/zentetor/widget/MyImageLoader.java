/*
 * Keeps one shared Universal Image Loader instance behind static helpers and creates and
 * configures it lazily. Both displayImage overloads call initImageLoader first, so callers need no
 * setup step. destroyImageLoader and stopImageLoader drop the reference, so the next display call
 * builds it again. Each method switches on IMAGE_LOADER_TYPE, which always selects the single
 * universal branch.
 */
package zentetor.zentetor.saturotechnologies.zentetor.widget;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class MyImageLoader {

    public static final String IMAGE_LOADER_TYPE = "universal-image-loader";

    private static final String UNIVERSAL_IMAGE_LOADER = "universal-image-loader";
    /**
     * Null until the first init, and null again after destroy or stop. It is public, so other code
     * can also read or replace it.
     */
    public static ImageLoader mImageLoader;

    public static void initImageLoader(Context context) {
        switch (IMAGE_LOADER_TYPE) {
            case UNIVERSAL_IMAGE_LOADER:
                // The null check makes setup a one-time step for as long as the reference is held,
                // so repeated display calls reuse the same configured loader.
                if (mImageLoader == null) {
                    mImageLoader = ImageLoader.getInstance();
                    // Configures an unlimited disk cache in a named directory from StorageUtils,
                    // file names from MyImageNameGenerator, a decoder with logging on, five
                    // loading threads and debug logs.
                    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                            .diskCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(context, "KumawatApp")))
                            .diskCacheFileNameGenerator(new MyImageNameGenerator())
                            .imageDecoder(new BaseImageDecoder(true))
                            .threadPoolSize(5)
                            .writeDebugLogs()
                            .build();
                    mImageLoader.init(config);
                }
                break;
        }
    }

    public static void destroyImageLoader() {
        switch (IMAGE_LOADER_TYPE) {
            case UNIVERSAL_IMAGE_LOADER:
                if (mImageLoader != null) {
                    mImageLoader.destroy();
                    mImageLoader = null;
                }
                break;
        }
    }

    public static void stopImageLoader() {
        switch (IMAGE_LOADER_TYPE) {
            case UNIVERSAL_IMAGE_LOADER:
                if (mImageLoader != null) {
                    // stop only cancels pending loads, unlike destroy, which also clears the
                    // configuration. Both paths null the reference.
                    mImageLoader.stop();
                    mImageLoader = null;
                }
                break;
        }
    }

    public static void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions displayImageOptions, ImageLoadingListener listener) {
        switch (IMAGE_LOADER_TYPE) {
            case UNIVERSAL_IMAGE_LOADER:
                initImageLoader(context);
                mImageLoader.displayImage(url, imageView, displayImageOptions, listener);
                break;
        }
    }

    public static void displayImage(Context context, String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
        switch (IMAGE_LOADER_TYPE) {
            case UNIVERSAL_IMAGE_LOADER:
                initImageLoader(context);
                mImageLoader.displayImage(url, imageView, displayImageOptions);
                break;
        }
    }

    public static class MyImageNameGenerator extends HashCodeFileNameGenerator {
        public String generate(String url) {
            // The cache file name is the decimal hash code of the URL with ".jpg" appended. The
            // suffix never appears in the name, but changing it renames every cache entry.
            return super.generate(url + ".jpg");
        }
    }

    public static class MyFadeInBitmapDisplayer extends FadeInBitmapDisplayer {
        /**
         * The duration is in milliseconds and is passed unchanged to the library's fade-in.
         */
        public MyFadeInBitmapDisplayer(int durationMillis) {
            super(durationMillis);
        }
    }
}
