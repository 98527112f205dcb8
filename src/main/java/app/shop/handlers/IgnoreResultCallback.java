/*
 * Api callback whose fail and ok both discard the outcome; ok only casts the result to JsonObject.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

public final class IgnoreResultCallback implements Api.Cb {
    @Override
    public void fail(String e) {
    }

    @Override
    public void ok(Object o) {
        JsonObject result = (JsonObject) o;
    }
}
