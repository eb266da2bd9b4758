// Stands in for the AVOS Cloud SDK and server: this device's installation, saved as an object of "_Installation".
package com.avos.avoscloud;

import java.io.File;

public class AVInstallation extends AVObject {
    private static AVInstallation current;

    public AVInstallation() {
        super("_Installation");
    }

    /** The installation of this app's files dir: its objectId is kept in <filesDir>/avoscloud/installation. */
    public static AVInstallation getCurrentInstallation() {
        synchronized (AVOSCloud.LOCK) {
            File f = AVOSCloud.dir == null ? null : new File(AVOSCloud.dir, "installation");
            String id = null;
            try {
                if (f != null && f.exists()) id = AVOSCloud.read(new java.io.FileInputStream(f)).trim();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (current != null && current.objectId != null && current.objectId.equals(id)) return current;
            current = new AVInstallation();
            if (id != null && AVOSCloud.row("_Installation", id) != null) {
                current.objectId = id;
                return current;
            }
            current.put("deviceType", "android");
            current.put("installationId", java.util.UUID.randomUUID().toString());
            try {
                current.save();
            } catch (AVException e) {
                throw new RuntimeException(e);
            }
            if (f != null) AVOSCloud.write(f, current.objectId);
            return current;
        }
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
