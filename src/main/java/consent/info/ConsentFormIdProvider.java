/*
 * Supplies an identifier string asynchronously as a Play services Task.
 */
package consent.info;

import com.google.android.gms.tasks.Task;

public interface ConsentFormIdProvider {

	Task<String> getId();
}
