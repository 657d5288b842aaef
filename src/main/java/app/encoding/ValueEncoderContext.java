package app.encoding;

import java.io.IOException;

/**
 * Context to which encoded values are added.
 */
public interface ValueEncoderContext {

  /**
   * Adds a string value.
   *
   * @param value The value to encode
   * @throws IOException If the value cannot be written
   */
  ValueEncoderContext addString(String value) throws IOException;

  /**
   * Adds a boolean value.
   *
   * @param value The value to encode
   * @throws IOException If the value cannot be written
   */
  ValueEncoderContext addBoolean(boolean value) throws IOException;
}
