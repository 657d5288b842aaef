/*
 * Abstract callback that receives the permission names from a permission result.
 */
package ui.permission;

public abstract class PermissionCallback {
  public abstract void onPermissionsResult(String[] permissions);
}
