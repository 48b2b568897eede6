/*
 * Builds the Retrofit API once against the server_url string resource and returns the same
 * instance afterwards; synchronized, so concurrent first calls build only one.
 */
package zentetor.zentetor.saturotechnologies.zentetor.rest;

import android.content.Context;

import zentetor.zentetor.saturotechnologies.zentetor.R;
import zentetor.zentetor.saturotechnologies.zentetor.rest.api.SspApi;
import zentetor.zentetor.saturotechnologies.zentetor.utils.AppUtil;

import retrofit.RestAdapter;

/**
 * Builds the server API once, against the server_url setting, and hands out that one instance.
 */
public class RestClient {

    private static SspApi mSspApi;

    public static synchronized SspApi getmSspApi(Context context) {
        AppUtil.keepContext(context);
        // The endpoint is read only on the first call; later contexts never change it.
        if (mSspApi == null) {
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setEndpoint(context.getString(R.string.server_url))
                    .build();
            mSspApi = restAdapter.create(SspApi.class);
        }
        return mSspApi;
    }
}
