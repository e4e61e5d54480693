/*
 * Callback that receives either a result of type T or the exception that ended the work.
 */
package org.lanvobex.waiterkasirpintar.config;

public interface OnEventListener<T> {

    void onSuccess(T object);

    void onFailure(Exception e);

}
