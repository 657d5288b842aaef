package jsontree;

import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;
import java.util.Objects;

/**
 * A class representing a JSON primitive value.
 */
public final class JsonPrimitive extends JsonElement {
  /**
   * Every constructor rejects null, so this always holds a non-null Boolean, Number or String.
   */
  private final Object value;

  public JsonPrimitive(Boolean bool) {
    this.value = Objects.requireNonNull(bool);
  }

  /**
   * Only integer wrappers and BigInteger count as integral; Double 2.0 and a String "2" do not.
   */
  private static boolean isIntegral(JsonPrimitive primitive) {
    if (!(primitive.value instanceof Number)) {
      return false;
    }
    Number number = (Number) primitive.value;
    return number instanceof BigInteger
        || number instanceof Long
        || number instanceof Integer
        || number instanceof Short
        || number instanceof Byte;
  }

  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    JsonPrimitive other = (JsonPrimitive) obj;
    if (value == null) {
      return (other.value == null);
    }

    if (isIntegral(this) && isIntegral(other)) {
      // Integer 1 and Long 1L compare equal here because both widen to the long value 1.
      return getAsNumber().longValue() == other.getAsNumber().longValue();
    }
    if (value instanceof Number && other.value instanceof Number) {
      // Other number pairs compare as doubles, so Integer 1 equals Double 1.0, and NaN equals NaN
      // to keep equals reflexive.
      double a = getAsNumber().doubleValue();
      double b = other.getAsNumber().doubleValue();
      // Don't compare non-integrals using equals
      return a == b || (Double.isNaN(a) && Double.isNaN(b));
    }
    // Strings and Booleans use their own equals, so String "1" never equals Number 1.
    return value.equals(other.value);
  }

  /**
   * Returns this value as a boolean.
   */
  public boolean getAsBoolean() {
    if (isBoolean()) {
      return (Boolean) value;
    }
      // Check to see if the value as a String is "true" in any case.
    return Boolean.parseBoolean(getAsString());
  }

  @Override public int hashCode() {
    if (value == null) {
      return 31;
    }
    if (isIntegral(this)) {
      // An integral value hashes from its long value, for example 1 gives (1 ^ 0) = 1.
      long value = getAsNumber().longValue();
      return (int) (value ^ (value >>> 32));
    }
    if (value instanceof Number) {
      // A non-integral number hashes the bits of its double value.
      long value = Double.doubleToLongBits(getAsNumber().doubleValue());
      return (int) (value ^ (value >>> 32));
    }
    return value.hashCode();
  }

  /**
   * Returns this value as a double, parsing it from the string form if it is not a number.
   */
  public double getAsDouble() {
    return isNumber() ? getAsNumber().doubleValue() : Double.parseDouble(getAsString());
  }

  /**
   * Returns this value as an int, parsing it from the string form if it is not a number.
   */
  public int getAsInt() {
    // Numbers are narrowed by intValue, so Long 4294967297 gives 1; a Boolean or non-numeric
    // String throws NumberFormatException.
    return isNumber() ? getAsNumber().intValue() : Integer.parseInt(getAsString());
  }

  /**
   * Returns this value as a long, parsing it from the string form if it is not a number.
   */
  public long getAsLong() {
    return isNumber() ? getAsNumber().longValue() : Long.parseLong(getAsString());
  }

  /**
   * Returns this value as a number. If element is of type {@link String}, internally a
   * {@link LazilyParsedNumber} is constructed and returned.
   *
   * @see LazilyParsedNumber
   */
  public Number getAsNumber() {
    if (value instanceof Number) {
      return (Number) value;
    } else if (value instanceof String) {
      // Each call wraps the string in a new LazilyParsedNumber.
      return new LazilyParsedNumber((String) value);
    } else {
      // Booleans end here, since they are neither numbers nor strings.
      throw new UnsupportedOperationException("Primitive is neither a number nor a string");
    }
  }

  /**
   * Returns this value as a string.
   */
  public String getAsString() {
    if (value instanceof String) {
      return (String) value;
    } else if (isNumber()) {
      return getAsNumber().toString();
    } else if (isBoolean()) {
      return ((Boolean) value).toString();
    }
    // The constructors accept only Boolean, Number or String, so one of the branches above always
    // matches.
    throw new AssertionError("Unexpected value type: " + value.getClass());
  }
  /**
   * Returns true if this primitive is {@code boolean} or a wrapper for {@code boolean}.
   *
   * @return True iff this element is a {@code boolean} or a wrapper type for {@code boolean}.
   */
  public boolean isBoolean() {
    return value instanceof Boolean;
  }

  /**
   * Returns whether this JSON primitive value is a number.
   *
   * @return True iff this JSON primitive value is a number.
   */
  public boolean isNumber() {
    return value instanceof Number;
  }

  /**
   * Returns true if this primitive is a {@code String}.
   *
   * @return True iff this element is a {@code String}.
   */
  public boolean isString() {
    return value instanceof String;
  }

  public JsonPrimitive(Number number) {
    this.value = Objects.requireNonNull(number);
  }

  public JsonPrimitive(String string) {
    this.value = Objects.requireNonNull(string);
  }
}
