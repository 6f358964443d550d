package TortaFen;

import java.io.File;

/**
 * Cache storage backed by a single file, guarded by a companion ".lock" file.
 */
class FileLockProvider implements CachingProvider {
    /**
     * Shared by all instances, so every provider sleeps on the same monitor.
     */
    private static final Object LOCK_MONITOR = new Object();
    private String filePath;

    FileLockProvider (String filePath) {
        this.filePath = filePath;
    }

    private String lockFilePath () {
        return this.filePath + ".lock";
    }

    private void ensureParentDirectory () {
        String folder = new File(this.filePath).getParent();

        if (!SettingsUtil.isNullOrEmpty(folder)) {
            File dir = new File(folder);

            if (!SettingsUtil.exists(dir)) {
                dir.mkdirs();
            }
        }
    }

    @Override
    public boolean isAvailable (String name) throws Exception {
        // Always true, whatever the name.
        return true;
    }

    @Override
    public String load (String name) throws Exception {
        if (!SettingsUtil.fileExists(this.filePath)) {
            return null;
        }

        return TextFiles.read(Encodings.DEFAULT, this.filePath, 2);
    }

    @Override
    public void acquire (String name, int timeoutMs) throws Exception {
        this.ensureParentDirectory();

        String lockFile = this.lockFilePath();
        // An empty owner id means the lock was not taken; the loop below relies on this never
        // returning null.
        String ownerId = SettingsUtil.tryLock(null, this.filePath);

        long waitStart = System.currentTimeMillis();
        long deadline = System.currentTimeMillis() + timeoutMs; // max wait

        // a lock file older than the timeout is considered stale and removed
        if (SettingsUtil.lastModified(lockFile) < (waitStart - timeoutMs)) {
            SettingsUtil.deleteFile(lockFile);
        }

        // spin until the lock is obtained
        while (ownerId.equals("")) {
            // wait 50ms
            SettingsUtil.sleep(FileLockProvider.LOCK_MONITOR, 50, true);

            long now = System.currentTimeMillis();

            // if the lock file changed, restart the wait
            if (SettingsUtil.lastModified(lockFile) > waitStart) {
                waitStart = now;
                deadline = System.currentTimeMillis() + timeoutMs;

            // if timed out remove the lock file and restart the wait
            } else if (now > deadline) {
                SettingsUtil.deleteFile(lockFile);
                waitStart = now;
                deadline = System.currentTimeMillis() + timeoutMs;

            // otherwise try to take the lock again
            } else {
                ownerId = SettingsUtil.tryLock(null, this.filePath);
           }
        }
    }

    @Override
    public void store (String name, String data) throws Exception {
        this.ensureParentDirectory();
        TextFiles.write(Encodings.DEFAULT, data, this.filePath, 2, false);
    }

    @Override
    public void release (String name) throws Exception {
        // Removes the lock file whether or not this instance took it.
        SettingsUtil.deleteFile(this.lockFilePath());
    }
}
