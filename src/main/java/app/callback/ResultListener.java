/*
 * Declares a generic callback that receives one typed Result.
 */
package app.callback;

public interface ResultListener<T> {

  void onResult(Result<T> result);
}
