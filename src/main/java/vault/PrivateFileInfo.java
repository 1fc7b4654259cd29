package vault;

/**
 * A file moved into the private folder: a privatefolder row.
 */
public class PrivateFileInfo {
    public String displayName;
    public String privateName;
    public String originUrl;
    /**
     * Where the file now lives; PrivateFolderFragment reads files by this path.
     */
    public String privateFilePath;
    public long size;
    public long timeAdded;
    public String mimeType;
    public boolean encrypted;
}
