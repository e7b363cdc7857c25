/*
 * Asks the package manager, as the system would, which services of this app answer the
 * accessibility action, and checks the single manifest entry.
 */
package com.zalbeRix.maltastory;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;

import java.util.List;

/** Job 16: the accessibility service is declared to the system. */
public class AccessibilityTest extends AppTest {

    @Test
    public void theAccessibilityServiceIsDeclaredBehindItsPermission() {
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName()), 0);

        // Exactly one match, neither none nor two.
        assertEquals(1, services.size());
        assertEquals(MyAccessibilityService.class.getName(), services.get(0).serviceInfo.name);
        // BIND_ACCESSIBILITY_SERVICE lets only the system bind to the service.
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, services.get(0).serviceInfo.permission);
    }
}
