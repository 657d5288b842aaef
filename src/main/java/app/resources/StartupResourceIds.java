/*
 * Holds a single public static integer constant for other code to reference.
 */
package app.resources;

public final class StartupResourceIds {

	public static final int androidx_startup = 2131492873;
}
