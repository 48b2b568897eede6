package zentetor.zentetor.saturotechnologies.zentetor.rest;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Retrofit callback of every server call. A failed call reaches the screen as the error's message
 * and whether the network (not the server's answer) failed.
 */
public abstract class RestCallback<T> implements Callback<T> {

    public abstract void failure(String restErrors, boolean networkError);

    @Override
    public void failure(RetrofitError error) {
        failure(error.getMessage(), error.getKind() == RetrofitError.Kind.NETWORK);
    }
}
