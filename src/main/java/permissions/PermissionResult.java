/*
 * Immutable answer for one permission: its name, whether it was granted, and whether the system
 * advises showing a rationale before asking again.
 */
package permissions;

/**
 * One runtime permission and what the user answered for it.
 */
public class PermissionResult {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
