package art.library.interop.serialization;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Object copies through JSON, with Jackson's mapping of public fields and getters.
 */
public class Serialization {

	private static final ObjectMapper mapper = new ObjectMapper();

	// --------------------------------------------------------------------------------------------------------------------------

	// A deep copy of the object, of the same class.
	@SuppressWarnings("unchecked")
	public static <T> T clone(final T object) {
		try {
			// Only what Jackson maps survives the copy, and @JsonIgnore getters are skipped. A
			// null object throws NullPointerException.
			return mapper.readValue(mapper.writeValueAsBytes(object), (Class<T>) object.getClass());
		} catch (final IOException e) {
			// JSON errors are IOExceptions too. They are wrapped so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

}
