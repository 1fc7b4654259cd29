package files;

/**
 * A file of the private folder as a row opens it: where it is, and its name split at the last dot.
 */
public class PrivateFileInfo {
    public String filePath;
    public String fileName;
    /**
     * All three stay null until a caller fills them in.
     */
    public String extension;
}
