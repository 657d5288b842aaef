package app.encoding;

import java.io.IOException;

/**
 * An object encoder interface.
 *
 * @param <T> The type that can be encoded.
 */
public interface ObjectEncoder<T> {

  /**
   * Encodes the given object into the context.
   *
   * @param value The object to encode
   * @param ctx   The context to add the encoded object to
   * @throws IOException If encoding fails
   */
  void encode(Object value, Object ctx) throws IOException;
}
