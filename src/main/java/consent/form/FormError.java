package consent.form;

import androidx.annotation.RecentlyNonNull;

/** An object describing errors in loading the consent form. */
public class FormError {

  private final int code;

  @RecentlyNonNull private final String message;

  /**
   * The message must not be null; both fields are fixed after construction.
   */
  public FormError(int code, @RecentlyNonNull String message) {
    this.code = code;
    this.message = message;
  }
}
