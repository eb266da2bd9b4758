// Stands in for the AVOS Cloud SDK and server: a file that save() copies into the store
// (<filesDir>/avoscloud/files/<objectId>_<name>) and then serves by a file:// URL.
package com.avos.avoscloud;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
    private final String name;
    private String url, objectId, localPath;
    private byte[] bytes;

    AVFile(String name, String url, String objectId) {
        this.name = name;
        this.url = url;
        this.objectId = objectId;
    }

    public AVFile(String name, byte[] data) {
        this(name, null, null);
        this.bytes = data;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        if (absoluteLocalPath == null || !new File(absoluteLocalPath).isFile())
            throw new FileNotFoundException(absoluteLocalPath);
        AVFile f = new AVFile(name, null, null);
        f.localPath = absoluteLocalPath;
        return f;
    }

    public static AVFile withFile(String name, File file) throws FileNotFoundException {
        return withAbsoluteLocalPath(name, file == null ? null : file.getAbsolutePath());
    }

    public String getName() { return name; }
    public String getUrl() { return url; }
    public String getObjectId() { return objectId; }

    public void save() throws AVException {
        if (url != null) return;
        try {
            File dir = new File(AVOSCloud.dir != null ? AVOSCloud.dir : new File(System.getProperty("java.io.tmpdir"), "avoscloud"), "files");
            dir.mkdirs();
            String id = AVOSCloud.newId();
            File target = new File(dir, id + "_" + String.valueOf(name).replaceAll("[^\\w.-]", "_"));
            Files.write(target.toPath(), bytes != null ? bytes : Files.readAllBytes(new File(localPath).toPath()));
            objectId = id;
            url = "file://" + target.getAbsolutePath();
        } catch (IOException e) {
            throw new AVException(e);
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        AVOSCloud.inBackground(() -> { save(); return null; }, callback == null ? null : (r, e) -> callback.done(e));
    }

    public byte[] getData() throws AVException {
        try {
            return bytes != null ? bytes : Files.readAllBytes(new File(url != null ? url.substring(7) : localPath).toPath());
        } catch (IOException e) {
            throw new AVException(e);
        }
    }
}
