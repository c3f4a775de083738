// Stand-in for Gota's answer (no registry serves Gota): which of the asked permissions the app holds.
package net.alhazmy13.gota;

import java.util.Set;

public class GotaResponse {
    private final Set<String> granted;

    GotaResponse(Set<String> granted) {
        this.granted = granted;
    }

    public boolean isGranted(String permission) {
        return granted.contains(permission);
    }
}
