/*
 * Builds each open helper by copying the context, name, callback and no-backup flag from the
 * configuration into a new OpenHelperDelegate.
 */
package data.sqlite;

import db.OpenHelper;
import db.OpenHelperConfig;
import db.OpenHelperFactory;

public final class DefaultOpenHelperFactory implements OpenHelperFactory {
  @Override
  public OpenHelper create(OpenHelperConfig configuration) {
    return new OpenHelperDelegate(configuration.context, configuration.name, configuration.callback, configuration.useNoBackup);
  }
}
