package privatefolder;

/**
 * Leaves the private folder, closing every screen it opened.
 */
public interface FolderExitListener {
    /**
     * Closes every screen the private folder opened.
     */
    void closeAllFolders();

    void exitFolder();
}
