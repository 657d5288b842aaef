package app.encoding;

import java.io.IOException;

/**
 * Context to which encoded fields are added.
 */
public interface ObjectEncoderContext {

  /**
   * Adds an encoded field.
   *
   * @param field encoder's field descriptor.
   * @param value The object to encode
   * @throws IOException If the field cannot be written
   */
  ObjectEncoderContext add(FieldDescriptor field, Object value)
      throws IOException;

  /**
   * Adds an encoded field.
   *
   * @param field encoder's field descriptor.
   * @param value The value to encode
   * @throws IOException If the field cannot be written
   */
  ObjectEncoderContext addLong(FieldDescriptor field, long value) throws IOException;

  /**
   * Adds an encoded field.
   *
   * @param field encoder's field descriptor.
   * @param value The value to encode
   * @throws IOException If the field cannot be written
   */
  ObjectEncoderContext addInt(FieldDescriptor field, int value) throws IOException;

  /**
   * Adds an encoded field.
   *
   * @param field encoder's field descriptor.
   * @param value The value to encode
   * @throws IOException If the field cannot be written
   */
  ObjectEncoderContext addBoolean(FieldDescriptor field, boolean value) throws IOException;
}
