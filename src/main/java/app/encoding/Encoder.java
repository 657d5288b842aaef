package app.encoding;

import java.io.IOException;
import java.io.Writer;

/**
 * An encoder interface.
 */
public interface Encoder {

  /**
   * Encodes the given object into a {@link String}.
   *
   * @param value The object to encode
   * @return The string encoding
   */
  String encode(Object value);

  /**
   * Encodes the given object into the writer.
   *
   * @param value  The object to encode
   * @param writer The writer to write the encoded object to
   * @throws IOException When the {@link Writer} cannot be written to
   */
  void writeTo(Object value, Writer writer) throws IOException;
}
